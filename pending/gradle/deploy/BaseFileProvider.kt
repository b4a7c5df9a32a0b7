/*
 * Follows the same prelude as the archive deployer, but for producing a file. provideFile fills an
 * empty projectName or version, asks the subclass's createFile for the file, and passes that file
 * through FileChecks.requireExists before returning it.
 */
package gradle.deploy

import app.hotfix.FileChecks
import com.landaren.sdk.gradlecompat.api.IComponentInfoCompat
import java.io.File
import org.gradle.api.Project

abstract class BaseFileProvider : FileProvider2, ProjectInfo {
    abstract fun createFile(project: Project, variantImpl: IComponentInfoCompat): File

    override var projectName: String = ""
    override var version: String = ""

    override fun provideFile(project: Project, variantImpl: IComponentInfoCompat): File {
        with(this) {
            // The defaults are set before createFile runs, so createFile sees filled values; an
            // empty version becomes the variant name, for example release.
            if (projectName == "") {
                projectName = project.rootProject.rootDir.name
            }
            if (version == "") {
                version = variantImpl.getVariantName()
            }
        }
        return createFile(project, variantImpl).also {
            FileChecks.requireExists(it)
        }
    }
}
