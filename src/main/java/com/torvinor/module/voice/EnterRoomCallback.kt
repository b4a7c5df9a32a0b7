/*
 * Turns a backend enter-room response into a ComboVoxApiEnterRoomResult and hands it to the
 * wrapped callback. A null body becomes Failure(-10, "enterRoomEntity is null"), which matches the
 * VOX_RET_FAILED_BE value. A non-null body becomes Success. A network failure keeps its error code
 * and uses an empty message when the throwable has none.
 */
package com.torvinor.module.voice

import com.torvinor.framework.utils.ComboLog
import com.landaren.combo.common.ComboResponseCallback

internal class EnterRoomCallback(private val callback: VoxHandler.IComboVoxApiEnterRoomCallback) :
    ComboResponseCallback<VoxHandler.EnterRoomEntity>() {

    override fun onSuccess(enterRoomEntity: VoxHandler.EnterRoomEntity?) {
        if (enterRoomEntity == null) {
            ComboLog.d("comboVoxApiEnterRoom response is null")
            callback.onResult(
                VoxHandler.ComboVoxApiEnterRoomResult.Failure(
                    -10,
                    "enterRoomEntity is null"
                )
            )
        } else {
            ComboLog.d("comboVoxApiEnterRoom response success, response:$enterRoomEntity")
            callback.onResult(
                VoxHandler.ComboVoxApiEnterRoomResult.Success(enterRoomEntity)
            )
        }
    }

    override fun onFailure(errCode: Int, throwable: Throwable) {
        // The caller is answered before the failure is logged, so a throwing callback skips the
        // log line.
        callback.onResult(
            VoxHandler.ComboVoxApiEnterRoomResult.Failure(
                errCode,
                throwable.message ?: ""
            )
        )
        ComboLog.d("comboVoxApiEnterRoom failure, errCode: $errCode, throwable: $throwable")
    }
}
