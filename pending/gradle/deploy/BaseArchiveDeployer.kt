/*
 * Runs a fixed prelude before the subclass's doDeploy. The archive first goes through
 * FileChecks.requireExists, then an empty projectName or version is filled in from the project and
 * the variant.
 */
package gradle.deploy

import app.hotfix.FileChecks
import com.landaren.sdk.gradlecompat.api.IComponentInfoCompat
import java.io.File
import org.gradle.api.Project

abstract class BaseArchiveDeployer : Deployer, ProjectInfo {
    override var projectName: String = ""
    override var version: String = ""

    override fun deploy(project: Project, variantImpl: IComponentInfoCompat, archive: File) {
        FileChecks.requireExists(archive)
        with(this) {
            // These values are filled only while they are empty, so a value set earlier, or by a
            // prior deploy call, is kept; for example, a second variant does not replace the first
            // variant's version.
            if (projectName == "") {
                projectName = project.rootProject.rootDir.name
            }
            if (version == "") {
                version = variantImpl.getVariantName()
            }
        }
        doDeploy(project, variantImpl, archive)
    }

    abstract fun doDeploy(project: Project, variantImpl: IComponentInfoCompat, archive: File)
}
