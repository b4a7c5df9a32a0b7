/*
 * Turns a dispatch response into a game start. A FINISHED result with an sdk_msg stores three
 * finish_result fields in WalletDataCenter, using "" or "-" when a field is null, and then starts
 * the game on the holder's surface view. Any other response runs the fallback instead.
 */
package com.landaren.gamecloud.playcenter.third

import androidx.appcompat.app.AppCompatActivity
import app.input.WalletDataCenter
import app.log.SoraLog
import com.landaren.zennorio.commonlib.bean.BaseBean
import com.landaren.gamecloud.playcenter.bean.DispatchResp

class DispatchResultHandler(
    private val fallback: () -> Unit,
    private val activity: AppCompatActivity,
    private val holder: BaseSdkHolder,
) : (BaseBean<DispatchResp>) -> Unit {

    override fun invoke(resp: BaseBean<DispatchResp>) {
        if (resp.data.result_code == "FINISHED" && resp.data.finish_result?.sdk_msg != null) {
            WalletDataCenter.setLanguage(resp.data.finish_result?.cloud_provider ?: "")
            WalletDataCenter.setSeparator(resp.data.finish_result?.region_id ?: "-")
            WalletDataCenter.setOrderId(resp.data.finish_result?.queue_type ?: "")
            SoraLog.debug("retryDispatch: retryDispatch success")
            // Once the activity is finishing or destroyed, the game is not started, and the
            // fallback is not run either.
            if (!activity.isFinishing && !activity.isDestroyed) {
                // With no surface view, startGame is skipped silently and no fallback runs.
                holder.surfaceView?.let {
                    SoraLog.debug("retryDispatch: call startGame")
                    holder.startGame(
                        it,
                        resp.data.finish_result?.sdk_msg
                            ?: ""
                    )
                }
            }
        } else {
            fallback()
        }
    }
}
