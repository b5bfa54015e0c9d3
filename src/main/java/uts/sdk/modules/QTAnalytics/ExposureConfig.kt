/*
 * Typed exposure settings; every field, including the callback, may be null.
 */
package uts.sdk.modules.QTAnalytics

import io.dcloud.uts.UTSObject

open class ExposureConfig (
    var minDuration: Number? = null,
    var minVisibleRatio: Number? = null,
    var repeated: Boolean? = null,
    var exposureCallback: ExposureCallback? = null,
) : UTSObject()
