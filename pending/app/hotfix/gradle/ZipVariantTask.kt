/*
 * Packs a copy spec into one zip file from inside a variant task. zipCopySpec builds a copy
 * executer from the three injected services, pairs it with a deflating zip action, runs the spec
 * through it and records whether anything was written.
 */
package app.hotfix.gradle

import build.tasks.CopyActionFactory
import com.android.build.gradle.internal.tasks.AndroidVariantTask
import inject.InjectService
import org.gradle.api.file.DuplicatesStrategy
import org.gradle.api.internal.DocumentationRegistry
import org.gradle.api.internal.file.archive.ZipCopyAction
import org.gradle.api.internal.file.copy.CopyAction
import org.gradle.api.internal.file.copy.CopySpecInternal
import org.gradle.api.internal.file.copy.DefaultZipCompressor
import org.gradle.api.internal.file.copy.ZipCompressor
import org.gradle.api.model.ObjectFactory
import org.gradle.internal.nativeintegration.filesystem.FileSystem
import org.gradle.internal.reflect.Instantiator
import java.io.File
import java.util.zip.ZipEntry

/**
 * hotfix
 * 进行zip压缩
 */
abstract class ZipVariantTask : AndroidVariantTask() {
    /**
     * The getter body only throws, so a usable value must come from an override supplied for
     * InjectService; the same holds for the two properties below.
     */
    @get:InjectService
    open val fileSystem: FileSystem
        get() = throw RuntimeException()


    @get:InjectService
    open val instantiator: Instantiator
        get() = throw RuntimeException()


    @get:InjectService
    open val objectFactory: ObjectFactory
        get() = throw RuntimeException()


    fun zipCopySpec(file: File, copySpec: CopySpecInternal) {
        val documentationRegistry = services.get(DocumentationRegistry::class.java)
        val copyActionProcessingStreamAction = CopyActionFactory.createCopyActionExecuter(
            instantiator, objectFactory, fileSystem,
            false, documentationRegistry
        )
        // Allows Zip64 entries and deflates each entry.
        val compressor: ZipCompressor = DefaultZipCompressor(true, ZipEntry.DEFLATED)
        val documentationRegistry1 = services.get(
            DocumentationRegistry::class.java
        )
        // Writes entry names as UTF-8 and does not preserve file timestamps.
        val zipCopyAction = ZipCopyAction(file, compressor, documentationRegistry1, "UTF-8", false)
        // This changes the caller's spec and must be set before execute: when two sources map to
        // one path, only the first is kept.
        copySpec.duplicatesStrategy = DuplicatesStrategy.EXCLUDE
        val result = copyActionProcessingStreamAction.execute(
            copySpec,
            zipCopyAction as CopyAction?
        )
        // Reports to Gradle whether the copy actually produced output.
        didWork = result.didWork
    }
}
