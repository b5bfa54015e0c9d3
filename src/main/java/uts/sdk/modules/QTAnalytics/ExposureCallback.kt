/*
 * Typed holder for an optional function called with each exposed view.
 */
package uts.sdk.modules.QTAnalytics

import io.dcloud.uts.UTSObject

open class ExposureCallback (
    var onExposure: ((view: Any) -> Unit )? = null,
) : UTSObject()
