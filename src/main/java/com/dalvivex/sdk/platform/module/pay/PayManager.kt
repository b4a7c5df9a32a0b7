/*
 * Provides a single PayManager that routes payment work to objects supplied by the caller. It is
 * created eagerly in PayHolder and exposed through the companion's instance. Product lookups call
 * the given strategy's invoke, and pay calls the client's pay. payForBuyGameItem turns a JSON
 * string into a ZennoRioPayBean and rejects it when it cannot be parsed or lacks roleId or region.
 * Otherwise it copies the bean's fields into a new ZennoRioPayClient and starts it through pay.
 * Each accessor and method first checks its m__m director and, if redirected for its index,
 * dispatches there instead.
 */
package com.dalvivex.sdk.platform.module.pay

import com.landaren.combo.utils.JSONHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.callback.PayCallback
import com.dalvivex.sdk.platform.common.utils.BusinessDataReportClient
import com.dalvivex.sdk.platform.module.pay.action.AbstractPayClient
import com.dalvivex.sdk.platform.module.pay.action.IGetProductInfoStrategy
import com.dalvivex.sdk.platform.module.pay.action.IGetProductListStrategy
import com.dalvivex.sdk.platform.module.pay.zennorio.ZennoRioPayBean
import com.dalvivex.sdk.platform.module.pay.zennorio.ZennoRioPayClient
import com.dalvivex.sdk.platform.module.pay.zennorio.ZennoRioProxyPayCallback
import Shared.EmptyArgs

/**
 * 支付管理器
 */
class PayManager private constructor() {
    
    object PayHolder {
        
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * Built once when PayHolder is first initialized; the getter returns this same object
         * unless PayHolder's m__m redirects index 0.
         */
        val holder : PayManager = PayManager()
            get() {
                val runtimeDirector = m__m
                return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY) as PayManager
                } else {
                    field
                }
            }
    }
    
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
        
        /**
         * 获取支付管理器实例
         * @return 支付管理器实例
         */
        val instance: PayManager = PayHolder.holder
        get() {
            // The stored field was read from PayHolder.holder when the companion initialized, so
            // later redirects set on PayHolder do not change it; only this companion's m__m can.
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY) as PayManager
            } else field
        }
    }
    
    /**
     * 获取商品信息
     */
    fun getProductInfo(invoker: IGetProductInfoStrategy) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, arrayOf(invoker))
            return
        }
        
        invoker.invoke()
    }
    
    /**
     * 获取商品列表
     */
    fun getProductList(invoker: IGetProductListStrategy) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, arrayOf(invoker))
            return
        }
        
        invoker.invoke()
    }
    
    /**
     * 启动支付流程
     * @param invoker 将支付流程交给该支付客户端
     */
    fun pay(invoker: AbstractPayClient) {
        val runtimeDirector = m__m
        // pay uses redirect index 4, so the last step of payForBuyGameItem can be redirected
        // separately from that method's own index 3.
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, arrayOf(invoker))
            return
        }
        
        invoker.pay()
    }
    
    // 提供 cloud game 的充值能力
    fun payForBuyGameItem(data: String, callback: PayCallback) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, arrayOf<Any?>(data, callback))
            return
        }
        val businessDataReportClient = BusinessDataReportClient()

        val payBean =
            JSONHelper.fromJSON(data, ZennoRioPayBean::class.java)
        
        // When fromJSON yields null, the failure is reported under "PayStart" with the raw data,
        // and the callback gets code -999; no client is created.
        if (payBean == null) {
            businessDataReportClient.reportFailure(
                "PayStart",
                null,
                "cloud game payForBuyGameItem | Failed to parse ZennoRioPayBean",
                data
            )
            callback.onFailed(
                -999,
                "Invalid payment data",
                "Failed to parse ZennoRioPayBean"
            )
            return
        }
        
        // 验证 roleId 和 region 是否存在
        val roleId = payBean.roleId
        val region = payBean.region
        
        // isNullOrEmpty treats both null and "" as missing, so a bean with region "" also fails
        // here with the same -999 code.
        if (roleId.isNullOrEmpty() || region.isNullOrEmpty()) {
            businessDataReportClient.reportFailure(
                "PayStart",
                null,
                "cloud game payForBuyGameItem | Missing roleId or region",
                data
            )
            callback.onFailed(
                -999,
                "Missing roleId or region",
                "Cloud game params required"
            )
            return
        }
        
        // The caller's callback is stored on the ZennoRioPayClient companion, shared by every
        // instance, while each instance gets its own ZennoRioProxyPayCallback below; a later call
        // replaces the stored callback.
        ZennoRioPayClient.callback = callback
        // Parameters are copied field by field from the bean; a null amount becomes 0 rather than
        // stopping the request.
        val realPayClient = ZennoRioPayClient()
        
        // 设置支付参数
        realPayClient.amount = payBean.amount?.toInt() ?: 0
        realPayClient.productId = payBean.productId
        realPayClient.productName = payBean.productName
        realPayClient.productDesc = payBean.productDesc
        realPayClient.currency = payBean.currency
        realPayClient.notifyUrl = payBean.notifyUrl
        realPayClient.goodsPlat = payBean.goodsPlat
        realPayClient.bizMeta = payBean.bizMeta
        realPayClient.expend = payBean.expend
        
        // 设置 roleId 和 region 参数
        realPayClient.cloudRoleId = payBean.roleId
        realPayClient.cloudRegion = payBean.region
        
        realPayClient.callback = ZennoRioProxyPayCallback()
        
        // 使用 payClient 启动支付流程
        pay(realPayClient)
    }
}
