/*
 * Runs when the application is created: records the Application in ContextManager, logs its
 * package name, then configures and pre-initialises QtConfigure.
 */
package uts.sdk.modules.QTAnalytics

import android.app.Application

import com.quick.qt.commonsdk.QtConfigure

import io.dcloud.uts.UTSAndroidHookProxy
import io.dcloud.uts.console

/**
 * 应用启动时保存 Application 并预初始化统计 SDK
 */
open class AppHookProxy : UTSAndroidHookProxy {
    override fun onCreate(application: Application) {
        // 初始化 ContextManager
        ContextManager.getInstance().setContext(application)
        console.log(LOG_TAG, "AppHookProxy.onCreate called, application:", application.packageName)
        // Custom domains are set before preInit, so they are already in place when
        // pre-initialisation runs.
        QtConfigure.setCustomDomain(TRACK_DOMAIN, TRACK_DOMAIN_2)
        QtConfigure.preInit(application, APP_KEY, CHANNEL)
    }
}
