package cloud

/**
 * The cloud session the play screen is in: its id, node, region and game. The SDK holder sets it
 * when a session starts and clears it when the game exits.
 */
object CloudSessionInfo {
    var sessionId: String = ""
    var nodeId: String = ""
    var nodeName: String = ""
    var regionName: String = "-"
    var gameBiz: String = ""
}
