/*
 * Exposes the QT analytics SDK to script callers as top-level functions. Most of them fetch the
 * Android context from ContextManager when the SDK call needs one, then forward to QtConfigure for
 * setup or to QtTrackAgent for tracking. Property arguments arrive as JSON strings and pass
 * through jsonToMap, which drops null values and rethrows parse errors. The functions ending in
 * ByJs each delegate to their plain counterpart. The exposure and share variants first rebuild the
 * script-side objects into the Kotlin types.
 */
package uts.sdk.modules.QTAnalytics

import android.text.TextUtils
import android.view.View
import com.quick.qt.analytics.QtTrackAgent
import com.quick.qt.analytics.exposure.QTExposureConfig
import com.quick.qt.analytics.exposure.QTExposureData
import com.quick.qt.commonsdk.QtConfigure
import io.dcloud.uts.JSON
import io.dcloud.uts.Map
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.console

/**
 * Prefix passed as the first argument of every console call in this file.
 */
val LOG_TAG: String = "QT - Analytics :"
/**
 * APP_KEY and CHANNEL feed init(). preInit also always uses CHANNEL, while initWithAppkey takes
 * both values from the caller.
 */
val APP_KEY: String = "YOUR_APP_KEY"
val CHANNEL: String = "main"
val TRACK_DOMAIN: String = "https://quickaplus-he-api-cn-shanghai.aliyuncs.com"
val TRACK_DOMAIN_2: String = "https://quickaplus-he-api-cn-shanghai.aliyuncs.com"
// 定义辅助函数，将 JSON 字符串转换为 Map
fun jsonToMap(jsonString: String): Map<String, Any> {
	// Starts empty, so an empty input skips parsing and returns no entries; for example
	// jsonToMap("") gives an empty map.
	var resultMap: Map<String, Any> = Map()
	try {
		if (!TextUtils.isEmpty(jsonString)) {
			// The !! turns a null parse result into an exception, which the catch below logs and
			// rethrows, so no map is returned for bad input.
			val jsonObject: UTSJSONObject = JSON.parse<UTSJSONObject>(jsonString)!!
			// 转换 UTSJSONObject 到 Map，跳过值为 null 的项
			jsonObject.toMap().forEach { value, key ->
				if (value != null) {
					// The UTS forEach passes the value before the key; for {"a":1,"b":null} only a
					// is set.
					resultMap.set(key, value)
				}
			}
		}
	} catch (e: Throwable) {
		console.error(LOG_TAG, "Invalid JSON string:", e)
		// Because of the rethrow, registerGlobalProperties, onEventObject, setPageProperty and
		// addExposureView stop before calling the SDK when given malformed JSON.
		throw e
	}
	return resultMap
}




fun preInit(appKey: String, trackDomain: String, trackDomain2: String): Unit {
	console.log(LOG_TAG, "preInit called")
	val context = ContextManager.getInstance().requireContext()
	console.log(LOG_TAG, "context in preInit:", context.packageName)

	// The two collection domains are set before pre-initialising, and the app key comes from the
	// caller.
	QtConfigure.setCustomDomain(trackDomain, trackDomain2)
	QtConfigure.preInit(context, appKey, CHANNEL)
}

fun init(): Unit {
	console.log(LOG_TAG, "init called")
	val context = ContextManager.getInstance().requireContext()
	console.log(LOG_TAG, "context in init:", context.packageName)

	QtConfigure.init(context, APP_KEY, CHANNEL, 1, "")
}

fun initWithAppkey(appKey: String, channel: String): Unit {
	console.log(LOG_TAG, "initWithAppkey called")
	val context = ContextManager.getInstance().requireContext()
	QtConfigure.init(context, appKey, channel, 1, "")
	console.log(LOG_TAG, "initWithAppkey called appKey=" + appKey + ";channel=" + channel)
}

fun setLogEnabled(enabled: Boolean): Unit {
	QtConfigure.setLogEnabled(enabled)
}

fun registerGlobalProperties(jsonString: String): Unit {
	// Empty JSON returns before the context is fetched, so nothing is registered.
	if (TextUtils.isEmpty(jsonString)) return
	val context = ContextManager.getInstance().requireContext()

	val propertiesMap: Map<String, Any> = jsonToMap(jsonString)
	QtTrackAgent.registerGlobalProperties(context, propertiesMap)
}

fun unregisterGlobalProperty(key: String): Unit {
	if (TextUtils.isEmpty(key)) return
	val context = ContextManager.getInstance().requireContext()
	QtTrackAgent.unregisterGlobalProperty(context, key)
}

fun getGlobalProperty(key: String): Any {
	if (!TextUtils.isEmpty(key)) {
		val context = ContextManager.getInstance().requireContext()

		return QtTrackAgent.getGlobalProperty(context, key)
	}
	// An empty key never reaches the SDK and yields an empty string instead.
	return ""
}

fun getGlobalProperties(): String {
	val context = ContextManager.getInstance().requireContext()
	return QtTrackAgent.getGlobalProperties(context)
}

