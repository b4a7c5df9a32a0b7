package com.landaren.combo.interf

/**
 * 组件 模块 接口
 */
interface IWidgetModule : IComboModuleInterfaceRoot, IGameLifecycle {
    /**
     *
     * 描述 刷新组件
     *
     * @param widgetType 组件类型 参考[WidgetType]
     */
    fun refresh(widgetType: String? = WidgetType.ALL)

    /**
     * Values accepted by refresh; ALL is also its default, so refresh() without an argument means
     * every widget type.
     */
    object WidgetType {
        /**
         * 所有
         */
        const val ALL = "all"

        /**
         * 星铁进入页
         */
        const val HKRPG_ACTIVITY_CALENDAR = "hkrpg_activity_calendar"

        /**
         * 星铁战绩页
         */
        const val HKRPG_BATTLE_CHRONICLE = "hkrpg_battle_chronicle"
    }

    object WidgetInvokeName {

        /**
         * 刷新
         */
        const val REFRESH = "refresh_widget"

    }

}
