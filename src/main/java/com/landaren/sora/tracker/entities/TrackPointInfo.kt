/*
 * Holds one tracking record, which greenDAO stores as a JSON string column through PointConverter.
 * Each new instance gets a fresh random UUID as msgId unless one is passed.
 */
package com.landaren.sora.tracker.entities

import app.util.JsonParserHolder
import androidx.annotation.Keep
import org.greenrobot.greendao.converter.PropertyConverter
import tracker.DeviceInfoProvider
import java.util.UUID

@Keep
data class TrackPointInfo(
    var applicationId: Long = 0,
    var applicationName: String? = null,
    var msgId: String? = UUID.randomUUID().toString(),
    var eventTime: String? = null,
    var eventId: Long? = null,
    var eventName: String? = null,
    var uploadContent: UploadContentInfo? = null
) {
    /**
     * Both directions use DeviceInfoProvider.jsonConverter when it is set and returns non-null,
     * and otherwise use JsonParserHolder's parser. A null input gives null.
     */
    class PointConverter : PropertyConverter<TrackPointInfo, String> {
        override fun convertToDatabaseValue(point: TrackPointInfo?): String? {
            point ?: return null
            return DeviceInfoProvider.jsonConverter
                ?.toJson(point)
                ?: JsonParserHolder.getJsonParser.toJson(point)
        }

        override fun convertToEntityProperty(pointString: String?): TrackPointInfo? {
            pointString ?: return null
            return DeviceInfoProvider.jsonConverter
                ?.fromJson(pointString, TrackPointInfo::class.java)
                ?: JsonParserHolder.getJsonParser.fromJson(pointString, TrackPointInfo::class.java)
        }
    }
}
