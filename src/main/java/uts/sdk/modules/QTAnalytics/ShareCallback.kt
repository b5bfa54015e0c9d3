/*
 * Adapts the SDK's share result handler to a ShareResults pair. Success JSON is re-parsed into a
 * UTS object, while a null result or an exception reaches the failure callback as text.
 */
package uts.sdk.modules.QTAnalytics

import com.quick.qt.analytics.share.ShareResultHandler
import io.dcloud.uts.JSON
import org.json.JSONObject

open class ShareCallback(call: ShareResults): ShareResultHandler {
	private var callback: ShareResults = call


	override fun onShareResultSuccess(retObj: JSONObject?) {
		if (retObj != null) {
			val resultObject = JSON.parseObject(retObj.toString())
			callback.onShareResultSuccess(resultObject!!)
		} else {
			callback.onShareResultFail("参数解析失败")
		}

	}

	override fun onShareResultFail(exception: Throwable) {
		callback.onShareResultFail(exception.toString())

	}
}
