/*
 * Base for real-time voice plugins, holding the SDK context and the wrapped SDK instance of type
 * T.
 */
package com.torvinor.module.voice.impl

import com.torvinor.module.voice.api.IVoiceSDKContext
import com.torvinor.module.voice.api.realtime.IRealTimeVoiceInterface

abstract class AbstractRealTimeVoiceImpl<T>(val context: IVoiceSDKContext, val sdkInstance: T) :
    IRealTimeVoiceInterface
