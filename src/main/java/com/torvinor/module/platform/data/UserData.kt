/*
 * Holds the signed-in account's identifiers, session token, flags and a raw JSON string of extra
 * fields. It can read one extra field or build a flat map of everything for requests. As in the
 * other data classes, each accessor first checks the companion m__m director, with getters on even
 * indexes and setters on the next odd one. The properties end with channelToken at 16 and 17,
 * followed by getDataByKey at 18 and toDataJSON at 19.
 */
package com.torvinor.module.platform.data

import android.text.TextUtils
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONException
import org.json.JSONObject
import Shared.EmptyArgs

class UserData {
    var comboId: Long = 0
        set(value) {
            val m__m = UserData.m__m
            if (m__m != null && m__m.isRedirect(1)) {
                m__m.invocationDispatch(1, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }
        get() {
            val m__m = UserData.m__m
            if (m__m != null && m__m.isRedirect(0)) {
                // The dispatched value is unboxed to Long, so a null result throws rather than
                // falling back to the field.
                return m__m.invocationDispatch(0, this, EmptyArgs.EMPTY) as Long
            }
            return field
        }

    var openId: String = ""
        set(value) {
            val m__m = UserData.m__m
            if (m__m != null && m__m.isRedirect(3)) {
                m__m.invocationDispatch(3, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }
        get() {
            val m__m = UserData.m__m
            if (m__m != null && m__m.isRedirect(2)) {
                return m__m.invocationDispatch(2, this, EmptyArgs.EMPTY) as String
            }
            return field
        }

    var token: String = ""
        set(value) {
            val m__m = UserData.m__m
            if (m__m != null && m__m.isRedirect(5)) {
                m__m.invocationDispatch(5, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }
        get() {
            val m__m = UserData.m__m
            if (m__m != null && m__m.isRedirect(4)) {
                return m__m.invocationDispatch(4, this, EmptyArgs.EMPTY) as String
            }
            return field
        }

    /**
     * Nullable but starts false; toDataJSON puts it under "heartbeat" unchanged, so a null set
     * here shows up as null in that map.
     */
    var heartBeat: Boolean? = false
        set(value) {
            val m__m = UserData.m__m
            if (m__m != null && m__m.isRedirect(7)) {
                m__m.invocationDispatch(7, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }
        get() {
            val m__m = UserData.m__m
            if (m__m != null && m__m.isRedirect(6)) {
                return m__m.invocationDispatch(6, this, EmptyArgs.EMPTY) as Boolean?
            }
            return field
        }

    /**
     * Expected to hold JSON object text; the empty default means toDataJSON adds no extra fields.
     */
    var data: String = ""
        set(value) {
            val m__m = UserData.m__m
            if (m__m != null && m__m.isRedirect(9)) {
                m__m.invocationDispatch(9, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }
        get() {
            val m__m = UserData.m__m
            if (m__m != null && m__m.isRedirect(8)) {
                return m__m.invocationDispatch(8, this, EmptyArgs.EMPTY) as String
            }
            return field
        }

    var accountType: Int = 0
        set(value) {
            val m__m = UserData.m__m
            if (m__m != null && m__m.isRedirect(11)) {
                m__m.invocationDispatch(11, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }
        get() {
            val m__m = UserData.m__m
            if (m__m != null && m__m.isRedirect(10)) {
                return m__m.invocationDispatch(10, this, EmptyArgs.EMPTY) as Int
            }
            return field
        }

    var guest: Boolean = false
        set(value) {
            val m__m = UserData.m__m
            if (m__m != null && m__m.isRedirect(13)) {
                m__m.invocationDispatch(13, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }
        get() {
            val m__m = UserData.m__m
            if (m__m != null && m__m.isRedirect(12)) {
                return m__m.invocationDispatch(12, this, EmptyArgs.EMPTY) as Boolean
            }
            return field
        }

    var isNewAccount: Boolean? = null
        set(value) {
            val m__m = UserData.m__m
            if (m__m != null && m__m.isRedirect(15)) {
                m__m.invocationDispatch(15, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }
        get() {
            val m__m = UserData.m__m
            if (m__m != null && m__m.isRedirect(14)) {
                return m__m.invocationDispatch(14, this, EmptyArgs.EMPTY) as Boolean?
            }
            return field
        }

    /**
     * The getter is declared before the setter here, but the indexes still pair as get 16, set 17.
     */
    var channelToken: String = ""
        get() {
            val m__m = UserData.m__m
            if (m__m != null && m__m.isRedirect(16)) {
                return m__m.invocationDispatch(16, this, EmptyArgs.EMPTY) as String
            }
            return field
        }
        set(channelToken) {
            val m__m = UserData.m__m
            if (m__m != null && m__m.isRedirect(17)) {
                m__m.invocationDispatch(17, this, arrayOf<Any?>(channelToken))
                return
            }
            field = channelToken
        }

    /**
     * Parses data again on every call and does not catch, so empty or malformed text raises
     * JSONException to the caller. A present key returns the raw org.json value, e.g. data
     * {"age":18} with key "age" gives the Int 18, and an explicit JSON null gives JSONObject.NULL
     * rather than null.
     */
    fun getDataByKey(key: String?): Any? {
        val m__m = UserData.m__m
        if (m__m != null && m__m.isRedirect(18)) {
            return m__m.invocationDispatch(18, this, arrayOf<Any?>(key))
        }
        val json = JSONObject(data)
        return if (json.has(key)) json[key] else null
    }

    fun toDataJSON(): Map<String, Any?> {
        val m__m = UserData.m__m
        if (m__m != null && m__m.isRedirect(19)) {
            @Suppress("UNCHECKED_CAST")
            return m__m.invocationDispatch(19, this, EmptyArgs.EMPTY) as Map<String, Any?>
        }
        // Fixed keys go in first and the keys from data afterwards, so data can override them;
        // e.g. openId "a" with data {"open_id":"b"} yields open_id=b. app_id, channel_id,
        // device_id and asterisk_name come from SDK-wide sources at call time, not from this
        // object.
        val map: MutableMap<String, Any?> = HashMap()
        map["app_id"] = SDKInfo.envInfo.appId
        map["channel_id"] = SDKInfo.channelId
        map["combo_id"] = comboId
        map["open_id"] = openId
        map["combo_token"] = token
        map["device_id"] = SDKInfo.deviceId()
        map["heartbeat"] = heartBeat
        map["account_type"] = accountType
        map["asterisk_name"] =
            ComboInternal.accountChannelInternal().asteriskAccountName
        // Empty data skips parsing; malformed JSON fails in the JSONObject constructor before any
        // key is copied, so the map then holds only the fixed keys.
        if (!TextUtils.isEmpty(data)) {
            try {
                val common = JSONObject(data)
                val keys = common.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    map[key] = common[key]
                }
            } catch (e: JSONException) {
                // 无效的 JSON 数据直接忽略
            }
        }
        return map
    }

    /**
     * Shared by all UserData instances and read on every access, so it can be installed or removed
     * at any time.
     */
    companion object {
        /**
         * 热修复重定向
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
