package uts.sdk.modules.QTAnalytics

import android.view.View

import com.quick.qt.analytics.exposure.QTExposureConfig

import io.dcloud.uts.console

/**
 * Logs the exposed view under LOG_TAG, then hands it to the script's callback when there is one.
 */
open class ExpCallback(private val callback: ExposureCallback? = null) : QTExposureConfig.ExposureCallback {
    override fun onExposure(view: View) {
        console.log(LOG_TAG, "控件已经曝光", view)
        callback?.onExposure?.invoke(view)
    }
}
