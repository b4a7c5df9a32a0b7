/*
 * Runs once payment completes and reports code 0 to the pay holder's callback. For a game good
 * bought outside MainActivity, the report may wait for a tips dialog. This happens when the good's
 * type is listed in the popup_dialog_after_pay_item_type config; otherwise the report is sent at
 * once. Tab selection and the success LiveData post then run without waiting for that dialog.
 */
package pay.dialog

import app.config3.PageNameProvider
import app.dialog.PopupManager
import app.dialog2.MessageRemarkDialog
import app.language2.LanguageManager
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.interfaces.pay.PayResult
import com.landaren.zennorio.interfaces.pay.http.entity.GoodItemType
import app.util2.JsonParser2

//支付完毕执行的方法
class PaySuccessHolderBlock(
    private val payDialog: PayDialog
) : () -> Unit {
    override fun invoke() {
        val activity = payDialog.activity

        // An activity that is not a PageNameProvider gives an empty name, so it is treated as not
        // MainActivity.
        val activityName = (activity as? PageNameProvider)?.getActivityName() ?: ""

        //游戏类商品且不在主页时，部分游戏需要支付后的弹窗提示
        if (payDialog.selectedProduct?.isGameGoods == true && activityName != "MainActivity") {
            val jArray = JsonParser2.parseList(
                Box.getString("popup_dialog_after_pay_item_type", ""),
                String::class.java
            )
            if (jArray.contains(payDialog.selectedProduct?.goodType ?: "")) {
                MessageRemarkDialog(payDialog.activity).apply {
                    skipConfigBlur = true
                    // With the cancel button hidden and cancelling off, the ensure button is the
                    // way out, and its handler delivers the result.
                    setCancelVisibleFlag(false)
                    setTitleRaw(LanguageManager.translate("goods_game_page_pay_finished_tips_dialog_title"))
                    setMessage(payDialog.selectedProduct?.gameGoodsPayFinishTips ?: "")
                    setCancelable(false)
                    setEnsureText(LanguageManager.translate("common_i_know"))
                    setOnEnsure(PaySuccessDismissCallback(payDialog))
                    payDialog.openDialogs.add(this)
                }.show()
            } else {
                PopupManager.switchEnable(true)
                payDialog.payHolder.getCallback().invoke(PayResult().apply {
                    this.code = 0
                })
            }
        } else {
            if (payDialog.selectedProduct?.isGameGoods == true) {
                // A game good on MainActivity skips the tips dialog but still re-enables popups;
                // other goods leave PopupManager alone.
                PopupManager.switchEnable(true)
            }
            payDialog.payHolder.getCallback().invoke(PayResult().apply {
                this.code = 0
            })
        }
        //根据商品类型选中对应tab
        when (payDialog.selectedProduct?.goodType) {
            // Play-card goods select tab 1 and coin goods tab 2; any other type leaves the tab as
            // it is.
            GoodItemType.ITEM_TYPE_PLAY_CARD.name -> {
                payDialog.payHolder.selectTab(1)
            }
            GoodItemType.ITEM_TYPE_COIN.name -> {
                payDialog.payHolder.selectTab(2)
            }
            else -> {}
        }
        // Only coin and play-card purchases post true; postValue hands the value to observers on
        // the main thread.
        if (payDialog.selectedProduct?.goodType == GoodItemType.ITEM_TYPE_COIN.name
            || payDialog.selectedProduct?.goodType == GoodItemType.ITEM_TYPE_PLAY_CARD.name
        ) {
            //通知外部刷新
            payDialog.viewModel.successLiveData.postValue(true)
        }
    }

    //部分游戏支付后关闭弹窗回调
    class PaySuccessDismissCallback(private val payDialog: PayDialog) : () -> Unit {
        /**
         * Sends the same code 0 result as the direct path, but only once the ensure button is
         * tapped.
         */
        override fun invoke() {
            PopupManager.switchEnable(true)
            payDialog.payHolder.getCallback().invoke(PayResult().apply {
                this.code = 0
            })
        }
    }
}
