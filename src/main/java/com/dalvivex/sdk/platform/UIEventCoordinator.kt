/*
 * Registers default implementations of UI events with ReplaceableUIManager, grouped into device
 * grant, reactivation, account binding, email binding, device remind, login, account selection,
 * social login and general dialog and toast flows. Each register method builds anonymous
 * subclasses of the event types. In those subclasses, back presses are routed through
 * DefaultActivityLikeListener, close() often finishes the SDK activity through CoordinatorUtils,
 * and show() makes a LoginManager call, opens a dialog or toast, or logs a message. After
 * registering, most methods call the event class's prepareUI. Some then fetch events by string id
 * with getInterfaceEvent to attach further back-press listeners, and those lookups come after the
 * registrations in the same method. A shared instance is held in the companion object.
 */
package com.dalvivex.sdk.platform

import com.landaRen.support.utils.LogUtils
import com.landaren.combo.dialog.ProgressDialog
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.DefaultActivityLikeListener
import com.landaren.combo.plugin.ui.DefaultElementsManager
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.support.ToastUtils
import com.landaren.combo.trace.H5LogProxy
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.coordinator.AccountLoginComboUIEvent
import com.dalvivex.sdk.platform.coordinator.AlertComboUIEvent
import com.dalvivex.sdk.platform.coordinator.CommonLoadingToastUIEvent
import com.dalvivex.sdk.platform.coordinator.CommonLoadingUIEvent
import com.dalvivex.sdk.platform.coordinator.ConfirmComboUIEvent
import com.dalvivex.sdk.platform.coordinator.CoordinatorUtils
import com.dalvivex.sdk.platform.coordinator.LoginSuccessUIEvent
import com.dalvivex.sdk.platform.coordinator.SocialLoginComboUIEvent
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.dalvivex.sdk.platform.module.other.LoginSuccessTipsManager
import com.dalvivex.sdk.platform.pluginui.bindaccount.BindAccountComboUIEvent
import com.dalvivex.sdk.platform.pluginui.bindaccount.BindSelectComboUIEvent
import com.dalvivex.sdk.platform.pluginui.bindemail.BindEmailComboUIEvent
import com.dalvivex.sdk.platform.pluginui.bindemail.VerifyPhoneNumberComboUIEvent
import com.dalvivex.sdk.platform.pluginui.devicegrant.DeviceGrantEmailComboUIEvent
import com.dalvivex.sdk.platform.pluginui.devicegrant.DeviceGrantPhoneComboUIEvent
import com.dalvivex.sdk.platform.pluginui.deviceremind.DeviceRemindComboUIEvent
import com.dalvivex.sdk.platform.pluginui.reactivation.ReactivateAccountComboUIEvent
import com.dalvivex.sdk.platform.pluginui.selectaccount.SelectAccountComboUIEvent

import com.torvinor.framework.view.EnsureTipsDialog
import com.torvinor.framework.view.EnsureTwoBtnDialog
import com.torvinor.openapi.ComboApplication

import org.json.JSONObject

/**
 * Holds no state of its own; every register method acts on the ReplaceableUIManager object, so
 * calling a method twice registers a second set of anonymous implementations.
 */
