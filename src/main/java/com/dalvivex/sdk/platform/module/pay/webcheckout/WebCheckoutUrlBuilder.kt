/*
 * Builds the URLs that open a web checkout page for an order, together with the signed goods and
 * payment data those URLs carry. buildParams gathers the order, account, device and price data
 * into a CheckOutPageParams, and buildUrl turns that into a page URL whose query holds the payment
 * JSON from buildPaymentParamsJson. buildExternalCashierUrl takes a payment JSON the caller has
 * already built, and getRedirectUrl supplies an app-specific back URL. Every method first checks
 * m__m: when it is set and isRedirect returns true for that method's index, invocationDispatch is
 * called with the same arguments and its cast result is returned instead of the local body.
 */
package com.dalvivex.sdk.platform.module.pay.webcheckout

import android.net.Uri
import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.utils.DeviceUtils
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.devicefingerprint.BranoMexProxy
import com.landaren.combo.info.SDKInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.utilities.LifecycleIdHelper
import com.dalvivex.sdk.platform.common.utils.AccountUtils
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.CreateOrderEntity
import com.dalvivex.sdk.platform.entity.ListAppPayPlatReply
import com.dalvivex.sdk.platform.entity.PayPlatInfo
import com.dalvivex.sdk.platform.entity.PriceTier
import org.json.JSONArray
import org.json.JSONObject

object WebCheckoutUrlBuilder {
    /**
     * Inputs for one checkout: the price-list reply, the payment platform chosen from it and the
     * chosen price tier, whose price and currency become the goods amount and currency.
     */
    data class CheckoutPageContext(
        val storeCurrency: String,
        val reply: ListAppPayPlatReply,
        val chosenPlat: PayPlatInfo,
        val chosenPriceTier: PriceTier
    )

    /**
     * Everything buildUrl needs to build the page URL, made by buildParams; goods is the same map
     * the sign was computed from.
     */
    data class CheckOutPageParams(
        val sign: String,
        val locale: String,
        val who: Map<String, String>,
        val goods: Map<String, Any?>,
        val jwt: String,
        val orderNo: String,
        val lifecycleId: String,
        val cluster: String,
        val payPlats: List<String>
    )

    const val TAG = "WebCheckoutUrlBuilder"
    const val DOMAIN_TEST = "https://sdk-test.landador.com"
    const val DOMAIN_PROD = "https://sdk.landador.com"
    const val WEB_CHECKOUT_PAGE = "checkout/index.html"
    const val ANDROID_CHECKOUT_PAGE = "android-checkout/index.html"
    const val CHECKOUT_PATH_PREFIX = "payment/global-platform"
    const val CASHIER_SCHEME_PREFIX = "torvinor"
    const val CASHIER_HOST = "combocashier"
    /**
     * resolveDomain sends only these two env values to DOMAIN_TEST; every other env goes to
     * DOMAIN_PROD.
     */
    const val ENV_SANDBOX_OVERSEA = 3
    const val ENV_TEST_OVERSEA = 7

    /**
     * While null, every method runs its own body; while set, each method asks it about its own
     * index (0 to 10) before doing anything else.
     */
    @JvmField
    var m__m: RuntimeDirector? = null

