package com.landaren.platform.account.oversea.sdk.data.remote.entity.verify

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.lang.reflect.Type

/** Reads the challenge data whether the server sends it as an object or as a JSON string. */
class AigisDataDeserializer : JsonDeserializer<AigisData> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): AigisData? {
        val element = if (json.isJsonPrimitive) JsonParser.parseString(json.asString) else json
        return context.deserialize(element, AigisData::class.java)
    }
}
