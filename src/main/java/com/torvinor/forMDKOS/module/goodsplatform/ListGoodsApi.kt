/*
 * Chooses where goods data comes from by a cloud-configured work mode and routes each request to
 * match. fetchGoodsList reads list_goods_work_mode from the prod config on every call and stores
 * the resolved mode in workMode. It then calls the server fetch, with its last flag false for
 * SIMPLE_MODE and true otherwise, or the CDN fetch for FALLBACK_MODE. initAllGoodsId reuses the
 * stored workMode, so its behaviour depends on an earlier fetchGoodsList; until then the mode
 * stays SIMPLE_MODE and no full list is loaded.
 */
package com.torvinor.forMDKOS.module.goodsplatform

import com.torvinor.forMDKOS.module.goodsplatform.initialize.GoodsPlatInit
import com.torvinor.forMDKOS.module.goodsplatform.utils.GoodsPlatCDNUtils
import com.torvinor.forMDKOS.module.goodsplatform.utils.GoodsPlatUtils
import com.landaren.combo.config.ConfigCenter
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.callback.GetGoodsListCallback
import com.dalvivex.sdk.platform.callback.InitAllGoodsCallback
import com.dalvivex.sdk.platform.entity.GoodsPlatProductParam

class ListGoodsApi {
    companion object {
        /**异步拉取商品数据*/
        fun fetchGoodsList(params: GoodsPlatProductParam, kibanaData: MutableMap<String, Any>, callback: GetGoodsListCallback?) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector!!.isRedirect(2)) {
                runtimeDirector.invocationDispatch(2, this, arrayOf(params, kibanaData, callback))
            } else {
                // The mode is re-read on each fetch, so a config change applies from the next call
                // onward.
                workMode = resolveWorkMode(ConfigCenter.prodConfig().config["list_goods_work_mode"])
                val currentWorkMode = workMode
                // SAFE_MODE lands in the else branch and goes to the server like SIMPLE_MODE, but
                // with the last argument true.
                when (currentWorkMode) {
                    SIMPLE_MODE -> {
                        GoodsPlatUtils.fetchGoodsListFromServer(params, kibanaData, callback, false)
                    }
                    FALLBACK_MODE -> {
                        GoodsPlatCDNUtils.fetchGoodsListFromCDN(params, kibanaData, callback)
                    }
                    else -> {
                        GoodsPlatUtils.fetchGoodsListFromServer(params, kibanaData, callback, true)
                    }
                }
            }
        }

        /**
         * listgoods全量商品数据
         */
        fun initAllGoodsId(callback: InitAllGoodsCallback?) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector!!.isRedirect(3)) {
                runtimeDirector.invocationDispatch(3, this, arrayOf(callback))
            } else {
                // Every mode other than SIMPLE_MODE, including SAFE_MODE, preloads the full list
                // from the CDN.
                when (workMode) {
                    SIMPLE_MODE -> {
                        //直连官方服务器时不预拉取全量商品
                    }
                    else -> {
                        GoodsPlatInit.initGoodsListFromCDN(callback)
                    }
                }
            }
        }

        /**
         * 转换云端配置工作模式
         */
        internal fun resolveWorkMode(o: Any?): Int {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector!!.isRedirect(1)) {
                return runtimeDirector.invocationDispatch(1, this, arrayOf(o)) as Int
            } else {
                var mode = SIMPLE_MODE
                val number = o?.toString()
                val numberConfig: Double? = number?.toDoubleOrNull()
                if (numberConfig == SAFE_MODE.toDouble()) {
                    mode = SAFE_MODE
                } else if (numberConfig == FALLBACK_MODE.toDouble()) {
                    mode = FALLBACK_MODE
                }
                return mode
            }
        }

        //热修复重定向入口
        @JvmField
        var m__m: RuntimeDirector? = null

        //成员常量
        /**直接使用官方服务器*/
        const val SIMPLE_MODE = 0

        /**安全模式，使用官方服务器*/
        const val SAFE_MODE = 1

        /**默认使用COS/CDN*/
        const val FALLBACK_MODE = 2

        //成员变量
        /**
         * 当前模块运行模式
         */
        internal var workMode = SIMPLE_MODE
            get() {
                // Reads of workMode also go through m__m at index 0, so a redirect decides the
                // mode seen by both initAllGoodsId and fetchGoodsList's local copy.
                val runtimeDirector = m__m
                return if (runtimeDirector != null && runtimeDirector!!.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, arrayOf<Any?>()) as Int
                } else {
                    field
                }
            }
            private set
    }
}