public class UIEventCoordinator {
    /**
     * Registers the email and phone device-grant events and then prepares both; only the email
     * variant gets a back-press listener here.
     */
    public fun registerDeviceGrantUIFlow() {
        // with(ReplaceableUIManager) lets the block call the manager's members, such as
        // registerDefaultInterfaceImpl, getInterfaceEvent and closeUserInterface, without
        // qualification.
        with(ReplaceableUIManager) {

            registerDefaultInterfaceImpl(
                    object : DeviceGrantEmailComboUIEvent() {
                        init {
                            // Attached in init so the listener is in place as soon as the object
                            // is constructed, before it is handed to registerDefaultInterfaceImpl;
                            // a back press closes this event's own UI.
                            registerActivityLikeListener(object : DefaultActivityLikeListener() {
                                public override fun onBackPressed() {
                                    closeUI()
                                }
                            })
                        }

                        // Closing this event finishes the SDK activity rather than only hiding a
                        // view.
                        public override fun close() {
                            CoordinatorUtils.finishSDKActivity()
                        }

                        // show() does nothing but log an error naming this event, so no screen is
                        // opened from this implementation.
                        public override fun show() {
                            LogUtils.e("PluginUI:DeviceGrantEmail:Router error")
                        }
                    }
            )

            registerDefaultInterfaceImpl(object : DeviceGrantPhoneComboUIEvent() {
                public override fun close() {
                    CoordinatorUtils.finishSDKActivity()
                }

                public override fun show() {
                    LogUtils.e("PluginUI:DeviceGrantPhone:Router error")
                }
            })

            // prepareUI is called on the event classes only after both implementations have been
            // registered.
            DeviceGrantEmailComboUIEvent.prepareUI()

            DeviceGrantPhoneComboUIEvent.prepareUI()
        }
    }

    /**
     * Registers the reactivation event with the same back-press, close and show pattern as the
     * device-grant email event, then prepares it.
     */
    public fun registerReactivationUIFlow() {
        with(ReplaceableUIManager) {

            registerDefaultInterfaceImpl(
                    object : ReactivateAccountComboUIEvent() {
                        init {
                            registerActivityLikeListener(object : DefaultActivityLikeListener() {
                                public override fun onBackPressed() {
                                    closeUI()
                                }
                            })
                        }

                        public override fun close() {
                            CoordinatorUtils.finishSDKActivity()
                        }

                        public override fun show() {
                            LogUtils.e("PluginUI:ReactivateAccount:Router error")
                        }
                    }
            )

            ReactivateAccountComboUIEvent.prepareUI()
        }
    }

    /**
     * Registers the bind-account and bind-select events, then prepares both in that order.
     */
    public fun registerBindAccountUIFlow() {
        with(ReplaceableUIManager) {

            registerDefaultInterfaceImpl(
                    object : BindAccountComboUIEvent() {
                        init {
                            registerActivityLikeListener(object : DefaultActivityLikeListener() {
                                public override fun onBackPressed() {
                                    // Instead of calling closeUI on itself, the listener looks the
                                    // event up by its own interfaceId, so back press closes
                                    // whatever implementation the manager returns for that id.
                                    getInterfaceEvent(interfaceId).closeUI()
                                }
                            })
                        }

                        public override fun close() {
                            CoordinatorUtils.finishSDKActivity()
                        }

                        public override fun show() {
                            LogUtils.e("PluginUI:BindAccount:Router error")
                        }
                    }
            )

            registerDefaultInterfaceImpl(object : BindSelectComboUIEvent() {
                public override fun show() {
                    LogUtils.e("PluginUI:BindSelect:Router error")
                }

                // An empty close() means closing the bind-select event leaves the SDK activity
                // running.
                public override fun close() {
                }
            })

            BindAccountComboUIEvent.prepareUI()

            BindSelectComboUIEvent.prepareUI()
        }
    }

    /**
     * Registers the bind-email and verify-phone-number events, then prepares both; only bind-email
     * finishes the SDK activity on close.
     */
    public fun registerBindEmailUIFlow() {
        with(ReplaceableUIManager) {

            registerDefaultInterfaceImpl(
                    object : BindEmailComboUIEvent() {
                        init {
                            registerActivityLikeListener(object : DefaultActivityLikeListener() {
                                public override fun onBackPressed() {
                                    closeUI()
                                }
                            })
                        }

                        public override fun close() {
                            CoordinatorUtils.finishSDKActivity()
                        }

                        public override fun show() {
                            LogUtils.e("PluginUI:BindEmail:Router error")
                        }
                    }
            )

            registerDefaultInterfaceImpl(object : VerifyPhoneNumberComboUIEvent() {
                public override fun show() {
                    LogUtils.e("PluginUI:VerifyPhoneNumber:Router error")
                }

                // Left empty, so closing phone verification does not finish the SDK activity.
                public override fun close() {
                }
            })

            BindEmailComboUIEvent.prepareUI()

            VerifyPhoneNumberComboUIEvent.prepareUI()
        }
    }

