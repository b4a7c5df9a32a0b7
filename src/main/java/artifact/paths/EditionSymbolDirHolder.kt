/*
 * Holds one shared directory File. Reading it before assignment throws
 * UninitializedPropertyAccessException.
 */
package artifact.paths

import java.io.File

object EditionSymbolDirHolder {

    internal lateinit var editionSymbolDir: File
}
