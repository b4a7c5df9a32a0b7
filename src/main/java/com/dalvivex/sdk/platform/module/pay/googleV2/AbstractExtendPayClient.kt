/*
 * Provides a pay client base built from three pluggable parts: order creation, receipt
 * verification and first-payment handling. A Builder gathers those parts plus a source key and a
 * silent pay callback. build checks the three required parts, creates an ExtendGooglePayClient
 * from the builder and copies the PayData fields onto it. The companion object keeps a registry of
 * builders by key, seeded with a DEFAULT_GAME builder that uses the default components. A key only
 * resolves through getBuilder after init has registered it, except for DEFAULT_GAME.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2

import com.torvinor.forMDKOS.data.PayData
import com.dalvivex.sdk.platform.callback.PayCallback
import com.dalvivex.sdk.platform.module.pay.action.AbstractPayClient
import com.dalvivex.sdk.platform.module.pay.googleV2.core.ICreateOrderComponent
import com.dalvivex.sdk.platform.module.pay.googleV2.core.IFirstPaymentComponent
import com.dalvivex.sdk.platform.module.pay.googleV2.core.IVerifyReceiptComponent
import com.dalvivex.sdk.platform.module.pay.googleV2.core.main.ExtendGooglePayClient
import com.dalvivex.sdk.platform.module.pay.googleV2.core.plugins.DefaultCreateOrderComponent
import com.dalvivex.sdk.platform.module.pay.googleV2.core.plugins.DefaultFirstPaymentComponent
import com.dalvivex.sdk.platform.module.pay.googleV2.core.plugins.DefaultSilentPayCallback
import com.dalvivex.sdk.platform.module.pay.googleV2.core.plugins.DefaultVerifyReceiptComponent

import java.io.Serializable

/**
 * 抽象支付客户端
 */
abstract class AbstractExtendPayClient(
    val createOrderComponent: ICreateOrderComponent,
    val verifyReceiptComponent: IVerifyReceiptComponent,
    val firstPaymentComponent: IFirstPaymentComponent
) : AbstractPayClient() {

    /**
     * Reads the builder's lateinit fields directly; an unset field would throw
     * UninitializedPropertyAccessException, which is why build checks them first.
     */
    constructor(builder: Builder) : this(
        builder.createOrderComponent,
        builder.verifyReceiptComponent,
        builder.firstPaymentComponent
    )

    /**
     * Setters mutate and return this same instance. Changing a builder taken from the registry
     * therefore changes what later lookups of that key get.
     */
    class Builder : Serializable {

        internal lateinit var sourceKey: String
        internal lateinit var createOrderComponent: ICreateOrderComponent
        internal lateinit var verifyReceiptComponent: IVerifyReceiptComponent
        internal lateinit var firstPaymentComponent: IFirstPaymentComponent
        internal lateinit var silentPayCallback: PayCallback

        fun setSource(sourceKey: String): Builder = this.also {
            this.sourceKey = sourceKey
        }

        fun setCreateOrderComponent(createOrderComponent: ICreateOrderComponent): Builder = this.also {
            this.createOrderComponent = createOrderComponent
        }

        fun setVerifyReceiptComponent(verifyReceiptComponent: IVerifyReceiptComponent): Builder = this.also {
            this.verifyReceiptComponent = verifyReceiptComponent
        }

        fun setFirstPaymentComponent(firstPaymentComponent: IFirstPaymentComponent): Builder = this.also {
            this.firstPaymentComponent = firstPaymentComponent
        }

        fun setSilentPayCallback(silentPayCallback: PayCallback): Builder = this.also {
            this.silentPayCallback = silentPayCallback
        }

        // Each call creates a new client, but all clients from one builder share the same
        // component instances.
        fun build(payData: PayData, payCallback: PayCallback): AbstractPayClient {
            // Checks run in order and report only the first missing component. sourceKey and
            // silentPayCallback are not checked here.
            if (!::createOrderComponent.isInitialized) {
                throw com.dalvivex.sdk.platform.common.OSException("ComponentMissing: createOrderComponent should be setup")
            } else if (!::verifyReceiptComponent.isInitialized) {
                throw com.dalvivex.sdk.platform.common.OSException("ComponentMissing: verifyReceiptComponent should be setup")
            } else if (!::firstPaymentComponent.isInitialized) {
                throw com.dalvivex.sdk.platform.common.OSException("ComponentMissing: firstPaymentComponent should be setup")
            }

            return ExtendGooglePayClient(this).apply {
                amount = payData.amount
                productName = payData.productName
                productId = payData.gameProductId
                currency = payData.currency
                productDesc = payData.productDesc
                orderId = payData.orderId
                // The client's field names differ from PayData's: notifyUrl takes encodeOrder,
                // expend takes expand and priceTier takes foreignSerial.
                notifyUrl = payData.encodeOrder
                goodsPlat = payData.goodsPlat
                bizMeta = payData.bizMeta
                expend = payData.expand
                this.callback = payCallback

                priceTier = payData.foreignSerial
            }
        }
    }

    companion object {
        /**
         * 默认的支付客户端创建器
         */
        const val DEFAULT_GAME = "defaultGame"

        /**
         * 云游戏自有的支付客户端创建器
         */
        const val CLOUD_GAME = "zennoRio"

        /**
         * 支持的支付客户端列表
         */
        private val builderMap = mutableMapOf<String, Builder>(
            DEFAULT_GAME to Builder()
                .setSource(DEFAULT_GAME)
                .setCreateOrderComponent(DefaultCreateOrderComponent())
                .setVerifyReceiptComponent(DefaultVerifyReceiptComponent())
                .setFirstPaymentComponent(DefaultFirstPaymentComponent())
                .setSilentPayCallback(DefaultSilentPayCallback())
        )

        /**
         * 获取支持的支付客户端。
         *
         * @param key 支付客户端类型
         */
        fun getBuilder(key: String): Builder? {
            // Returns null for any key that was never registered, including CLOUD_GAME until init
            // adds it.
            return builderMap[key]
        }

        /**
         * 初始化支持的支付客户端。
         *
         * @param key 支付客户端类型
         * @param builder 支付客户端创建器
         */
        fun init(key: String, builder: Builder) {
            // Replaces any builder already stored under this key and overwrites the builder's own
            // source with the key. If one builder is registered under two keys, it keeps the last
            // key as its source.
            builderMap[key] = builder.setSource(key)
        }
    }
}