    /**
     * Registers the device-remind event with back press closing its UI and close finishing the SDK
     * activity, then prepares it.
     */
    public fun registerDeviceRemindUIFlow() {
        with(ReplaceableUIManager) {

            registerDefaultInterfaceImpl(
                    object : DeviceRemindComboUIEvent() {
                        init {
                            registerActivityLikeListener(object : DefaultActivityLikeListener() {
                                public override fun onBackPressed() {
                                    closeUI()
                                }
                            })
                        }

                        public override fun close() {
                            CoordinatorUtils.finishSDKActivity()
                        }

                        public override fun show() {
                            LogUtils.e("PluginUI:DeviceRemind:Router error")
                        }
                    }
            )

            DeviceRemindComboUIEvent.prepareUI()
        }
    }

    /**
     * Registers two account-login implementations, the common loading event and the login-success
     * event, then prepares the login and success events and attaches back-press listeners to the
     * "Common.Loading" and "Login.SuccessTip" events fetched by id.
     */
    public fun registerLoginUIFlow() {
        with(ReplaceableUIManager) {

            registerDefaultInterfaceImpl(
                    object : AccountLoginComboUIEvent() {
                        init {
                            registerActivityLikeListener(object : DefaultActivityLikeListener() {
                                public override fun onBackPressed() {
                                    // The current login event is closed first. If at least one
                                    // non-third-party account is stored, the account-list login
                                    // screen is shown; otherwise the login is reported as
                                    // cancelled. For example, a count of 2 opens
                                    // "Login.OverseaAccountListLogin", while a count of 0 calls
                                    // loginCancel().
                                    getInterfaceEvent(interfaceId).closeUI()
                                    if (PassportOSHelper.getAccountListCountExcludeThirdParty() > 0) {
                                        getInterfaceEvent("Login.OverseaAccountListLogin")
                                                .showUI()
                                    } else {
                                        LoginManager.getInstance().loginCancel()
                                    }
                                }
                            })
                        }

                        public override fun close() {
                            CoordinatorUtils.finishSDKActivity()
                        }

                        public override fun show() {
                            // The pending bundle decides which overload is used: with none,
                            // accountLogin gets only null, otherwise it also gets the bundle.
                            if (AccountLoginComboUIEvent.pendingBundle == null) {
                                LoginManager.getInstance().accountLogin(null)
                            } else {
                                LoginManager.getInstance()
                                        .accountLogin(null, AccountLoginComboUIEvent.pendingBundle)
                            }
                            // Cleared after every show, so a bundle is used for one login call and
                            // a later show starts without it.
                            AccountLoginComboUIEvent.pendingBundle = null
                        }
                    }
            )

            registerDefaultInterfaceImpl(
                    object : AccountLoginComboUIEvent() {
                        init {
                            // This second registration differs from the first only in registering
                            // the presenter from getPresenter() as the default UI lifecycle;
                            // back-press and show behaviour are the same.
                            registerDefaultUILifecycle(AccountLoginComboUIEvent.getPresenter())
                            registerActivityLikeListener(object : DefaultActivityLikeListener() {
                                public override fun onBackPressed() {
                                    getInterfaceEvent(interfaceId).closeUI()
                                    if (PassportOSHelper.getAccountListCountExcludeThirdParty() > 0) {
                                        getInterfaceEvent("Login.OverseaAccountListLogin")
                                                .showUI()
                                    } else {
                                        LoginManager.getInstance().loginCancel()
                                    }
                                }
                            })
                        }

                        public override fun close() {
                            CoordinatorUtils.finishSDKActivity()
                        }

                        public override fun show() {
                            if (AccountLoginComboUIEvent.pendingBundle == null) {
                                LoginManager.getInstance().accountLogin(null)
                            } else {
                                LoginManager.getInstance()
                                        .accountLogin(null, AccountLoginComboUIEvent.pendingBundle)
                            }
                            AccountLoginComboUIEvent.pendingBundle = null
                        }
                    }
            )

            registerDefaultInterfaceImpl(
                    object : CommonLoadingUIEvent() {
                        init {
                            registerActivityLikeListener(object : DefaultActivityLikeListener() {
                                public override fun onBackPressed() {
                                    closeUI()
                                }
                            })
                        }

                        public override fun close() {
                            CoordinatorUtils.finishSDKActivity()
                        }

                        public override fun show() {
                            // Showing the common loading event starts an automatic login through
                            // LoginManager instead of drawing anything here.
                            LoginManager.getInstance().autoLogin()
                        }
                    }
            )

            registerDefaultInterfaceImpl(object : LoginSuccessUIEvent() {
                public override fun show() {
                    // Any Throwable from showing the tips is caught, so an error in the tips
                    // manager does not propagate out of show().
                    try {
                        LoginSuccessTipsManager.getInstance().show()
                    } catch (e: Throwable) {
                        LogUtils.e("showLoginSuccessTips error", e)
                        // The failure is also recorded through H5LogProxy. The msg value joins the
                        // message and the full stack trace with a space, and a null message is
                        // written as the text "null".
                        H5LogProxy.recordEvent(
                                mapOf(
                                        "module" to "login",
                                        "function" to "showLoginSuccessTips",
                                        "msg" to e.message + " " + e.stackTraceToString()
                                )
                        )
                    }
                }

                public override fun close() {
                }
            })

            AccountLoginComboUIEvent.prepareUI()

            LoginSuccessUIEvent.prepareUI()

            // Looked up by id after registration and prepareUI; back press closes the loading
            // event through closeUserInterface with the same id.
            getInterfaceEvent("Common.Loading")
                    .registerActivityLikeListener(object : DefaultActivityLikeListener() {
                        public override fun onBackPressed() {
                            closeUserInterface("Common.Loading")
                        }
                    })

            // Same pattern for the login success tip: back press closes it by id.
            getInterfaceEvent("Login.SuccessTip")
                    .registerActivityLikeListener(object : DefaultActivityLikeListener() {
                        public override fun onBackPressed() {
                            closeUserInterface("Login.SuccessTip")
                        }
                    })
        }
    }

