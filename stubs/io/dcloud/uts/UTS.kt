// Stand-in for the uni-app runtime (io.dcloud.uts), the host that loads the plug-in: only the members
// that the plug-in calls. JSON is handed on to org.json.
package io.dcloud.uts

import android.app.ActivityThread
import android.app.Application
import android.content.Context
import android.util.Log
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

/** The app-start hook: the runtime calls onCreate on each class named in BuildConfig.UTSHooksClassArray. */
interface UTSAndroidHookProxy {
    fun onCreate(application: Application)
}

object UTSAndroid {
    /** The running app's Application, as the process holds it. */
    fun getAppContext(): Context? = ActivityThread.currentApplication()
}

open class UTSError(message: String) : Exception(message)

open class UTSObject

annotation class JsonNotNull

/** A script function handed in by the host. */
open class UTSCallback(private val function: (Array<out Any?>) -> Any?) {
    operator fun invoke(vararg args: Any?): Any? = function(args)
}

/** The script's Map: a Java map whose forEach hands the value before the key. */
open class Map<K, V> : LinkedHashMap<K, V>() {
    fun forEach(callback: (V, K) -> Unit) {
        for ((key, value) in entries) callback(value, key)
    }
}

open class UTSJSONObject : Map<String, Any?>() {
    fun toMap(): Map<String, Any?> = Map<String, Any?>().also { it.putAll(this) }
}

object JSON {
    fun parse(text: String): Any? = fromJson(JSONTokener(text).nextValue())

    @JvmName("parseAs")
    inline fun <reified T> parse(text: String): T? = parse(text) as T?

    fun parseObject(text: String): UTSJSONObject? = parse<UTSJSONObject>(text)

    fun stringify(value: Any?): String = JSONObject.wrap(value).toString()

    private fun fromJson(value: Any?): Any? = when (value) {
        JSONObject.NULL -> null
        is JSONObject -> UTSJSONObject().also { o -> value.keys().forEach { o[it] = fromJson(value.get(it)) } }
        is JSONArray -> (0 until value.length()).map { fromJson(value.get(it)) }
        else -> value
    }
}

object console {
    fun log(vararg args: Any?) {
        Log.i("console", args.joinToString(" "))
    }

    fun error(vararg args: Any?) {
        Log.e("console", args.joinToString(" "))
    }
}
