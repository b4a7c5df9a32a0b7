package com.torvinor.module.ua

import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.ua.utils.UPTools
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.DefaultActivityLikeListener
import com.landaren.combo.plugin.ui.IElementsManager
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.support.ToastUtils

import android.app.Activity
import android.content.Intent

object OverseaProtocolManager {
    fun showAgreement(uid: String?, token: String?, isUpdate: Boolean, countryCode: String) {
        OverseaProtocolManager.countryCode = countryCode
        val presenter = OverseaProtocolPresenter("Combo.OverseaProtocol", uid)
        registerDefaultToast()
        registerDefaultOverseaProtocol(presenter)

        val overseaProtocolUI = ReplaceableUIManager.getInterfaceEvent("Combo.OverseaProtocol")
        overseaProtocolUI.registerActivityLikeListener(object : DefaultActivityLikeListener() {
            override fun onBackPressed() {
                ConfirmManager.showConfirmUI(presenter,"Combo.OverseaProtocol")
            }
            override fun onDestroyed() {
                presenter.refuseAndDestroy()
            }
        })

        val manager = overseaProtocolUI.elementsManager()
        registerTitle(manager, isUpdate)
        registerNotice(manager, isUpdate)
        registerAllSelector(manager)
        registerUserAgreementSelector(manager, presenter)
        registerUserPrivacySelector(manager, presenter)
        registerKoreanPrivacySummaryContent(manager)
        registerAcceptButton(uid, token, manager, presenter)
        registerRefuseButton(manager, presenter)
        ReplaceableUIManager.showUserInterface("Combo.OverseaProtocol")
    }

    /**
     * 韩服隐私策略 弹窗内容增加一句话描述
     */
    private fun registerKoreanPrivacySummaryContent(manager: IElementsManager) {
        val content = UPTools.getString("korean_privacy_summary_1")
        registerSimpleElement(manager, "Combo.OverseaProtocol.KoreanPrivacySummaryContent", content,
                shouldShowKoreanPrivacySummary())
    }

    var countryCode: String = ""

    /**
     * 判断是否需要显示韩服隐私策略信息摘要
     */
    fun shouldShowKoreanPrivacySummary(): Boolean {
        ComboLog.d("country: ${countryCode.lowercase()}")
        return countryCode.lowercase() == "kr"
    }

    /**
     * 注册同意按钮
     */
    private fun registerAcceptButton(uid: String?, token: String?, manager: IElementsManager,
                                     presenter: BasePresenter) {
        val button = ComboElementFactory.baseElement("Combo.OverseaProtocol.AcceptButton",
                { _, _ ->
                    presenter.accept(uid, token)
                    ReplaceableUIManager.closeUserInterface("Combo.OverseaProtocol")
                }, UPTools.getString("accept"), true, null)

        manager.registerElement(button)
    }

    private fun registerAllSelector(manager: IElementsManager) {
        registerSimpleElement(manager, "Combo.OverseaProtocol.AgreeAllCheckBox")
        registerSimpleElement(manager, "Combo.OverseaProtocol.AgreeAllTip",
                UPTools.getString("user_agreement_all_agree"))
    }

    private fun registerUserAgreementSelector(manager: IElementsManager, presenter: OverseaProtocolPresenter) {
        registerSimpleElement(manager, "Combo.OverseaProtocol.AgreeUserAgreementCheckBox")
        registerSimpleElement(manager, "Combo.OverseaProtocol.AgreeUserAgreementTip",
                UPTools.getString("agree"))
        registerUserAgreementHyperLink(manager, presenter)
        registerSimpleElement(manager, "Combo.OverseaProtocol.UserAgreementOptionalTip",
                UPTools.getString("user_agreement_required"))
    }

