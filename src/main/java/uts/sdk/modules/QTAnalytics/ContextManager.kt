/*
 * Keeps one shared Application reference, created on the first getInstance call. AppHookProxy
 * fills it at startup, and other code reads it through getContext or requireContext.
 */
package uts.sdk.modules.QTAnalytics

import android.app.Application

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSError

open class ContextManager {
    private var context: Application? = null

    companion object {
        private var instance: ContextManager? = null
        fun getInstance(): ContextManager {
            if (instance == null) {
                instance = ContextManager()
            }
            return instance!!
        }
    }

    fun setContext(context: Application) {
        this.context = context
    }

    fun getContext(): Application? {
        return context
    }

    fun requireContext(): Application {
        // When nothing was set, the UTS app context is cached here only if it is an Application.
        // Otherwise UTSError is thrown, so callers never get null.
        return context ?: run {
            // 未设置时回退到 UTS 提供的应用上下文
            val appContext = UTSAndroid.getAppContext()
            if (appContext is Application) {
                context = appContext
                appContext
            } else {
                throw UTSError("Context 未初始化")
            }
        }
    }
}
