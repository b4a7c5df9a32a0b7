/*
 * Turns a parameter map into an OkHttp JSON request body, optionally signed with the game config's
 * appKey. The complete family mutates the caller's map: it adds game_key, then a sign from
 * Tools.sign when asked, then any ext entries, and serialises with GsonUtils. The generate family
 * signs with OSTools.sign without adding game_key and serialises with a Gson that leaves HTML
 * characters unescaped. Each method checks m__m with its own index before running its body.
 */
package com.dalvivex.sdk.platform.common.utils

import com.google.gson.GsonBuilder
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.Tools
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.config.SdkConfig

import okhttp3.MediaType
import okhttp3.RequestBody

class HttpCompleteUtils {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null

        fun completeSign(params: MutableMap<String, *>): RequestBody {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(0)) {
                    return runtimeDirector.invocationDispatch(0, this, arrayOf<Any?>(params)) as RequestBody
                }
            }
            return complete(params, null, true)
        }

        fun complete(map: MutableMap<String, *>, ext: Map<String, Any?>?, sign:Boolean): RequestBody {
            // Callers hand in maps of any value type; this one adds values of its own to them.
            @Suppress("UNCHECKED_CAST")
            val params = map as MutableMap<String, Any?>
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(2)) {
                    return runtimeDirector.invocationDispatch(2, this,
                        arrayOf<Any?>(params, ext, sign)) as RequestBody
                }
            }
            // game_key is written before signing so it is among the signed fields; it is null when
            // gameConfig is null.
            params["game_key"] = SdkConfig.getInstance().gameConfig?.gameKey
            if(sign){
                params["sign"] = Tools.sign(params,SdkConfig.getInstance().gameConfig?.appKey);
            }
            // ext entries are added after the sign is computed, so they are sent but not covered
            // by it, and any key already in params, sign included, is replaced.
            ext?.forEach {
                params[it.key] = it.value
            }
            // The whole map, now holding game_key and any sign and ext entries, becomes the JSON
            // body.
            return  RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toString(
                params));
        }

        fun completeNotSign(params: MutableMap<String, *>): RequestBody {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(1)) {
                    return runtimeDirector.invocationDispatch(1, this, arrayOf<Any?>(params)) as RequestBody
                }
            }
            return complete(params,null,false);
        }

        fun completeSign(params: MutableMap<String, *>, ext: Map<String, Any?>): RequestBody {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(6)) {
                    return runtimeDirector.invocationDispatch(6, this,
                        arrayOf<Any?>(params, ext)) as RequestBody
                }
            }
            return complete(params,ext,true);
        }

        fun generateSignedRequestBody(map: MutableMap<String, *>): RequestBody {
            @Suppress("UNCHECKED_CAST")
            val params = map as MutableMap<String, Any?>
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(5)) {
                    return runtimeDirector.invocationDispatch(5, this, arrayOf<Any?>(params)) as RequestBody
                }
            }
            // The sign is computed over the map before sign is added, then stored in that same
            // map; unlike complete, no game_key is added here.
            params["sign"] = generateSign(params);
            return generateRequestBody(params);
        }

        fun generateRequestBody(params: Map<String, Any?>): RequestBody {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(4)) {
                    return runtimeDirector.invocationDispatch(4, this, arrayOf<Any?>(params)) as RequestBody
                }
            }
            // If serialisation throws, the call fails rather than sending an empty body.
            val requestBody = GsonBuilder().disableHtmlEscaping().create().toJson(params);
            return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestBody);
        }

        fun generateSign(params: Map<String, Any?>): String {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(3)) {
                    return runtimeDirector.invocationDispatch(3, this, arrayOf<Any?>(params)) as String
                }
            }
            // Uses OSTools.sign, not the Tools.sign used in complete; a null gameConfig passes a
            // null key.
            return OSTools.sign(params, SdkConfig.getInstance().gameConfig?.appKey)
        }
    }
}
