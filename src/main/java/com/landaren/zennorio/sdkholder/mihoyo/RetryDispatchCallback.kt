/*
 * Receives the SDK message from a successful dispatch retry and starts the game on the holder's
 * current surface.
 */
package com.landaren.zennorio.sdkholder.mihoyo

import androidx.appcompat.app.AppCompatActivity
import app.log.SoraLog

/**
 * Retry dispatch callback
 */
class RetryDispatchCallback(
    private val activity: AppCompatActivity,
    private val holder: MihoyoSdkHolder
) : (String) -> Unit {
    override fun invoke(sdkMsg: String) {
            SoraLog.debug("dispatchGameWithCloudPassTriggerErrorCode: retryDispatchGame success")
            // Skips the start once the activity is finishing or destroyed.
            if (activity.isFinishing || activity.isDestroyed) return
            // A missing surface also ends the call quietly.
            val surface = holder.surfaceView ?: return
            SoraLog.debug("dispatchGameWithCloudPassTriggerErrorCode: call startGame")
            holder.startGame(surface, sdkMsg)
    }
}
