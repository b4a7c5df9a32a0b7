/*
 * Pairs an engine event type with its Intent payload for reporting.
 */
package com.torvinor.module.voice.impl.message

import android.content.Intent
import com.gme.TMG.ITMGContext

data class GMEVoiceEvent(val type: ITMGContext.ITMG_MAIN_EVENT_TYPE, val data: Intent)
