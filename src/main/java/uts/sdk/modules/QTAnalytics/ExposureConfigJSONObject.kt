/*
 * JSON-object counterpart of ExposureConfig, with the callback held as ExposureCallbackJSONObject;
 * every field defaults to null.
 */
package uts.sdk.modules.QTAnalytics

import io.dcloud.uts.UTSJSONObject

open class ExposureConfigJSONObject : UTSJSONObject() {
    open var minDuration: Number? = null
    open var minVisibleRatio: Number? = null
    open var repeated: Boolean? = null
    open var exposureCallback: ExposureCallbackJSONObject? = null
}
