/*
 * Implements ArtifactCollections with a forEachArtifact that does nothing, so the action is never
 * run for any variant name.
 */
package build.compat

import api.ArtifactCollections
import java.io.File
import org.gradle.api.Project
import org.gradle.api.artifacts.component.ComponentArtifactIdentifier

class ArtifactVisitor(project: Project) : ArtifactCollections {
    override fun forEachArtifact(
        variantName: String, action: (ComponentArtifactIdentifier, File) -> Unit
    ) {
        // Intentionally left empty.
    }
}
