/*
 * Sets up hotfix variant tasks: configure runs the base setup, puts the task in the "hotfix"
 * group, then passes it to the subclass's applyHotfix for its own settings.
 */
package app.hotfix.gradle

import build.tasks.VariantTaskCreationAction
import com.android.build.gradle.internal.tasks.VariantTask
import com.landaren.sdk.gradlecompat.api.IComponentInfoCompat
import org.gradle.api.Task

/**
 * hotfix 工程 适配
 */
abstract class AbstractHotfixTask<T : Task?>(component: IComponentInfoCompat) :
    VariantTaskCreationAction<T>(component) where T : VariantTask {

    override fun configure(task: T) {
        super.configure(task)
        task.group = "hotfix"
        applyHotfix(task)
    }

    abstract fun applyHotfix(task: T)
}
