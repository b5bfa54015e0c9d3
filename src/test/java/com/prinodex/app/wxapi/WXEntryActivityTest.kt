/*
 * Checks that both WeChat answer activities are exported, so another app can launch them. It also
 * checks that each one, created with an intent carrying an errcode extra, is finishing with
 * RESULT_CANCELED. Only create is run, since the finish happens in onCreate.
 */
package com.prinodex.app.wxapi

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WXEntryActivityTest {
    @Test
    fun weChatAnswersFinishUnhandled() {
        val app = RuntimeEnvironment.getApplication()
        for (activityClass in listOf(WXEntryActivity::class.java, WXPayEntryActivity::class.java)) {
            val component = ComponentName(app, activityClass)
            assertTrue(app.packageManager.getActivityInfo(component, 0).exported)
            val intent = Intent().setComponent(component).putExtra("_wxapi_baseresp_errcode", 0)
            val activity = Robolectric.buildActivity(activityClass, intent).create().get()
            assertTrue(activity.isFinishing)
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        }
    }
}
