/*
 * Base class for account channel modules. On init it reads config_combo.json and applies the
 * optional word_size_add and word_size_sub entries to Text sizing. Login calls are passed on to
 * ComboLoginManager. The game lifecycle hooks are empty for subclasses to override.
 */
package com.landaren.combo.account

import android.app.Application
import com.torvinor.support.base.Text
import com.torvinor.support.base.Tools
import com.landaren.combo.interf.IChannelModule
import com.landaren.combo.interf.IGameLifecycle
import org.json.JSONObject

abstract class BaseAccountModule : IChannelModule, IGameLifecycle {

    override fun init(context: Application) {
        val configMap = Tools.getConfigMapJson(context, "config_combo.json")
        // The "0" fallback applies only when the key maps to null; a non-numeric value makes
        // parseInt throw out of init.
        if (configMap.containsKey("word_size_add")) {
            Text.changeSize(
                Text.Type.ADD,
                Integer.parseInt(configMap["word_size_add"] ?: "0")
            )
        }
        if (configMap.containsKey("word_size_sub")) {
            Text.changeSize(
                Text.Type.SUB,
                Integer.parseInt(configMap["word_size_sub"] ?: "0")
            )
        }
    }

    fun comboLoginVerify(
        params: JSONObject,
        callback: ComboLoginManager.IComboLoginVerifyCallback
    ) {
        ComboLoginManager.loginVerify(params, callback)
    }

    /**
     * Goes to ComboLoginManager.comboLoginVerify with a login callback, while comboLoginVerify
     * above goes to loginVerify with a verify callback.
     */
    fun startComboLogin(
        params: JSONObject,
        callback: ComboLoginManager.IComboLoginCallback
    ) {
        ComboLoginManager.comboLoginVerify(params, callback)
    }

    /**
     * These lifecycle hooks do nothing here.
     */
    override fun onGameInitStart() {

    }

    override fun onGameInitSuccess() {

    }

    override fun onGameReconnection() {

    }
}
