package tracker

import app.util.JsonConverter

/**
 * What the tracker is given by its host: the JSON converter for stored track points, when the
 * host has its own (the shared parser otherwise).
 */
object DeviceInfoProvider {
    @JvmField
    var jsonConverter: JsonConverter? = null
}
