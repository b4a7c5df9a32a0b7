package com.landaren.torvinor

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import app.util2.JsonParser2
import com.landaren.combo.bridge.ITransferBridge
import com.landaren.gamecloud.torvinor.AndroidDataEntity
import com.landaren.gamecloud.torvinor.TorviNorManager
import com.torvinor.framework.ComboCallback
import com.torvinor.framework.TorviNor
import com.torvinor.framework.base.FrameworkHandler
import com.unity3d.player.UnityPlayer

/**
 * The bridge the game engine (Unity) packs with the SDK. TransferBridgeFactory loads it by name, and
 * the SDK's replies and notices reach the engine's game objects through UnityPlayer and, for the
 * game that runs in the cloud, TorviNorManager's observers (the play screen sends them over the
 * game-data channel). Its static side is the engine's entry into the SDK: engine calls go to
 * ComboInternal through TorviNor, and the host activity's lifecycle is handed to TorviNor, which
 * publishes it to the SDK's modules.
 */
class ComboForUnity : ITransferBridge {

    /**
     * The SDK's start in its host activity: the framework takes the activity and the engine's
     * callback, whose named results go to the SDK's game object.
     */
    override fun init(activity: Activity) {
        UnityPlayer.currentActivity = activity
        FrameworkHandler.instance.init(activity, object : ComboCallback {
            override fun onResult(name: String?, json: String?) {
                sendMessage("MiHoYoSDK", name ?: return, json ?: "")
            }
        })
    }

    /** The cloud game reads a message as {f, p}: f is the method in snake case (OnGetInvokeResponse: on_get_invoke_response). */
    override fun sendMessage(gameObject: String, methodName: String, message: String) {
        UnityPlayer.UnitySendMessage(gameObject, methodName, message)
        val entity = AndroidDataEntity()
        entity.f = methodName.replace(Regex("(?<=.)([A-Z])"), "_$1").lowercase()
        entity.p = message
        TorviNorManager.instance.sendUnityMessage(JsonParser2.toJson(entity))
    }

    override fun currentActivity(): Activity? = UnityPlayer.currentActivity

    companion object {

        @JvmStatic
        fun invoke(name: String?, params: String?, index: Int) = TorviNor.invoke(name, params, index)

        @JvmStatic
        fun invokeReturn(name: String?, params: String?): String = TorviNor.invokeReturn(name, params)

        @JvmStatic
        fun onBackPressed() = TorviNor.onBackPressed()

        @JvmStatic
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
            TorviNor.onActivityResult(requestCode, resultCode, data)

        @JvmStatic
        fun onAttachedToWindow() = TorviNor.onAttachedToWindow()

        @JvmStatic
        fun onDetachedFromWindow() = TorviNor.onDetachedFromWindow()

        @JvmStatic
        fun onConfigurationChanged(newConfig: Configuration?) = TorviNor.onConfigurationChanged(newConfig)

        @JvmStatic
        fun onNewIntent(intent: Intent?) = TorviNor.onNewIntent(intent)

        @JvmStatic
        fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) =
            TorviNor.onRequestPermissionsResult(requestCode, permissions, grantResults)

        @JvmStatic
        fun onSaveInstanceState(outState: Bundle?) = TorviNor.onSaveInstanceState(outState)

        @JvmStatic
        fun onStart() = TorviNor.onStart()

        @JvmStatic
        fun onRestart() = TorviNor.onRestart()

        @JvmStatic
        fun onResume() = TorviNor.onResume()

        @JvmStatic
        fun onPause() = TorviNor.onPause()

        @JvmStatic
        fun onStop() = TorviNor.onStop()

        @JvmStatic
        fun onDestroy() = TorviNor.onDestroy()
    }
}
