/*
 * Loads store page content from the queue news service and sizes the store's grid items. When the
 * module flag is on, fetchStorePage requests only the STORE_PAGE type, posts the result to an
 * optional view model and caches it in storePage. fixItemWidth splits the screen width left after
 * fixed spacing and paddings into three columns.
 */
package app.payment.ui

import android.annotation.SuppressLint
import android.app.Activity
import config.AppConfig
import app.log.SoraLog
import app.net.ServiceLocator
import app.pay2.PayViewModel
import com.landaren.zennorio.commonlib.bean.QueueNewsReqBody
import com.landaren.zennorio.commonlib.bean.QueueNewsType
import com.landaren.zennorio.commonlib.bean.StorePage
import com.landaren.zennorio.commonlib.utils.applySchedulers
import com.landaren.zennorio.commonlib.utils.dpToPx
import com.landaren.zennorio.commonlib.utils.getHeightRatio
import com.landaren.zennorio.commonlib.utils.getScreenResolution
import com.landaren.zennorio.commonlib.utils.isSmallScreen
import net.jalvovia.monitor.QueueNewsApi

internal object StorePageManager {

    /**
     * Stays null until a fetch succeeds, and only this object can set it. A success with no data
     * sets it back to null.
     */
    var storePage: StorePage? = null
        private set

    @SuppressLint("CheckResult")
    internal fun fetchStorePage(payViewModel: PayViewModel? = null) {

        // When the flag is off, no request is made and storePage keeps its earlier value.
        if (!AppConfig.module_fetchStorePageResource) {
            return
        }

        ServiceLocator
            .create(QueueNewsApi::class.java)
            .getQueueNews(QueueNewsReqBody(listOf(QueueNewsType.STORE_PAGE.ordinal)))
            .applySchedulers()
            .subscribe({ baseEntity ->

                SoraLog.debug("fetchStorePage: succeed")
                // postValue allows the update from whatever thread the subscriber runs on; a null
                // view model simply skips this step.
                payViewModel?.getStorePageLiveData()?.postValue(baseEntity.data?.storePage)

                storePage = baseEntity.data?.storePage
            }, {
                // ignore error
            })
    }

    internal fun fixItemWidth(context: Activity): Int {

        val width = getScreenResolution(context)[0]

        // Small screens scale the fixed spacing by the height ratio; other screens use it
        // unscaled.
        val ratio = if (isSmallScreen(context)) getHeightRatio(context).toFloat() else 1f

        // 左侧padding
        val paddingLeft = context.resources.getDimension(R.dimen.payment_ui_left_padding).toInt()
        // 右侧padding
        val paddingRight = context.resources.getDimension(R.dimen.payment_ui_right_padding).toInt()

        // 三列平分剩余宽度
        val itemWidth =
            (width - ((130 * ratio + 6).dpToPx() + paddingLeft + paddingRight)) / 3
        SoraLog.debug("FloatPayGameGoodItemViewV2: fixItemWidth width = $itemWidth")
        return itemWidth
    }
}
