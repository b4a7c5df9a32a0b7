/*
 * Builds per-variant output file locations under a variant's build directory and records them in a
 * shared concurrent cache keyed by variant name and then artifact type. resolveFile must run for a
 * variant and type before getResolvedFile asks for them, or the lookup throws.
 */
package artifact.paths

import com.landaren.sdk.gradlecompat.api.IComponentInfoCompat
import files.resolvePath

import java.io.File
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

import org.gradle.api.file.FileSystemLocation

object ArtifactFileResolver {

    internal class ArtifactFileMap<T : FileSystemLocation> : ConcurrentHashMap<ArtifactType<T>, File>()

    private val variantFileCache = ConcurrentHashMap<String, ArtifactFileMap<*>>()

    fun <T : FileSystemLocation> resolveFile(
        artifactType: ArtifactType<T>,
        variantImpl: IComponentInfoCompat,
        fileName: String,
    ): File {
        /**
         * The directory combines buildDir, the artifact type's name lowercased with the default
         * locale, and the variant name.
         */
        val outFile =
            resolvePath(
                variantImpl.extensionInfo.buildDir,
                artifactType.name.lowercase(Locale.getDefault()),
                variantImpl.name
            )

        val file = File(outFile, fileName)
        @Suppress("UNCHECKED_CAST")
        val fileMap = variantFileCache.computeIfAbsent(variantImpl.name) {
            ArtifactFileMap<T>()
        } as ArtifactFileMap<T>
        /**
         * A second call for the same variant and type replaces the earlier file.
         */
        fileMap[artifactType] = file

        return file
    }

    fun <T : FileSystemLocation> getResolvedFile(
        type: ArtifactType<T>,
        variantImpl: IComponentInfoCompat,
    ): File {
        return variantFileCache[variantImpl.name]?.get(type)
            ?: throw RuntimeException("didn't set type:$type's artifacts when evaluating.")
    }
}
