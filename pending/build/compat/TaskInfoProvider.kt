/*
 * Adapts an Android Gradle plugin TaskContainer to TaskCompat. Each getter resolves the matching
 * task provider with get() on every call, which creates the task if it is still lazy; absent
 * optional providers give null.
 */
package build.compat

import com.android.build.gradle.internal.scope.MutableTaskContainer
import com.android.build.gradle.internal.scope.TaskContainer
import api.TaskCompat
import org.gradle.api.Project
import org.gradle.api.Task

class TaskInfoProvider(
        val project: Project,
        val taskContainer: TaskContainer
) : TaskCompat {

    override fun getAssembleTask(): Task? {
        return taskContainer.assembleTask.get()
    }

    /**
     * No task is exposed here, so callers must handle null.
     */
    override fun getNoopTask(): Task? {
        return null
    }

    override fun getJavacTask(): Task? {
        return taskContainer.javacTask.get()
    }

    override fun getPackageTask(): Task? {
        return taskContainer.packageAndroidTask?.get()
    }

    override fun getMergeAssetsTask(): Task {
        return taskContainer.mergeAssetsTask.get()
    }

    /**
     * The cast throws ClassCastException for a container that is not a MutableTaskContainer; a
     * missing bundle task gives null.
     */
    override fun getBundleTask2(): Task? {
        return (taskContainer as MutableTaskContainer).bundleTask?.get()
    }


}
