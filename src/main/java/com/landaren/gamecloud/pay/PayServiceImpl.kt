/*
 * Opens the in-game store for an AppCompatActivity as a routed pay service. pay shows a loading
 * dialog and observes the wallet once. A non-null wallet passes its coin exchange rate to
 * fetchGoods, which observes the goods list once and dismisses the loader. It then either reports
 * a failure and shows a toast, or opens a PayDialogManager stored in activeHolder for closePayPage
 * to dismiss. Each observer removes itself on its first callback, so one request handles one
 * emission. payDebugCreateOrder is a separate path that only logs a test order's response headers.
 */
package com.landaren.gamecloud.pay

import io.reactivex.Observable
import android.content.Context
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.commonlib.http.entity.WalletInfo
import com.landaren.zennorio.commonlib.manager.AlertSerial
import com.landaren.zennorio.commonlib.manager.PayStep
import com.landaren.zennorio.commonlib.utils.applySchedulers
import com.landaren.zennorio.commonlib.utils.getApplication
import com.landaren.zennorio.commonlib.utils.getGson
import com.landaren.zennorio.commonlib.utils.showToast
import com.landaren.zennorio.interfaces.pay.PayResult
import com.landaren.zennorio.interfaces.pay.PayService
import com.landaren.zennorio.interfaces.pay.http.entity.GoodItemType
import com.landaren.zennorio.interfaces.pay.http.entity.PayGoodsBean
import com.landaren.zennorio.track.TrackPlayerRecharge
import com.landaren.gamecloud.torvinor.LoginStatusErrorConsumer
import app.dialog2.LoadingDialog
import app.input.KibanaManager
import app.language2.LanguageManager
import lifecycle.bindDestroy
import app.log.SoraLog
import app.pay.PayModel2
import app.payment.ui.PayDialogManager
import app.payment.ui.StorePageManager
import retrofit2.HttpException
import app.pay2.PayViewModel
import app.pay2.WalletRepository

@Route(path = "/PayService/pay", name = "PayServiceImpl")
class PayServiceImpl : PayService {
    /**
     * Dialog from the latest successful goods fetch; each later success overwrites it, and
     * closePayPage clears it.
     */
    private var activeHolder: PayDialogManager? = null

    override fun closePayPage() {
        if (activeHolder != null) {
            activeHolder!!.dismissDialog()
        }
        // Cleared even when already null, so a repeated close does nothing.
        activeHolder = null
    }

    override fun init(context: Context?) {
        super.init(context)
    }

    override fun pay(
        context: Context,
        callback: (PayResult) -> Unit,
        dialogOnTouch: (MotionEvent) -> Unit,
        dialogDismiss: (Int) -> Unit,
        source: TrackPlayerRecharge.Source,
        payType: Int
    ) {
        // Any non-activity context returns silently; the view model provider and the observers
        // both need an activity as owner.
        if (context !is AppCompatActivity) {
            return
        }
        val loadingDialog = LoadingDialog(context)
        loadingDialog.show()
        // Activity scope means repeated pay calls from one activity reuse the same PayViewModel,
        // which the store dialog is also given.
        val payViewModel = ViewModelProvider(context).get(PayViewModel::class.java)
        payViewModel.apply {
            this.activity = context
            // Note and tip are reset at the start of each purchase flow.
            this.setNote("")
            this.setTip("")
        }

        // The observer is registered before fetchWallet is called, and it detaches itself on its
        // first value so later wallet updates don't restart the flow.
        payViewModel.getWalletValue().observe(context,
            object : Observer<WalletInfo?> {
                override fun onChanged(value: WalletInfo?) {
                    payViewModel.getWalletValue().removeObserver(this)
                    // A null wallet ends the flow with only the loader dismissed; the callback is
                    // never invoked.
                    if (value == null) {
                        loadingDialog.dismiss()
                        return
                    }
                    // A missing coin or exchange falls back to 10. For example, coin == null sends
                    // fetchGoodsList(10).
                    val exchange = value.coin?.exchange ?: 10
                    fetchGoods(
                        context,
                        payViewModel,
                        callback,
                        dialogOnTouch,
                        dialogDismiss,
                        loadingDialog,
                        source,
                        exchange,
                        payType
                    )
                }
            }
        )
        payViewModel.fetchWallet()

        SoraLog.debug("fetchStorePage: PayServiceImpl call")
        // The store page request starts right after fetchWallet, without waiting for the wallet
        // answer.
        StorePageManager.fetchStorePage(payViewModel)
    }

    override fun fetchStorePage() {
        StorePageManager.fetchStorePage()
    }

