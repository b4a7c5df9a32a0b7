package build.compat

import com.android.builder.model.SigningConfig
import api.SigningCompat
import java.io.File
import org.gradle.api.Project

class SigningConfigInfo(val project: Project,
                        val signingConfig: SigningConfig?
) : SigningCompat {
    /**
     * Each getter delegates to the wrapped config on every call, so later changes to it show
     * through; with no config each returns null, and getName "".
     */
    override fun getKeyAlias(): String? {
        return signingConfig?.keyAlias
    }

    override fun getStoreType(): String? {
        return signingConfig?.storeType
    }

    override fun getStoreFile(): File? {
        return signingConfig?.storeFile
    }

    override fun getKeyPassword(): String? {
        return signingConfig?.keyPassword
    }

    override fun getStorePassword(): String? {
        return signingConfig?.storePassword
    }


    override fun getName(): String {
        return signingConfig?.name ?: ""
    }

}
