/*
 * Bus event wrapping a single reward acknowledgement message; equals and hashCode defer to that
 * message's own equality, and toString prints it inside the class name.
 */
package app.reward

import app.util2.BusEvent
import com.landaren.zennorio.interfaces.NotificationMsg

data class RewardAckEvent(val rewards: NotificationMsg) : BusEvent {
    @Suppress("SENSELESS_COMPARISON")
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RewardAckEvent) return false
        return rewards == other.rewards
    }

    override fun hashCode(): Int{
        return rewards.hashCode()
    }

    override fun toString(): String{
        return "RewardAckEvent(rewards=$rewards)"
    }
}
