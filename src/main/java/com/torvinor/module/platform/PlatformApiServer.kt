package com.torvinor.module.platform

import com.google.gson.annotations.SerializedName
import com.torvinor.module.platform.data.InitData
import com.torvinor.module.platform.data.UserData
import org.json.JSONObject

/**
 * The answers of the combo platform server (the "data" of its responses): SDK config, login
 * verification, the checks before entering the game, price tiers, orders, red points and the
 * fatigue reminder.
 */
class PlatformApiServer {

    /** comboConfig: what the SDK enables for this game. */
    class InitEntity {
        @SerializedName("protocol")
        var protocol: Boolean = false

        @SerializedName("qr_enabled")
        var qrEnabled: Boolean = true

        @SerializedName("disable_ysdk_guard")
        var disableYsdkGuard: Boolean = true

        @SerializedName("enable_user_center")
        var enableUserCenter: Boolean = false

        @SerializedName("push_enable")
        var pushEnable: Boolean? = null

        @SerializedName("notification_enable")
        var notificationEnable: Boolean? = null

        @SerializedName("widget_data_source")
        var widgetDataSource: String = ""

        @SerializedName("announce_url")
        var announceUrl: String = ""

        @SerializedName("enable_announce_pic_popup")
        var isEnableAnnouncePicPopup: Boolean = false

        @SerializedName("push_alias_type")
        var pushAliasType: Int = 0

        fun toInitData(): InitData = InitData().also {
            it.protocol = protocol
            it.qrEnabled = qrEnabled
            it.disableYSDKGuard = disableYsdkGuard
            it.enableUserCenter = enableUserCenter
            it.jPushEnable = pushEnable
            it.notificationEnable = notificationEnable
            it.widgetDataSource = widgetDataSource
        }
    }

    /** comboLogin: the combo account that a channel login verifies to. */
    class LoginVerifyEntity {
        @SerializedName("combo_id")
        var comboId: Long = 0

        @SerializedName("open_id")
        var openId: String = ""

        @SerializedName("combo_token")
        var comboToken: String = ""

        /** The channel's account data, a JSON object as text. */
        @SerializedName("data")
        var data: String = ""

        @SerializedName("heartbeat")
        var heartbeat: Boolean = false

        @SerializedName("account_type")
        var accountType: Int = 0

        /** Set when the user must accept a new agreement before the login completes. */
        @SerializedName("agreement_url")
        var agreementUrl: String = ""

        fun toUserData(): UserData = UserData().also {
            it.comboId = comboId
            it.openId = openId
            it.token = comboToken
            it.heartBeat = heartbeat
            it.data = data
            it.accountType = accountType
        }

        /** The login result handed to the game, with [extra] added. */
        fun toMap(extra: Map<String, Any?>?): Map<String, Any?> {
            val map = linkedMapOf<String, Any?>(
                "combo_id" to comboId.toString(),
                "open_id" to openId,
                "combo_token" to comboToken,
                "data" to data,
                "heartbeat" to heartbeat,
                "account_type" to accountType
            )
            extra?.let { map.putAll(it) }
            return map
        }

        companion object {
            @JvmStatic
            fun parseFromResultJson(json: JSONObject): LoginVerifyEntity = LoginVerifyEntity().also {
                it.comboId = json.optLong("combo_id")
                it.openId = json.optString("open_id")
                it.comboToken = json.optString("combo_token")
                it.data = json.optString("data")
                it.heartbeat = json.optBoolean("heartbeat")
                it.accountType = json.optInt("account_type")
                it.agreementUrl = json.optString("agreement_url")
            }
        }
    }

    /** beforeVerify: what the account must do before it enters the game. */
    class BeforeVerifyEntity {
        @SerializedName("realname_operation")
        var realnameOperation: String = ""

        @SerializedName("heartbeat")
        var isHeartbeat: Boolean = false

        val isRealname: Boolean
            get() = realnameOperation == "need_realname"

        val isGuardian: Boolean
            get() = realnameOperation == "need_guardian"

        val isVnRealnameWebV4: Boolean
            get() = realnameOperation == "need_vn_realname_web_v4"
    }

    /** listPriceTier: the prices of each tier by country. */
    class PriceTierListEntity {
        @SerializedName("tiers")
        var tiers: List<PriceTierTEntity?> = emptyList()
    }

    class PriceTierTEntity {
        @SerializedName("tier_id")
        var tierId: String = ""

        @SerializedName("t_price")
        var tPrice: List<PriceTierEntity?>? = null

        fun gettPrice(): List<PriceTierEntity?>? = tPrice
    }

    class PriceTierEntity {
        /** In cents. */
        @SerializedName("price")
        var price: String = ""

        @SerializedName("symbol")
        var symbol: String = ""

        @SerializedName("amount_display")
        var amountDisplay: String? = null

        @SerializedName("country")
        var country: String = ""

        @SerializedName("currency")
        var currency: String? = null
    }

    /** comboCreateOrder: the order made for a purchase. */
    class CreateOrderEntity {
        @SerializedName("order_no")
        var orderNo: String = ""

        /** In cents. */
        @SerializedName("amount")
        var amount: String = "0"

        @SerializedName("foreign_serial")
        var foreignSerial: String = ""

        @SerializedName("encode_order")
        var encodeOrder: String = ""
    }

    /** The red points of the SDK's pages, handed to the game as they come. */
    class RedPointListEntity {
        @SerializedName("infos")
        var infos: List<Map<String, Any?>> = emptyList()
    }

    /** The play-time reminder: after each listed duration (minutes) the player is reminded. */
    class FatigueRemindEntity {
        @SerializedName("nickname")
        var nickname: String? = null

        @SerializedName("durations")
        var durations: List<Long>? = null

        /** The hour of day at which the counted time restarts. */
        @SerializedName("reset_point")
        var resetPonit: Long? = null
    }
}
