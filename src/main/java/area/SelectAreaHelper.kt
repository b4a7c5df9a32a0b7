/*
 * Loads the list of selectable areas from the dispatcher API and turns it into a chosen area,
 * either automatically or through SelectAreaDialog. Each public entry point sends the same
 * listArea request and passes the response to one private handler. Where that handler sorts, it
 * puts recommended areas first; it then picks an area or asks the user for one, and reports back
 * through the caller's callbacks. A choice is stored through saveGameId and setI18nKey, which
 * write the game id to preferences and the product id and currency to WalletDataCenter. Callers
 * receive the product id read before and after that write. While a picker dialog is open,
 * PopupManager is switched off, and the dialog's callbacks switch it back on.
 */
package area

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.dialog.PopupManager
import app.dialog2.LoadingDialog
import app.input.WalletDataCenter
import app.net.ServiceLocator
import app.netcall.DispatcherApi
import app.track.trackEvent
import app.util.putString2
import com.landaren.zennorio.commonlib.bean.BaseBean
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.utils.applySchedulers
import com.landaren.zennorio.main.area.AreaInfo
import com.landaren.zennorio.main.area.ListAreaRequestBody
import com.landaren.zennorio.main.area.ListAreaRsp
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackPlayerAreaInit
import com.landaren.zennorio.track.TrackPlayerRegionChoiceEnd
import java.util.Collections
import app.language2.LanguageManager
import lifecycle.bindDestroy

/**
 * 选区帮助类
 */
object SelectAreaHelper {

    /**
     * 在app内存活期间保持最终区服选择状态
     */
    var areaChosen = false

    /**
     * 保存区服的 gameId，非空时同时记录为上次选择的区服
     */
    fun saveGameId(gameId: String?) {
        // Null or blank ids never reach preferences, so the last stored id survives a failed or
        // empty load. WalletDataCenter still receives the value, with null turned into an empty
        // string. For example, saveGameId(null) leaves the preference unchanged but clears the
        // product id.
        if (!gameId.isNullOrBlank()) {
            SPUtils.getPreferences().putString2(
                "key_previous_area_game_id",
                gameId
            )
        }
        WalletDataCenter.setProductId(gameId ?: "")
    }

    /**
     * Null becomes an empty currency, mirroring how saveGameId treats a null id.
     */
    fun setI18nKey(i18nKey: String?) {
        WalletDataCenter.setCurrency(i18nKey ?: "")
    }

    // 获取所有可用区服列表，成功后回调onFinished，失败后回调onError
    fun fetchAreaList(
        context: Context,
        onFinished: (gameId: String, i18nKey: String) -> Unit = { _, _ -> },
        onError: (Throwable) -> Unit = {},
    ) {
        // Unlike the other entry points, a failure here only forwards the error and leaves the
        // stored id and currency untouched.
        ServiceLocator.create(DispatcherApi::class.java)
            .listArea(ListAreaRequestBody("hk4e_global"))
            .applySchedulers()
            .subscribe(
                {
                    handleAreaList(onError,onFinished,it)
                },
                {
                    onError(it)
                }
            )
            .bindDestroy(context)
    }

    /**
     * 获取所有可用区服列表，打开选区弹窗，用户选择区服后回调onConfirmed
     */
    fun selectAndConfirmArea(
        context: Context,
        transno: String = "",
        nodeId: String = "",
        beforePopDialog: () -> Unit = {},
        onConfirmed: (newProductId: String, newCurrency: String) -> Unit = { _, _ -> },
        onClosed: () -> Unit = {},
        onError: (Throwable) -> Unit = {},
    ) {
        ServiceLocator.create(DispatcherApi::class.java)
            .listArea(ListAreaRequestBody("hk4e_global"))
            .applySchedulers()
            .subscribe(
                {
                    handleAreaListForPicker(
                        onError, context, onConfirmed, beforePopDialog, transno, nodeId, onClosed, it
                    )
                },
                {
                    // On request failure the product id and currency in WalletDataCenter are reset
                    // before onError runs. The preference keeps its last id because saveGameId
                    // skips null.
                    saveGameId(null)
                    setI18nKey(null)
                    onError(it)
                }
            )
            .bindDestroy(context)
    }

