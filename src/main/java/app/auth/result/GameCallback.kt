package app.auth.result

/** The game's listener that ReportTracker.init keeps for the report chain. */
interface GameCallback {

    /** The game's extra information that web pages read (the getCustomLogInfo bridge). */
    fun getParam(): Map<String, Any>
}