fun clearGlobalProperties(): Unit {
	val context = ContextManager.getInstance().requireContext()

	QtTrackAgent.clearGlobalProperties(context)
}

fun onProfileSignIn(userId: String, provider: String = ""): Unit {
	// An empty userId is ignored; the SDK call takes provider first, so the order differs from
	// this function's parameters.
	if (!TextUtils.isEmpty(userId)) {
		QtTrackAgent.onProfileSignIn(provider, userId)
	}
}

fun onProfileSignOff(): Unit {
	QtTrackAgent.onProfileSignOff()
}

fun onEventObject(eventId: String, params: String?): Unit {
	val context = ContextManager.getInstance().requireContext()

	// Both null and empty params send the event with a null property map rather than an empty one.
	if (params != null && !TextUtils.isEmpty(params)) {
		val propertiesMap: Map<String, Any> = jsonToMap(params)
		QtTrackAgent.onEventObject(context, eventId, propertiesMap)
	} else {
		QtTrackAgent.onEventObject(context, eventId, null)
	}
}

fun onPageStart(pageName: String): Unit {
	if (!TextUtils.isEmpty(pageName)) {
		QtTrackAgent.onPageStart(pageName)
	}
}

fun onPageEnd(pageName: String): Unit {
	if (!TextUtils.isEmpty(pageName)) {
		QtTrackAgent.onPageEnd(pageName)
	}
}

fun enableExposureCollection(): Unit {
	// Auto events are switched on before exposure collection starts; disableExposureCollection
	// below does not switch them back off.
	QtTrackAgent.setAutoEventEnabled(true)
	QtTrackAgent.enableExposureCollection()
}

fun disableExposureCollection(): Unit {
	QtTrackAgent.disableExposureCollection()
}

fun setExposureConfig(config: ExposureConfig): Unit {
	// Missing fields fall back to 300 duration, 0.5 visible ratio and no repeats; a config with
	// only repeated = true yields (300L, 0.5f, true).
	val minDuration = config.minDuration ?: 300
	val minVisibleRatio = config.minVisibleRatio ?: 0.5
	val repeated = config.repeated ?: false

	// A new config is built on every call, and the config's callback, which may be null, is handed
	// to ExpCallback.
	val exposureConfig = QTExposureConfig.Builder()
		.setMinDuration(minDuration.toLong())
		.setMinVisibleRatio(minVisibleRatio.toFloat())
		.setRepeated(repeated)
		.setExposureCallback(ExpCallback(config.exposureCallback))
		.build()
	QtTrackAgent.setExposureConfig(exposureConfig)
}

fun addExposureView(view: View, exposureData: ExposureData): Unit {
	val propertiesString = exposureData.propertiesString
	val qtExposureData = QTExposureData(exposureData.eventId)

	var propertiesMap: Map<String, Any> = Map()

	// Without a properties string the view is tracked with an empty map, and item_reused_id is
	// dropped.
	if(propertiesString != null){
		val properties = JSON.parse(propertiesString) as UTSJSONObject
		if(exposureData.item_reused_id != null && !TextUtils.isEmpty(exposureData.item_reused_id)){
			// The reuse id is stored inside the properties under the literal key $$item_reused_id;
			// the backslash only stops Kotlin string templating.
			properties.set("\$\$item_reused_id", exposureData.item_reused_id!!)
		}
		// Round-tripping through JSON.stringify and jsonToMap strips null-valued properties before
		// they reach QTExposureData.
		propertiesMap = jsonToMap(JSON.stringify(properties))
	}

// 构建properties Map
	qtExposureData.setProperties(propertiesMap.toMap())

// 调用QtTrackAgent的addExposureView方法
	QtTrackAgent.addExposureView(view, qtExposureData)
}

fun getRefShareParams(): Map<String, String> {
	val context = ContextManager.getInstance().requireContext()
	val refShareParams = QtTrackAgent.getRefShareParams(context)
	val params: Map<String, String> = Map()
	// When the SDK returns null, an empty map is returned.
	if(refShareParams != null){
		refShareParams.forEach { key: String, value: String ->
			params.set(key, value)
		}
		params.putAll(refShareParams)
	}

	return  params
}

/**
 * timeout defaults to 30000 and is truncated by toInt, so 1500.7 becomes 1500.
 */
fun requestShareParams(url: String, params: Map<String, String>?, timeout: Number = 30000, callback: ShareResults?): Unit{
	// An empty url does nothing, and neither callback fires.
	if(!TextUtils.isEmpty(url)){
		val context = ContextManager.getInstance().requireContext()
		// The wrapper lets callback be null: results are then dropped instead of being invoked on
		// a null receiver.
		val sharedCallback = ShareResults({ resultObject: UTSJSONObject ->
			if(callback!=null){
				callback.onShareResultSuccess(resultObject)
			}
		}, { msg: String ->
			if(callback!=null){
				callback.onShareResultFail(msg)
			}
		})

		// params is copied into a mutable map, or passed as null when absent; ShareCallback
		// converts the SDK's JSONObject result before it reaches the wrapper.
		QtTrackAgent.requestShareParams(context, url, params?.toMutableMap(), timeout.toInt(), ShareCallback(sharedCallback))
	}
}

