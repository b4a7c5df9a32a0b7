/*
 * Builds the request bodies for the device-grant and risk-check endpoints and returns the matching
 * AccountService observables without subscribing to them. preGrant sends the action ticket, a
 * device description and the way, plus a captcha string built from the token and the geetest
 * values. grant sends the code and ticket, and check sends the action type, the API name and any
 * non-empty contact fields. Every body goes through HttpCompleteUtils.completeNotSign together
 * with the current language, and each method first yields to runtimeDirector when that method's
 * index is redirected.
 */
package com.dalvivex.sdk.platform.module.other

import android.text.TextUtils
import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.utils.DeviceUtils
import com.landaren.combo.info.SDKInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.http.AccountService
import com.dalvivex.sdk.platform.common.http.ApiContract
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.GrantEntity
import com.dalvivex.sdk.platform.entity.PreGrantTicketEntity
import com.dalvivex.sdk.platform.entity.RiskyCheckEntity
import rx.Observable

class DeviceGrantModel : ApiContract.DeviceGrant, ApiContract.RiskyCheck {
  override fun preGrant(
    aid: String?,
    way: String?, // 验证方式名称
    token: String?,
    geeChallenge: String?, // 极验challenge
    geeSeccode: String?, // 极验seccode
    geeValidate: String? // 极验validate
  ): Observable<PreGrantTicketEntity> {
    val director = runtimeDirector
    if (director != null && director.isRedirect(1)) {
      return director.invocationDispatch(1, this, arrayOf(aid, way, token, geeChallenge, geeSeccode, geeValidate)) as Observable<PreGrantTicketEntity>
    }
    // Nested as a map under the device key; its values may be null.
    val deviceInfo = hashMapOf<String, Any?>(
        "client" to SDKInfo.clientType,
        "device_id" to SdkConfig.getInstance().getGameConfig().deviceId,
        "device_model" to DeviceUtils.getDeviceModel(),
        "device_name" to DeviceUtils.getUserName(ComboApplication.getContext())
    )
    // hashMapOf keeps null entries, so a null aid or way is still put in the map.
    val params: MutableMap<String, Any?> = hashMapOf(
        "action_ticket" to aid,
        "device" to deviceInfo,
        "way" to way
    )
    // Without geetest values only the request id is sent
    var mmt = ""
    // Example: token r1 with challenge c1, seccode s1 and validate v1 gives id=r1;c=c1;s=s1;v=v1.
    // If only some are empty the full form is still used, and a null value prints as the text
    // null.
    if (TextUtils.isEmpty(geeChallenge) && TextUtils.isEmpty(geeSeccode) && TextUtils.isEmpty(geeValidate)) {
      mmt = "id=$token;"
    } else {
      mmt = "id=$token;c=$geeChallenge;s=$geeSeccode;v=$geeValidate"
    }
    return AccountService.preGrant(
        mmt,
        SdkConfig.getInstance().getLang(),
        HttpCompleteUtils.completeNotSign(params)
    )
  }

  override fun grant(
    code: String?,
    ticket: String?
  ): Observable<GrantEntity> {
    val director = runtimeDirector
    if (director != null && director.isRedirect(0)) {
      return director.invocationDispatch(0, this, arrayOf(code, ticket)) as Observable<GrantEntity>
    }
    // A null code or ticket stays in the map as a null entry.
    val map = hashMapOf<String, Any?>(
        "code" to code,
        "ticket" to ticket
    )
    return AccountService.grant(
        SdkConfig.getInstance().getLang(),
        HttpCompleteUtils.completeNotSign(map)
    )
  }

  override fun check(
    actionType: String?,
    apiName: String?,
    email: String?,
    mobile: String?,
    username: String?
  ): Observable<RiskyCheckEntity> {
    val director = runtimeDirector
    if (director != null && director.isRedirect(2)) {
      return director.invocationDispatch(2, this, arrayOf(actionType, apiName, email, mobile, username)) as Observable<RiskyCheckEntity>
    }
    // action_type and api_name are always included, even when null, while the three contact fields
    // below are added only when non-null and non-empty.
    val params: MutableMap<String, Any?> = mutableMapOf(
        "action_type" to actionType,
        "api_name" to apiName
    )
    if (!TextUtils.isEmpty(email)) {
      params.put("email", email)
    }
    if (!TextUtils.isEmpty(mobile)) {
      params.put("mobile", mobile)
    }
    if (!TextUtils.isEmpty(username)) {
      params.put("username", username)
    }
    return AccountService.check(
        SdkConfig.getInstance().getLang(),
        HttpCompleteUtils.completeNotSign(params)
    )
  }

  companion object {
    /**
     * While it is null, every method runs its local body; indices 0 to 2 belong to grant, preGrant
     * and check.
     */
    @JvmField
    var runtimeDirector: RuntimeDirector? = null
  }
}
