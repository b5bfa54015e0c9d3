/*
 * Builds a ShareCallback whose ShareResults forward to a script object's two functions. The ByJs
 * methods call the inherited handlers, so conversion happens only in ShareCallback.
 */
package uts.sdk.modules.QTAnalytics

import org.json.JSONObject

open class ShareCallbackByJs(call: ShareResultsJSONObject): ShareCallback(ShareResults(onShareResultSuccess={
	call.onShareResultSuccess(it)
}, onShareResultFail = {
	call.onShareResultFail(it)
})) {

	open fun onShareResultSuccessByJs(retObj: JSONObject?) {
		onShareResultSuccess(retObj)
	}

	open fun onShareResultFailByJs(exception: Throwable) {
		onShareResultFail(exception)
	}
}
