/*
 * Builds the request bodies for the device-grant flow and hands them to AccountService, returning
 * its Observables without subscribing to them. check asks whether a human-verification challenge
 * is needed before a code is sent. preGrant returns a PreGrantTicketEntity whose ticket is later
 * passed to grant together with the entered code. The class holds no state; each call reads the
 * language and device settings from SdkConfig when it runs.
 */
package com.dalvivex.sdk.platform.pluginui.devicegrant

import rx.Observable

import android.text.TextUtils

import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.utils.DeviceUtils
import com.landaren.combo.info.SDKInfo
import com.dalvivex.sdk.platform.common.http.AccountService
import com.dalvivex.sdk.platform.common.http.ApiContract
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.GrantEntity
import com.dalvivex.sdk.platform.entity.PreGrantTicketEntity
import com.dalvivex.sdk.platform.entity.RiskyCheckEntity

class DeviceGrantPluginModel : ApiContract.DeviceGrant, ApiContract.RiskyCheck {

    /**
     * 在发送验证码前先调用接口检测是否需要人机验证
     */
    override fun check(actionType: String?, apiName: String?, email: String?, mobile: String?, username: String?): Observable<RiskyCheckEntity> {
        // action_type and api_name are always sent, even when null, while each contact field is
        // added only when it is non-empty.
        val map = mutableMapOf(
            "action_type" to actionType,
            "api_name" to apiName
        )
        if (!TextUtils.isEmpty(email))  map["email"] = email
        if (!TextUtils.isEmpty(mobile))  map["mobile"] = mobile
        if (!TextUtils.isEmpty(username))  map["username"] = username

        return AccountService.check(
            SdkConfig.getInstance().lang,
            HttpCompleteUtils.completeNotSign(map)
        )
    }

    override fun grant(code: String?, ticket: String?): Observable<GrantEntity> {
        val body = hashMapOf(
            "code" to code,
            "ticket" to ticket
        )
        return AccountService.grant(
            SdkConfig.getInstance().lang,
            HttpCompleteUtils.completeNotSign(body)
        )
    }

    override fun preGrant(ticket: String?, way: String?, id: String?, challenge: String?,seccode: String?, validate: String?): Observable<PreGrantTicketEntity> {
        // The device description is sent as a nested map under the "device" key of the body.
        val deviceInfo = hashMapOf(
            "client" to SDKInfo.clientType,
            "device_id" to SdkConfig.getInstance().gameConfig.deviceId,
            "device_model" to DeviceUtils.getDeviceModel(),
            "device_name" to DeviceUtils.getUserName(ComboApplication.getContext())
        )

        val body : HashMap<String,Any?> = hashMapOf(
            "action_ticket" to ticket,
            "device" to deviceInfo,
            "way" to way
        )
        // This string goes to AccountService.preGrant separately from the body. With all three
        // challenge results empty it is just "id=r1;" for id "r1". If any one of them is
        // non-empty, all three are appended: challenge "a", seccode "b" and validate "" give
        // "id=r1;c=a;s=b;v=".
        var id_c_s_v : String
        if (TextUtils.isEmpty(challenge) && TextUtils.isEmpty(seccode) && TextUtils.isEmpty(validate)) {
            id_c_s_v = "id="+id+";"
        } else {
            id_c_s_v = "id="+id+";"+"c="+challenge+";"+"s="+seccode+";"+"v="+validate
        }
        return AccountService.preGrant(
            id_c_s_v,
            SdkConfig.getInstance().lang,
            HttpCompleteUtils.completeNotSign(body)
        )
    }
}
