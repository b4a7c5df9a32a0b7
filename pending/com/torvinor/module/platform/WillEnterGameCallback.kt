/*
 * Turns the server's answer to the pre-entry check into a single result code sent through
 * CallbackManager. A realname or guardian flag stops entry and passes paramsMap to the matching
 * method on temp. Otherwise the heartbeat flag is stored and the game is entered through
 * temp.onEnterGame. Both handlers first offer the call to this class's own m__m, and skip the
 * local body when it takes the call.
 */
package com.torvinor.module.platform

import com.torvinor.framework.base.FrameworkHandler
import com.torvinor.framework.utils.ClassUtils
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.utils.PlatformTools
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class WillEnterGameCallback(
    private val temp: PlatformTemp?,
    private val paramsMap: Map<String, Any>,
    private val handler: PlatformHandler
) : ComboResponseCallback<PlatformApiServer.BeforeVerifyEntity>() {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onSuccess(result: PlatformApiServer.BeforeVerifyEntity?) {
        m__m?.takeIf { it.isRedirect(0) }?.let { director ->
            director.invocationDispatch(0, this, arrayOf<Any?>(result))
            // Returning Unit keeps the let result non-null, so the elvis fallback does not also
            // run when invocationDispatch returns null.
            Unit
        } ?: run {
            // A null result reports nothing and enters nothing.
            result?.also { data ->
                if (data.isRealname) {
                    CallbackManager.instance.callWillEnterGameResult(
                        -118,
                        PlatformTools.getString("oversea_realname")
                    )
                    ClassUtils.invoke(
                        temp,
                        FrameworkHandler.instance.getFuncName("login_realName")!!,
                        paramsMap
                    )
                    return
                }
                if (data.isGuardian) {
                    CallbackManager.instance.callWillEnterGameResult(
                        -119,
                        PlatformTools.getString("oversea_guardian")
                    )
                    ClassUtils.invoke(
                        temp,
                        FrameworkHandler.instance.getFuncName("login_guardian")!!,
                        paramsMap
                    )
                    return
                }

                // heartBeat is stored even when false, but ping runs only when it is true.
                val userData = SDKData.instance.userData
                userData?.heartBeat = data.isHeartbeat
                if (data.isHeartbeat) {
                    handler.ping()
                }

                CallbackManager.instance.callWillEnterGameResult(
                    0,
                    "willEnterGame success"
                )
                temp?.onEnterGame(SDKData.instance.gameData)
            }
        }
    }


    override fun onFailure(errno: Int, t: Throwable) {
        m__m?.takeIf { it.isRedirect(1) }?.let { director ->
            director.invocationDispatch(1, this, arrayOf<Any?>(errno, t))
            Unit
        } ?: run {
            // For example, errno -108 reports -117 with the throwable's message and does not enter
            // the game, while errno -1 reports 0 with an empty message and enters anyway.
            if (errno == -108) {
                CallbackManager.instance.callWillEnterGameResult(
                    -117, t.message ?: ""
                )
            } else {
                CallbackManager.instance.callWillEnterGameResult(
                    0, ""
                )
                temp?.onEnterGame(SDKData.instance.gameData)
            }
        }
    }


}
