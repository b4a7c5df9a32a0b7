/*
 * Stops a play-card purchase when the card's remaining time already reaches its day limit, and
 * otherwise passes the params straight to next. Items of any other goodType, or a null getPlayCard
 * result, skip the check.
 */
package pay.task

import android.content.Context
import app.language2.LanguageManager
import app.pay2.PayViewModel
import app.task.Task2
import com.landaren.zennorio.commonlib.utils.showToast
import com.landaren.zennorio.interfaces.pay.http.entity.GoodItemType
import java.util.concurrent.TimeUnit

/**
 * 畅玩卡限制 检查
 */
class CheckPlayCardTask(
    private val payViewModel: PayViewModel,
) : Task2<PayParams>() {

    override val taskName: String
        get() = "CheckPlayCardStatusTask"
    override val moduleName: String
        get() = "Payment"

    override fun run(context: Context, data: PayParams) {
        val payItem = data.payItem
        if (payItem?.goodType == GoodItemType.ITEM_TYPE_PLAY_CARD.name) {
            payViewModel.getPlayCard()?.let {
                val playCardLimit = it.playCardLimit
                // Seconds become milliseconds to match limit: a limit of 30 days is 2,592,000,000
                // ms, and 2,592,000 remaining seconds equal it, so the >= test blocks the
                // purchase.
                val currentStatusSec = it.remainingSeconds * 1000
                val limit = TimeUnit.DAYS.toMillis(playCardLimit.toLong())
                if (currentStatusSec >= limit) {
                    // 超过限制
                    showToast(
                        LanguageManager.translate(
                            "pay_card_time_over_limit_toast",
                            arrayOf(playCardLimit)
                        )
                    )
                    // Only this branch dismisses loading; the pass path leaves it as it is.
                    data.loading.dismiss()
                    fail(CODE_PLAY_CARD_LIMIT_EXCEEDED, "畅玩卡超过180天")
                    return
                }
            }
        }
        next(data)
    }

    companion object {
        const val CODE_PLAY_CARD_LIMIT_EXCEEDED = 1004
    }
}
