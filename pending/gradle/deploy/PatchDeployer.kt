/*
 * Checks the archive with FileChecks.requireExists and validates customSuccessCode before handing
 * off to the subclass's doDeploy; the patch properties are supplied by subclasses.
 */
package gradle.deploy

import app.hotfix.FileChecks
import com.landaren.sdk.gradlecompat.api.IComponentInfoCompat
import java.io.File
import org.gradle.api.Project

abstract class PatchDeployer : Deployer, PatchOptions {
    override fun deploy(project: Project, variantImpl: IComponentInfoCompat, archive: File) {
        FileChecks.requireExists(archive)
        // The range 0..9 is inclusive: 0 and 9 pass, while -1 or 10 throw before doDeploy runs.
        if (customSuccessCode < 0 || customSuccessCode > 9) {
            throw RuntimeException("PatchDeployer.customSuccessCode must in [0..9].")
        }
        doDeploy(project, variantImpl, archive)
    }

    abstract fun doDeploy(project: Project, variantImpl: IComponentInfoCompat, archive: File)

    abstract var customSuccessCode: Int

    abstract var patchDescription: String

    abstract var patchName: String
}
