/*
 * Holds mutable login state in memory: the LoginType, optional tickets, a third-party token and
 * its sign-in time.
 */
package account.manager

internal data class MemoryFields(
    var loginType: LoginType, // 登录方式
    var reactivateActionTicket: String? = null, // 重新激活账号的ticket
    var bindThirdPartyActionTicket: String? = null, // 第三方登录绑定ticket
    var thirdPartyToken: String? = null, // 当前第三方登录的授权凭证（token）
    var thirdPartySignInTime: Long? = null, // 第三方授权成功时间
)
