/*
 * Declares the watermark module. It produces a watermark bitmap for a target size and reports
 * either the bitmap or an error code and message through WatermarkBitmapCallBack. Callers supply
 * the game activity, a config and an enable flag.
 */
package com.landaren.combo.interf

import android.app.Activity
import android.graphics.Bitmap

interface IWaterMarkModule : IComboModuleInterfaceRoot, IGameLifecycle {
    interface WatermarkBitmapCallBack {
        fun onSuccess(bitmap: Bitmap)
        fun onFailed(code: Int, error: String)
    }

    /**
     * When ratio is omitted, 30 is used.
     */
    fun requestWatermarkWithSpecialRation(
        targetWidth: Int,
        targetHeight: Int,
        ratio: Int = 30,
        back: WatermarkBitmapCallBack
    )

    fun setGameActivity(gameActivity: Activity)

    fun callerSetConfig(config: String?)

    /**
     * The enable flag arrives as a nullable string rather than a Boolean, as does the config
     * above.
     */
    fun callerSetEnable(enable: String?)
}
