/*
 * Builds the shared pop-up dialogs (alert, confirm, select pop-up, native alert) and registers the
 * toast and loading-toast interfaces on top of ReplaceableUIManager, which maps interface ids such
 * as "Common.Alert" to registered UI event implementations. Each show path may first register a
 * default implementation for an id, then fetches the event for that id, attaches a lifecycle
 * listener carrying the caller's action, and registers the notice, button and checkbox elements
 * with their text and flag. Only then does it ask ReplaceableUIManager to show the id. Results
 * reach callers through the IAlertAction, IConfirmAction, IRiskSelectAction and ICheckBoxAction
 * callbacks.
 */
package com.torvinor.module.platform

import com.torvinor.module.platform.utils.PlatformTools
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.AlertActivity
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.DefaultElementsManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager

import android.app.Activity
import android.content.Intent

import org.json.JSONObject

/**
 * Holds no fields of its own; every registration goes into ReplaceableUIManager, so a later
 * registration for an id affects every show call that follows.
 */
object CommonUIManager {
    private fun registerDefaultAlertEvent() {
        // Anonymous event for "Common.Alert" that shows the dialog by starting AlertActivity
        // rather than drawing a view itself.
        val alertEvent = object : BaseActivityComboUIEvent<CommonPresenter>(
            "Common.Alert"
        ) {
            override fun show() {

                // With no current activity there is nothing to launch from, so show() returns
                // without displaying anything.
                val activity = ComboApplication.getCurrentActivity() ?: return

                val intent = Intent(activity, AlertActivity::class.java)
                // CLEAR_TOP reuses an existing AlertActivity in the task by finishing the
                // activities above it, so repeated alerts do not stack copies.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)

                startActivity(activity, intent)
            }

            override fun closeActivity(activity: Activity) {
                activity.finish()
            }

            // The getter builds a new CommonPresenter on every read, tied to this event's
            // interfaceId.
            override val lifecyclePresenter: CommonPresenter
                get() = CommonPresenter(interfaceId)
        }
        // Runs on every showDefaultAlert and showDefaultAlterWithCheckbox call, so the default
        // alert is put back even if another implementation was registered for the id in between.
        ReplaceableUIManager.registerDefaultInterfaceImpl(alertEvent)
    }

    private fun registerDefaultConfirmEvent() {
        val confirmEvent = CommonUIManagerRegisterDefaultConfirmEventUiEvent1()
        ReplaceableUIManager.registerDefaultInterfaceImpl(confirmEvent)
    }

    private fun registerToastUIEvent() {
        // Each element manager is created with the same id as the interface it belongs to.
        val elementsManager = DefaultElementsManager("Common.Toast")
        val toastUIEvent = CommonUIManagerRegisterToastUIEventUiEvent1(elementsManager)
        ReplaceableUIManager.registerDefaultInterfaceImpl(toastUIEvent)
    }

    private fun registerLoadingToastUIEvent() {
        val elementsManager = DefaultElementsManager("Common.LoadingToast")
        val loadingToastUIEvent = CommonUIManagerRegisterLoadingToastUIEventUiEvent1(elementsManager)
        ReplaceableUIManager.registerDefaultInterfaceImpl(loadingToastUIEvent)
        // Looks up "Common.LoadingToast" by id, so it must run after the registration on the line
        // above or the lookup finds no event to attach the listener to.
        ReplaceableUIManager.getInterfaceEvent("Common.LoadingToast").registerActivityLikeListener(CommonUIManagerRegisterLoadingToastUIEvent1())
    }

    /**
     * Registers only the toast and loading toast; the alert, confirm, native alert and pop-up
     * implementations are registered when their show methods run.
     */
    fun registerCommonUIEvents() {
        registerToastUIEvent()
        registerLoadingToastUIEvent()
    }

    fun showDefaultAlert(notice: String, confirmBtnText: String) {

        val defaultAlertAction = DefaultAlertAction()

        // Uses DefaultAlertAction with the close button shown.
        showDefaultAlert(notice, confirmBtnText, true, defaultAlertAction)
    }

    fun showDefaultAlert(notice: String, confirmBtnText: String, showCloseButton: Boolean, action: IAlertAction) {
        registerDefaultAlertEvent()
        showAlertUI(notice, confirmBtnText, showCloseButton, action)
    }

    fun showDefaultNativeAlert(notice: String, confirmBtnText: String) {
        showDefaultNativeAlert(notice, confirmBtnText, false)
    }

