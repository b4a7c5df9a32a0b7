/*
 * Immutable pair of a test login name and its password, read through getters.
 */
package account.debug

/**
 * DebugAccount
 * 功能：登录测试账号
 */
data class DebugAccount(private val username: String, private val password: String) {
    fun getRawPassword(): String = password
    fun getLoginName(): String = username
}
