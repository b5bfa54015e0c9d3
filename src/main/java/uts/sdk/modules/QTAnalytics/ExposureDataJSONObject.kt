/*
 * JSON-object form of ExposureData; eventId is lateinit, so reading it before assignment throws.
 */
package uts.sdk.modules.QTAnalytics

import io.dcloud.uts.UTSJSONObject

open class ExposureDataJSONObject : UTSJSONObject() {
    open lateinit var eventId:String
    open var propertiesString:String? = null
    open var item_reused_id: String? = null
}