    /**
     * Registers DefaultNativeAlertUiEvent with the colour flag before showNativeAlert looks up
     * "Common.AlertNative"; the two-argument overload passes false.
     */
    fun showDefaultNativeAlert(notice: String, confirmBtnText: String, changeColor: Boolean) {
        val defaultNativeAlertUIEvent = DefaultNativeAlertUiEvent(changeColor)
        ReplaceableUIManager.registerDefaultInterfaceImpl(defaultNativeAlertUIEvent)

        val defaultAlertAction = DefaultNativeAlertAction()

        // Maps to an empty checkbox text, checkboxStatus false, showCloseButton true and the
        // default native action, leaving iCheckBoxAction null.
        showNativeAlert(notice, confirmBtnText, "", false, true, defaultAlertAction)
    }

    /**
     * Registers no implementation itself, so it shows whichever one is currently registered for
     * "Common.Alert"; the checkbox element gets empty text and a false flag.
     */
    fun showAlertUI(notice: String, confirmBtnText: String, showCloseButton: Boolean, action: IAlertAction) {
        showAlertWithCheckBoxUI(notice, confirmBtnText, "", showCloseButton, false, action)
    }

    fun showDefaultAlterWithCheckbox(notice: String, confirmBtnText: String, checkboxText: String, showCloseButton: Boolean, alterAction: IAlertAction) {
        registerDefaultAlertEvent()
        // Same as the plain alert except that the checkbox text is set and the checkbox flag is
        // true.
        showAlertWithCheckBoxUI(notice, confirmBtnText, checkboxText, showCloseButton, true, alterAction)
    }

    private fun showAlertWithCheckBoxUI(
        notice: String,
        confirmBtnText: String,
        checkboxText: String,
        showCloseButton: Boolean,
        checkboxStatus: Boolean,
        checkAction: IAlertAction,
        iCheckBoxAction: ICheckBoxAction? = null,
    ) {
        // One wrapper is shared by the lifecycle listener and by the close and confirm buttons, so
        // every way out of the dialog reaches the same caller action.
        val alertActionWrapper = CommonUIManagerShowAlertWithCheckBoxUIAction1(checkAction)
        // Whatever was last registered for "Common.Alert" answers here, either the default alert
        // or the cover alert.
        val alertUIEvent = ReplaceableUIManager.getInterfaceEvent("Common.Alert")

        // 注册Alert的生命周期监听器
        alertUIEvent.registerActivityLikeListener(CommonUIManagerShowAlertWithCheckBoxUI1(alertActionWrapper))

        // 注册Alert的提示文本
        val alertBodyAlertNoticeElementId = ComboElementFactory.baseElement(
            "Common.Alert.Notice",
            CommonUIManagerShowAlertWithCheckBoxUINoticeElement1, notice, true, null
        )
        alertUIEvent.elementsManager().registerElement(alertBodyAlertNoticeElementId)

        // 注册Alert的关闭按钮
        val alertCloseElement = ComboElementFactory.baseElement(
            "Common.Alert.CloseButton",
            CommonUIManagerShowAlertWithCheckBoxUICloseBtnElement1(alertActionWrapper),
            PlatformTools.getString("combo_platform_cancel"),
            showCloseButton,
            null
        )

        // The close button's text comes from the "combo_platform_cancel" string resource, and its
        // flag is showCloseButton.
        alertUIEvent.elementsManager().registerElement(alertCloseElement)

        // 注册Alert的确认按钮
        val alertConfirmElement = ComboElementFactory.baseElement(
            "Common.Alert.ConfirmButton",
            CommonUIManagerShowAlertWithCheckBoxUIConfirmBtnElement1(alertActionWrapper),
            confirmBtnText,
            true,
            null
        )
        alertUIEvent.elementsManager().registerElement(alertConfirmElement)

        // 注册Alert的checkbox按钮
        val alertCheckboxElement = ComboElementFactory.baseElement(
            "Common.Alert.CheckBox",
            CommonUIManagerShowAlertWithCheckBoxUICheckbox1(alertUIEvent, iCheckBoxAction),
            checkboxText,
            checkboxStatus,
            null
        )
        // The checkbox element receives the alert event itself together with the optional checkbox
        // callback.
        alertUIEvent.elementsManager().registerElement(alertCheckboxElement)

        // 展示UI
        ReplaceableUIManager.showUserInterface("Common.Alert")
    }

