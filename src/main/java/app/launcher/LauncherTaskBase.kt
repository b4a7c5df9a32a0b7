package app.launcher

import android.content.Context
import app.log.SoraLog
import com.landaren.gamecloud.playcenter.bean.LaunchInfo

/**
 * One step of the game launch. LauncherChain runs it with the launch info; the step ends by
 * calling next (or cancelLaunch) to go on with the info, retry to start the chain over, or fail.
 */
abstract class LauncherTaskBase {

    private var chain: LauncherChain? = null
    private var index = 0

    abstract fun getTaskName(): String

    abstract fun execute(context: Context, info: LaunchInfo)

    /**
     * Run by the chain. An exception thrown by the step fails the launch with code -1.
     */
    fun start(index: Int, chain: LauncherChain, context: Context, info: LaunchInfo) {
        this.index = index
        this.chain = chain
        SoraLog.debug("LauncherChain", "run ${getTaskName()}")
        try {
            execute(context, info)
        } catch (e: Exception) {
            SoraLog.error("LauncherChain", "${getTaskName()} threw $e")
            fail(-1, "")
        }
    }

    /** Goes on with the next step. */
    fun next(info: LaunchInfo) {
        chain?.dispatch(index + 1, info)
    }

    /** Runs the whole chain again from its first step. */
    fun retry(info: LaunchInfo) {
        chain?.retry(info)
    }

    /**
     * Ends the launch with an error; a non-empty message is shown to the user and needTrack sends
     * the failure to tracking.
     */
    fun fail(errorCode: Int, errorMsg: String = "", needTrack: Boolean = true) {
        onFailed(errorCode, errorMsg, needTrack)
    }

    /** Called when this step fails; steps that hold state release it here. */
    open fun onFailed(code: Int, message: String, isStarted: Boolean) {
        chain?.fail(code, message, isStarted)
    }

    /** Leaves the step's waiting state and goes on with the info. */
    open fun cancelLaunch(info: LaunchInfo) {
        next(info)
    }
}
