package app.storage

/** Values kept while the process lives: the last ping test's result, the node string a dispatch sends. */
object AppStorage {
    var lastPingResult: String = ""
}
