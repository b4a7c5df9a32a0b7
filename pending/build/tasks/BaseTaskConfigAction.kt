/*
 * Gives task setup classes one base covering the Gradle plugin's task information,
 * pre-configuration, configuration and provider-callback roles. setTaskName and handleProvider do
 * nothing by default, so subclasses override only the hooks they need.
 */
package build.tasks

import com.android.build.gradle.internal.tasks.factory.PreConfigAction
import com.android.build.gradle.internal.tasks.factory.TaskConfigAction
import com.android.build.gradle.internal.tasks.factory.TaskInformation
import com.android.build.gradle.internal.tasks.factory.TaskProviderCallback
import org.gradle.api.Task
import org.gradle.api.tasks.TaskProvider

abstract class BaseTaskConfigAction<TaskT : Task>(
) : TaskInformation<TaskT>, PreConfigAction, TaskConfigAction<TaskT>,
    TaskProviderCallback<TaskT> {
    open fun setTaskName(taskName: String) {}

    open fun handleProvider(taskProvider: TaskProvider<TaskT>) {}
}
