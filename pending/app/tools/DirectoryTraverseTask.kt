/*
 * Walks a directory tree in parallel, calling the visitor for each file ending in .class, possibly
 * from several pool threads at once.
 */
package app.tools

import java.io.File
import java.util.concurrent.RecursiveAction

class DirectoryTraverseTask(val baseDir: File, val visitor: FileVisitor) : RecursiveAction() {
    override fun compute() {
        val tasks = mutableListOf<DirectoryTraverseTask>()
        // A null listing is skipped without error.
        baseDir.listFiles()?.let { files ->
            for (file in files) {
                if (file.isDirectory) {
                    tasks += DirectoryTraverseTask(file, visitor)
                } else if (file.name.endsWith(".class")) visitor.visit(file)
            }
        }
        invokeAll(tasks)
    }
}
