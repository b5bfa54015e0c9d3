/*
 * Exposure event data: eventId is required and marked JsonNotNull, while the other fields are
 * optional.
 */
package uts.sdk.modules.QTAnalytics

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class ExposureData (
    @JsonNotNull
    var eventId: String,
    var propertiesString: String? = null,
    var item_reused_id: String? = null,
) : UTSObject()
