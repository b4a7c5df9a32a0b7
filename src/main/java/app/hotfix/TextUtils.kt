/*
 * Helpers for capitalizing a word's first code point into a StringBuilder, adding a .bat suffix on
 * Windows, and joining path parts under a directory.
 */
package app.hotfix

import java.io.File
import java.util.Locale

fun StringBuilder.appendCapitalized(word: String): StringBuilder {
    if (word.isEmpty()) {
        return this
    }

    val firstChar = word[0]
    // A surrogate pair forms one code point across two chars, so the whole pair is upper-cased
    // together as a string.
    if (Character.isHighSurrogate(firstChar)) {
        val codePointLength = Character.charCount(word.codePointAt(0))
        append(word.substring(0, codePointLength).uppercase(Locale.US))
        append(word, codePointLength, word.length)
        return this
    }

    val upperCaseChar = Character.toUpperCase(firstChar.code).let { code ->
        if (code != -1) {
            code.toChar()
        } else {
            word.substring(0, 1).uppercase(Locale.US)[0]
        }
    }
    append(upperCaseChar)
    append(word, 1, word.length)
    return this
}

fun String.toExecutableName(): String {
    val currentOsName = System.getProperties().getProperty("os.name").lowercase()
    // Any os.name containing win, in any case, counts as Windows.
    if (currentOsName.contains("win")) {
        return "$this.bat"
    }
    return this
}

fun resolvePath(dir: File, vararg paths: String): File {
    var file = dir

    // With no parts the directory itself is returned; resolvePath(d, "a", "b") gives d/a/b with
    // the platform separator.
    if (paths.isNotEmpty()) {
        file = paths.joinToString(separator = File.separator)
            .let { relativePath -> File(dir, relativePath) }
    }

    return file
}
