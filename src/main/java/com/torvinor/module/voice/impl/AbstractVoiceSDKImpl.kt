/*
 * Base voice SDK that guards init and unInit with a flag and builds its message center and plugins
 * on demand. Subclasses provide doInit, doUnInit and the factories, and each plugin factory
 * receives this object as its IVoiceSDKContext.
 */
package com.torvinor.module.voice.impl

import com.torvinor.module.voice.api.IVoicePluginInterface
import com.torvinor.module.voice.api.IVoiceSDKContext
import com.torvinor.module.voice.api.IVoiceSDKInterface
import com.torvinor.module.voice.api.message.IMessageCenter
import com.torvinor.module.voice.api.model.VoxInitParams
import com.torvinor.module.voice.api.realtime.IRealTimeVoiceInterface
import com.torvinor.module.voice.api.setting.IVoiceSettingInterface
import com.torvinor.module.voice.utils.eventreport.VoiceReporterState

abstract class AbstractVoiceSDKImpl<T> : IVoiceSDKInterface, IVoiceSDKContext {
    private val messageCenterInternalLazy = lazy { genMessageCenter() }

    abstract fun genMessageCenter(): IMessageCenter
    private val messageCenterInternal: IMessageCenter get() = messageCenterInternalLazy.value

    override fun getMessageCenter() = messageCenterInternal

    abstract fun doInit(params: VoxInitParams): Int
    abstract fun doUnInit()

    /**
     * doInit runs only while not initialized. A non-zero result leaves the flag false, so a later
     * init call retries. A call after a successful init returns 0 without calling doInit.
     */
    override fun init(params: VoxInitParams): Int {
        if (!initialized) {
            val ret = doInit(params)
            initialized = ret == 0
            return ret
        }
        return 0
    }

    override fun isInit(): Boolean {
        return initialized
    }

    /**
     * Does nothing unless initialized. After doUnInit the reporter state is reset and the flag
     * cleared, so init can run again.
     */
    override fun unInit() {
        if (initialized) {
            doUnInit()
            VoiceReporterState.resetReportState()
            initialized = false
        }
    }

    private var initialized: Boolean = false

    private val pluginMap = mutableMapOf<Class<IVoicePluginInterface>, IVoicePluginInterface>()

    abstract fun genRealTimeVoiceSDK(context: IVoiceSDKContext): IRealTimeVoiceInterface
    private var realTimeInstance: IRealTimeVoiceInterface? = null
    /**
     * Created on the first call and then reused. unInit does not clear it, so the same plugin
     * object is kept across a re-init.
     */
    override fun getRealTimeVoicePlugin(): IRealTimeVoiceInterface {
            if (realTimeInstance == null) {
                realTimeInstance = genRealTimeVoiceSDK(this)
            }
            return realTimeInstance as IRealTimeVoiceInterface
        }

    abstract fun genSettingVoiceSDK(context: IVoiceSDKContext): IVoiceSettingInterface
    private var voiceSettingInstance: IVoiceSettingInterface? = null
    /**
     * Same rule as the real-time plugin: built on the first call, then the same object is returned
     * each time.
     */
    override fun getVoiceSettingPlugin(): IVoiceSettingInterface {
            if (voiceSettingInstance == null) {
                voiceSettingInstance = genSettingVoiceSDK(this)
            }
            return voiceSettingInstance as IVoiceSettingInterface
        }

}
