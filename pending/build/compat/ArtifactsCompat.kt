/*
 * Adapts an artifact-query interface onto Android Gradle plugin internals for one variant. Private
 * `when` mappers turn each compat enum constant into the matching plugin type, and the public
 * overrides run these mappers before querying either the VariantScope for dependency artifact
 * collections or the BuildArtifactsHolder for final build products. Mapping is checked only at
 * call time: an unmapped constant throws a RuntimeException from its mapper before any query runs.
 * The class holds no mutable state, so its methods can be called in any order.
 */
package build.compat

import com.android.build.api.artifact.ArtifactType
import com.android.build.gradle.internal.publishing.AndroidArtifacts
import com.android.build.gradle.internal.scope.BuildArtifactsHolder
import com.android.build.gradle.internal.scope.InternalArtifactType
import com.android.build.gradle.internal.scope.VariantScope
import com.landaren.sdk.gradlecompat.api.IArtifactsCompat
import org.gradle.api.Project
import org.gradle.api.file.FileCollection
import org.gradle.api.file.FileSystemLocation

/**
 * Gradle 物料适配实现类
 */
class ArtifactsCompat(
    private val project: Project,
    private val variantScope: VariantScope,
    private val artifacts: BuildArtifactsHolder
) : IArtifactsCompat {

    /**
     * Only CLASSES is mapped. Any other value throws a RuntimeException.
     */
    fun toArtifactType(compat: IArtifactsCompat.ArtifactTypeCompat): AndroidArtifacts.ArtifactType {
        // For example, CLASSES returns the plugin's CLASSES type. Any other constant falls to the
        // else branch, whose message carries the constant's name.
        return when (compat) {
            IArtifactsCompat.ArtifactTypeCompat.CLASSES -> {
                AndroidArtifacts.ArtifactType.CLASSES
            }

            else -> {
                throw RuntimeException("not supprot artifact type: ${compat.name}")
            }
        }
    }

    /**
     * Only the two classpath types are mapped. Any other value throws.
     */
    fun toConsumedConfigType(compat: IArtifactsCompat.ConsumeTypeCompat): AndroidArtifacts.ConsumedConfigType {
        // COMPILE_CLASSPATH and RUNTIME_CLASSPATH map to the plugin constants of the same name,
        // and any further constant reaches the else branch.
        return when (compat) {
            IArtifactsCompat.ConsumeTypeCompat.COMPILE_CLASSPATH -> {
                AndroidArtifacts.ConsumedConfigType.COMPILE_CLASSPATH
            }

            IArtifactsCompat.ConsumeTypeCompat.RUNTIME_CLASSPATH -> {
                AndroidArtifacts.ConsumedConfigType.RUNTIME_CLASSPATH
            }
            else -> {
                throw RuntimeException("not support consume type: ${compat.name}")
            }
        }
    }

    /**
     * This is a one-to-one name mapping. A scope added to the compat enum without a case here
     * throws.
     */
    fun toArtifactScope(compat: IArtifactsCompat.ScopeCompat): AndroidArtifacts.ArtifactScope {
        // Every branch returns the plugin constant of the same name, so the else branch is reached
        // only by a constant that has no case below.
        return when (compat) {
            IArtifactsCompat.ScopeCompat.ALL -> {
                AndroidArtifacts.ArtifactScope.ALL
            }
            IArtifactsCompat.ScopeCompat.EXTERNAL -> {
                AndroidArtifacts.ArtifactScope.EXTERNAL
            }
            IArtifactsCompat.ScopeCompat.FILE -> {
                AndroidArtifacts.ArtifactScope.FILE
            }
            IArtifactsCompat.ScopeCompat.PROJECT -> {
                AndroidArtifacts.ArtifactScope.PROJECT
            }
            IArtifactsCompat.ScopeCompat.REPOSITORY_MODULE -> {
                AndroidArtifacts.ArtifactScope.REPOSITORY_MODULE
            }
            else -> {
                throw RuntimeException("not support scope type: ${compat.name}")
            }
        }
    }

    /**
     * This covers only MERGED_ASSETS and is used by getArtifactLocations, so the plural lookup
     * rejects types that toInternalArtifactType accepts.
     */
    fun toCompactArtifactType(types: IArtifactsCompat.CompactTypes): ArtifactType<out FileSystemLocation> {
        // Only MERGED_ASSETS gets through here. For example, MERGED_NATIVE_LIBS is accepted by
        // toInternalArtifactType but throws here with "cannot find type:MERGED_NATIVE_LIBS in
        // ArtifactCompat".
        return when (types) {
            IArtifactsCompat.CompactTypes.MERGED_ASSETS -> {
                InternalArtifactType.MERGED_ASSETS
            }
            else -> {
                throw RuntimeException("cannot find type:$types in ArtifactCompat")
            }
        }
    }

    /**
     * This is used by getArtifactLocation. Types not listed throw instead of returning null.
     */
    fun toInternalArtifactType(types: IArtifactsCompat.CompactTypes): ArtifactType<out FileSystemLocation> {
        // Four constants are mapped: MERGED_ASSETS, MERGED_NATIVE_LIBS, JAVAC and
        // COMPILE_AND_RUNTIME_NOT_NAMESPACED_R_CLASS_JAR.
        return when (types) {
            IArtifactsCompat.CompactTypes.MERGED_ASSETS -> {
                InternalArtifactType.MERGED_ASSETS
            }
            IArtifactsCompat.CompactTypes.MERGED_NATIVE_LIBS -> {
                InternalArtifactType.MERGED_NATIVE_LIBS
            }
            IArtifactsCompat.CompactTypes.JAVAC -> {
                InternalArtifactType.JAVAC
            }
            IArtifactsCompat.CompactTypes.COMPILE_AND_RUNTIME_NOT_NAMESPACED_R_CLASS_JAR -> {
                InternalArtifactType.COMPILE_AND_RUNTIME_NOT_NAMESPACED_R_CLASS_JAR
            }
            else -> {
                throw RuntimeException("cannot find type:$types in ArtifactCompat")
            }
        }
    }

    /**
     * Kotlin evaluates the arguments left to right, so the consume type is converted first. An
     * unsupported consume type therefore throws before the scope or artifact type is checked.
     */
    override fun getArtifactFileCollection(
        consumeTypeCompat: IArtifactsCompat.ConsumeTypeCompat,
        scopeCompat: IArtifactsCompat.ScopeCompat,
        artifactTypeCompat: IArtifactsCompat.ArtifactTypeCompat
    ): FileCollection {

        // The ArtifactCollection is reduced to its artifactFiles, so callers get only the files
        // and none of the per-artifact identity data.
        return this.variantScope
            .getArtifactCollection(
                toConsumedConfigType(consumeTypeCompat),
                toArtifactScope(scopeCompat),
                toArtifactType(artifactTypeCompat)
            )
            .artifactFiles
    }

    override fun getArtifactLocation(type: IArtifactsCompat.CompactTypes): FileSystemLocation? {
        // This returns null when the final product provider has no value. It throws when the type
        // is not mapped.
        return this.artifacts.getFinalProduct(toInternalArtifactType(type)).orNull
    }

    override fun getArtifactLocations(type: IArtifactsCompat.CompactTypes): List<FileSystemLocation>? {
        // orNull turns a final-products provider with no value into a null list instead of an
        // exception. An unmapped type still throws from toCompactArtifactType.
        return this.artifacts.getFinalProducts(toCompactArtifactType(type)).orNull
    }

    /**
     * The query is fixed to runtime-classpath class artifacts in the given scope.
     */
    override fun getFileCollectionForScope(scope: IArtifactsCompat.ScopeCompat): FileCollection {
        // This gives the same files as getArtifactFileCollection(RUNTIME_CLASSPATH, scope,
        // CLASSES), but only the scope goes through a mapper, so only an unmapped scope can throw.
        return this.variantScope
            .getArtifactCollection(
                AndroidArtifacts.ConsumedConfigType.RUNTIME_CLASSPATH,
                toArtifactScope(scope),
                AndroidArtifacts.ArtifactType.CLASSES
            )
            .artifactFiles
    }
}
