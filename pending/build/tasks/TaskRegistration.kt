/*
 * Registers a variant task through the plugin's TaskFactoryUtils, then hands the resulting
 * provider back to the creation action so the action can keep or wire up the provider after
 * registration.
 */
package build.tasks

import com.android.build.gradle.internal.tasks.VariantTask
import com.android.build.gradle.internal.tasks.factory.PreConfigAction
import com.android.build.gradle.internal.tasks.factory.TaskConfigAction
import com.android.build.gradle.internal.tasks.factory.TaskFactoryUtils
import com.android.build.gradle.internal.tasks.factory.TaskProviderCallback
import org.gradle.api.Task
import org.gradle.api.tasks.TaskContainer
import org.gradle.api.tasks.TaskProvider

fun <T> TaskContainer.registerTask(
    creationAction: VariantTaskCreationAction<T>,
    preConfigAction: PreConfigAction? = null,
    configAction: TaskConfigAction<in T>? = null,
    taskProviderCallback: TaskProviderCallback<T>? = null,
): TaskProvider<T> where T : Task, T : VariantTask {

    val taskProvider =
        TaskFactoryUtils.registerTask(this, creationAction, preConfigAction, configAction, taskProviderCallback)
    // Runs after registration, so handleProvider receives the same provider that is returned to
    // the caller.
    creationAction.handleProvider(taskProvider)
    return taskProvider
}
