/*
 * Base for actions that create tasks bound to one component variant. It keeps the variant info,
 * derives task names from it and writes the variant name onto each configured task.
 */
package build.tasks

import com.android.build.gradle.internal.tasks.VariantTask
import com.android.build.gradle.internal.tasks.factory.TaskCreationAction
import com.landaren.sdk.gradlecompat.api.IComponentInfoCompat
import org.gradle.api.Task
import org.gradle.api.tasks.TaskProvider

abstract class VariantTaskCreationAction<TaskT : Task>(componentVariant: IComponentInfoCompat) :
    TaskCreationAction<TaskT>()
        where TaskT : VariantTask {

    val componentInfo = componentVariant

    fun computeTaskName(prefix: String, suffix: String = ""): String {
        return componentInfo.resolveResourceName(prefix, suffix)
    }

    /**
     * Overrides that skip the super call do not get variantName set here.
     */
    open fun configure(task: TaskT) {
        task.variantName = componentInfo.name
    }

    open fun handleProvider(taskProvider: TaskProvider<TaskT>) {}
}