    private fun registerUserPrivacySelector(manager: IElementsManager, presenter: OverseaProtocolPresenter) {
        registerSimpleElement(manager, "Combo.OverseaProtocol.AgreeUserPrivacyCheckBox")
        registerSimpleElement(manager, "Combo.OverseaProtocol.AgreeUserPrivacyTip",
                UPTools.getString("agree"))
        registerUserPrivacyHyperLink(manager, presenter)
        registerSimpleElement(manager, "Combo.OverseaProtocol.UserPrivacyOptionalTip",
                UPTools.getString("user_agreement_required"))
    }

    private fun registerUserAgreementHyperLink(manager: IElementsManager, presenter: OverseaProtocolPresenter) {
        val button = ComboElementFactory.baseElement("Combo.OverseaProtocol.UserAgreementHyperLink",
                { _, _ ->
                    presenter.showUserAgreement()
                }, UPTools.getString("user_agreement_notice_ua"), true, null)
        manager.registerElement(button)
    }

    private fun registerUserPrivacyHyperLink(manager: IElementsManager, presenter: OverseaProtocolPresenter) {
        val button = ComboElementFactory.baseElement("Combo.OverseaProtocol.UserPrivacyHyperLink",
                { _, _ ->
                    presenter.showUserPrivacy()
                }, UPTools.getString("user_agreement_notice_privacy"), true, null)
        manager.registerElement(button)
    }

    private fun registerTitle(manager: IElementsManager, isUpdate: Boolean) {
        val content = UPTools.getString(if (isUpdate) "user_agreement_update_title" else "user_agreement_title")
        val title = ComboElementFactory.baseElement("Combo.OverseaProtocol.Title",
                { _, _ ->  }, content, true, null)
        manager.registerElement(title)
    }

    private fun registerNotice(manager: IElementsManager, isUpdate: Boolean) {
        val content = UPTools.getString(if (isUpdate) "user_agreement_update_content" else "user_agreement_content")
        val notice = ComboElementFactory.baseElement("Combo.OverseaProtocol.Notice",
                { _, _ -> }, content, true, null)
        manager.registerElement(notice)
    }

    private fun registerRefuseButton(manager: IElementsManager, presenter: BasePresenter) {
        val button = ComboElementFactory.baseElement("Combo.OverseaProtocol.RefuseButton",
                { _, _ ->
                    ConfirmManager.showConfirmUI(presenter,"Combo.OverseaProtocol")
                }, UPTools.getString("cancel"), true, null)
        manager.registerElement(button)
    }

    private fun registerDefaultOverseaProtocol(presenter: BasePresenter) {
        val ui = object: BaseActivityComboUIEvent<IUILifecycle>("Combo.OverseaProtocol") {
            override fun closeActivity(activity: Activity) {
                activity.finish()
            }

            override val lifecyclePresenter: IUILifecycle get() {
                return presenter
            }

            override fun show() {
                val activity = ComboApplication.getCurrentActivity()
                val intent = Intent(activity, OverseaProtocolActivity::class.java)

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)

                startActivity(activity, intent)
            }
        }
        ReplaceableUIManager.registerDefaultInterfaceImpl(ui)
    }

    private fun registerDefaultToast() {
        val ui = object : AbstractComboUIEvent<IUILifecycle>("Common.Toast") {
            override fun show() {
                var notice = findElementById("Common.Toast.Notice")
                ToastUtils.show(notice.text)
            }

            override fun close() {
            }

            override val lifecyclePresenter: IUILifecycle get() {
                return IUILifecycle.NONE.INSTANCE
            }
        }
        ReplaceableUIManager.registerDefaultInterfaceImpl(ui)

        val toastUI = ReplaceableUIManager.getInterfaceEvent("Common.Toast")
        val manager = toastUI.elementsManager()
        registerSimpleElement(manager, "Common.Toast.Notice", UPTools.getString("user_agreement_agree_tips"))
    }

    private fun registerSimpleElement(
            manager: IElementsManager,
            name: String,
            text: String = "",
            visible: Boolean = true
    ) {
        manager.registerElement(ComboElementFactory.baseElement(name, { _, _ -> }, text, visible, null))
    }
}
