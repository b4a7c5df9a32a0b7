/*
 * Starts a .class-file directory walk on TaskPool.pool; the lambda overload wraps the function in
 * a FileVisitor before handing it over.
 */
package app.tools

import java.io.File

object FileTraverser {
    fun traverse(baseDir: File, visitor: (File) -> Unit) {
        TaskPool.pool.invoke(DirectoryTraverseTask(baseDir, object : FileVisitor {
            override fun visit(file: File) = visitor(file)
        }))
    }

    fun traverse(baseDir: File, visitor: FileVisitor) {
        TaskPool.pool.invoke(DirectoryTraverseTask(baseDir, visitor))
    }
}
