/*
 * Checks the QTAnalytics module's script-facing functions against the records that QtTrackAgent
 * writes to the log under its own tag. Each record is one INFO line, parsed as JSON and picked out
 * by its kind field. The tracking state lives in static fields, so before each test the app-start
 * hooks are run again, the global properties are cleared and any user is signed off. Exposure
 * checks, page durations and share answers are driven by advancing the main looper with idle.
 */
package uts.sdk.modules.QTAnalytics

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.prinodex.app.BuildConfig
import io.dcloud.uts.UTSAndroidHookProxy
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class QTAnalyticsTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Tests call this more than once, so the hooks must cope with a second onCreate;
     * QtTrackAgent.start returns early for an Application it has already seen.
     */
    private fun runHooks() {
        for (hook in BuildConfig.UTSHooksClassArray) {
            (Class.forName(hook).getDeclaredConstructor().newInstance() as UTSAndroidHookProxy).onCreate(app)
        }
    }

    /**
     * Only INFO lines are parsed. The DEBUG lines from the log switch have the form "call [args]",
     * are not JSON, and would make the parse throw.
     */
    private fun records(kind: String) = ShadowLog.getLogsForTag("QtTrackAgent")
        .filter { it.type == Log.INFO }.map { JSONObject(it.msg) }.filter { it.getString("kind") == kind }

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Before
    fun start() {
        runHooks()
        clearGlobalPropertiesByJs()
        onProfileSignOffByJs()
    }

    @Test
    fun appStartKeepsApplicationAndPreInitialisesAfterDomains() {
        setLogEnabledByJs(true)
        runHooks()
        setLogEnabledByJs(false)
        assertSame(app, ContextManager.getInstance().getContext())
        assertEquals("com.prinodex.app", app.packageName)
        assertEquals("Prinodex", app.applicationInfo.loadLabel(app.packageManager))
        val calls = ShadowLog.getLogsForTag("QtTrackAgent").map { it.msg.substringBefore(' ') }
        // The check needs setCustomDomain to be present (index 0 or more) and to come before the
        // last preInit. For the calls [setLogEnabled, setCustomDomain, preInit], 1 lies in 0 until
        // 2, so it passes.
        assertTrue(calls.indexOf("setCustomDomain") in 0 until calls.lastIndexOf("preInit"))
    }

    @Test
    fun preInitFallsBackToAppContextAndNeedsADomain() {
        // Empties the private static instance by reflection, so the next assertion shows
        // preInitByJs filling it with the application context on its own.
        ContextManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        preInitByJs("key", "https://a.example", "https://b.example")
        assertSame(app, ContextManager.getInstance().getContext())
        // With empty domains, the call is expected to surface the IllegalStateException that
        // QtConfigure.preInit throws when no primary domain is set.
        assertThrows(IllegalStateException::class.java) { preInitByJs("key", "", "") }
    }

    @Test
    fun initPagesActivitiesKeepsLinkParamsUntilPagingIsDisabled() {
        initWithAppkeyByJs("key", "store")
        initByJs()
        assertTrue(getRefShareParamsByJs().isEmpty())
        // A hierarchical link: its query from=u1&c=2 becomes the ref share params when an activity
        // opened by it is created.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://s.example/p?from=u1&c=2"))
        // setup runs create, start and resume, and pause then ends the page. Together they give
        // one page record, named after the activity class.
        Robolectric.buildActivity(Activity::class.java, link).setup().pause()
        assertEquals(1, records("page").size)
        assertEquals(mapOf("from" to "u1", "c" to "2"), getRefShareParamsByJs())
        disableActivityPageCollectionByJs()
        // With paging disabled, the resume and pause of a second activity add nothing, so the
        // count stays at 1.
        Robolectric.buildActivity(Activity::class.java).setup().pause()
        assertEquals(1, records("page").size)
    }

    @Test
    fun logSwitchTurnsDebugLinesOnAndOff() {
        setLogEnabledByJs(true)
        enableSDKMonitorByJs(true)
        setLogEnabledByJs(false)
        enableSDKMonitorByJs(false)
        val debug = ShadowLog.getLogsForTag("QtTrackAgent").filter { it.type == Log.DEBUG }.map { it.msg }
        // Of the two enableSDKMonitor calls, only the first was made while the switch was on. Its
        // line is the call name followed by Arrays.toString of the arguments.
        assertEquals(listOf("enableSDKMonitor [true]"), debug.filter { it.startsWith("enableSDKMonitor") })
    }

    @Test
    fun globalPropertiesAreKeptAndMergedUnderEventProperties() {
        registerGlobalPropertiesByJs("""{"a":1,"b":null,"c":"g"}""")
        assertEquals(1, getGlobalPropertyByJs("a"))
        // The null value for b is not kept: only a and c remain.
        assertEquals("""{"a":1,"c":"g"}""", getGlobalPropertiesByJs())
        unregisterGlobalPropertyByJs("a")
        onEventObjectByJs("buy", """{"c":"own","sku":"x"}""")
        // Event properties are laid over the globals. Here the event's c replaces the global "g",
        // and a is gone because it was unregistered.
        assertEquals("""{"c":"own","sku":"x"}""", records("event")[0].getJSONObject("properties").toString())
        clearGlobalPropertiesByJs()
        assertEquals("{}", getGlobalPropertiesByJs())
        // Text that is not JSON fails with JSONException rather than being ignored.
        assertThrows(JSONException::class.java) { registerGlobalPropertiesByJs("{bad") }
    }

    @Test
    fun signedInUserIsCarriedUntilSignOff() {
        onProfileSignInByJs("u1", "wx")
        onEventObjectByJs("a", null)
        onProfileSignOffByJs()
        // A null properties string and an empty one both still produce an event record.
        onEventObjectByJs("b", "")
        val (signedIn, signedOff) = records("event")
        assertEquals("u1", signedIn.getString("user"))
        assertEquals("wx", signedIn.getString("provider"))
        // isNull holds both for a JSON null and for a missing key, so this passes either way.
        assertTrue(signedOff.isNull("user"))
        assertEquals(0, signedOff.getJSONObject("properties").length())
    }

    @Test
    fun pageRecordHasDurationAndItsPageProperties() {
        onPageStartByJs("home")
        setPagePropertyByJs("home", """{"tab":"1"}""")
        // 500 ms of looper time between start and end gives a duration of 500, measured on elapsed
        // realtime.
        idle(500)
        onPageEndByJs("home")
        // Ending a page that never started writes nothing, so single() still finds exactly one
        // record.
        onPageEndByJs("never-started")
        val page = records("page").single()
        assertEquals("home", page.getString("id"))
        assertEquals(500, page.getLong("duration"))
        assertEquals("1", page.getJSONObject("properties").getString("tab"))
    }

    @Test
    fun exposedViewReachesScriptCallbackOnceAfterMinDuration() {
        val seen = mutableListOf<Any?>()
        setExposureConfigByJs(ExposureConfigJSONObject().apply {
            minDuration = 200
            exposureCallback = ExposureCallbackJSONObject().apply { onExposure = UTSCallback { seen += it[0] } }
        })
        enableExposureCollectionByJs()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = TextView(activity).apply { text = "ad" }
        val hidden = TextView(activity).apply { visibility = View.GONE }
        // At 5000 px wide, only the part inside the window counts as visible, far below half its
        // area, so this view is never recorded.
        val mostlyOffScreen = View(activity).apply { layoutParams = ViewGroup.LayoutParams(5000, 50) }
        activity.setContentView(LinearLayout(activity).apply { addView(view); addView(hidden); addView(mostlyOffScreen) })
        val data = ExposureDataJSONObject().apply { eventId = "banner"; propertiesString = """{"pos":1}"""; item_reused_id = "r7" }
        addExposureViewByJs(view, data)
        addExposureViewByJs(hidden, data)
        addExposureViewByJs(mostlyOffScreen, data)
        // At 100 ms the 200 ms delay has not passed, so no check has run yet.
        idle(100)
        assertTrue(records("exposure").isEmpty())
        // At 250 ms the checks have run. Only the text view passes: the GONE view fails isShown,
        // and the wide view fails the area check.
        idle(150)
        assertEquals(listOf<Any?>(view), seen)
        val exposure = records("exposure").single()
        // The reuse id joins the properties after pos, under a key prefixed with dollar signs.
        assertEquals("""{"pos":1,"$${"$"}item_reused_id":"r7"}""", exposure.getJSONObject("properties").toString())
        assertTrue(ShadowLog.getLogsForTag("console").any { it.msg.contains("控件已经曝光") })
        // This re-add is queued while collection is still on. By the time its check runs,
        // collection is off, so it is dropped. The next add is refused at once.
        addExposureViewByJs(view, data)
        disableExposureCollectionByJs()
        addExposureViewByJs(TextView(activity), data)
        idle(300)
        assertEquals(1, records("exposure").size)

        // With repeated on, the once-per-view set is skipped, so the same view is recorded again.
        // The config in force when a view is added is the one its check uses.
        setExposureConfigByJs(ExposureConfigJSONObject().apply { repeated = true })
        enableExposureCollectionByJs()
        addExposureViewByJs(view, ExposureDataJSONObject().apply { eventId = "again" })
        idle(300)
        assertEquals("again", records("exposure")[1].getString("id"))
    }

    @Test
    fun shareRequestAnswersThroughTheScriptCallbacks() {
        val answers = mutableListOf<Any?>()
        val callback = ShareResultsJSONObject().apply {
            onShareResultSuccess = UTSCallback { answers += it[0] }
            onShareResultFail = UTSCallback { answers += "fail: " + it[0] }
        }
        val params = io.dcloud.uts.Map<String, String>().apply { set("from", "u1") }
        requestShareParamsByJs("https://s.example/p", params, 3000, callback)
        // An ftp url fails the http-or-https check and reaches the fail callback; null params are
        // accepted.
        requestShareParamsByJs("ftp://s.example/p", null, 3000, callback)
        // Both answers are posted to the main looper and arrive in request order once it runs.
        idle(0)
        val shared = answers[0] as UTSJSONObject
        // The params are appended as a query string, so from=u1 turns the url into .../p?from=u1.
        assertEquals("https://s.example/p?from=u1", shared["url"])
        assertEquals(mapOf("from" to "u1"), shared["params"])
        assertTrue((answers[1] as String).startsWith("fail: "))
    }

    @Test
    fun deviceIdIsMadeOnceAndKept() {
        val id = getUMIDStringByJs()
        assertNotEquals("", id)
        assertEquals(id, getUMIDStringByJs())
        // The id is stored under umid in the qt_umid preferences, so later calls read it back
        // instead of making a new one.
        assertEquals(id, app.getSharedPreferences("qt_umid", 0).getString("umid", null))
    }
}
