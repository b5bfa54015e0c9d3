package uts.sdk.modules.QTAnalytics

import android.view.View

import com.quick.qt.analytics.exposure.QTExposureConfig

import io.dcloud.uts.console

/**
 * Only logs the exposed view under LOG_TAG.
 */
open class ExpCallback : QTExposureConfig.ExposureCallback {
    override fun onExposure(view: View) {
        console.log(LOG_TAG, "控件已经曝光", view)
    }
}
