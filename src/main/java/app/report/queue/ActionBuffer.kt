/*
 * Buffers report actions in insertion order; forEach replays them until clear empties the list.
 */
package app.report.queue

class ActionBuffer {

    val actions = ArrayList<ReportAction>()

    fun add(params: Map<String, String>, ts: Long) {
        actions += ReportAction(params, ts)
    }

    fun forEach(fn: (ReportAction) -> Unit) {
        // Iterates the live list, so adding during iteration throws
        // ConcurrentModificationException.
        actions.forEach(fn)
    }

    fun clear() = actions.clear()
}
