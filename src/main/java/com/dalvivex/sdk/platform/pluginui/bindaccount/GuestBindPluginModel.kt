/*
 * Builds the three account requests the bind popup needs and sends them through AccountService,
 * always tagged with the SDK language: a risk check, a login and a guest bind. login()
 * RSA-encrypts the password, packs the account fields plus game_key into a JSON body, and puts the
 * request id and any GeeTest values into a separate captcha string. check() and bind() pass their
 * input through almost unchanged. As in the presenter, each method first offers its call to the
 * companion m__m redirect.
 */
package com.dalvivex.sdk.platform.pluginui.bindaccount

import android.text.TextUtils

import com.landaRen.support.utils.RSAUtils
import com.landaren.combo.utils.JSONHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.http.AccountService
import com.dalvivex.sdk.platform.common.http.ApiContract
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.PhoneLoginEntity
import com.dalvivex.sdk.platform.entity.RiskyCheckEntity

import okhttp3.MediaType
import okhttp3.RequestBody

import rx.Observable

class GuestBindPluginModel : ApiContract.AccountBinding, ApiContract.AccountLogin, ApiContract.RiskyCheck {

    /**
     * Mutates the caller's map by adding game_key, then serializes the whole map as a UTF-8 JSON
     * body.
     */
    private fun getLoginBody(map: MutableMap<String, Any?>): RequestBody {
        if (m__m?.isRedirect(2) == true) {
            return m__m?.invocationDispatch(2, this, arrayOf(map)) as RequestBody
        }

        map["game_key"] = SdkConfig.getInstance().gameConfig.gameKey
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSONHelper.toJSONString(map))
    }

    /**
     * The body arrives already signed by the presenter and is forwarded unchanged.
     */
    override fun bind(body: RequestBody): Observable<Any> {
        val isRedirect = m__m?.isRedirect(1)
        if (isRedirect == true) {
            return m__m?.invocationDispatch(1, this, arrayOf(body)) as Observable<Any>
        }
        return AccountService.guestBind(SdkConfig.getInstance().lang, body)
    }

    /**
     * alterUid and accountType are accepted for the interface but never sent. The map is completed
     * without a signature, unlike the bind map.
     */
    override fun check(actionType: String?, apiName: String?, alterUid: String?, accountType: String?, username: String?): Observable<RiskyCheckEntity> {
        val isRedirect = m__m?.isRedirect(3)
        if (isRedirect == true) {
            return m__m?.invocationDispatch(3,
                this,
                arrayOf(actionType, apiName, alterUid, accountType, username)) as Observable<RiskyCheckEntity>
        }

        val paramMap = hashMapOf(
            "action_type" to actionType,
            "api_name" to apiName,
            "username" to username
        )

        return AccountService.check(SdkConfig.getInstance().lang, HttpCompleteUtils.completeNotSign(paramMap))
    }

    override fun login(account: String?, password: String?, requestId: String?, geeChallenge: String?, geeSeccode: String?, geeValidate: String?): Observable<PhoneLoginEntity> {
        val isRedirect = m__m?.isRedirect(0)
        if (isRedirect == true) {
            return m__m?.invocationDispatch(0,
                this,
                arrayOf(account, password, requestId, geeChallenge, geeSeccode, geeValidate)) as Observable<PhoneLoginEntity>
        }

        // A null password is encrypted as an empty string. is_crypto marks the password field as
        // encrypted.
        val encryptPsw = RSAUtils.encryptByPublicKey(
            password ?: "",
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDvekdPMHN3AYhm/vktJT+YJr7cI5DcsNKqdsx5DZX0gDuWFuIjzdwButrIYPNmRJ1G8ybDIF7oDW2eEpm5sMbL9zs\n9ExXCdvqrn51qELbqj0XxtMTIpaCHFSI50PfPpTFV9Xt/hmyVwokoOXFlAEgCn+Q\nCgGs52bFoYMtyi+xEQIDAQAB\n"
        )
        val map = HashMap<String, Any?>()
        map["account"] = account
        map["password"] = encryptPsw
        map["is_crypto"] = true

        var geeCap = ""
        // When all three GeeTest values are empty, geeCap is just "id=<requestId>;". Otherwise
        // requestId r1, challenge c1, seccode s1 and validate v1 give "id=r1;c=c1;s=s1;v=v1". A
        // null requestId prints as "null".
        if (TextUtils.isEmpty(geeChallenge) && TextUtils.isEmpty(geeSeccode) && TextUtils.isEmpty(geeValidate)) {
            geeCap = "id=$requestId;"
        } else {
            geeCap = "id=$requestId;c=$geeChallenge;s=$geeSeccode;v=$geeValidate"
        }


        return AccountService.login(geeCap, SdkConfig.getInstance().lang, getLoginBody(map))
    }

    /**
     * Redirect hook for this model: its dispatch indices are 0 for login, 1 for bind, 2 for
     * getLoginBody and 3 for check.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
