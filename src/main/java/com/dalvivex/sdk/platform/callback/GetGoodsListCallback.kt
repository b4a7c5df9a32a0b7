/*
 * Declares the callback that receives either a list of goods with a result type and optional JSON
 * extra, or a failure code and message, plus two result-type constants.
 */
package com.dalvivex.sdk.platform.callback

import com.google.gson.JsonObject
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.entity.GoodsPlatProductEntity

interface GetGoodsListCallback {

	companion object {
		// Set by the hotfix runtime to redirect calls to patched code
		var m__m: RuntimeDirector? = null

		/**
		 * Each constant getter asks m__m whether slot 0 (this one) or slot 1 (SUCCESS_CDN) is
		 * redirected; if so it returns the dispatched value cast to Int, otherwise the stored 0 or
		 * 1000.
		 */
		val SUCCESS_NORMAL: Int = 0
			get() {
				m__m?.let {
					if (it.isRedirect(0)) {
						return it.invocationDispatch(0, this, arrayOfNulls<Any>(0)) as Int
					}
				}
				return field
			}

		val SUCCESS_CDN: Int = 1000
			get() {
				m__m?.let {
					if (it.isRedirect(1)) {
						return it.invocationDispatch(1, this, arrayOfNulls<Any>(0)) as Int
					}
				}
				return field
			}
	}

	/**
	 * The default null for extra lets callers omit it.
	 */
	fun onSuccess(resultType: Int, goods: List<GoodsPlatProductEntity>, extra: JsonObject? = null)

	fun onFailed(code: Int, message: String)
}
