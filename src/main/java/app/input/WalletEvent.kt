/*
 * Carries wallet information as an event posted on the app's event bus.
 */
package app.input

import com.landaren.zennorio.commonlib.http.entity.WalletInfo
import app.util2.BusEvent

data class WalletEvent(val wallet: WalletInfo) : BusEvent
