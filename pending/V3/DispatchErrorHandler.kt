/*
 * Handles a failed dispatch request reported as code, message and throwable. For code -999 while
 * dispatchCode is below 1, it waits one second and then, through RetryTimerTask, confirms the
 * dispatch again against the last DispatchResp that EnqueueTaskHelper holds. Other cases reset
 * dispatch state and report the code to onError. The timer subscription is bound to the context's
 * destroy, and errors from the timer stream go to EnqueueErrorHandler.
 */
package V3

import io.reactivex.Observable
import com.landaren.zennorio.commonlib.utils.applySchedulers
import com.landaren.zennorio.commonlib.utils.showToast
import com.landaren.gamecloud.playcenter.bean.DispatchResp
import com.landaren.gamecloud.playcenter.bean.QueueRequestBody
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import android.content.Context
import lifecycle.bindDestroy
import java.util.concurrent.TimeUnit

/**
 * 调度错误处理
 */
class DispatchErrorHandler(
    private val onError: (Int, String) -> Unit,
    private val context: Context,
    private val body: QueueRequestBody,
    private val onSuccess: (DispatchResp) -> Unit,
) : (Int, String, Throwable) -> Unit {

    companion object {
        @JvmStatic
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun invoke(code: Int, msg: String, items: Throwable) {
        if (runtimeDirector?.isRedirect("-55784f20", 0) == true) {
            runtimeDirector?.invocationDispatch("-55784f20", 0, this, code, msg, items)
            return
        }
        if (code == -999) {
            // RetryTimerTask increments dispatchCode, so starting from 0 only one timed retry
            // runs; a later -999 shows msg as a toast instead.
            if (EnqueueTaskHelper.dispatchCode < 1) {
                // 如果调度失败，则回到上一次回调的节点进行排队
                val lastNode = EnqueueTaskHelper.getLastDispatchResp()
                // Without a saved node this falls through to the reset and error callback, just
                // like any other code.
                if (lastNode != null) {
                    Observable.timer(1L, TimeUnit.SECONDS).applySchedulers().subscribe(
                        RetryTimerTask(context, body, lastNode, onSuccess, onError),
                        EnqueueErrorHandler(onError)
                    ).bindDestroy(context)
                    return
                }
            } else {
                msg.showToast()
            }
        }
        EnqueueTaskHelper.resetDispatch()

        // The message is dropped here, so callers get an empty string whatever msg held.
        onError(code, "")
    }

    class RetryTimerTask(
        private val context: Context,
        private val body: QueueRequestBody,
        private val resp: DispatchResp,
        private val onSuccess: (DispatchResp) -> Unit,
        private val onError: (Int, String) -> Unit,
    ) : (Long) -> Unit {

        companion object {
            @JvmStatic
            var runtimeDirector: RuntimeDirector? = null
        }

        override fun invoke(it: Long) {
            if (runtimeDirector?.isRedirect("-346aa546", 0) == true) {
                runtimeDirector?.invocationDispatch("-346aa546", 0, this, it)
                return
            }
            // 如果调度失败，则回到上一次回调的节点进行排队
            EnqueueTaskHelper.dispatchCode++
            EnqueueTaskHelper.lineQuitCount++
            EnqueueTaskHelper.confirmDispatch(context, body, resp, onSuccess, onError)
        }
    }

    class EnqueueErrorHandler(private val onError: (Int, String) -> Unit) : (Throwable) -> Unit {

        companion object {
            @JvmStatic
            var runtimeDirector: RuntimeDirector? = null
        }

        override fun invoke(it: Throwable) {
            if (runtimeDirector?.isRedirect("-346aa545", 0) == true) {
                runtimeDirector?.invocationDispatch("-346aa545", 0, this, it)
                return
            }
            // A failure in the timer stream is reported as code 0 with an empty message, and
            // dispatch state is not reset on this path.
            onError(0, "")
        }
    }


}
