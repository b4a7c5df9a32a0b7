/*
 * Defines one step of a sequential pipeline driven by TaskChain. The chain calls execute, which
 * stores the step's position, chain, context and log flag, and then calls the subclass's run. Run
 * ends by calling success or next to move to the following position, fail to report an error
 * through the chain, or retry to start the chain over from its first task. Those calls depend on
 * the state execute stored. When logging is on, each lifecycle point sends an event map to
 * KibanaManager. Every member first checks the static RuntimeDirector and, if it redirects that
 * member, returns its result instead.
 */
package app.task

import android.content.Context
import app.input.KibanaManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

abstract class Task2<T : Any> {

    /**
     * Position of this task in the chain's list, set by execute. Success and next dispatch index +
     * 1, so a task at index 2 of a 3-task chain makes the chain see 3 >= size and call its
     * onSuccess.
     */
    protected var index: Int = 0

    /**
     * Null until execute runs. Until then success, fail, retry and next only log, and nothing is
     * dispatched.
     */
    protected var chain: TaskChain<T>? = null

    private var taskContext: Context? = null

    /**
     * Controls only this task's Kibana events; every execute overwrites it with the chain's flag.
     */
    private var logEnabled: Boolean = false

    abstract val taskName: String

    /**
     * Sent as module_name in every event this task logs. Subclasses may override it, and it is
     * independent of the chain's own moduleName.
     */
    open val moduleName: String
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect("-4371cb", 17)) runtimeDirector.invocationDispatch(
                "-4371cb",
                17,
                this,
                *EmptyArgs.EMPTY
            ) as String else "TaskChain"
        }

    /**
     * Does the task's work and must end by calling success, next, fail or retry, possibly later
     * from a callback; if none is called, the chain never moves past this position. Execute turns
     * an exception thrown synchronously into fail.
     */
    abstract fun run(context: Context, data: T)

    open fun success(data: T) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-4371cb", 5)) {
            runtimeDirector.invocationDispatch("-4371cb", 5, this, data)
            return
        }
        // Once the chain is cancelled, results that arrive late from asynchronous work are dropped
        // without logging or dispatching.
        if (isChainCancelled) return
        logSuccess()
        chain?.dispatch(index + 1, data)
    }

    /**
     * The logEnabled parameter is not this task's log switch: it is forwarded to the chain's
     * onFailure, while logFailure checks the field set by execute.
     */
    open fun fail(errorCode: Int = 0, errorMsg: String = "", logEnabled: Boolean = false) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-4371cb", 6)) {
            runtimeDirector.invocationDispatch(
                "-4371cb",
                6,
                this,
                errorCode,
                errorMsg,
                logEnabled
            )
            return
        }
        if (isChainCancelled) return
        logFailure(errorCode, errorMsg)
        // Only reports to onFailure; no later task is dispatched unless the chain is started
        // again.
        chain?.fail(errorCode, errorMsg, logEnabled)
    }

    fun retry(data: T) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-4371cb", 8)) {
            runtimeDirector.invocationDispatch("-4371cb", 8, this, data)
            return
        }
        // Unlike success, fail and next, retry has no cancellation check, and the chain clears its
        // cancelled flag before dispatching, so this restarts even a cancelled chain from index 0.
        logCallRetry()
        chain?.retry(data)
    }

    fun next(data: T) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-4371cb", 9)) {
            runtimeDirector.invocationDispatch("-4371cb", 9, this, data)
            return
        }
        if (isChainCancelled) return
        // Advances exactly like success but records TaskSkip instead of TaskSuccess.
        logSkip()
        chain?.dispatch(index + 1, data)
    }

    fun execute(
        index: Int,
        chain: TaskChain<T>,
        context: Context,
        data: T,
        logEnabled: Boolean
    ) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-4371cb", 4)) {
            runtimeDirector.invocationDispatch(
                "-4371cb",
                4,
                this,
                index,
                chain,
                context,
                data,
                logEnabled
            )
            return
        }
        // State is stored before the cancellation check, so even a skipped task reports this chain
        // and context through its getters.
        this.index = index
        this.chain = chain
        this.taskContext = context
        this.logEnabled = logEnabled
        // A chain cancelled before this task starts neither runs it nor sends start or end events.
        if (chain.isCancelled) return
        logDoActionStart()
        try {
            run(context, data)
        } catch (e: Exception) {
            // Only Exception is caught. The fixed code -1 and logEnabled = true go to the chain's
            // onFailure, and if run already called success before throwing, the chain receives
            // both results.
            fail(-1, "Task ${this.taskName} threw exception: ${e.message}", logEnabled = true)
        } finally {
            // Runs when run returns, not when the task completes. If run calls success
            // synchronously, the following tasks execute inside this call and send their events
            // before this end event.
            logDoActionEnd()
        }
    }

    val context: Context?
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect("-4371cb", 0)) runtimeDirector.invocationDispatch(
                "-4371cb",
                0,
                this,
                *EmptyArgs.EMPTY
            ) as Context? else taskContext
        }

    fun setContext(context: Context?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-4371cb", 1)) {
            runtimeDirector.invocationDispatch("-4371cb", 1, this, context)
            return
        }
        this.taskContext = context
    }

    val isLogEnabled: Boolean
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect("-4371cb", 2)) runtimeDirector.invocationDispatch(
                "-4371cb",
                2,
                this,
                *EmptyArgs.EMPTY
            ) as Boolean else logEnabled
        }

    fun setLogEnabled(logEnabled: Boolean) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-4371cb", 3)) {
            runtimeDirector.invocationDispatch("-4371cb", 3, this, logEnabled)
            return
        }
        this.logEnabled = logEnabled
    }

    /**
     * False while no chain is attached, so a task used before execute never sees itself as
     * cancelled.
     */
    val isChainCancelled: Boolean
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect("-4371cb", 10)) runtimeDirector.invocationDispatch(
                "-4371cb",
                10,
                this,
                *EmptyArgs.EMPTY
            ) as Boolean else chain?.isCancelled ?: false
        }

    protected fun logDoActionStart() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-4371cb", 11)) {
            runtimeDirector.invocationDispatch("-4371cb", 11, this, *EmptyArgs.EMPTY)
            return
        }
        // Each log helper returns early when logging is off, so no map is built or sent.
        if (!this.logEnabled) return
        KibanaManager.instance.send(
            mapOf(
                "module_name" to this.moduleName,
                "action" to "TaskDoActionStart",
                "taskName" to this.taskName
            )
        )
    }

    protected fun logDoActionEnd() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-4371cb", 12)) {
            runtimeDirector.invocationDispatch("-4371cb", 12, this, *EmptyArgs.EMPTY)
            return
        }
        if (!this.logEnabled) return
        KibanaManager.instance.send(
            mapOf(
                "module_name" to this.moduleName,
                "action" to "TaskDoActionEnd",
                "taskName" to this.taskName
            )
        )
    }

    protected fun logSuccess() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-4371cb", 13)) {
            runtimeDirector.invocationDispatch("-4371cb", 13, this, *EmptyArgs.EMPTY)
            return
        }
        if (!this.logEnabled) return
        KibanaManager.instance.send(
            mapOf(
                "module_name" to this.moduleName,
                "action" to "TaskSuccess",
                "taskName" to this.taskName
            )
        )
    }

    protected fun logFailure(errorCode: Int, errorMsg: String) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-4371cb", 14)) {
            runtimeDirector.invocationDispatch("-4371cb", 14, this, errorCode, errorMsg)
            return
        }
        if (!this.logEnabled) return
        // Only the failure event carries errorCode and errorMsg; the other events hold just module
        // name, action and task name.
        KibanaManager.instance.send(
            mapOf(
                "module_name" to this.moduleName,
                "action" to "TaskFailure",
                "taskName" to this.taskName,
                "errorCode" to errorCode,
                "errorMsg" to errorMsg
            )
        )
    }

    protected fun logCallRetry() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-4371cb", 15)) {
            runtimeDirector.invocationDispatch("-4371cb", 15, this, *EmptyArgs.EMPTY)
            return
        }
        if (!this.logEnabled) return
        KibanaManager.instance.send(
            mapOf(
                "module_name" to this.moduleName,
                "action" to "TaskCallRetry",
                "taskName" to this.taskName
            )
        )
    }

    protected fun logSkip() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-4371cb", 16)) {
            runtimeDirector.invocationDispatch("-4371cb", 16, this, *EmptyArgs.EMPTY)
            return
        }
        if (!this.logEnabled) return
        KibanaManager.instance.send(
            mapOf(
                "module_name" to this.moduleName,
                "action" to "TaskSkip",
                "taskName" to this.taskName
            )
        )
    }

    companion object {
        // Set by the hotfix runtime; redirected calls are dispatched to the installed patch.
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
