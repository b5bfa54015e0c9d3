/*
 * Runs the analytics module as a host app and one page script would, under Robolectric, and prints
 * the results without asserting them. Exposure checks, page timing and share answers wait on the
 * main looper, so each one shows up only after the idle call that follows it. Moving or dropping
 * an idle call leaves that output missing.
 */
package com.prinodex.app

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.prinodex.app.wxapi.WXEntryActivity
import io.dcloud.uts.UTSAndroidHookProxy
import io.dcloud.uts.UTSCallback
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import uts.sdk.modules.QTAnalytics.*
import java.time.Duration

/** The uni-app runtime's part, and no more: the app-start hooks, then a page script's calls into the module. */
@RunWith(RobolectricTestRunner::class)
class StartExample {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        // Does by hand what the host does at app start: each class named in the build's hook list
        // is made with its no-argument constructor and handed the Application. A name that is not
        // on the classpath throws ClassNotFoundException.
        for (hook in BuildConfig.UTSHooksClassArray) {
            (Class.forName(hook).getDeclaredConstructor().newInstance() as UTSAndroidHookProxy).onCreate(app)
        }
        // Moves the main looper's clock forward and runs each task that falls due, so idle(0) runs
        // only tasks already due.
        val idle = { millis: Long -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis)) }

        initByJs()
        registerGlobalPropertiesByJs("""{"app_version":"2.6.0"}""")
        println("global properties: " + getGlobalPropertiesByJs())
        onProfileSignInByJs("user-42", "wx")
        onPageStartByJs("pages/index")
        onEventObjectByJs("add_to_cart", """{"sku":"P-100","count":2}""")
        // These 1200 ms become the duration of the page record written at onPageEndByJs.
        idle(1200)
        onPageEndByJs("pages/index")

        setExposureConfigByJs(ExposureConfigJSONObject().apply {
            minDuration = 300
            exposureCallback = ExposureCallbackJSONObject().apply {
                onExposure = UTSCallback { println("script exposure callback: " + it[0]) }
            }
        })
        enableExposureCollectionByJs()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val banner = TextView(activity).apply { text = "banner" }
        activity.setContentView(banner)
        addExposureViewByJs(banner, ExposureDataJSONObject().apply { eventId = "banner_show"; propertiesString = """{"slot":1}""" })
        // 400 ms is past the 300 ms minimum set above, so the banner's delayed check has run by
        // here.
        idle(400)

        val share = ShareResultsJSONObject().apply {
            onShareResultSuccess = UTSCallback { println("share answer: " + it[0]) }
            onShareResultFail = UTSCallback { println("share failed: " + it[0]) }
        }
        requestShareParamsByJs("https://prinodex.example/item", io.dcloud.uts.Map<String, String>().apply { set("item", "P-100") }, 3000, share)
        // The share answer is posted to the main looper and prints only once this call runs it.
        idle(0)
        println("device id: " + getUMIDStringByJs())

        // WXEntryActivityTest expects this activity to be finishing, with RESULT_CANCELED, right
        // after create.
        val wx = Robolectric.buildActivity(WXEntryActivity::class.java,
            Intent().setComponent(ComponentName(app, WXEntryActivity::class.java))).create().get()
        println("WXEntryActivity finishing: " + wx.isFinishing + ", result code: " + shadowOf(wx).resultCode)

        println("records the SDK replacement wrote:")
        // Prints every line under this tag, including the debug lines when logging is switched on.
        ShadowLog.getLogsForTag("QtTrackAgent").forEach { println("  " + it.msg) }
    }
}