    /**
     * 获取所有可用区服列表，优先使用上次选择的区服，未匹配时弹窗选择
     */
    fun selectPreviousArea(
        context: Context,
        transno: String = "",
        nodeId: String = "",
        beforePopDialog: () -> Unit = {},
        onConfirmed: (newProductId: String, newCurrency: String) -> Unit = { _, _ -> },
        onError: (Throwable) -> Unit = {},
    ) {
        ServiceLocator.create(DispatcherApi::class.java)
            .listArea(ListAreaRequestBody("hk4e_global"))
            .applySchedulers()
            .subscribe(
                {
                    handlePreviousAreaList(
                        transno, nodeId, onError, context, onConfirmed, beforePopDialog,
                        it
                    )
                },
                {
                    saveGameId(null)
                    setI18nKey(null)
                    // The final 0 in TrackPlayerAreaInit marks this failed start; the success
                    // paths in handlePreviousAreaList send 1.
                    trackEvent(ActionType.PLAYER_AREA_INIT, TrackPlayerAreaInit(transno, nodeId, 0))
                    onError(it)
                }
            )
            .bindDestroy(context)
    }
    fun selectAreaWithProgress(
        context: Context,
        beforePopDialog: () -> Unit = {},
        onConfirmed: (newProductId: String, newCurrency: String) -> Unit = { _, _ -> },
        onClosed: () -> Unit = {},
        onError: (Throwable) -> Unit = {},
    ) {
        // The loading dialog is shown before the request and is dismissed on each outcome: in the
        // error branch here, or in the empty and non-empty branches of handleAreaListWithProgress.
        val progressDialog = LoadingDialog(context)
        progressDialog.show()
        ServiceLocator.create(DispatcherApi::class.java)
            .listArea(ListAreaRequestBody("hk4e_global"))
            .applySchedulers()
            .subscribe(
                {
                    handleAreaListWithProgress(
                        onError,progressDialog, beforePopDialog, context, onConfirmed, onClosed,
                        it
                    )
                },
                {
                    onError(it)
                    progressDialog.dismiss()
                }
            )
            .bindDestroy(context)
    }

    /**
     * Handle area list API response for area picker scenario.
     * Sorts areas by recommendation, handles empty/single/div logic, and shows
     * a selection dialog when multiple non-divided areas exist.
     */
    private fun handleAreaListForPicker(
        onError: (Throwable) -> Unit,
        context: Context,
        onConfirmed: (newProductId: String, newCurrency: String) -> Unit,
        beforePopDialog: () -> Unit,
        transno: String,
        nodeId: String,
        onClosed: () -> Unit,
        bean: BaseBean<ListAreaRsp>,
    ) {
        val areas = bean.data.areas
        // The comparator's result is negated, so a recommended o1 against a plain o2 yields -1 and
        // o1 sorts first. Collections.sort is stable, so areas with the same flag keep their
        // server order. The list from the response is sorted in place.
        if (areas.size > 1) {
            // sort global area list to make recommend ones first
            Collections.sort(
                areas
            ) { o1, o2 -> (if (o1.isRecommend == o2.isRecommend) 0 else if (o1.isRecommend) 1 else -1) * -1 }
        }
        if (areas.isEmpty()) {
            saveGameId(null)
            setI18nKey(null)
            onError(Exception("area list is empty"))
        } else if (areas.size == 1 || CloudConfig.isDividingAreaEnabled(context)) {
            // Reached with exactly one area, or when area dividing is enabled in CloudConfig. The
            // first area after sorting is taken without asking: for example, [A, B(recommended)]
            // becomes [B, A] and B is saved. The product id is read before saving so onConfirmed
            // receives both the old and the new value.
            val previousIsoCode = WalletDataCenter.getProductId()
            saveGameId(areas.first().gameId)
            setI18nKey(areas.first().i18nKey)
            onConfirmed(previousIsoCode, WalletDataCenter.getProductId())
        } else {
            // Popups are disabled while the picker is open. They are re-enabled in both the
            // confirm and the close callback, after the caller's own callback has run.
            PopupManager.switchEnable(false)
            beforePopDialog()
            // The context must be an AppCompatActivity; any other Context makes this cast throw
            // ClassCastException.
            SelectAreaDialog(
                context as AppCompatActivity,
                areas,
                { areaInfo ->
                    val previousIsoCode = WalletDataCenter.getProductId()
                    saveGameId(areaInfo.gameId)
                    setI18nKey(areaInfo.i18nKey)
                    // The event records the new product id together with the one read before the
                    // change.
                    trackEvent(
                        ActionType.PLAYER_REGION_CHOICE_END,
                        TrackPlayerRegionChoiceEnd(
                            transno,
                            nodeId,
                            WalletDataCenter.getProductId(),
                            previousIsoCode
                        ),
                    )
                    onConfirmed(previousIsoCode, WalletDataCenter.getProductId())
                    PopupManager.switchEnable(true)
                },
                {
                    onClosed()
                    PopupManager.switchEnable(true)
                }
            ).apply {
                showHint = true
                show()
            }
        }
    }

