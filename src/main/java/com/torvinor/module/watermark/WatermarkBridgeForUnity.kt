/*
 * Fetches a watermark bitmap at a given size and ratio for a Unity caller and returns it as PNG
 * bytes. Each request starts a "SET_WATER_MARK" action on the performance module, and each outcome
 * ends that action: "FAILURE" after the failure callback, "DEFAULT" after the success callback.
 * Failures are reduced to two codes, and the raw code is kept in the message text.
 */
package com.torvinor.module.watermark

import android.graphics.Bitmap
import androidx.annotation.Keep
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.interf.IWaterMarkModule
import java.io.ByteArrayOutputStream
import annotations.ApiMarker

@Keep
object WatermarkBridgeForUnity {
    /**
     * The default ratio of 30 applies only to Kotlin callers, because without JvmOverloads
     * Java-side callers see just the four-argument signature.
     */
    @ApiMarker
    @Keep
    @JvmStatic
    fun requestWatermarkWithSpecialRation(
        width: Int,
        height: Int,
        ratio: Int = 30,
        callback: WatermarkBridgeCallBack
    ) {
        val performanceModule = ComboInternal.performanceModule()
        performanceModule?.onActionStart("SET_WATER_MARK", "LOCAL")
        WatermarkHandler.requestWatermarkWithSpecialRatio(
            width,
            height,
            ratio,
            object : IWaterMarkModule.WatermarkBitmapCallBack {
                override fun onFailed(code: Int, message: String) {
                    // Raw codes -10006 and -2 both become -2, and any other code becomes -1. For
                    // example, raw -3 with message "x" arrives as -1 with "x|raw code:-3".
                    when (code) {
                        -10006,
                        -2 -> {
                            callback.onFailed(
                                -2,
                                message + "|raw code:" + code
                            )
                        }
                        else -> {
                            callback.onFailed(-1, message + "|raw code:" + code)
                        }
                    }

                    val performance = ComboInternal.performanceModule()
                    performance?.onActionEnd("SET_WATER_MARK", "FAILURE")
                }

                override fun onSuccess(bitmap: Bitmap) {
                    val bos = ByteArrayOutputStream()
                    // PNG is lossless, so the quality argument of 100 has no effect. The bytes are
                    // wrapped because the callback takes a WatermarkByteArrayBridgeWrapper rather
                    // than a raw array.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)
                    val bs = bos.toByteArray()
                    bos.close()

                    val any = WatermarkByteArrayBridgeWrapper()
                    any.setBytes(bs)
                    callback.onSuccess(any)

                    // The action end is recorded only after the callback returns, so if the
                    // callback throws, no end is reported.
                    val performance = ComboInternal.performanceModule()
                    performance?.onActionEnd("SET_WATER_MARK", "DEFAULT")
                }
            })
    }
}