fun disableActivityPageCollection(): Unit{
	QtTrackAgent.disableActivityPageCollection()
}

fun enableSDKMonitor(enable : Boolean): Unit{
	QtConfigure.enableSDKMonitor(enable)
}

fun getUMIDString(): String{
	val context = ContextManager.getInstance().requireContext()
	return QtConfigure.getUMIDString(context)
}

fun setPageProperty(pageName: String, params: String): Unit{
	// Both the page name and params must be non-empty, otherwise nothing is set.
	if(!TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(params)){
		val context = ContextManager.getInstance().requireContext()
		val propertiesMap: Map<String, Any> = jsonToMap(params)
		QtTrackAgent.setPageProperty(context, pageName, propertiesMap)
	}
}

/** js 调用方法 */
// 初始化预处理配置
fun preInitByJs(appKey: String, trackDomain: String, trackDomain2: String): Unit {
	preInit(appKey, trackDomain, trackDomain2)
}

// 初始化方法
fun initByJs(): Unit {
	init()
}

// 使用appKey初始化
fun initWithAppkeyByJs(appKey: String, channel: String): Unit {
	initWithAppkey(appKey, channel)
}

// 设置日志启用状态
fun setLogEnabledByJs(enabled: Boolean): Unit {
	setLogEnabled(enabled)
}

// 注册全局属性
fun registerGlobalPropertiesByJs(jsonString: String): Unit {
	registerGlobalProperties(jsonString)
}

// 根据键取消注册全局属性
fun unregisterGlobalPropertyByJs(key: String): Unit {
	unregisterGlobalProperty(key)
}

// 根据键获取全局属性
fun getGlobalPropertyByJs(key: String): Any {
	return getGlobalProperty(key)
}

// 获取所有全局属性
fun getGlobalPropertiesByJs(): String {
	return getGlobalProperties()
}

// 清除所有全局属性
fun clearGlobalPropertiesByJs(): Unit {
	clearGlobalProperties()
}

// 登录时更新用户信息
fun onProfileSignInByJs(userId: String, provider: String = ""): Unit {
	onProfileSignIn(userId, provider)
}

// 注销时清除用户信息
fun onProfileSignOffByJs(): Unit {
	onProfileSignOff()
}

// 记录自定义事件
fun onEventObjectByJs(eventId: String, params: String?): Unit {
	onEventObject(eventId, params)
}

// 记录页面开始
fun onPageStartByJs(pageName: String): Unit {
	onPageStart(pageName)
}

// 记录页面结束
fun onPageEndByJs(pageName: String): Unit {
	onPageEnd(pageName)
}

// 启用自动的"曝光"事件统计。
fun enableExposureCollectionByJs(): Unit {
	enableExposureCollection()
}

// 关闭元素曝光追踪功能。
fun disableExposureCollectionByJs(): Unit {
	disableExposureCollection()
}

// 设置曝光配置。
fun setExposureConfigByJs(config: ExposureConfigJSONObject): Unit {
	// The script config is rebuilt as an ExposureConfig. Its callback is wrapped only when
	// present, and if onExposure is absent, exposures are ignored.
	val exposureCallback = config.exposureCallback
	setExposureConfig(
		ExposureConfig(config.minDuration, config.minVisibleRatio, config.repeated, if(exposureCallback!=null){
			ExposureCallback({ view: Any ->
				exposureCallback.onExposure?.invoke(view)
			}
			)
		} else  null)
	)
}

// 添加一个视图进行曝光追踪。
fun addExposureViewByJs(view: View, exposureData: ExposureDataJSONObject): Unit {
	addExposureView(view, ExposureData(exposureData.eventId, exposureData.propertiesString, exposureData.item_reused_id))
}

// 获取服务端返回的分享参数。
fun getRefShareParamsByJs(): Map<String, String> {
	return getRefShareParams()
}

// 请求服务端的分享参数。
fun requestShareParamsByJs(url: String, params: Map<String, String>?, timeout: Number = 30000, callback: ShareResultsJSONObject?): Unit{
	// A null script callback is passed on as null, which requestShareParams handles by dropping
	// results.
	requestShareParams(url, params, timeout, if(callback!=null){
		ShareResults({ resultObject: UTSJSONObject ->
			callback.onShareResultSuccess.invoke(resultObject)
		}, { msg: String ->
			callback.onShareResultFail.invoke(msg)
		})
	} else {
		null
	})
}

// 取消Activity页面统计。
fun disableActivityPageCollectionByJs(): Unit{
	disableActivityPageCollection()
}

// 开启或关闭SDK监控功能。
fun enableSDKMonitorByJs(enable : Boolean): Unit{
	enableSDKMonitor(enable)
}


// 获取UMID字符串。
fun getUMIDStringByJs(): String{
	return getUMIDString()
}


fun setPagePropertyByJs(pageName: String, params: String): Unit{
	setPageProperty(pageName, params)
}
