/*
 * Declares what a channel implementation provides on top of the internal account module: a user
 * center, scan login, exit and logout handling, account binding and verification, customer
 * service, a forum entry and extra order parameters. Exit and logout behaviour is not fixed here;
 * the implementation reports it through ExitType and LogoutType, and the caller acts on that
 * answer. The has* methods report whether an entry exists. Bind and verify actions return nothing
 * and report their outcome through IResultCallback.
 */
package com.landaren.combo.interf

import com.landaren.combo.interf.IAccountModule.IMiHoYoSDKNotifyCallback
import com.landaren.combo.interf.IAccountModule.IResultCallback
import com.landaren.combo.interf.IAccountModule.IUserCenterCallback

interface IChannelModule : IAccountModuleInternal {
    fun openUserCenter(callback: IUserCenterCallback)
    fun closeUserCenter()
    fun openScanCode(gameId: String)

    enum class ExitType {
        /**
         * 需要打开对话框二次询问
         */
        EXIT_TYPE_OPEN_DIALOG,

        /**
         * 不需要打开二次询问
         */
        EXIT_TYPE_NOT_DIALOG,

        /**
         * 不需要实现
         */
        EXIT_TYPE_NO_IMPLEMENT;
    }

    /**
     * Tells the caller which of the three exit behaviours applies; EXIT_TYPE_NO_IMPLEMENT means
     * the channel supplies no exit handling.
     */
    fun exitType(): ExitType

    fun registerNotifyCallback(callback: IMiHoYoSDKNotifyCallback)

    enum class LogoutType {
        /**
         * 渠道SDK未登录
         */
        LOGOUT_NOT_LOGIN,

        /**
         * 打开渠道SDK登录界面
         */
        LOGOUT_OPEN_LOGIN,

        /**
         * 展示二次确认弹框
         */
        LOGOUT_TYPE_OPEN_DIALOG,

        /**
         * 不展示二次确认
         */
        LOGOUT_TYPE_NOT_DIALOG,

        /**
         * 不需要实现
         */
        LOGOUT_TYPE_NO_IMPLEMENT,
    }

    /**
     * Chooses one of five logout behaviours: not logged in, open the channel login screen, show a
     * confirmation dialog, skip the confirmation, or no implementation.
     */
    fun logoutType(): LogoutType

    /**
     * All three account values are plain strings, so bindState carries whatever encoding the
     * implementation gives it rather than a boolean.
     */
    val asteriskAccountName: String
    val accountName: String
    val bindState: String
    fun hasScanLogin(): Boolean
    fun hasUserCenter(): Boolean

    /**
     * 是否已经绑定手机号
     */
    val isAccountBindMobile: Boolean

    /**
     * 是否已经实名
     */
    val isAccountRealName: Boolean

    /**
     * 绑定手机号
     */
    fun bindMobile(callback: IResultCallback)

    /**
     * 实名认证
     */
    fun bindRealName(callback: IResultCallback)

    /**
     * 绑定邮箱
     */
    fun bindEmail(callback: IResultCallback)

    /**
     * 验证邮箱
     */
    fun verifyEmail(callback: IResultCallback)

    fun hasCustomerService(): Boolean
    fun openCustomerService()

    /**
     * 创建订单时需传递的扩展参数
     */
    fun extensionCreateOrderParams(): Map<String, Any>?

    val isRunningCloud: Boolean
        get() {
            // Implementations that do not override isRunningCloud report false.
            return false
        }

    /**
     * 当前平台是否有论坛入口供用户进入
     */
    fun hasForum(): Boolean

    /**
     * 点击论坛入口回调
     */
    fun openForum()

    /**
     * 展示账号个人信息给用户
     */
    fun openPersonalInfo()
}
