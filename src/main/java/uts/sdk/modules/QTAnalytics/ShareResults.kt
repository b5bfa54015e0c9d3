/*
 * Holds the success and failure callbacks as mutable open properties, so either can be replaced
 * after construction; ShareCallback invokes them.
 */
package uts.sdk.modules.QTAnalytics

import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSObject

open class ShareResults(onShareResultSuccess: (UTSJSONObject) -> Unit, onShareResultFail: (String) -> Unit) : UTSObject() {

	open var onShareResultSuccess: (UTSJSONObject) -> Unit = onShareResultSuccess

	open var onShareResultFail: (String) -> Unit = onShareResultFail
}
