package app.config

import wolfconfig.DaoEntry

/**
 * The debug storage's set-up: the extra tables the app adds, the tables emptied at start, and the
 * row limit (by entity class name) above which a table is emptied at start.
 */
class WolfConfig(
    val daoEntries: ArrayList<DaoEntry> = arrayListOf(),
    val tablesToClear: List<String> = emptyList(),
    val tableCounts: Map<String, Long> = emptyMap()
)
