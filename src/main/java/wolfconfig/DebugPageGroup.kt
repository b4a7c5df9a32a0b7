package wolfconfig

/**
 * What the app hands to the debug panel: the pages of its main section, the extra tables of its
 * storage, the monitors (features) opened at start, and whether the panel's log is on.
 */
class DebugPageGroup {
    val mainSection = Section<DebugPageItem>()
    val daoSection = Section<DaoEntry>()
    val extraSection = Section<String>()
    var wolfLogOpen = false

    class Section<T> {
        val items = ArrayList<T>()
    }
}