    /**
     * Handle area list API response when showing progress (area picker flow).
     * Resolves the area list from the response and displays the selection dialog,
     * or reports an empty-list error.
     */
    private fun handleAreaListWithProgress(
        onError: (Throwable) -> Unit,
        progressDialog: LoadingDialog,
        beforePopDialog: () -> Unit,
        context: Context,
        onConfirmed: (newProductId: String, newCurrency: String) -> Unit,
        onClosed: () -> Unit,
        bean: BaseBean<ListAreaRsp>,
    ) {
        // Unlike the picker flow, this path does not sort, does not skip the dialog for a single
        // area and does not consult CloudConfig. It also leaves stored values untouched on an
        // empty list.
        if (bean.data.areas.isEmpty()) {
            onError(Exception("area list is empty"))
            progressDialog.dismiss()
        } else {
            PopupManager.switchEnable(false)
            beforePopDialog()
            // The loading dialog is dismissed after beforePopDialog runs and before the picker is
            // shown.
            progressDialog.dismiss()
            SelectAreaDialog(
                context as AppCompatActivity,
                bean.data.areas,
                { areaInfo ->
                    val previousIsoCode = WalletDataCenter.getProductId()
                    saveGameId(areaInfo.gameId)
                    setI18nKey(areaInfo.i18nKey)
                    // No transaction or node values reach this flow, so the event carries empty
                    // strings for both.
                    trackEvent(
                        ActionType.PLAYER_REGION_CHOICE_END,
                        TrackPlayerRegionChoiceEnd(
                            "",
                            "",
                            WalletDataCenter.getProductId(),
                            previousIsoCode
                        )
                    )
                    onConfirmed(previousIsoCode, WalletDataCenter.getProductId())
                    PopupManager.switchEnable(true)
                },
                {
                    onClosed()
                    PopupManager.switchEnable(true)
                },
            ).show()
        }
    }

