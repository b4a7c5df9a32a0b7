/*
 * Holds the settings that doInit reads, and is created only through the nested Builder because the
 * constructor is private. The Builder takes the context, provider list and SDKParam up front, and
 * defaults env to "dev", area to "cn", level to 1 and the trace id to empty. build copies all of
 * these into a new config. A second Builder constructor starts from an existing config for
 * variations.
 */
package com.landaren.aerial.core

import android.content.Context
import com.landaren.aerial.core.api.IAerialEventListener
import com.landaren.aerial.core.api.IExtraParamProvider

/**
 * 初始化配置
 */
class AerialConfig private constructor() {

    /**
     * 应用Context
     */
    internal lateinit var context: Context

    /**
     * SDK初始化参数
     */
    internal lateinit var sdkParam: SDKParam

    /**
     * environment
     */
    internal var env: String = "dev"

    /**
     * 区域
     */
    internal var area: String = "cn"

    /**
     * 打印日志最低日志级别
     */
    internal var level: Int = 1

    /**
     * start-up trace id
     */
    internal var launchTraceId: String = ""

    /**
     * Filled only by build; in doInit each listener gets SDK_INIT_START.
     */
    internal val listeners: MutableList<IAerialEventListener> = mutableListOf()

    /**
     * Receives the Builder's providers element by element, so it is a separate list.
     */
    internal val extraParamProviders: MutableList<IExtraParamProvider> = mutableListOf()

    class Builder {

        private val context: Context
        private val param: SDKParam
        // This is the caller's own list, not a copy, so addExtraParamProvider also adds to the
        // list that was passed in.
        private val providers: MutableList<IExtraParamProvider>
        private var env: String = "dev"
        private var area: String = "cn"
        private var level: Int = 1
        private var launchTraceId = ""
        private val listeners: MutableList<IAerialEventListener> = mutableListOf()

        // Context, providers and param have no defaults, so they must be given here.
        constructor(
            context: Context,
            providers: MutableList<IExtraParamProvider>,
            param: SDKParam
        ) {
            this.context = context
            this.providers = providers
            this.param = param
        }

        /**
         * 从已有配置创建新的Builder
         * @param   config SDK初始化配置
         */
        constructor(config: AerialConfig) : this(
            config.context,
            config.extraParamProviders.toMutableList(),
            config.sdkParam
        ) {
            // Delegation has already copied the providers with toMutableList, so this builder
            // never alters the source config's list.
            env = config.env
            launchTraceId = config.launchTraceId
            area = config.area
            level = config.level
            // Listeners are copied into this builder's own list, so later registrations leave the
            // source config unchanged.
            listeners.addAll(config.listeners)
        }

        /**
         * 设置SDK环境
         */
        fun setEnv(env: String): Builder {
            this.env = env
            return this
        }

        /**
         * 设置区域，默认为cn
         * @param area 区域
         */
        fun setArea(area: String): Builder {
            this.area = area
            return this
        }

        /**
         * 设置SDK日志输出级别
         * @param level 日志级别，默认级别为1
         */
        fun setLogLevel(level: Int): Builder {
            this.level = level
            return this
        }

        /**
         * 设置启动Trace ID
         * @param id 启动Trace ID
         */
        fun setLaunchTraceId(id: String): Builder {
            this.launchTraceId = id
            return this
        }

        /**
         * 添加额外公共参数提供者
         * @param provider 自定义的额外参数提供者对象
         */
        fun addExtraParamProvider(provider: IExtraParamProvider): Builder {
            // Also visible through the list passed to the primary constructor.
            this.providers.add(provider)
            return this
        }

        /**
         * SDK事件回调监听器
         */
        fun registerListener(reporter: IAerialEventListener): Builder {
            // Duplicates are kept, so one listener added twice is called twice.
            this.listeners.add(reporter)
            return this
        }

        /**
         * 构建配置对象
         */
        fun build(): AerialConfig {
            // Both lateinit fields are assigned below before return, so reading them later will
            // not throw.
            val config = AerialConfig()
            config.context = this.context
            config.env = this.env
            config.area = this.area
            config.level = this.level
            config.launchTraceId = this.launchTraceId
            config.sdkParam = this.param
            // addAll copies the elements, so changes to the Builder after build do not reach this
            // config.
            config.extraParamProviders.addAll(this.providers)
            config.listeners.addAll(listeners)
            return config
        }
    }
}