    /**
     * Registers two account-selection implementations; show() on both asks LoginManager for the
     * select UI.
     */
    public fun registerSelectUIFlow() {
        with(ReplaceableUIManager) {

            registerDefaultInterfaceImpl(
                    object : SelectAccountComboUIEvent() {
                        init {
                            registerActivityLikeListener(object : DefaultActivityLikeListener() {
                                public override fun onBackPressed() {
                                    // Back press only closes the UI when CoordinatorUtils reports
                                    // this event as native; otherwise the press is ignored by this
                                    // listener.
                                    if (CoordinatorUtils.isUIEventNative(interfaceId)) {
                                        closeUI()
                                    }
                                }
                            })
                        }

                        public override fun close() {
                            CoordinatorUtils.finishSDKActivity()
                        }

                        public override fun show() {
                            LoginManager.getInstance().selectUi()
                        }
                    }
            )

            registerDefaultInterfaceImpl(
                    object : SelectAccountComboUIEvent() {
                        init {
                            // The second implementation also registers the select presenter as its
                            // default UI lifecycle; otherwise it matches the first.
                            registerDefaultUILifecycle(SelectAccountComboUIEvent.presenter)
                            registerActivityLikeListener(object : DefaultActivityLikeListener() {
                                public override fun onBackPressed() {
                                    if (CoordinatorUtils.isUIEventNative(interfaceId)) {
                                        closeUI()
                                    }
                                }
                            })
                        }

                        public override fun close() {
                            CoordinatorUtils.finishSDKActivity()
                        }

                        public override fun show() {
                            LoginManager.getInstance().selectUi()
                        }
                    }
            )
        }
    }

