/*
 * Defines string constants and two hooks for reporting performance of combo actions. A caller
 * names an action with an ActionName value and starts it with onActionStart, giving an ActionType.
 * It then closes the action with onActionEnd under the same name, giving an EndType that says how
 * it finished. The constants are plain strings and the parameters are typed String, so nothing
 * restricts callers to these values.
 */
package com.landaren.combo.interf

interface IPerformanceReportModuleInternal : IComboModuleInterfaceRoot {

    object ActionName {
        /**
         * 组件初始化时
         */
        const val COMBO_INIT = "COMBO_INIT"

        const val ATTR_INIT = "ATTR_INIT"

        /**
         * 第一次初始化
         */
        const val ATTR_FIRST_TIME = "ATTR_FIRST_TIME"

        /**
         * 登录
         */
        const val LOGIN = "LOGIN"

        /**
         * 登出
         */
        const val LOGOUT = "LOGOUT"

        /**
         * 支付初始化
         */
        const val PAY_INIT = "PAY_INIT"

        /**
         * 水印组件初始化时
         */
        const val WATER_MARK_INIT = "WATER_MARK_INIT"

        /**
         * 切换账号 重新选择角色
         */
        const val SWITCH_ROLE = "SWITCH_ROLE"

        /**
         * 进入游戏
         */
        const val ENTER_GAME = "ENTER_GAME"

        /**
         * 即将进入游戏
         */
        const val WILL_ENTER_GAME = "WILL_ENTER_GAME"

        /**
         * 热更资源初始化
         */
        const val HOTFIX_INIT = "HOTFIX_INIT"

        /**
         * Porte 登录组件初始化
         */
        const val PORTE_INIT = "PORTE_INIT"

        /**
         * set 相关
         */
        const val SET_ENV = "SET_ENV"
        const val SET_LANGUAGE = "SET_LANGUAGE"
        const val SET_WATER_MART = "SET_WATER_MARK"
    }

    /**
     * Records how an action ended: the three WEG_ values keep guardian, real-name and
     * anti-indulgence outcomes separate from a generic FAILURE or a user CANCEL.
     */
    object EndType {

        /**
         * 默认行为
         */
        const val DEFAULT = "DEFAULT"

        /**
         * 主动取消
         */
        const val CANCEL = "CANCEL"

        /**
         * 错误
         */
        const val FAILURE = "FAILURE"

        /**
         * 监护人
         */
        const val WEG_GUARDIAN = "WEG_GUARDIAN"

        /**
         * 实名
         */
        const val WEG_REAL_NAME = "WEG_REAL_NAME"

        /**
         * 防沉迷
         */
        const val WEG_ANTI_INDULGENCE = "WEG_ANTI_INDULGENCE"
    }

    /**
     * Classifies where the work of an action happens: local logic, a UI screen or a network
     * request.
     */
    object ActionType {
        /**
         * 本地行为
         */
        const val LOCAL = "LOCAL"

        /**
         * UI界面相关
         */
        const val UI = "UI"

        /**
         * 网络请求
         */
        const val NET = "NET"
    }

    /**
     * Pairs with onActionEnd by name. For example, onActionStart(LOGIN, NET) followed by
     * onActionEnd(LOGIN, FAILURE, 1001) reports code 1001 and leaves spendTime at 0.
     */
    fun onActionStart(name: String, type: String)

    /**
     * If omitted, endType falls back to EndType.DEFAULT, code to 0 and spendTime (time spent on
     * the network, in ms) to 0.
     */
    fun onActionEnd(
        name: String,
        endType: String = EndType.DEFAULT,
        code: Long = 0L,
        spendTime: Long = 0L
    )
}
