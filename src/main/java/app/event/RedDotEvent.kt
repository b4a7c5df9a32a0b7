/*
 * Bus event carrying a red-dot response, which is never null.
 */
package app.event

import app.util2.BusEvent
import com.landaren.zennorio.bean.RedDotResp

data class RedDotEvent(val redDotResp: RedDotResp) : BusEvent
