/*
 * Holds an init configuration whose annotated fields Gson maps from the JSON keys named in
 * @SerializedName, and turns its raw switches and lists into login and age-gate decisions for the
 * running game version. Every getter, custom setter and method first reads the shared companion
 * field m__m. When that field is non-null and isRedirect returns true for the member's index, the
 * call goes to invocationDispatch and its result is cast back; otherwise the local code runs. The
 * decision methods compare per-version ignore data against SDKInfo.callerInfo.gameVersion, and
 * supportOtherLogin also checks local resources and ComboConfigHandler before filtering the
 * server's list.
 */
package com.dalvivex.sdk.platform.entity


import android.text.TextUtils

import com.torvinor.module.passport.platform.os.combo.config.ComboConfigHandler
import com.torvinor.openapi.ComboApplication
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.combo.info.SDKInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.utils.ResUtils
import Shared.EmptyArgs

class InitConfig {
    /**
     * id stays 0 until it is written, and isSuccess reports false for as long as it is 0.
     */
    var id: Int = 0
        get() {
            // Every accessor below repeats this pattern. It reads m__m once into a local. Only if
            // that local is non-null and isRedirect(index) is true does it return
            // invocationDispatch's result cast to the property type. The cast throws if the
            // dispatched value has another type, or is null for a non-null type. Indices 0 through
            // 44 are each used once in this class and do not follow declaration order.
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) runtimeDirector.invocationDispatch(
                0, this, EmptyArgs.EMPTY
            ) as Int else field
        }
        /**
         * The private set limits writes to this class. Gson's reflection writes the backing field
         * directly and never goes through this setter or the redirect check.
         */
        private set

    @SerializedName("game_key")
    @Expose
    val gameKey: String = ""
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(1)) runtimeDirector.invocationDispatch(
                1, this, EmptyArgs.EMPTY
            ) as String else field
        }
    val client: String = ""
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(2)) runtimeDirector.invocationDispatch(
                2, this, EmptyArgs.EMPTY
            ) as String else field
        }
    /**
     * With this default, needIdentity returns true unless deserialization puts a different value
     * into the field.
     */
    val identity: String = "I_IDENTITY"
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(3)) runtimeDirector.invocationDispatch(
                3, this, EmptyArgs.EMPTY
            ) as String else field
        }
    /**
     * supportGuestLogin falls back to this flag when the game version is not listed in
     * supportVersionForTourist.
     */
    var guest: Boolean = false
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(4)) runtimeDirector.invocationDispatch(
                4, this, EmptyArgs.EMPTY
            ) as Boolean else field
        }
        private set
    /**
     * isNormal, isTemple and isUser all compare against this value; an empty scene counts as
     * normal.
     */
    val scene: String = ""
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(5)) runtimeDirector.invocationDispatch(
                5, this, EmptyArgs.EMPTY
            ) as String else field
        }
    @Expose
    @SerializedName("disable_regist")
    var disableRegist: Boolean = false
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(6)) runtimeDirector.invocationDispatch(
                6, this, EmptyArgs.EMPTY
            ) as Boolean else field
        }
        private set
    @Expose
    @SerializedName("thirdparty")
    val supportThirdParty: List<String> = ArrayList()
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(7)) runtimeDirector.invocationDispatch(
                7, this, EmptyArgs.EMPTY
            ) as List<String> else field
        }
    @Expose
    @SerializedName("ignore_versions")
    val supportVersionForTourist: String = ""
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(8)) runtimeDirector.invocationDispatch(
                8, this, EmptyArgs.EMPTY
            ) as String else field
        }
    @Expose
    @SerializedName("thirdparty_ignore")
    var thirdPartyIgnore: Map<String, Any>? = null
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(9)) runtimeDirector.invocationDispatch(
                9, this, EmptyArgs.EMPTY
            ) as Map<String, Any>? else field
        }
        set(thirdPartyIgnore) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
                runtimeDirector.invocationDispatch(10, this, arrayOf<Any?>(thirdPartyIgnore))
            } else {
                field = thirdPartyIgnore
            }
        }

    /**
     * 第三方登录渠道配置
     *
     */
    @SerializedName("thirdparty_login_configs")
    var thirdPartyLoginConfig: Map<String, Map<String, Any>>? = null
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(11)) runtimeDirector.invocationDispatch(
                11, this, EmptyArgs.EMPTY
            ) as Map<String, Map<String, Any>>? else field
        }
        set(thirdPartyLoginConfig) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(12)) {
                runtimeDirector.invocationDispatch(12, this, arrayOf<Any?>(thirdPartyLoginConfig))
            } else {
                field = thirdPartyLoginConfig
            }
        }

    /**
     * FirebaseMessaging Instance Id
     */
    @Expose
    @SerializedName("fetch_instance_id")
    var fetchFirebaseInstanceId = false
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(14)) runtimeDirector.invocationDispatch(
                14, this, EmptyArgs.EMPTY
            ) as Boolean else field
        }
        set(fetchFirebaseInstanceId) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(15)) {
                runtimeDirector.invocationDispatch(15, this, arrayOf<Any?>(fetchFirebaseInstanceId))
            } else {
                field = fetchFirebaseInstanceId
            }
        }

    /**
     * firebase token上报黑名单上报开关
     */
    @Expose
    @SerializedName("firebase_blacklist_devices_switch")
    var firebaseBlacklistDevicesSwitch = false
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(16)) runtimeDirector.invocationDispatch(
                16, this, EmptyArgs.EMPTY
            ) as Boolean else field
        }
        set(firebaseBlacklistDevicesSwitch) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(17)) {
                runtimeDirector.invocationDispatch(17, this, arrayOf<Any?>(firebaseBlacklistDevicesSwitch))
            } else {
                field = firebaseBlacklistDevicesSwitch
            }
        }

    /**
     * firebase token上报黑名单版本
     */
    @Expose
    @SerializedName("firebase_blacklist_devices_version")
    var firebaseBlacklistDevicesVersion = 0
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(18)) runtimeDirector.invocationDispatch(
                18, this, EmptyArgs.EMPTY
            ) as Int else field
        }
        set(firebaseBlacklistDevicesVersion) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(19)) {
                runtimeDirector.invocationDispatch(19, this, arrayOf<Any?>(firebaseBlacklistDevicesVersion))
            } else {
                field = firebaseBlacklistDevicesVersion
            }
        }

    /**
     * The logo switch and its two dimensions are only stored and exposed here; no method in this
     * class uses them.
     */
    @Expose
    @SerializedName("enable_logo_18")
    var enableLogo18: Boolean = false
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(20)) runtimeDirector.invocationDispatch(
                20, this, EmptyArgs.EMPTY
            ) as Boolean else field
        }
        private set
    @Expose
    @SerializedName("logo_height")
    var logoHeight: Int = 0
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(21)) runtimeDirector.invocationDispatch(
                21, this, EmptyArgs.EMPTY
            ) as Int else field
        }
        private set
    @Expose
    @SerializedName("logo_width")
    var logoWidth: Int = 0
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(22)) runtimeDirector.invocationDispatch(
                22, this, EmptyArgs.EMPTY
            ) as Int else field
        }
        private set

    /**
     * Together with hoyolabIgnore, this flag decides whether supportOtherLogin appends the literal
     * "hoyolab" after the filtered list.
     */
    @Expose
    @SerializedName("hoyolab_auth_login")
    var supportHoYoLab: Boolean = false
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(23)) runtimeDirector.invocationDispatch(
                23, this, EmptyArgs.EMPTY
            ) as Boolean else field
        }
        private set

    @Expose
    @SerializedName("hoyolab_auth_login_ignore")
    val hoyolabIgnore: List<String> = ArrayList()
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(24)) runtimeDirector.invocationDispatch(
                24, this, EmptyArgs.EMPTY
            ) as List<String> else field
        }

    @Expose
    @SerializedName("vn_webview_realname_enabled")
    var vnRealnameWebV4Enabled: Boolean = false
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(25)) runtimeDirector.invocationDispatch(
                25, this, EmptyArgs.EMPTY
            ) as Boolean else field
        }
        private set

    /**
     * 是否开启年龄验证
     */
    @Expose
    @SerializedName("enable_age_gate")
    var supportAgeGate: Boolean = false
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(26)) runtimeDirector.invocationDispatch(
                26, this, EmptyArgs.EMPTY
            ) as Boolean else field
        }
        private set

    @Expose
    @SerializedName("enable_eu_age_gate")
    var supportEuAgeGate: Boolean = false
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(28)) runtimeDirector.invocationDispatch(
                28, this, EmptyArgs.EMPTY
            ) as Boolean else field
        }
        private set

    @Expose
    @SerializedName("enable_eu_age_gate_ignore")
    val euAgeGateIgnore: List<String> = ArrayList()
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(29)) runtimeDirector.invocationDispatch(
                29, this, EmptyArgs.EMPTY
            ) as List<String> else field
        }

    @Expose
    @SerializedName("enable_br_age_gate")
    var supportBrAgeGate: Boolean = false
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(30)) runtimeDirector.invocationDispatch(
                30, this, EmptyArgs.EMPTY
            ) as Boolean else field
        }
        private set

    @Expose
    @SerializedName("enable_br_age_gate_ignore")
    val brAgeGateIgnore: List<String> = ArrayList()
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(31)) runtimeDirector.invocationDispatch(
                31, this, EmptyArgs.EMPTY
            ) as List<String> else field
        }
    @Expose
    @SerializedName("enable_age_gate_ignore")
    val ageGateIgnore: List<String> = ArrayList()
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(27)) runtimeDirector.invocationDispatch(
                27, this, EmptyArgs.EMPTY
            ) as List<String> else field
        }


    /**
     * The result is derived from id alone: id 5 gives true, and id 0 gives false.
     */
    val isSuccess: Boolean
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(32)) runtimeDirector.invocationDispatch(
                32, this, EmptyArgs.EMPTY
            ) as Boolean else id != 0
        }

    /**
     * TextUtils.isEmpty treats null and "" alike. "S_TEMPLE" and "S_USER" give false here and true
     * in isTemple or isUser. Any other unrecognised scene makes all three methods false.
     */
    fun isNormal(): Boolean {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(33)) runtimeDirector.invocationDispatch(
            33, this, EmptyArgs.EMPTY
        ) as Boolean else TextUtils.isEmpty(scene) || "S_NORMAL" == scene || "S_ACCOUNT" == scene
    }

    fun isTemple(): Boolean {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(34)) runtimeDirector.invocationDispatch(
            34, this, EmptyArgs.EMPTY
        ) as Boolean else "S_TEMPLE" == scene
    }

    fun isUser(): Boolean {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(35)) runtimeDirector.invocationDispatch(
            35, this, EmptyArgs.EMPTY
        ) as Boolean else "S_USER" == scene
    }

    /**
     * On the local path the result depends only on identity.
     */
    fun needIdentity(loginType: String?): Boolean {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(36)) runtimeDirector.invocationDispatch(
            36, this, arrayOf<Any?>(loginType)
        ) as Boolean else "I_IDENTITY" == identity
    }

    /**
     * Builds the names the device can offer, then keeps the server-listed names that are both
     * offered and not ignored for this game version, in server order.
     */
    fun supportOtherLogin(): List<String> {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(37)) {
            return runtimeDirector.invocationDispatch(37, this, EmptyArgs.EMPTY) as List<String>
        }

        // facebook登录需要读取 facebook_app_id配置
        // google登录需要读取 google_login_server_client_id 配置
        val p: MutableList<String> = ArrayList()
        // The Twitter name is always offered, while each of the other three names depends on local
        // configuration being present.
        p.add(AccountEntity.getThirdPartyTypeName(AccountEntity.TYPE_TWITTER))
        if (!TextUtils.isEmpty(ResUtils.getString(ComboApplication.getContext(), "facebook_app_id"))) {
            p.add(AccountEntity.getThirdPartyTypeName(AccountEntity.TYPE_FACEBOOK))
        }
        // A null discordClientId and an empty one both skip Discord.
        if (ComboConfigHandler.discordClientId?.isNotEmpty() == true) {
            p.add(AccountEntity.getThirdPartyTypeName(AccountEntity.TYPE_DISCORD))
        }
        // When subChannelId is 4, Google is never offered, even if both client ids are set.
        // Otherwise either resource id alone is enough.
        if (SDKInfo.subChannelId() != 4) {  //subchannelId=4 时不支持google
            if (!TextUtils.isEmpty(ResUtils.getString(ComboApplication.getContext(), "google_login_server_client_id"))
                    || !TextUtils.isEmpty(ResUtils.getString(ComboApplication.getContext(), "secondary_google_login_server_client_id"))) {
                p.add(AccountEntity.getThirdPartyTypeName(AccountEntity.TYPE_GOOGLE))
            }
        }

        //排除在忽略中的和不支持的
        val order: MutableList<String> = ArrayList()
        // Example: if supportThirdParty is [A, B, C] and p holds B and C, but thirdPartyIgnore
        // lists the current version for C, the result is [B]. A name listed twice on the server
        // appears twice.
        for (tpName in supportThirdParty) {
            if (p.contains(tpName) && supportOtherLoginByVersion(tpName)) {
                order.add(tpName)
            }
        }
        // This entry is appended after the filter and does not depend on p or supportThirdParty,
        // so it is always last when present.
        if (supportHoYoLab && supportHoYoLabAuthLoginByVersion()) {
            order.add("hoyolab")
        }
        return order
    }

    fun supportGuestLogin(): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(38)) {
            return runtimeDirector.invocationDispatch(38, this, EmptyArgs.EMPTY) as Boolean
        }
        // 游客登录在指定的游戏版本中始终可用
        if (!TextUtils.isEmpty(supportVersionForTourist)) {
            val versions: MutableList<String> = ArrayList()
            supportVersionForTourist.split(",").forEach { versions.add(it) }
            // The match is exact. With "2.0,2.1" and game version "2.1", guest login is allowed
            // even if guest is false.
            if (versions.contains(SDKInfo.callerInfo.gameVersion)) {
                return true
            }
        }
        return guest
    }

    private fun supportOtherLoginByVersion(loginType: String): Boolean {
        val runtimeDirector = m__m
        // The chain returns true (allowed) at the first condition that holds: no map, an empty
        // map, no key for loginType, a non-String value, or an empty string. It returns false only
        // when the comma-split string contains the game version. For example, with {"X":
        // "1.2,1.3"} and version "1.3", type X is blocked.
        return if (runtimeDirector != null && runtimeDirector.isRedirect(39)) runtimeDirector.invocationDispatch(
            39, this, arrayOf<Any?>(loginType)
        ) as Boolean else thirdPartyIgnore == null || thirdPartyIgnore!!.isEmpty() || !thirdPartyIgnore!!.containsKey(loginType) || thirdPartyIgnore!![loginType] !is String || TextUtils.isEmpty(
            (thirdPartyIgnore!![loginType]) as String
        ) || !((thirdPartyIgnore!![loginType]) as String).split(",").contains(
            SDKInfo.callerInfo.gameVersion
        )
    }

    private fun supportHoYoLabAuthLoginByVersion(): Boolean {
        val runtimeDirector = m__m
        // This returns true unless the ignore list holds the exact current version, so an empty
        // list always allows.
        return if (runtimeDirector != null && runtimeDirector.isRedirect(40)) runtimeDirector.invocationDispatch(
            40, this, EmptyArgs.EMPTY
        ) as Boolean else !hoyolabIgnore.contains(
            SDKInfo.callerInfo.gameVersion
        )
    }

    fun supportAgeGate(): Boolean {
        val runtimeDirector = m__m
        // Example: flag true with ageGateIgnore ["3.0"] gives false on version "3.0" and true on
        // "3.1"; flag false always gives false.
        return if (runtimeDirector != null && runtimeDirector.isRedirect(41)) runtimeDirector.invocationDispatch(
            41, this, EmptyArgs.EMPTY
        ) as Boolean else supportAgeGate && !(ageGateIgnore.contains(
            SDKInfo.callerInfo.gameVersion
        ))
    }

    fun supportEuAgeGate(): Boolean {
        val runtimeDirector = m__m
        // This follows the same rule as supportAgeGate(), using the EU flag and euAgeGateIgnore.
        return if (runtimeDirector != null && runtimeDirector.isRedirect(42)) runtimeDirector.invocationDispatch(
            42, this, EmptyArgs.EMPTY
        ) as Boolean else supportEuAgeGate && !(euAgeGateIgnore.contains(
            SDKInfo.callerInfo.gameVersion
        ))
    }

    fun supportBrAgeGate(): Boolean {
        val runtimeDirector = m__m
        // This follows the same rule as supportAgeGate(), using the BR flag and brAgeGateIgnore.
        return if (runtimeDirector != null && runtimeDirector.isRedirect(43)) runtimeDirector.invocationDispatch(
            43, this, EmptyArgs.EMPTY
        ) as Boolean else supportBrAgeGate && !(brAgeGateIgnore.contains(
            SDKInfo.callerInfo.gameVersion
        ))
    }

    override fun toString(): String {
        val runtimeDirector = m__m
        // Each value is read through its getter, so redirected getters affect the text. The logo,
        // age-gate, ignore and most push-related fields are left out.
        return if (runtimeDirector != null && runtimeDirector.isRedirect(44)) runtimeDirector.invocationDispatch(
            44, this, EmptyArgs.EMPTY
        ) as String else "InitConfig(id=" + id +
                ", gameKey='" + gameKey + '\'' +
                ", thirdPartyLoginConfig='" + thirdPartyLoginConfig + '\'' +
                ", client='" + client + '\'' +
                ", identity='" + identity + '\'' +
                ", guest=" + guest +
                ", scene='" + scene + '\'' +
                ", disableRegist=" + disableRegist +
                ", supportThirdParty=" + supportThirdParty +
                ", supportVersionForTourist='" + supportVersionForTourist + '\'' +
                ", fetchFirebaseInstanceId=" + this.fetchFirebaseInstanceId +
                ')'
    }

    /**
     * 是否禁用 MMT
     * **/
    @Expose
    @SerializedName("disable_mmt")
    var disableMMt: Boolean = false
        get() {
            // This getter uses index 13, which sits between the setter of thirdPartyLoginConfig
            // (12) and the getter of fetchFirebaseInstanceId (14) even though it is declared last.
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(13)) runtimeDirector.invocationDispatch(
                13, this, EmptyArgs.EMPTY
            ) as Boolean else field
        }
        private set

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