    fun buildParams(ctx: CheckoutPageContext, createOrderEntity: CreateOrderEntity, goodsId: String?, goodsTitle: String?, priceTier: String?): CheckOutPageParams {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return runtimeDirector.invocationDispatch(
                0,
                this,
                arrayOf<Any?>(ctx, createOrderEntity, goodsId, goodsTitle, priceTier)
            ) as CheckOutPageParams
        } else {
            // Language, account and lifecycle id are read from shared singletons at call time, so
            // the params reflect the state at the moment checkout opens.
            val lang = SdkConfig.getInstance().getLang()
            val accountInfo4Pay = AccountUtils.getAccountInfo4Pay()
            // A missing order number becomes an empty string, so order_no is always present in the
            // payment JSON.
            val orderNo = createOrderEntity.orderNo ?: ""
            val jwt = createOrderEntity.jwt
            val goodsParams = buildGoodsParams(ctx, goodsId, goodsTitle, priceTier)
            // The sign covers the goods map only, built just above; toMutableMap passes a copy, so
            // goodsParams is left as it is.
            val sign = HttpCompleteUtils.generateSign(goodsParams.toMutableMap())
            val who = hashMapOf("account" to (accountInfo4Pay?.getUid() ?: ""))
            val cluster = createOrderEntity.cluster
            val lifecycleId = LifecycleIdHelper.getSecondaryLifecycleId()
            // Only the platform names are kept; appendCheckoutQueryParams later sends them as a
            // JSON array in pay_plats.
            val payPlats = ctx.reply.payPlats.map { item -> item.name }
            return CheckOutPageParams(sign, lang, who, goodsParams, jwt, orderNo, lifecycleId, cluster, payPlats)
        }
    }

    fun buildUrl(params: CheckOutPageParams): String {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            return runtimeDirector.invocationDispatch(3, this, arrayOf<Any?>(params)) as String
        } else {
            var env = SDKInfo.envInfo.env
            val cluster = params.cluster
            // The path is domain, cluster, CHECKOUT_PATH_PREFIX, then WEB_CHECKOUT_PAGE; for
            // example env 7 and cluster "eu" give the test domain followed by
            // /eu/payment/global-platform/checkout/index.html.
            var url = resolveDomain(env) + "/" + cluster + "/" + CHECKOUT_PATH_PREFIX + "/" + WEB_CHECKOUT_PAGE

            try {
                // No redirect, showOrderList or showNotice is passed, so the web page URL never
                // carries those three keys.
                val paymentParams = buildPaymentParamsJson(
                    params.sign,
                    params.locale,
                    params.goods,
                    params.who,
                    params.jwt,
                    params.orderNo,
                    params.lifecycleId
                )
                url = appendCheckoutQueryParams(url, paymentParams, cluster, env, params.payPlats)
            } catch (e: Exception) {
                // After logging, the method falls through and returns the bare page URL with no
                // query parameters.
                LogUtils.e("WebCheckoutUrlBuilder: Error building checkout URL: " + e.message, e)
            }

            return url
        }
    }

    /**
     * Unlike buildUrl, this uses the Android checkout page, takes a payment JSON the caller has
     * already built, and rethrows any failure after logging it instead of returning a URL.
     */
    fun buildExternalCashierUrl(paymentParamsJson: JSONObject, cluster: String, payPlats: List<String>): String {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            return runtimeDirector.invocationDispatch(
                4,
                this,
                arrayOf<Any?>(paymentParamsJson, cluster, payPlats)
            ) as String
        } else {
            var env = SDKInfo.envInfo.env
            val url = resolveDomain(env) + "/" + cluster + "/" + CHECKOUT_PATH_PREFIX + "/" + ANDROID_CHECKOUT_PAGE

            return try {
                appendCheckoutQueryParams(url, paymentParamsJson, cluster, env, payPlats)
            } catch (e: Exception) {
                LogUtils.e("WebCheckoutUrlBuilder: Error building external cashier URL: " + e.message, e)
                throw e
            }
        }
    }

    /**
     * Returns null when there is no application context or package name, or when the package name
     * gives no usable scheme.
     */
    fun getRedirectUrl(): String? {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            runtimeDirector.invocationDispatch(6, this, arrayOf<Any?>()) as String?
        } else sdkCashierRedirectUrl()
    }

    private fun resolveDomain(env: Int): String {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            runtimeDirector.invocationDispatch(8, this, arrayOf<Any?>(env)) as String
        } else {
            // For example env 3 or 7 gives DOMAIN_TEST, while env 1 gives DOMAIN_PROD.
            if (env != ENV_SANDBOX_OVERSEA && env != ENV_TEST_OVERSEA) DOMAIN_PROD else DOMAIN_TEST
        }
    }

    // Builds "torvinor<package name letters and digits>://combocashier/back"; the scheme has to start with a letter.
    private fun sdkCashierRedirectUrl(): String? {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            return runtimeDirector.invocationDispatch(7, this, arrayOf<Any?>()) as String?
        } else {
            val context = ComboApplication.getContext()
            if (context == null) {
                return null
            } else {
                val packageName = context.getPackageName() ?: return null
                val sanitized = Regex("[^A-Za-z0-9]").replace(packageName, "")
                val scheme =
                    (if (sanitized.length > 0 && Character.isLetter(sanitized.first())) sanitized else null)
                        ?: return null
                return "${CASHIER_SCHEME_PREFIX}${scheme.lowercase()}://" + "$CASHIER_HOST/back"
            }
        }
    }

    private fun appendCheckoutQueryParams(baseUrl: String, paymentParams: JSONObject, cluster: String, env: Int, payPlats: List<String>): String {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
            return runtimeDirector.invocationDispatch(
                9,
                this,
                arrayOf<Any?>(baseUrl, paymentParams, cluster, env, payPlats)
            ) as String
        } else {
            val uri = Uri.parse(baseUrl)
            val builder = uri.buildUpon()
            // Uri.Builder percent-encodes each value, so the JSON text of payment_params travels
            // as one query value; the parameters appear in the order they are appended here.
            builder.appendQueryParameter("payment_params", paymentParams.toString())
            builder.appendQueryParameter("cluster", cluster)
            builder.appendQueryParameter("sdkenv", env.toString())
            // For example the list a, b becomes the value ["a","b"] before encoding.
            builder.appendQueryParameter("pay_plats", JSONArray(payPlats).toString())
            builder.appendQueryParameter("is_android", "1")
            return builder.build().toString()
        }
    }

    /**
     * Removes only a last bracketed group at the end of the label and trims the rest: "Gem Pack
     * (x60) " gives "Gem Pack", and "A (b) (c)" gives "A (b)". A null label stays null.
     */
    private fun stripTrailingParenthetical(label: String?): String? {
        return if (m__m?.isRedirect(10) == true) {
            m__m?.invocationDispatch(10, this, arrayOf<Any?>(label)) as String?
        } else {
            label?.let { name ->
                Regex("\\s*\\([^)]*\\)\\s*$").replace(name, "").trim()
            } ?: label
        }
    }

    /**
     * Takes amount and currency from the chosen price tier; the other fields come from SDK, config
     * and device singletons read at call time. goods_num is fixed at 1, and the title goes through
     * stripTrailingParenthetical.
     */
    fun buildGoodsParams(ctx: CheckoutPageContext, goodsId: String?, goodsTitle: String?, priceTier: String?): Map<String, Any?> {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return runtimeDirector.invocationDispatch(
                1,
                this,
                arrayOf<Any?>(ctx, goodsId, goodsTitle, priceTier)
            ) as Map<String, Any?>
        } else {
            return hashMapOf(
                "amount" to ctx.chosenPriceTier.price,
                "channel_id" to SDKInfo.channelId,
                "channel_version" to SDKInfo.channelVersion,
                "client_type" to SDKInfo.clientType,
                "currency" to ctx.chosenPriceTier.currency,
                "device_fp" to (BranoMexProxy.getInstance()?.getDeviceFingerprint() ?: ""),
                "device_id" to SDKInfo.deviceId(),
                "device_model" to DeviceUtils.getDeviceModel(),
                "device_name" to DeviceUtils.getUserName(ComboApplication.getContext()),
                "game" to SdkConfig.getInstance().getGameConfig().getGameKey(),
                "goods_id" to goodsId,
                "goods_num" to 1,
                "goods_title" to stripTrailingParenthetical(goodsTitle),
                "mdk_version" to SDKInfo.comboVersion,
                "price_tier" to priceTier,
                "region" to SdkConfig.getInstance().getGameConfig().getRegion(),
                "sys_version" to DeviceUtils.getDeviceVersion(),
                "uid" to SdkConfig.getInstance().getGameConfig().getRoleId()
            )
        }
    }

    /**
     * Builds the same keys as the overload above, but the caller passes amount and currency as
     * strings instead of a CheckoutPageContext.
     */
    fun buildGoodsParams(amount: String, currency: String, goodsId: String?, goodsTitle: String?, priceTier: String?): Map<String, Any?> {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return runtimeDirector.invocationDispatch(
                2,
                this,
                arrayOf<Any?>(amount, currency, goodsId, goodsTitle, priceTier)
            ) as Map<String, Any?>
        } else {
            return hashMapOf(
                "amount" to amount,
                "channel_id" to SDKInfo.channelId,
                "channel_version" to SDKInfo.channelVersion,
                "client_type" to SDKInfo.clientType,
                "currency" to currency,
                "device_fp" to (BranoMexProxy.getInstance()?.getDeviceFingerprint() ?: ""),
                "device_id" to SDKInfo.deviceId(),
                "device_model" to DeviceUtils.getDeviceModel(),
                "device_name" to DeviceUtils.getUserName(ComboApplication.getContext()),
                "game" to SdkConfig.getInstance().getGameConfig().getGameKey(),
                "goods_id" to goodsId,
                "goods_num" to 1,
                "goods_title" to stripTrailingParenthetical(goodsTitle),
                "mdk_version" to SDKInfo.comboVersion,
                "price_tier" to priceTier,
                "region" to SdkConfig.getInstance().getGameConfig().getRegion(),
                "sys_version" to DeviceUtils.getDeviceVersion(),
                "uid" to SdkConfig.getInstance().getGameConfig().getRoleId()
            )
        }
    }

    fun buildPaymentParamsJson(sign: String, locale: String, goods: Map<String, Any?>, who: Map<String, String>, jwt: String, orderNo: String, lifecycleId: String, redirect: String? = null, showOrderList: Boolean? = null, showNotice: Boolean? = null): JSONObject {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            return runtimeDirector.invocationDispatch(
                5,
                this,
                arrayOf<Any?>(sign, locale, goods, who, jwt, orderNo, lifecycleId, redirect, showOrderList, showNotice)
            ) as JSONObject
        }
        val json = JSONObject()
        json.put("sign", sign)
        json.put("locale", locale)
        val goodsJson = JSONObject()
        // Android's JSONObject.put with a null value removes the key instead of storing null, so a
        // null goods_id, goods_title or price_tier is left out of the goods object.
        for ((key, value) in goods) {
            goodsJson.put(key, value)
        }
        json.put("goods", goodsJson)
        val whoJson = JSONObject()
        for ((key, value) in who) {
            whoJson.put(key, value)
        }
        json.put("who", whoJson)
        json.put("jwt", jwt)
        json.put("order_no", orderNo)
        json.put("lifecycle_id", lifecycleId)
        // Each optional field is added only when given: redirect must also be non-empty, and the
        // two flags are written as booleans when not null.
        if (!redirect.isNullOrEmpty()) {
            json.put("redirect", redirect)
        }
        if (showOrderList != null) {
            json.put("show_order_list", showOrderList)
        }
        if (showNotice != null) {
            json.put("show_notice", showNotice)
        }
        return json
    }
}
