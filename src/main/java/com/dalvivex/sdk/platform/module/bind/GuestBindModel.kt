/*
 * Builds the network calls for binding a guest account, logging in with an account and password,
 * and running a risk check. Each call is returned as an rx Observable from AccountService and
 * carries the SDK's current language. login encrypts the password and puts it in a map. It also
 * derives a header from the id and the optional c, sCode and v values. The map then goes to
 * getLoginBody, which adds the game key and serializes it to JSON. Each method can be taken over
 * by the companion runtimeDirector under its own index.
 */
package com.dalvivex.sdk.platform.module.bind

import android.text.TextUtils
import com.landaRen.support.utils.RSAUtils
import com.landaren.combo.utils.JSONHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.http.AccountService
import com.dalvivex.sdk.platform.common.http.ApiContract
import com.dalvivex.sdk.platform.common.mvp.BaseMvpModel
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.PhoneLoginEntity
import com.dalvivex.sdk.platform.entity.RiskyCheckEntity
import okhttp3.MediaType
import okhttp3.RequestBody
import rx.Observable

class GuestBindModel : BaseMvpModel, ApiContract.AccountBinding, ApiContract.AccountLogin, ApiContract.RiskyCheck {

    /**
     * The caller's body is passed on unchanged; only the language is added here.
     */
    override fun bind(body: RequestBody): Observable<Any> {
        return if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector?.invocationDispatch(1, this, arrayOf(body)) as Observable<Any>
        } else AccountService.guestBind(SdkConfig.getInstance().getLang(), body)
    }

    /**
     * Changes the caller's map in place by adding game_key, so the key remains in the map after
     * return. Any game_key already in the map is replaced.
     */
    private fun getLoginBody(map: MutableMap<String, Any?>): RequestBody {
        if (runtimeDirector?.isRedirect(2) == true) {
            return runtimeDirector?.invocationDispatch(2, this, arrayOf(map)) as RequestBody
        }
        map["game_key"] = SdkConfig.getInstance().getGameConfig().getGameKey()
        // The whole map, game_key included, is sent as one UTF-8 JSON body.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSONHelper.toJSONString(map))
    }

    override fun check(
        actionType: String?, apiName: String?, extra1: String?, extra2: String?, username: String?
    ): Observable<RiskyCheckEntity> {
        return if (runtimeDirector?.isRedirect(3) == true) {
            runtimeDirector?.invocationDispatch(
                3, this, arrayOf(actionType, apiName, extra1, extra2, username)
            ) as Observable<RiskyCheckEntity>
        } else {
            // Only action_type, api_name and username go into the map that is handed to
            // HttpCompleteUtils.completeNotSign.
            AccountService.check(
                SdkConfig.getInstance().getLang(),
                HttpCompleteUtils.completeNotSign(
                    hashMapOf(
                        "action_type" to actionType,
                        "api_name" to apiName,
                        "username" to username
                    )
                )
            )
        }
    }

    /**
     * Logs in with an RSA-encrypted password.
     */
    override fun login(
        account: String?, password: String?,
        id: String?, c:String?,sCode:String?,v:String?
    ): Observable<PhoneLoginEntity> {
        // Index 0 redirect receives all six arguments in declaration order.
        if (runtimeDirector?.isRedirect(0) == true) {
            return runtimeDirector?.invocationDispatch(
                0, this, arrayOf(account, password, id, c,sCode,v)
            ) as Observable<PhoneLoginEntity>
        }
        // encrypt the password with the client public key
        var newPwd = RSAUtils.encryptByPublicKey(
            password ?: "",
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDvekdPMHN3AYhm/vktJT+YJr7cI5DcsNKqdsx5DZX0gDuWFuIjzdwButrIYPNmRJ1G8ybDIF7oDW2eEpm5sMbL9zs\n9ExXCdvqrn51qELbqj0XxtMTIpaCHFSI50PfPpTFV9Xt/hmyVwokoOXFlAEgCn+Q\nCgGs52bFoYMtyi+xEQIDAQAB\n"
        )
        // A null password is encrypted as an empty string rather than left out, and every login
        // built here sends is_crypto as true.
        val map = HashMap<String, Any?>().apply {
            put("account", account)
            put("password", newPwd)
            put("is_crypto", true)
        }
        // TextUtils.isEmpty treats null as empty. For example, id "42" with c, sCode and v all
        // null gives "id=42;". With only sCode set to "x", the result is
        // "id=42;c=null;s=x;v=null", because string templates render null as "null".
        val header = if (TextUtils.isEmpty(c) &&
            TextUtils.isEmpty(sCode) && TextUtils.isEmpty(v) ) "id=$id;"
        else "id=$id;c=$c;s=$sCode;v=$v"

        // The map goes through getLoginBody, so game_key is added before the body is built.
        return AccountService.login(
            header, SdkConfig.getInstance().getLang(), getLoginBody(map)
        )
    }

    companion object {
        // hotfix redirect hook
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