    /**
     * Registers a CoverAlertUiEvent and then reuses the showAlertUI path, which always shows the
     * "Common.Alert" id.
     */
    fun showCoverAlert(notice: String, confirmBtnText: String, showCloseButton: Boolean, action: IAlertAction) {

        val coverAlertUIEvent = CoverAlertUiEvent()
        ReplaceableUIManager.registerDefaultInterfaceImpl(coverAlertUIEvent)

        showAlertUI(notice, confirmBtnText, showCloseButton, action)
    }

    /**
     * Registers a CoverConfirmUiEvent and then goes through showConfirmUI, which shows
     * "Common.Confirm".
     */
    fun showCoverConfirm(notice: String, leftBtnText: String, rightBtnText: String, action: IConfirmAction) {

        val coverConfirmUIEvent = CoverConfirmUiEvent()
        ReplaceableUIManager.registerDefaultInterfaceImpl(coverConfirmUIEvent)

        showConfirmUI(notice, leftBtnText, rightBtnText, action)
    }

    fun showSelectCoverAlert(notice: String, firstBtnText: String, secondBtnText: String, action: IRiskSelectAction) {

        val coverSelectAlertUIEvent = SelectCoverAlertUiEvent()
        ReplaceableUIManager.registerDefaultInterfaceImpl(coverSelectAlertUIEvent)

        showSelectAlertUI(notice, firstBtnText, secondBtnText, action)
    }

    /**
     * Builds the select dialog under the "Common.PopupDialog" id, with a notice, a close button
     * and top and bottom buttons that all report to one SelectAlertAction wrapper.
     */
    private fun showSelectAlertUI(notice: String, firstBtnText: String, secondBtnText: String, checkAction: IRiskSelectAction) {

        val riskSelectActionWrapper = SelectAlertAction(checkAction)
        val riskSelectEvent = ReplaceableUIManager.getInterfaceEvent("Common.PopupDialog")

        // 注册RiskSelect的生命周期监听器
        riskSelectEvent.registerActivityLikeListener(SelectAlertListener(riskSelectActionWrapper))

        // 注册RiskSelect的提示文本
        val selectBodyAlertNoticeElement = ComboElementFactory.baseElement(
            "Common.PopupDialog.Notice",
            SelectAlertNoticeElement, notice, true, null
        )
        riskSelectEvent.elementsManager().registerElement(selectBodyAlertNoticeElement)

        // 注册RiskSelect的关闭按钮
        val riskSelectCloseElement = ComboElementFactory.baseElement(
            "Common.PopupDialog.CloseButton",
            SelectAlertCloseBtnElement(riskSelectActionWrapper),
            PlatformTools.getString("combo_platform_cancel"),
            true,
            null
        )
        // The close button always gets the true flag here, unlike the alert, where the caller
        // chooses it.
        riskSelectEvent.elementsManager().registerElement(riskSelectCloseElement)

        // 注册RiskSelect的第一个按钮
        val riskSelectFirstBlock = ComboElementFactory.baseElement(
            "Common.PopupDialog.TopButton",
            SelectAlertFirstBtnElement(riskSelectActionWrapper),
            firstBtnText,
            firstBtnText.isNotEmpty(),
            null
        )
        // The top button's flag depends on its text: firstBtnText "" gives false, while "Retry"
        // gives true. The bottom button always gets true.
        riskSelectEvent.elementsManager().registerElement(riskSelectFirstBlock)

        // 注册RiskSelect的第二个按钮
        val riskSelectSecondBlock = ComboElementFactory.baseElement(
            "Common.PopupDialog.BottomButton",
            SelectAlertSecondBtnElement(riskSelectActionWrapper),
            secondBtnText,
            true,
            null
        )
        riskSelectEvent.elementsManager().registerElement(riskSelectSecondBlock)

        // 展示UI
        ReplaceableUIManager.showUserInterface("Common.PopupDialog")
    }

