/*
 * Builds a Gradle CopyActionExecuter by reflection, choosing the constructor signature from the
 * Android Gradle plugin version string, so one call works across plugin versions whose
 * constructors differ.
 */
package build.tasks

import com.android.Version
import org.gradle.api.internal.DocumentationRegistry
import org.gradle.api.internal.file.copy.CopyActionExecuter
import org.gradle.api.model.ObjectFactory
import org.gradle.internal.nativeintegration.filesystem.FileSystem
import org.gradle.internal.reflect.Instantiator

object CopyActionFactory {
    @JvmStatic
    fun createCopyActionExecuter(
        instantiator: Instantiator,
        objectFactory: ObjectFactory,
        fileSystem: FileSystem,
        flag: Boolean,
        documentationRegistry: DocumentationRegistry
    ): CopyActionExecuter {
        // Only the leading character of this string is checked, so for example "7.4.2" and "8.1.0"
        // both take the five-argument path.
        val version = Version.ANDROID_GRADLE_PLUGIN_VERSION
        // The constructor of CopyActionExecuter differs between plugin versions.
        return when {
            // Major version 3 uses the three-argument constructor; objectFactory and
            // documentationRegistry are ignored on this path.
            version.startsWith("3") -> {
                Class.forName(CopyActionExecuter::class.java.name)
                    .getConstructor(
                        Instantiator::class.java,
                        FileSystem::class.java,
                        Boolean::class.javaPrimitiveType
                    )
                    .newInstance(
                        instantiator,
                        fileSystem,
                        flag
                    ) as CopyActionExecuter
            }

            // Versions 7 and 8 pass all five arguments in this order; getConstructor throws
            // NoSuchMethodException if the loaded class has no matching signature.
            version.startsWith("7") || version.startsWith("8") -> {
                Class.forName(CopyActionExecuter::class.java.name)
                    .getConstructor(
                        Instantiator::class.java,
                        ObjectFactory::class.java,
                        FileSystem::class.java,
                        Boolean::class.javaPrimitiveType,
                        DocumentationRegistry::class.java
                    )
                    .newInstance(
                        instantiator,
                        objectFactory,
                        fileSystem,
                        flag,
                        documentationRegistry
                    ) as CopyActionExecuter
            }

            else -> {
                // Any other leading character, such as versions 4 to 6, fails here rather than
                // guessing a constructor.
                throw RuntimeException("gradle-compat didn't support version: $version")
            }
        }
    }
}
