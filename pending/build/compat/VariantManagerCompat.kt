/*
 * Gives access to the Android plugin's variants: look one up by full name, visit them at once or
 * after evaluation, and make selectors. Immediate lookups use this project's own library or app
 * plugin. onVariants and beforeVariants wait for afterEvaluate and then read the variant manager
 * of the first project in the build that applies AppPlugin. Each visit wraps a VariantScope in a
 * fresh VariantWrapper or VariantInfoCompat.
 */
package build.compat

import com.android.build.gradle.LibraryExtension
import com.android.build.gradle.internal.VariantManager
import com.android.build.gradle.internal.plugins.AppPlugin
import com.android.build.gradle.internal.plugins.BasePlugin
import com.android.build.gradle.internal.plugins.LibraryPlugin
import com.landaren.sdk.gradlecompat.api.IComponentInfoCompat
import api.ArtifactStore
import api.BeforeVariantInfo
import api.PayTaskData
import api.VariantInfoApi
import api.VariantSelector
import org.gradle.api.Project

/**
 * 用于提供针对Android工程（或者工程中的某一个变体）的一些操作业务的接口
 *
 */
open class VariantManagerCompat(
    val project: Project
) : ArtifactStore {
    override fun createSelector(): VariantSelector {
        return PayTaskData()
    }

    /**
     * Returns null when no scope has that full variant name; each match builds a new
     * VariantComponentInfo.
     */
    override fun findComponentInfo(name: String): IComponentInfoCompat? {
        return getAndroidPlugin2().variantManager.variantScopes.find {
            it.fullVariantName == name
        }?.let {

            VariantComponentInfo(project, it)
        }
    }

    override fun onVariants(selector: VariantSelector, action: (VariantInfoApi) -> Unit) {
        // Runs once this project is evaluated. The scopes come from the app module chosen by
        // findVariantManager, which may be a different project.
        project.afterEvaluate {
            findVariantManager(project).variantScopes.forEach {
                action.invoke(VariantWrapper(project, it))
            }
        }
    }

    override fun forEachVariant(action: (VariantInfoApi) -> Unit) {
        // Runs at once, so it visits only the scopes that exist when it is called.
        getAndroidPlugin2().variantManager.variantScopes.forEach {
            action.invoke(VariantWrapper(project, it))
        }
    }

    override fun beforeVariants(selector: VariantSelector, action: (BeforeVariantInfo) -> Unit) {
        project.afterEvaluate {
            findVariantManager(project).variantScopes.forEach {
                action.invoke(VariantInfoCompat(project, it))
            }
        }

    }


    fun getAndroidPlugin2(): BasePlugin {

        // A LibraryExtension selects LibraryPlugin. Otherwise AppPlugin is required, and getPlugin
        // throws if it is not applied.
        val basePlugin = if (project.extensions.findByType(LibraryExtension::class.java) != null) {
            project.plugins.getPlugin(LibraryPlugin::class.java) as BasePlugin
        } else {
            project.plugins.getPlugin(AppPlugin::class.java) as BasePlugin

        }
        return basePlugin
    }

    override fun getVariants(): List<VariantInfoApi> {
        return emptyList()
    }

    fun findVariantManager(project: Project): VariantManager {

        // Searches every project from the root, not just the given one. The first with AppPlugin
        // wins, and when none has it a RuntimeException is thrown.
        val appPlugin = project.rootProject.allprojects.find {
            it.plugins.hasPlugin(AppPlugin::class.java)
        }?.let {
            it.plugins.getPlugin(AppPlugin::class.java) as AppPlugin
        } ?: throw RuntimeException("cannot found module which applied AppPlugin")
        return appPlugin.variantManager
    }
}
