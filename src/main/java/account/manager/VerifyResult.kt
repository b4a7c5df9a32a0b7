package account.manager

import com.landaren.platform.account.oversea.sdk.data.remote.entity.verify.AigisEntity
import app.account.SdkException

/**
 * 操作的结果状态
 *
 * @param T 成功时返回的对象类型
 */
internal sealed interface VerifyResult<out T> {
    /** 操作失败 */
    data class Failure(val exception: SdkException) : VerifyResult<Nothing>

    /** 获取对象成功 */
    data class GetEntitySuccess<T>(val entity: T) : VerifyResult<T>

    /** 需要人机验证 */
    data class NeedCaptcha(
        val aigisEntity: AigisEntity?,
        val geetestVer: String,
        val displayableMsg: String
    ) : VerifyResult<Nothing>

    /** 需要风控验证 */
    data class NeedRiskVerify(
        val verifyActionTicket: String,
        val verifyParams: String,
        val displayableMsg: String
    ) : VerifyResult<Nothing>

    /** 需要风控验证（aigis） */
    data class NeedRiskVerifyAigis(
        val verifyActionTicket: String,
        val verifyParams: String,
        val displayableMsg: String
    ) : VerifyResult<Nothing>

    /** 需要设置密码 */
    data class NeedSetPassword(val displayableMsg: String) : VerifyResult<Nothing>

    /** actionTicket 无效 */
    data class ActionTicketInvalid(val displayableMsg: String) : VerifyResult<Nothing>

    /** token 无效 */
    data class TokenInvalid(val displayableMsg: String) : VerifyResult<Nothing>

    /** 账号/密码错误 */
    data class WrongAccountPassword(val displayableMsg: String) : VerifyResult<Nothing>

    /** 邮箱已注册 */
    data class EmailRegistered(val displayableMsg: String) : VerifyResult<Nothing>

    /** 验证码错误或无效 */
    data class VerificationCodeInvalid(val displayableMsg: String) : VerifyResult<Nothing>

    /** 账号被禁 */
    data class NeedAccountBan(val displayableMsg: String) : VerifyResult<Nothing>

    /** 保护性封禁 */
    data class NeedProtectiveBan(val displayableMsg: String) : VerifyResult<Nothing>

    /** 需要做年龄验证 */
    data class NeedAgeVerify(
        val ageGatePayload: String,
        val ageGateTime: String?
    ) : VerifyResult<Nothing>

    /** 需要做年龄验证（三方注册） */
    data class NeedAgeVerifyOnThirdPartyRegistration(val ageGatePayload: String) : VerifyResult<Nothing>

    /** 年龄验证 payload 无效 */
    data class AgeGateInvalidPayload(val displayableMsg: String) : VerifyResult<Nothing>

    /** 年龄验证被禁止 */
    data class NeedAgeVerifyBan(val displayableMsg: String) : VerifyResult<Nothing>

    /** 年龄验证申诉被阻止 */
    data class AgeGateBlockedAppeal(val ageGatePayload: String) : VerifyResult<Nothing>

    /** 年龄验证信息无效 */
    data class AgeGateInvalidVerify(val displayableMsg: String) : VerifyResult<Nothing>

    /** 需要强密码 */
    data class NeedStrongPassword(val displayableMsg: String) : VerifyResult<Nothing>

    /** 需要越南实名认证 */
    data class NeedVietnamRealName(val realNameParams: String, val displayableMsg: String) : VerifyResult<Nothing>
}
