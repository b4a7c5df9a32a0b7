/*
 * Bus event carrying a list of reward notifications; equality, hash code and text form depend only
 * on that list, which List equality compares element by element.
 */
package app.reward

import app.util2.BusEvent
import com.landaren.zennorio.interfaces.Notification

data class ActiveRewardEvent(val rewards: List<Notification>) : BusEvent {
    @Suppress("SENSELESS_COMPARISON")
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActiveRewardEvent) return false
        return rewards == other.rewards
    }

    override fun hashCode(): Int{
        return rewards.hashCode()
    }

    override fun toString(): String{
        return "ActiveRewardEvent(rewards=$rewards)"
    }
}
