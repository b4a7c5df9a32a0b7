/*
 * Holds a list of notifications and can drop those whose message parses to a supported reward with
 * num zero. Each dropped entry also posts a RewardAckEvent and sends an ackReward request keyed by
 * the notification id. That subscription is bound to the given activity's destroy.
 */
package com.landaren.zennorio.interfaces

import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import app.log.SoraLog
import app.net.NotificationApi
import app.net.ServiceLocator
import app.reward.RewardAckEvent
import app.util2.EventBus
import app.util2.JsonParser2
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.utils.applySchedulers
import config.AppConfig
import lifecycle.bindDestroy

@Keep
data class NotificationList(val list: List<Notification>) {
    /**
     * 过滤掉Reward num为0的通知, 仅在两个开关都开启时过滤
     */
    fun filterRewardZeroNotice(activity: AppCompatActivity): List<Notification> {
        // An unset key reads as false, so filtering stays off until the preference is written
        // true.
        val showReward = SPUtils.getPreferences().getBoolean("key_reward_zero_notice", false)

        // Both the module flag and the stored preference must be true for any filtering or
        // acknowledging to happen.
        return if (AppConfig.module_settingRewardZeroNotice && showReward) {
            list.filter {
                // A message that fails to parse, or parses but is not supported, becomes null
                // here.
                val rewardNum = JsonParser2.parse(it.msg, NotificationMsg::class.java)
                    ?.takeIf { msg -> msg.isSupport() }
                SoraLog.debug("filterRewardZeroNotice: num = ${rewardNum?.num}")
                if (rewardNum?.num == 0L) {
                    EventBus.post(
                        RewardAckEvent(rewardNum)
                    )
                    // 按通知 id 上报
                    ServiceLocator.get(NotificationApi::class.java).ackReward(
                        mapOf("id" to it.id.toString())
                    ).applySchedulers().subscribe({ _ -> }, { e ->
                        SoraLog.debug("filterRewardZeroNotice: ackReward failed, ${e.message}")
                    }).bindDestroy(owner = activity)
                }
                // The item is kept when there is no supported reward or num is nonzero, e.g. num 0
                // is dropped and num 3 is kept.
                rewardNum == null || rewardNum.num != 0L
            }
        } else {
            // Otherwise the original list is returned unfiltered and no acknowledgements are sent.
            this.list
        }
    }

}
