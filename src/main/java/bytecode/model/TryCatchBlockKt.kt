/*
 * Reads the exception table from an "@HYF@" string whose first element must be "EXCEPTION_TABLE".
 */
package bytecode.model

fun String.parseTryCatchBlocks(): List<TryCatchMapping> {
    val elements = split("@HYF@")
    // Any other marker means no table, so the list is empty.
    if (elements[0] != "EXCEPTION_TABLE") return emptyList()
    if (elements[1] == "EMPTY_EXCEPTION") return emptyList()
    // Entries are split on "|" and their fields on "-".
    return elements[1].split("|").map {
        val d = it.split("-")
        // For "0-10-12-Ex", this gives start 0, to 10, handler 12 and type "Ex"; any field after
        // the fourth is dropped.
        TryCatchMapping(d[0].toInt(), d[1].toInt(), d[2].toInt(), d[3])
    }
}
