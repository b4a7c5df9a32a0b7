/*
 * Registers a Gradle task lazily, with name, type and configuration action all taken from one
 * TypedTask.
 */
package app.hotfix

import org.gradle.api.Task
import org.gradle.api.tasks.TaskContainer
import org.gradle.api.tasks.TaskProvider

internal fun <T : Task> TaskContainer.registerTask(
    action: TypedTask<T>,
): TaskProvider<T> {
    val clazz = action.type
    return register(action.getName(), clazz, action)
}
