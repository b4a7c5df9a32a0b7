/*
 * Base for voice setting plugins, holding the SDK context and the wrapped SDK instance of type T.
 */
package com.torvinor.module.voice.impl

import com.torvinor.module.voice.api.IVoiceSDKContext
import com.torvinor.module.voice.api.setting.IVoiceSettingInterface

abstract class AbstractVoiceSettingImpl<T>(val context: IVoiceSDKContext, val sdkInstance: T) :
    IVoiceSettingInterface
