/*
 * Exposes three Gradle directories (outputs, build, intermediates) through the ArtifactDirs
 * interface, each read from the given variant scope's globalScope on every call without caching.
 */
package build.compat

import com.android.build.gradle.internal.scope.VariantScope
import compatapi.ArtifactDirs
import java.io.File
import org.gradle.api.Project

class BuildPathsCompat(private val project: Project, val variantScope: VariantScope) :
    ArtifactDirs {
    override fun getOutputsDir2(): File {
        return variantScope.globalScope.getOutputsDir()
    }

    override fun getBuildDir2(): File {
        return variantScope.globalScope.getBuildDir()
    }

    override fun getIntermediatesDir2(): File {
        return variantScope.globalScope.getIntermediatesDir()
    }
}
