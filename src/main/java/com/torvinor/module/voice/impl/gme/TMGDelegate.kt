/*
 * Singleton engine delegate that wraps each engine event with its Intent in a GMEVoiceEvent and
 * forwards it to messageCenter; events are dropped while messageCenter is null.
 */
package com.torvinor.module.voice.impl.gme

import android.content.Intent
import com.torvinor.module.voice.impl.message.GMEVoiceEvent
import com.torvinor.module.voice.impl.message.GmeVoiceMessageCenter
import com.gme.TMG.ITMGContext

object TMGDelegate : ITMGContext.ITMGDelegate() {

    var messageCenter: GmeVoiceMessageCenter? = null

    override fun OnEvent(type: ITMGContext.ITMG_MAIN_EVENT_TYPE, data: Intent) {
        messageCenter?.notify(GMEVoiceEvent(type, data))
    }

}
