/*
 * Implements ArtifactProvider for one Project. It builds a VariantManagerCompat and an
 * ArtifactVisitor once, at construction, and each getter returns that same instance to every
 * caller.
 */
package build.compat

import com.landaren.sdk.gradlecompat.api.IArtifactsCompat
import compatapi.ArtifactCollections
import compatapi.ArtifactProvider
import compatapi.ArtifactStore
import org.gradle.api.Project

class CompatFactory(private val project: Project) : ArtifactProvider {
    private val infoProvider = VariantManagerCompat(project)
    private val bytecodeProvider = ArtifactVisitor(project)

    override fun getInfoProvider(): ArtifactStore {
        return infoProvider
    }

    override fun getBytecodeProvider(): ArtifactCollections {
        return bytecodeProvider
    }

    override fun getArtifactsCompat(): IArtifactsCompat {
        TODO("Not yet implemented")
    }
}
