package gameinfo

/**
 * The game that the last finished dispatch assigned: its id and its localised name.
 */
object GameInfoManager {

    @Volatile
    private var gameId: String? = null

    @Volatile
    private var gameName: String? = null

    fun setGameId(id: String?) {
        gameId = id
    }

    fun getGameId(): String? = gameId

    fun setGameName(name: String?) {
        gameName = name
    }

    fun getGameName(): String? = gameName
}