    /**
     * Registers only the social-login event; its show() is empty, so showing it triggers nothing
     * from this class.
     */
    public fun registerSocialUIFlow() {
        with(ReplaceableUIManager) {
            registerDefaultInterfaceImpl(
                    object : SocialLoginComboUIEvent() {
                        init {
                            registerActivityLikeListener(object : DefaultActivityLikeListener() {
                                public override fun onBackPressed() {
                                    // Like account login, back press closes this event and opens
                                    // the account list when a non-third-party account exists, but
                                    // with a count of 0 it does not call loginCancel().
                                    getInterfaceEvent(interfaceId).closeUI()
                                    if (PassportOSHelper.getAccountListCountExcludeThirdParty() > 0) {
                                        getInterfaceEvent("Login.OverseaAccountListLogin")
                                                .showUI()
                                    }
                                }
                            })
                        }

                        public override fun close() {
                            CoordinatorUtils.finishSDKActivity()
                        }

                        public override fun show() {
                        }
                    }
            )
        }
    }

    public fun registerBindUIFlow() {
    }

    public fun registerPaymentUIFlow() {
    }

    /**
     * Registers the loading toast, alert, confirm and plain toast events, prepares the first
     * three, and adds back-press listeners to the loading-toast and toast events fetched by id.
     */
    public fun registerGeneralUIFlow() {
        with(ReplaceableUIManager) {
            registerDefaultInterfaceImpl(
                    object : CommonLoadingToastUIEvent() {
                        // The progress dialog this event currently owns, shared between show() and
                        // close(); null when nothing has been created or after close().
                        var dismissDialog: ProgressDialog? = null

                        public override fun close() {
                            // Copied into a local val so the null check smart-casts; the mutable
                            // property cannot be smart-cast.
                            val dialog = dismissDialog
                            if (dialog != null) {
                                try {
                                    // Leave the dialog alone once its activity is already finishing
                                    if (dialog.isShowing && dialog.sdkRelatedActivity?.isFinishing != true) {
                                        dialog.dismiss()
                                    }
                                } catch (t: Throwable) {
                                    // A failed dismissal is logged and swallowed so close() always
                                    // completes.
                                    LogUtils.e("dismissLoadingToast", t)
                                }
                            }
                            // Reset whether the dialog was dismissed, skipped or threw, so a later
                            // close() does nothing until show() runs again.
                            dismissDialog = null
                        }

                        public override fun show() {
                            try {
                                // Any earlier dialog is dismissed first so repeated show() calls
                                // do not stack dialogs; an exception here is logged and the new
                                // dialog is still created.
                                dismissDialog?.dismiss()
                            } catch (e: Exception) {
                                LogUtils.e(e.toString())
                            }
                            // Prefers the activity supplied to the event, then the current
                            // application activity; if both are null, show() returns without
                            // creating a dialog.
                            val sdkSetActivity = providedActivity ?: ComboApplication.getCurrentActivity() ?: return
                            dismissDialog = ProgressDialog(sdkSetActivity)
                            // The loading text comes from the "Common.LoadingToast.Notice"
                            // element; when its text is null, the localized "loading" string from
                            // OSTools is used.
                            val fakeProgressDialog = findElementById("Common.LoadingToast.Notice")
                            dismissDialog?.setLoadingText(
                                    fakeProgressDialog.text ?: OSTools.getString("loading")
                            )
                            dismissDialog?.show()
                        }
                    }
            )

            // Builds a single-button tips dialog from three elements read by id: the notice text,
            // the confirm label and the close button.
            registerDefaultInterfaceImpl(object : AlertComboUIEvent() {
                public override fun show() {
                    val close = CoordinatorUtils.getElementById("Common.Alert.CloseButton")
                    val confirm = CoordinatorUtils.getElementById("Common.Alert.ConfirmButton")
                    val tip = CoordinatorUtils.getElementById("Common.Alert.Notice")
                    val alertDialog =
                            EnsureTipsDialog(ComboApplication.getCurrentActivity(), tip.text, confirm.text)
                    // Each button dismisses the dialog before invoking its element's invocation
                    // with an empty JSONObject and null, so the callback runs after the dialog is
                    // gone.
                    alertDialog.setEnsureListener {
                        alertDialog.dismiss()
                        confirm.invocation.invoke(JSONObject(), null)
                    }

                    alertDialog.setCloseListener {
                        alertDialog.dismiss()
                        close.invocation.invoke(JSONObject(), null)
                    }
                    // The dialog is made non-cancelable, and its close control is enabled only
                    // when the close element is visible.
                    alertDialog.setCancelable(false)
                    alertDialog.setCloseable(close.visible)
                    alertDialog.show()
                }

                public override fun close() {
                }
            })

            registerDefaultInterfaceImpl(
                    object : ConfirmComboUIEvent() {
                        // Builds a two-button dialog from the left, right and notice elements; any
                        // null text becomes an empty string before reaching the dialog.
                        public override fun show() {
                            val left = CoordinatorUtils.getElementById("Common.Confirm.LeftButton")
                            val right = CoordinatorUtils.getElementById("Common.Confirm.RightButton")
                            val tip = CoordinatorUtils.getElementById("Common.Confirm.Notice")
                            val dialog =
                                    EnsureTwoBtnDialog(ComboApplication.getCurrentActivity(), tip.text ?: "", left.text ?: "", right.text ?: "")
                            // Like the alert, each side dismisses first and then invokes its own
                            // element's invocation with an empty JSONObject and null.
                            dialog.leftCallback = {
                                dialog.dismiss()
                                left.invocation.invoke(JSONObject(), null)
                            }
                            dialog.rightCallback = {
                                dialog.dismiss()
                                right.invocation.invoke(JSONObject(), null)
                            }
                            dialog.setCancelable(false)
                            dialog.show()
                        }

                        public override fun close() {
                        }
                    }
            )

            // The plain toast event is built inline under the id "Common.Toast", with a
            // DefaultElementsManager for the same id. Its lifecycle presenter is
            // IUILifecycle.NONE.INSTANCE, and show() displays the "Common.Toast.Notice" text
            // through ToastUtils.
            val toastUIManager =
                    object :
                            AbstractComboUIEvent<IUILifecycle>(
                                    "Common.Toast",
                                    DefaultElementsManager("Common.Toast")
                            ) {
                        override val lifecyclePresenter: IUILifecycle get() {
                            return IUILifecycle.NONE.INSTANCE
                        }

                        public override fun show() {
                            val element = findElementById("Common.Toast.Notice")
                            ToastUtils.show(element.text)
                        }

                        public override fun close() {
                        }
                    }
            registerDefaultInterfaceImpl(toastUIManager)

            // The prepare calls run after all four registrations; the alert and confirm events are
            // prepared with empty texts, false and null.
            CommonLoadingToastUIEvent.prepareUI()

            AlertComboUIEvent.prepareUI("", "", false, null)

            ConfirmComboUIEvent.prepare("", "", "", null)

            // Back press on the loading toast goes through the manager's closeToastWithLoading
            // rather than closeUserInterface.
            getInterfaceEvent("Common.LoadingToast")
                    .registerActivityLikeListener(object : DefaultActivityLikeListener() {
                        public override fun onBackPressed() {
                            closeToastWithLoading()
                        }
                    })

            getInterfaceEvent("Common.Toast")
                    .registerActivityLikeListener(object : DefaultActivityLikeListener() {
                        public override fun onBackPressed() {
                            closeUserInterface("Common.Toast")
                        }
                    })
        }
    }

    /**
     * instance is created eagerly when the companion initializes and, being a var, can be
     * reassigned by callers.
     */
    public companion object {
        public var instance: UIEventCoordinator = UIEventCoordinator()
    }
}
