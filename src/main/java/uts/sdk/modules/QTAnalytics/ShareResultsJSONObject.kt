/*
 * A UTSJSONObject subclass that carries two callbacks, onShareResultSuccess and onShareResultFail.
 */
package uts.sdk.modules.QTAnalytics

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class ShareResultsJSONObject : UTSJSONObject() {
    /**
     * Both callbacks are lateinit, so reading one before it is assigned throws.
     */
    open lateinit var onShareResultSuccess: UTSCallback
    open lateinit var onShareResultFail: UTSCallback
}