    /**
     * Unlike the alert path, the caller's action goes straight to the listener and the buttons
     * without a wrapper.
     */
    fun showNativeAlert(
        notice: String,
        confirmBtnText: String,
        checkboxText: String = "",
        checkboxStatus: Boolean = false,
        showCloseButton: Boolean = true,
        alterAction: IAlertAction,
        iCheckBoxAction: ICheckBoxAction? = null,
    ) {
        val nativeAlertUIEvent = ReplaceableUIManager.getInterfaceEvent("Common.AlertNative")

        // 注册Alert的生命周期监听器
        nativeAlertUIEvent.registerActivityLikeListener(NativeAlertListener(alterAction))

        // 注册Alert的提示文本
        val nativeAlertBodyAlertNoticeElement = ComboElementFactory.baseElement(
            "Common.AlertNative.Notice",
            NativeAlertNoticeElement, notice, true, null
        )
        nativeAlertUIEvent.elementsManager().registerElement(nativeAlertBodyAlertNoticeElement)

        // 注册Alert的关闭按钮
        val nativeAlertCloseElement = ComboElementFactory.baseElement(
            "Common.AlertNative.CloseButton",
            NativeAlertCloseButtonElement(alterAction),
            "",
            showCloseButton,
            null
        )
        // The close button is given empty text, so only its flag comes from the caller.
        nativeAlertUIEvent.elementsManager().registerElement(nativeAlertCloseElement)

        // 注册Alert的确认按钮
        val nativeAlertConfirmElement = ComboElementFactory.baseElement(
            "Common.AlertNative.ConfirmButton",
            NativeAlertConfirmButtonElement(alterAction),
            confirmBtnText,
            true,
            null
        )
        nativeAlertUIEvent.elementsManager().registerElement(nativeAlertConfirmElement)

        // 注册Alert的checkbox按钮
        val nativeAlertCheckboxElement = ComboElementFactory.baseElement(
            "Common.AlertNative.CheckBox",
            NativeAlertCheckbox(nativeAlertUIEvent, iCheckBoxAction),
            checkboxText,
            checkboxStatus,
            null
        )
        // As in the alert path, the checkbox element receives the event and the optional callback.
        nativeAlertUIEvent.elementsManager().registerElement(nativeAlertCheckboxElement)

        // 展示UI
        ReplaceableUIManager.showUserInterface("Common.AlertNative")
    }

    fun showDefaultConfirm(notice: String, leftBtnText: String, rightBtnText: String, action: IConfirmAction) {
        // Registers the default confirm implementation on every call before the confirm is built.
        registerDefaultConfirmEvent()
        showConfirmUI(notice, leftBtnText, rightBtnText, action)
    }

    /**
     * The confirm dialog has only a notice and two buttons, with no close button or checkbox, and
     * all of them are registered with the true flag.
     */
    fun showConfirmUI(notice: String, leftBtnText: String, rightBtnText: String, action: IConfirmAction) {
        val confirmActionEvent = ReplaceableUIManager.getInterfaceEvent("Common.Confirm")
        // The listener and both buttons receive the caller's action directly.
        confirmActionEvent.registerActivityLikeListener(CommonUIManagerShowConfirmUI1(action))

        val confirmBodyAlertNoticeElement = ComboElementFactory.baseElement(
            "Common.Confirm.Notice",
            CommonUIManagerShowConfirmUINoticeElement1,
            notice,
            true,
            null
        )
        confirmActionEvent.elementsManager().registerElement(confirmBodyAlertNoticeElement)

        confirmActionEvent.elementsManager().registerElement(
            ComboElementFactory.baseElement(
                "Common.Confirm.LeftButton",
                CommonUIManagerShowConfirmUILeftBtnElement1(action),
                leftBtnText,
                true,
                null
            )
        )

        confirmActionEvent.elementsManager().registerElement(
            ComboElementFactory.baseElement(
                "Common.Confirm.RightButton",
                ConfirmRightButtonElement(action),
                rightBtnText,
                true,
                null
            )
        )

        ReplaceableUIManager.showUserInterface("Common.Confirm")
    }

    /**
     * Callbacks for the alert: both button callbacks can receive null data and a null callback,
     * and back presses go to onBackPressed.
     */
    interface IAlertAction {
        fun onCloseButtonClick(data: JSONObject?, callback: INormalCallback?)
        fun onConfirmButtonClick(data: JSONObject?, callback: INormalCallback?)
        fun onBackPressed()
    }

    /**
     * Callbacks for the "Common.PopupDialog" select dialog: the close button, the first and second
     * buttons, and back presses.
     */
    interface IRiskSelectAction {
        fun onCloseButtonClick(data: JSONObject?, callback: INormalCallback?)
        fun onSelectFirstButtonClick(data: JSONObject?, callback: INormalCallback?)
        fun onSelectSecondButtonClick(data: JSONObject?, callback: INormalCallback?)
        fun onBackPressed()
    }

    /**
     * Callbacks for the confirm dialog: the left and right buttons and back presses.
     */
    interface IConfirmAction {
        fun onLeftButtonClick(data: JSONObject?, callback: INormalCallback?)
        fun onRightButtonClick(data: JSONObject?, callback: INormalCallback?)
        fun onBackPressed()
    }

    interface ICheckBoxAction {
        /**
         * Receives the checkbox's new checked state.
         */
        fun checkBoxStatueChange(status: Boolean)
    }
}
