/*
 * JSON-object form of the exposure callback, held as a UTSCallback.
 */
package uts.sdk.modules.QTAnalytics

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class ExposureCallbackJSONObject : UTSJSONObject() {
    open var onExposure:UTSCallback? = null
}
