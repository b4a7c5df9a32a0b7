/*
 * Parses "key->value" entries separated by ";" into a SwitchTable.
 */
package bytecode.model

fun String.parseSwitchTable(): SwitchTable {
    val table =
        split(";").map {
            val parts = it.split("->")
            // For "3->40", first gives 3 and last gives 40; with duplicate keys, toMap keeps the
            // last.
            parts.first().toInt() to parts.last().toInt()
        }.toMap()
    return SwitchTable(table)
}
