package com.landaren.combo.bridge

import android.app.Activity

/**
 * The engine side of the SDK: sendMessage reaches a game object's method in the engine, init hands
 * over the activity that hosts the engine.
 */
interface ITransferBridge {

    fun init(activity: Activity)

    fun sendMessage(gameObject: String, methodName: String, message: String)

    fun currentActivity(): Activity?
}
