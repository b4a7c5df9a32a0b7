/*
 * Holds the player's current server and role identity together with free-form extra entries, and
 * turns them into a flat string map, a readable string or an entered-game flag. Every accessor and
 * method first asks the companion's m__m director whether its index is redirected. If so, it calls
 * invocationDispatch with this instance and its arguments and skips the local logic. Getters take
 * even indexes 0 to 10, setters the next odd one, and the remaining members run from 12 to 16.
 * clear() resets through the setters, so redirected setters also take part in a reset.
 */
package com.torvinor.module.platform.data

import android.text.TextUtils
import com.landaren.combo.SDKInternalTracer
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class GameData {

    /**
     * 服ID
     */
    var serverId: String = ""
        set(value) {
            val m__m = GameData.m__m
            // A redirected setter returns before assigning, so the backing field keeps its
            // previous value and later non-redirected reads still see it.
            if (m__m != null && m__m.isRedirect(1)) {
                m__m.invocationDispatch(1, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }
        get() {
            val m__m = GameData.m__m
            if (m__m != null && m__m.isRedirect(0)) {
                // The dispatched result is cast to String, so a null or non-String result throws
                // here instead of falling back to the field.
                return m__m.invocationDispatch(0, this, EmptyArgs.EMPTY) as String
            }
            return field
        }

    /**
     * 服名称
     */
    var serverName: String = ""
        set(value) {
            val m__m = GameData.m__m
            if (m__m != null && m__m.isRedirect(3)) {
                m__m.invocationDispatch(3, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }
        get() {
            val m__m = GameData.m__m
            if (m__m != null && m__m.isRedirect(2)) {
                return m__m.invocationDispatch(2, this, EmptyArgs.EMPTY) as String
            }
            return field
        }

    /**
     * 游戏角色ID
     */
    var roleId: String = ""
        set(value) {
            val m__m = GameData.m__m
            if (m__m != null && m__m.isRedirect(5)) {
                m__m.invocationDispatch(5, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }
        get() {
            val m__m = GameData.m__m
            if (m__m != null && m__m.isRedirect(4)) {
                return m__m.invocationDispatch(4, this, EmptyArgs.EMPTY) as String
            }
            return field
        }

    /**
     * 游戏角色名称
     */
    var roleName: String = ""
        set(value) {
            val m__m = GameData.m__m
            if (m__m != null && m__m.isRedirect(7)) {
                m__m.invocationDispatch(7, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }
        get() {
            val m__m = GameData.m__m
            if (m__m != null && m__m.isRedirect(6)) {
                return m__m.invocationDispatch(6, this, EmptyArgs.EMPTY) as String
            }
            return field
        }

    /**
     * 游戏角色等级
     */
    var roleLevel: String = ""
        set(value) {
            val m__m = GameData.m__m
            if (m__m != null && m__m.isRedirect(9)) {
                m__m.invocationDispatch(9, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }
        get() {
            val m__m = GameData.m__m
            if (m__m != null && m__m.isRedirect(8)) {
                return m__m.invocationDispatch(8, this, EmptyArgs.EMPTY) as String
            }
            return field
        }

    /**
     * 扩展数据
     */
    var extData: HashMap<String, String> = HashMap()
        set(value) {
            val m__m = GameData.m__m
            if (m__m != null && m__m.isRedirect(11)) {
                m__m.invocationDispatch(11, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }
        get() {
            // The map is returned as is, not copied, so callers can add or remove entries without
            // going through the setter at index 11.
            val m__m = GameData.m__m
            if (m__m != null && m__m.isRedirect(10)) {
                @Suppress("UNCHECKED_CAST")
                return m__m.invocationDispatch(10, this, EmptyArgs.EMPTY) as HashMap<String, String>
            }
            return field
        }

    val isEnterGame: Boolean
        get() {
            val m__m = GameData.m__m
            if (m__m != null && m__m.isRedirect(12)) {
                return m__m.invocationDispatch(12, this, EmptyArgs.EMPTY) as Boolean
            }
            // Reads serverId through its getter, so a redirect on index 0 also decides this
            // result; only the server id counts, e.g. serverId "1001" with an empty roleId still
            // gives true.
            return !TextUtils.isEmpty(this.serverId)
        }

    fun getExtData(key: String, defaultValue: String?): String? {
        val m__m = GameData.m__m
        if (m__m != null && m__m.isRedirect(13)) {
            return m__m.invocationDispatch(13, this, arrayOf<Any?>(key, defaultValue)) as String?
        }
        // Chooses by containsKey, so the default is used only for an absent key; e.g. with extData
        // {"vip"="3"}, getExtData("vip", "0") gives "3" and getExtData("rank", "0") gives "0".
        return if (extData.containsKey(key)) {
            extData[key]
        } else {
            defaultValue
        }
    }

    fun clear() {
        val m__m = GameData.m__m
        if (m__m != null && m__m.isRedirect(14)) {
            m__m.invocationDispatch(14, this, EmptyArgs.EMPTY)
            return
        }
        // extData gets a new map instead of being emptied, so a map obtained before clear() keeps
        // its old entries; the tracer call runs only after every field is reset and only on the
        // non-redirected path.
        this.serverId = ""
        this.serverName = ""
        this.roleId = ""
        this.roleName = ""
        this.roleLevel = ""
        this.extData = HashMap()
        SDKInternalTracer.setGameRoleInfo(null)
    }

    /**
     * 转Map
     */
    fun toMap(): HashMap<String, String> {
        val m__m = GameData.m__m
        if (m__m != null && m__m.isRedirect(15)) {
            @Suppress("UNCHECKED_CAST")
            return m__m.invocationDispatch(15, this, EmptyArgs.EMPTY) as HashMap<String, String>
        }
        // extData is copied first and the five fixed keys are written afterwards, so an extra
        // entry with the same name is overwritten; e.g. extData {"roleId"="x", "vip"="3"} with
        // roleId "42" yields roleId=42 and vip=3. The result is a new map, so editing it leaves
        // this object unchanged.
        val map = hashMapOf<String, String>()
        extData.entries.forEach {
            map[it.key] = it.value
        }
        map["serverId"] = serverId
        map["serverName"] = serverName
        map["roleId"] = roleId
        map["roleName"] = roleName
        map["roleLevel"] = roleLevel
        return map
    }

    override fun toString(): String {
        val m__m = GameData.m__m
        if (m__m != null && m__m.isRedirect(16)) {
            return m__m.invocationDispatch(16, this, EmptyArgs.EMPTY) as String
        }
        return "GameData(serverId='$serverId', serverName='$serverName', roleId='$roleId', " +
                "roleName='$roleName', roleLevel='$roleLevel', extData=$extData)"
    }

    /**
     * m__m is one static slot shared by all GameData instances; while it is null, every member
     * uses plain field storage and the logic written after each check.
     */
    companion object {
        /**
         * 热修复重定向
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