    /**
     * A new repository is built per call and its Observable is returned as is; nothing here
     * subscribes to it.
     */
    override fun getWalletInfo(limitedType: Int, scene: Int): Observable<BaseEntity<WalletInfo>> {
        val walletRepository = WalletRepository()
        return walletRepository.getWallet(limitedType, scene)
    }

    private fun fetchGoods(
        context: Context,
        payViewModel: PayViewModel,
        callback: (PayResult) -> Unit,
        dialogOnTouch: (MotionEvent) -> Unit,
        dialogDismiss: (Int) -> Unit,
        loadingDialog: LoadingDialog,
        source: TrackPlayerRecharge.Source,
        exchange: Int,
        payType: Int
    ) {
        if (context !is AppCompatActivity) {
            return
        }
        payViewModel.getPayGoodsLiveData().observe(
            context,
            object : Observer<PayGoodsBean?> {
                override fun onChanged(value: PayGoodsBean?) {
                    payViewModel.getPayGoodsLiveData().removeObserver(this)
                    // The loader is dismissed on every goods result, whether success or failure.
                    loadingDialog.dismiss()
                    // Failure covers three cases: a null value, both lists null or empty, or the
                    // V2 list empty with the play-card switch on and every pay item a play card.
                    // For example, an empty V2 list with two play-card items fails, while adding
                    // one other item opens the dialog.
                    if (value == null ||
                        (
                            (value.payItemBeanList.isNullOrEmpty()) &&
                                value.gameGoodsItemListV2.isNullOrEmpty()
                            ) ||
                        // With the play-card switch on, a list holding only play cards counts as no goods
                        (
                            value.gameGoodsItemListV2.isNullOrEmpty() &&
                                CloudConfig.isFunctionShieldEnabled(
                                    context,
                                    "cg.key_function_play_card"
                                ) &&
                                value.payItemBeanList?.all {
                                    it.goodType == GoodItemType.ITEM_TYPE_PLAY_CARD.name
                                } == true
                            )
                    ) {
                        // On failure the pull-goods step is reported, a translated toast is shown
                        // and an alert is raised; no callback is invoked.
                        KibanaManager.instance.reportPay(
                            linkedMapOf(),
                            step = PayStep.FLOAT_PULL_GOODS_FAILED
                        )
                        showToast(LanguageManager.translate("get_product_failed"))
                        KibanaManager.instance.reportAlert(
                            AlertSerial.CLOUD_GAME_PAY_ERROR,
                            "云游戏支付失败",
                            1
                        )
                    } else {
                        // A new manager is created for each success, and payType becomes the
                        // opening tab.
                        activeHolder = PayDialogManager()
                        activeHolder!!
                            .show(
                                context,
                                payViewModel,
                                callback,
                                dialogOnTouch,
                                dialogDismiss,
                                source = source,
                                tabId = payType
                            )
                    }
                }
            }
        )
        // Same order as the wallet request: the observer is attached first, then the fetch starts.
        payViewModel.fetchGoodsList(exchange)
    }

    // Debug helper: creates a test order and logs the age-gate header of the response
    override fun payDebugCreateOrder(context: Context) {
        // Same activity guard as pay.
        if (context !is AppCompatActivity) {
            return
        }
        // Points the activity-scoped view model at this activity before the order is placed.
        ViewModelProvider(context).get(PayViewModel::class.java).apply {
            activity = context
        }
        var payModel = PayModel2()
        // The order uses fixed arguments. The response is delivered through applySchedulers and
        // the subscription is bound by bindDestroy to the application.
        payModel.createOrder(
            getApplication(), -1, "", false, 100, "123", "123",
            "123", "", "", "CNY", "", true
        )
            .applySchedulers()
            .subscribe(
                { response ->
                    val json = getGson().toJson(response.body()?.data)
                    // On success, logs the serialized body data together with all response
                    // headers.
                    SoraLog.debug("json = $json, headers = ${response.headers()}")
                    val map = mutableMapOf<String, String>()
                    // The header is copied into a local map only when it is present.
                    response.headers()["X-Rpc-Age_gate_payload"]?.let {
                        map += "X-Rpc-Age_gate_payload" to it
                    }
                },
                LoginStatusErrorConsumer(
                    false,
                    mBlock = { errorCode, errMsg, e ->
                        SoraLog.debug("errMsg = $errMsg, headers = ${(e as? HttpException)?.response()?.headers()}")
                        val map = mutableMapOf<String, String>()
                        (e as? HttpException)?.response()?.headers()
                            ?.get("X-Rpc-Age_gate_payload")?.let {
                                map += "X-Rpc-Age_gate_payload" to it
                            }
                    }
                )
            )
            .bindDestroy(getApplication())
    }
}
