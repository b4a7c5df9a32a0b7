/*
 * Routes an error to one of the holder's handlers. The handler is picked by comparing funcName
 * with the names of the SdkHolderService.ErrorFunc entries, and the code and message pass through
 * unchanged. Being a () -> Unit, it can be handed to anything that runs a no-argument function.
 */
package com.landaren.zennorio.sdkholder.mihoyo

import com.landaren.zennorio.interfaces.sdkholder.SdkHolderService

/**
 * Error callback runner
 * Handles error callback mapping from func name to CallBack
 */
class ErrorCallbackRunner(
    private val funcName: String?,
    private val holder: MihoyoSdkHolder,
    private val errorCode: Int,
    private val errorMessage: String?
) : () -> Unit {
    override fun invoke() {
                if (funcName == SdkHolderService.ErrorFunc.onDisconnected.name) {
                    holder.onDisconnected(errorCode, errorMessage)
                } else if (funcName == SdkHolderService.ErrorFunc.onConnectFailed.name) {
                    holder.onConnectFailed(errorCode, errorMessage)
                } else if (funcName == SdkHolderService.ErrorFunc.onGameStop.name) {
                    holder.onGameStop(errorCode, errorMessage)
                } else if (funcName == SdkHolderService.ErrorFunc.onGameInfo.name) {
                    holder.onGameInfo(errorCode, errorMessage)
                } else {
                    // Any other name, including null, falls back to onGameStop.
                    holder.onGameStop(errorCode, errorMessage)
                }
    }
}