    /**
     * Handle area list API response for previous area selection.
     * Matches a saved area by gameId, shows picker dialog on multiple areas
     * without a match, or error when empty.
     */
    private fun handlePreviousAreaList(
        transno: String,
        nodeId: String,
        onError: (Throwable) -> Unit,
        context: Context,
        onConfirmed: (newProductId: String, newCurrency: String) -> Unit,
        beforePopDialog: () -> Unit,
        bean: BaseBean<ListAreaRsp>,
    ) {
        val areas = bean.data.areas
        if (areas.size > 1) {
            // sort global area list to make recommend ones first
            Collections.sort(
                areas
            ) { o1, o2 -> (if (o1.isRecommend == o2.isRecommend) 0 else if (o1.isRecommend) 1 else -1) * -1 }
        }
        // The stored id is read before any new choice, so a match means the server still offers
        // the area chosen earlier.
        val previousIsoCode: String = SPUtils.getPreferences().getString(
            "key_previous_area_game_id", ""
        ) ?: ""
        // The lookup also runs on an empty list, where it yields null. The match is only used in
        // the final branch.
        val matchAreaInfo = areas.find {
            it.gameId == previousIsoCode
        }
        if (areas.isEmpty()) {
            saveGameId(null)
            setI18nKey(null)
            trackEvent(ActionType.PLAYER_AREA_INIT, TrackPlayerAreaInit(transno, nodeId, 0))
            onError(Exception("area list is empty"))
        } else if (areas.size == 1 || CloudConfig.isDividingAreaEnabled(context)) {
            // A single area, or area dividing being enabled, overrides any stored match: the first
            // sorted area wins.
            val previousProductId = WalletDataCenter.getProductId()
            saveGameId(areas.first().gameId)
            setI18nKey(areas.first().i18nKey)
            trackEvent(ActionType.PLAYER_AREA_INIT, TrackPlayerAreaInit(transno, nodeId, 1))
            onConfirmed(previousProductId, WalletDataCenter.getProductId())
        } else {
            // With several areas and dividing disabled, a remembered area is reused without
            // asking. The dialog appears only when nothing matches.
            if (matchAreaInfo != null) {
                val previousProductId = WalletDataCenter.getProductId()
                saveGameId(previousIsoCode)
                setI18nKey(matchAreaInfo.i18nKey)
                trackEvent(ActionType.PLAYER_AREA_INIT, TrackPlayerAreaInit(transno, nodeId, 1))
                onConfirmed(previousProductId, WalletDataCenter.getProductId())
            } else {
                // This dialog gets no close callback and hides its close button, so PopupManager
                // is re-enabled only after a confirmed choice.
                PopupManager.switchEnable(false)
                beforePopDialog()
                SelectAreaDialog(
                    context as AppCompatActivity,
                    areas,
                    { areaInfo ->
                        val previousIsoCode = WalletDataCenter.getProductId()
                        saveGameId(areaInfo.gameId)
                        setI18nKey(areaInfo.i18nKey)
                        trackEvent(
                            ActionType.PLAYER_REGION_CHOICE_END,
                            TrackPlayerRegionChoiceEnd(
                                transno,
                                nodeId,
                                WalletDataCenter.getProductId(),
                                previousIsoCode
                            )
                        )
                        // Both the choice event and the init event with 1 are sent, because this
                        // dialog completes the initial area setup.
                        trackEvent(
                            ActionType.PLAYER_AREA_INIT,
                            TrackPlayerAreaInit(transno, nodeId, 1)
                        )
                        onConfirmed(previousIsoCode, WalletDataCenter.getProductId())
                        PopupManager.switchEnable(true)
                    }
                ).apply {
                    showHint = true
                    showCloseButton = false
                    areaTitle = LanguageManager.getText("zennorio_enter_game_specify","")
                    show()
                }
            }
        }
    }

    /**
     * Handle area list API response for main flow (no page info needed).
     * Picks the recommended area, or reports an error when there is none.
     */
    private fun handleAreaList(
        onError: (Throwable) -> Unit,
        onFinished: (gameId: String, i18nKey: String) -> Unit,
        it: BaseBean<ListAreaRsp>,
    ) {
        // Nothing is saved here; the caller receives the first recommended area's gameId and
        // i18nKey and must store them itself. A list with no recommended entry is reported as an
        // error. For example, two unflagged areas produce "no recommended area".
        if (it.data.areas.isEmpty()) {
            onError(Exception("area list is empty"))
        } else {
            var recommendArea: AreaInfo? =
                it.data.areas.find { it.isRecommend == true }
            recommendArea?.let {
                onFinished(it.gameId, it.i18nKey)
            }
            if (recommendArea == null) {
                onError(Exception("no recommended area"))
            }
        }
    }
}
