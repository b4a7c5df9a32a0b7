package app.launcher

import android.content.Context
import com.landaren.gamecloud.playcenter.bean.LaunchInfo

/**
 * Runs launch steps in the order they were added, handing each the launch info the one before
 * passed on. After the last step onSuccess gets the final info; a failing step ends the chain in
 * onError with its code, message and whether to track it.
 */
class LauncherChain(
    private val context: Context,
    private val onSuccess: (LaunchInfo, LauncherChain) -> Unit,
    private val onError: (Int, String, Boolean, LauncherChain) -> Unit
) {

    private val tasks = mutableListOf<LauncherTaskBase>()

    fun add(task: LauncherTaskBase): LauncherChain {
        tasks.add(task)
        return this
    }

    fun start(index: Int, info: LaunchInfo) {
        dispatch(index, info)
    }

    fun dispatch(index: Int, info: LaunchInfo) {
        if (index >= tasks.size) {
            onSuccess(info, this)
        } else {
            tasks[index].start(index, this, context, info)
        }
    }

    fun retry(info: LaunchInfo) {
        dispatch(0, info)
    }

    fun fail(code: Int, message: String, canForward: Boolean) {
        onError(code, message, canForward, this)
    }
}
