package game.auth

/**
 * 游戏授权参数
 */
class GameAuthParams(
    /**
     * 游戏参数
     */
    var game_biz: String,
    /**
     * 授权参数
     */
    var auth_appid: String
)
