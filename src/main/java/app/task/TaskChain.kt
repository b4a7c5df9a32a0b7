/*
 * Runs a list of Task2 steps one after another over a value of type T. Nothing starts until
 * restart or retry calls dispatch at index 0. Each task then calls back into dispatch with the
 * next index, and reaching the end calls onSuccess, while a task's fail goes straight to
 * onFailure. The volatile cancelled flag gates every dispatch and failure report, and cancel fires
 * onCancel once until restart or retry clears it. Calls may be redirected through the static
 * RuntimeDirector as in Task2.
 */
package app.task

import android.content.Context
import app.input.KibanaManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class TaskChain<T : Any>(
    private val context: Context,
    private val initialData: T,
    private val moduleName: String = "TaskChain",
    private val logEnabled: Boolean = false,
    private val onSuccess: (T, TaskChain<T>) -> Unit,
    private val onFailure: (Int, String, Boolean, TaskChain<T>) -> Unit,
    private val onCancel: ((TaskChain<T>) -> Unit)? = null
) {

    private val tasks = mutableListOf<Task2<T>>()

    @Volatile
    private var cancelled = false

    /**
     * Updated when a task is started, not at completion, so getData returns the value handed to
     * the most recently started task rather than the value given to onSuccess.
     */
    private var currentData: T = initialData

    /**
     * Returns this so calls can be chained. The same task may be added more than once and then
     * runs at each of its positions.
     */
    fun addTask(task: Task2<T>): TaskChain<T> {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("243df18c", 0)) return runtimeDirector.invocationDispatch(
            "243df18c",
            0,
            this, task
        ) as TaskChain<T>
        tasks.add(task)
        return this
    }

    fun addTasks(vararg newTasks: Task2<T>): TaskChain<T> {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("243df18c", 1)) return runtimeDirector.invocationDispatch(
            "243df18c",
            1,
            this, newTasks
        ) as TaskChain<T>
        tasks.addAll(newTasks)
        return this
    }

    fun restart(data: T? = null) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("243df18c", 2)) {
            runtimeDirector.invocationDispatch("243df18c", 2, this, data)
            return
        }
        cancelled = false
        // With no argument the chain starts again from the constructor's initialData, not from the
        // last currentData.
        val startData = data ?: initialData
        currentData = startData
        dispatch(0, startData)
    }

    fun dispatch(index: Int, data: T) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("243df18c", 4)) {
            runtimeDirector.invocationDispatch("243df18c", 4, this, index, data)
            return
        }
        if (cancelled) return
        // An empty chain calls neither onSuccess nor onFailure, so a chain emptied by clearTasks
        // simply stops.
        if (tasks.isEmpty()) return
        // Reaching one past the last task means every task advanced: with two tasks, the second's
        // success dispatches index 2, and onSuccess receives that data.
        if (index >= tasks.size) {
            if (!cancelled) onSuccess.invoke(data, this)
            return
        }
        currentData = data
        tasks[index].execute(index, this, context, data, logEnabled)
    }

    /**
     * Defaults logEnabled to true, whereas Task2.fail defaults it to false and always passes its
     * own value through.
     */
    fun fail(errorCode: Int, errorMsg: String = "", logEnabled: Boolean = true) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("243df18c", 5)) {
            runtimeDirector.invocationDispatch(
                "243df18c",
                5,
                this,
                errorCode,
                errorMsg,
                logEnabled
            )
            return
        }
        // After cancel, failures are swallowed, so onCancel is the only callback the caller sees.
        if (cancelled) return
        onFailure.invoke(errorCode, errorMsg, logEnabled, this)
    }

    fun retry(data: T? = null) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("243df18c", 7)) {
            runtimeDirector.invocationDispatch("243df18c", 7, this, data)
            return
        }
        // Differs from restart only in logging ChainRetry and in leaving currentData unchanged
        // until the first task is dispatched.
        cancelled = false
        if (logEnabled) {
            KibanaManager.instance.send(
                mutableMapOf<String, Any>(
                    "module_name" to this.moduleName,
                    "action" to "ChainRetry"
                )
            )
        }
        dispatch(0, data ?: initialData)
    }

    fun cancel() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("243df18c", 11)) {
            runtimeDirector.invocationDispatch("243df18c", 11, this, *EmptyArgs.EMPTY)
            return
        }
        // Repeated cancels do nothing, so onCancel fires at most once until the flag is cleared. A
        // task already inside run keeps going, but its later success, next or fail is ignored.
        if (cancelled) return
        cancelled = true
        if (logEnabled) {
            KibanaManager.instance.send(
                mutableMapOf<String, Any>(
                    "module_name" to this.moduleName,
                    "action" to "ChainCancelled"
                )
            )
        }
        onCancel?.invoke(this)
    }

    fun clearTasks() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("243df18c", 13)) {
            runtimeDirector.invocationDispatch("243df18c", 13, this, *EmptyArgs.EMPTY)
            return
        }
        // Tasks already executing keep their chain reference; their success then dispatches
        // against the emptied list and stops.
        tasks.clear()
    }

    fun getData(): T {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("243df18c", 9)) return runtimeDirector.invocationDispatch(
            "243df18c",
            9,
            this,
            *EmptyArgs.EMPTY
        ) as T
        return currentData
    }

    val taskCount: Int
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect("243df18c", 10)) runtimeDirector.invocationDispatch(
                "243df18c",
                10,
                this,
                *EmptyArgs.EMPTY
            ) as Int else tasks.size
        }

    /**
     * Read by Task2.execute and isChainCancelled. Because the backing field is volatile, a cancel
     * from another thread is seen by the next check.
     */
    val isCancelled: Boolean
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect("243df18c", 12)) runtimeDirector.invocationDispatch(
                "243df18c",
                12,
                this,
                *EmptyArgs.EMPTY
            ) as Boolean else cancelled
        }

    companion object {
        // Set by the hotfix runtime; redirected calls are dispatched to the installed patch.
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
