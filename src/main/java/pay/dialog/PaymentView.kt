package pay.dialog

import android.view.View
import app.pay2.PayViewModel
import com.landaren.zennorio.commonlib.bean.StorePage
import com.landaren.zennorio.interfaces.pay.http.entity.GameGoodItem
import com.landaren.zennorio.interfaces.pay.http.entity.PayItemBean

/**
 * The look of the pay dialog: PayDialog keeps the state (tab, goods, wallet) and hands each change
 * to its view. Tab 1 holds the active (game) goods, tab 0 the conventional pay items.
 */
interface PaymentView {

    fun bindDialog(dialog: PayDialog)

    fun getRootView(): View

    fun onAttachedToWindow()

    fun onViewHidden()

    fun getPaySuccessIcon(): Int

    fun getPayFailIcon(): Int

    fun updateActiveGoods(goods: List<GameGoodItem>?)

    fun updateConventionalGoods(goods: List<PayItemBean>?)

    fun setTabSelected(tabId: Int)

    fun selectConventionalTab()

    fun resetTabSelection()

    fun showTabBackground()

    fun hideTabBackground()

    fun updateTabIndicator(tabId: Int, animate: Boolean)

    fun setGoodsListeners(
        onConventionalGoodsItemClick: (PayItemBean) -> Unit,
        onActiveGoodsItemClick: (GameGoodItem) -> Unit,
        onShowDesDialog: (String, CharSequence, Int) -> Unit
    )

    fun setClickListeners(
        onCloseClick: () -> Unit,
        onTabActiveGoodsClick: () -> Unit,
        onTabConventionalGoodsClick: () -> Unit,
        onActiveDetailClick: () -> Unit,
        onActiveDetailV2Click: () -> Unit,
        onPlayCardClick: () -> Unit,
        onMiCloudCoinClick: () -> Unit
    )

    fun updateWalletInfo(payViewModel: PayViewModel, backgroundHeight: Int)

    fun updateGoodsContent(withAnimation: Boolean, payViewModel: PayViewModel)

    fun setupPaymentAnimations(withAnimation: Boolean, payViewModel: PayViewModel)

    fun setupStorePage(page: StorePage?)
}
