/*
 * Sends the guest delete request body to AccountService, tagged with the SDK's current language.
 */
package com.dalvivex.sdk.platform.module.unregister

import com.dalvivex.sdk.platform.common.http.AccountService
import com.dalvivex.sdk.platform.config.SdkConfig
import okhttp3.RequestBody
import rx.Observable

object UnRegisterService {
	fun guestDelete(body: RequestBody): Observable<Any> {
		return AccountService.guestDelete(SdkConfig.getInstance().getLang(), body)
	}
}
