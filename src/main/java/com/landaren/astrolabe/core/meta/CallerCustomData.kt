package com.landaren.astrolabe.core.meta

import logging.Logger
import org.json.JSONObject
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

class CallerCustomData {
    companion object {
        private const val TAG = "CallerCustomData"

        // 6 * 1024 byte
        private const val MAX_ATTRIBUTE_VALUE_LENGTH = 6 * 1024L
    }

    private val attributes = ConcurrentHashMap<String, String>()

    @Synchronized
    private fun setCustomKeyInner(key: String?, value: String?): Boolean {
        if (key.isNullOrEmpty()) {
            Logger.getInstance().w(TAG, "CustomData key must not be null or empty")
            return false
        }

        // Sizes are String.length char counts. A null or empty value counts as 0.
        val valueByteSize = value?.let {
            if (it.isNotEmpty()) it.length else 0
        } ?: 0
        val keyByteSize = key.length


        // The limit uses the serialized length of the whole current map plus the new key and
        // value. A key being replaced still counts its old value. For example, a map of 6000, a
        // key of 10 and a value of 200 gives 6210, which is over 6144 and rejected.
        val curMapSize = JSONObject(attributes.toMap()).toString().length
        if (curMapSize + valueByteSize + keyByteSize > MAX_ATTRIBUTE_VALUE_LENGTH) {
            Logger.getInstance().w(
                TAG,
                "CustomData exceeded the length limit, key: $key, current map length: $curMapSize byte, " +
                        "current message length: ${valueByteSize + keyByteSize} byte, " +
                        "limit: $MAX_ATTRIBUTE_VALUE_LENGTH byte"
            )
            return false
        }

        // A null value is stored as an empty string.
        attributes[key] = value ?: ""
        Logger.getInstance().i(TAG, "current CustomData length = ${JSONObject(attributes.toMap()).toString().length}")
        return true
    }

    /**
     * Get a map of customized attributes.
     *
     * @return A map of all the customized attributes. This map is unmodifiable
     */
    fun getCustomKeys(): Map<String, String> = Collections.unmodifiableMap(attributes)


    /**
     * Sets the customized attribute with value
     *
     * @param key  The key to store the customized attribute
     * @param value The value to be associated with the key.
     */
    fun setCustomKey(key: String?, value: String?) = runCatching {
        // Any exception thrown while storing yields false instead of propagating.
        setCustomKeyInner(key, value)
    }.getOrDefault(false)

}
