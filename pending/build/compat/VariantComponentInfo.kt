/*
 * Exposes one VariantScope through IComponentInfoCompat: names, application id, signing info, task
 * info, artifact collections and path helpers, each read from the scope or from a wrapper built
 * over it. The artifacts holder and task info are made once at construction and shared by every
 * call, while the signing, bytecode and path wrappers are new on each call. Legacy artifact
 * lookups turn the compat enums into AndroidArtifacts types through private extension functions
 * that throw for any value without a mapping.
 */
package build.compat

import com.android.build.gradle.internal.publishing.AndroidArtifacts
import com.android.build.gradle.internal.scope.VariantScope
import com.landaren.sdk.gradlecompat.api.IArtifactsCompat
import com.landaren.sdk.gradlecompat.api.IComponentInfoCompat
import api.ArtifactDirs
import api.BytecodeFiles
import api.SigningCompat
import api.TaskCompat
import org.gradle.api.Project
import org.gradle.api.file.FileCollection

class VariantComponentInfo(
        val project: Project,
        val variantScope: VariantScope
) : IComponentInfoCompat {

    /**
     * Built once from the scope's artifacts, so getArtifacts returns the same instance every time.
     */
    private val artifactsHolder: ArtifactsCompat =
            ArtifactsCompat(project, variantScope, variantScope.artifacts)

    private val taskInfo = TaskInfoProvider(
            project,
            variantScope.taskContainer)

    override fun getVariantName(): String {
        // Returns the variant configuration's version name, or "" when none is set; the full
        // variant name comes from getName.
        return variantScope.variantConfiguration.versionName ?: ""
    }

    override fun getLegacyArtifactFiles(
            consumeTypeCompat: IComponentInfoCompat.ConsumeTypeCompat,
            scopeCompat: IComponentInfoCompat.ScopeCompat,
            artifactTypeCompat: IComponentInfoCompat.ArtifactTypeCompat
    ): FileCollection {
        // All three conversions run before the scope is queried. For example, COMPILE_CLASSPATH,
        // ALL and CLASSES map to the AndroidArtifacts values of the same name; any other artifact
        // type throws first.
        return variantScope.getArtifactCollection(
                consumeTypeCompat.toConsumedConfigType(),
                scopeCompat.toArtifactScope(),
                artifactTypeCompat.toArtifactType()).artifactFiles
    }

    override fun getArtifacts(): IArtifactsCompat {

        return artifactsHolder
    }

    override fun resolveResourceName(prefix: String, suffix: String): String {
        return variantScope.getTaskName(prefix, suffix)
    }

    /**
     * Reads the variant's signing config: the build type's, else the flavors'. When neither
     * sets one, the returned info wraps null.
     */
    override fun getBuildConfig(): SigningCompat {
        return SigningConfigInfo(
                project, variantScope.variantData.variantConfiguration.signingConfig)
    }

    override fun getProductFlavors(): BytecodeFiles {
        return BytecodeCompat(project, variantScope)
    }

    override fun getDependencyInfo(): TaskCompat {
        return taskInfo
    }

    override fun getApplicationId(): String {
        // Uses the configuration's original application id, whereas
        // VariantWrapper.getApplicationId reads variantData's application id.
        return variantScope.variantConfiguration.originalApplicationId
    }

    override fun getName(): String {
        // VariantManagerCompat.findComponentInfo matches scopes on this full name.
        return variantScope.fullVariantName
    }

    override fun getExtensionInfo(): ArtifactDirs {
        return BuildPathsCompat(project, variantScope)
    }

    /**
     * Only CLASSES has a mapping; every other artifact type throws RuntimeException.
     */
    private fun IComponentInfoCompat.ArtifactTypeCompat.toArtifactType(): AndroidArtifacts.ArtifactType {
        return when (this) {
            IComponentInfoCompat.ArtifactTypeCompat.CLASSES -> AndroidArtifacts.ArtifactType.CLASSES

            else -> {
                throw RuntimeException("not supprot artifact type: ${this.name}")
            }
        }
    }


    /**
     * Only the compile and runtime classpaths map; any other consume type throws.
     */
    private fun IComponentInfoCompat.ConsumeTypeCompat.toConsumedConfigType(): AndroidArtifacts.ConsumedConfigType {
        return when (this) {
            IComponentInfoCompat.ConsumeTypeCompat.COMPILE_CLASSPATH -> AndroidArtifacts.ConsumedConfigType.COMPILE_CLASSPATH
            IComponentInfoCompat.ConsumeTypeCompat.RUNTIME_CLASSPATH -> AndroidArtifacts.ConsumedConfigType.RUNTIME_CLASSPATH

            else -> {
                throw RuntimeException("not support consume type: ${this.name}")
            }
        }
    }

    /**
     * Five scope values map one-to-one by name; the else branch throws for any further constant.
     */
    private fun IComponentInfoCompat.ScopeCompat.toArtifactScope(): AndroidArtifacts.ArtifactScope {
        return when (this) {
            IComponentInfoCompat.ScopeCompat.ALL -> AndroidArtifacts.ArtifactScope.ALL
            IComponentInfoCompat.ScopeCompat.EXTERNAL -> AndroidArtifacts.ArtifactScope.EXTERNAL
            IComponentInfoCompat.ScopeCompat.FILE -> AndroidArtifacts.ArtifactScope.FILE
            IComponentInfoCompat.ScopeCompat.PROJECT -> AndroidArtifacts.ArtifactScope.PROJECT
            IComponentInfoCompat.ScopeCompat.REPOSITORY_MODULE -> AndroidArtifacts.ArtifactScope.REPOSITORY_MODULE

            else -> {
                throw RuntimeException("not support scope type: ${this.name}")
            }
        }
    }


}
