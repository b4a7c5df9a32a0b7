/*
 * Runs the birth-month age gate inside the login flow: it shows an AgeInputLayout, checks the
 * chosen year and month against a window of 3 to 120 years back, asks the user to confirm a
 * localized month-and-year text, and then hands a UTC seconds timestamp to the presenter. Once the
 * presenter's callback fires, it closes this screen and reopens a login page chosen by whether
 * accounts exist. Each method first reads the shared companion RuntimeDirector; when isRedirect(n)
 * is true for its index, the call goes to invocationDispatch with that index and its arguments,
 * and the method's own body is skipped. Tracker events mark each stage: reveal, next, confirm,
 * cancel and back.
 */
package com.dalvivex.sdk.platform.module.other

import account.AccountManager
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.View
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.view.TimeClickListener
import com.landaren.combo.dialog.TwoButtonCustomDialog
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.support.ToastUtils
import com.landaren.combo.views.TwoButtonCustomDialogLayout
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.UIEventCoordinator
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl
import com.dalvivex.sdk.platform.common.mvp.BaseMvpActivity
import com.dalvivex.sdk.platform.common.utils.DateUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.module.login.LoginTrackerHelper
import com.dalvivex.sdk.platform.module.other.passport.PassportAgeInputPresenter
import com.dalvivex.sdk.platform.module.other.view.AgeInputLayout
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.AgeGateEvent
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone
import Shared.EmptyArgs

/**
 * Screen hosted by an SdkActivity and built from an Intent; the presenter comes from getPresenter,
 * so its type depends on the passport flag.
 */
class AgeInputActivity(sdkActivity: SdkActivity, intent: Intent) :
    BaseMvpActivity<AgeInputPresenter>(sdkActivity, intent) {

    /**
     * Reads the age gate extras once and captures them in the click listener, so later clicks
     * reuse these values. A missing ticket or payload becomes "" and a missing third-party flag
     * becomes false.
     */
    init {
        mPresenter.onCreate()
        val ticket = intent.getStringExtra("age_gate_ticket") ?: ""
        val payload = intent.getStringExtra("age_gate_payload") ?: ""
        val hasThirdParty = intent.getBooleanExtra("age_gate_third_party_reg", false)
        val ageInputLayout = AgeInputLayout(sdkActivity)
        // Each anonymous object below has its own runtimeDirector field that starts as null, so it
        // runs its own body unless something assigns that field.
        ageInputLayout.setMainStyleListener(object : TimeClickListener() {
            var runtimeDirector: RuntimeDirector? = null
            override fun onSingleClick(v: View?) {
                val runtimeDirector = runtimeDirector
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, arrayOf(v))
                } else {
                    // Reads birthYear and birthMonth from the layout at click time, so the values
                    // checked are the ones shown when the user taps next.
                    checkAgeValidation(
                        ticket,
                        payload,
                        hasThirdParty,
                        ageInputLayout.birthYear,
                        ageInputLayout.birthMonth
                    )
                    // The next-click event is traced after checkAgeValidation returns, whether
                    // that check passed or only showed a toast.
                    MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_BIRTH_SELECT_CLICK_NEXT, LoginTrackerHelper.ageTicketId)
                }
            }
        })

        sdkActivity.setContentView(ageInputLayout)

        // The reveal event is recorded once, when the layout is set as the content view.
        MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_BIRTH_SELECT_REVEAL, LoginTrackerHelper.ageTicketId)
    }

    /**
     * Validates the picked year and one-based month. On success it opens the confirm dialog;
     * confirming sends the ticket update and, through its callback, returns to login.
     */
    private fun checkAgeValidation(
        ticket: String,
        payload: String,
        hasThirdParty: Boolean,
        birthYear: Int,
        birthMonth: Int
    ) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(
                3, this, arrayOf(
                    ticket,
                    payload,
                    hasThirdParty,
                    birthYear,
                    birthMonth
                )
            )
        } else {
            val calendar = Calendar.getInstance()
            val curYear = calendar[Calendar.YEAR]
            // Calendar.MONTH is zero-based, unlike birthMonth, and ageCoerceIn relies on this
            // difference.
            val curMonth = calendar[Calendar.MONTH]
            val curDay = calendar[Calendar.DAY_OF_MONTH]
            // A month outside 1..12 is rejected here, before any Calendar is built from it, and
            // shows the same toast as an out-of-range date.
            if (birthMonth !in 1..12) {
                ToastUtils.show(OSTools.getString("account_age_date_invalid"))
                return
            }
            if (!ageCoerceIn(birthYear, birthMonth, curYear, curMonth, curDay)) {
                ToastUtils.show(OSTools.getString("account_age_date_invalid"))
            } else {
                showAgeInputConfirmDialog(
                    getBirthdayTips(birthMonth, birthYear),
                    object : () -> Unit {
                        var runtimeDirector: RuntimeDirector? = null
                        override fun invoke() {
                            val runtimeDirector = this.runtimeDirector
                            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                                runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY)
                            } else {
                                // The birthday goes to the presenter as a decimal string of
                                // seconds from getTimestamp, together with the raw ticket, payload
                                // and third-party flag.
                                mPresenter.ageUpdateTicket(
                                    ticket,
                                    getTimestamp(
                                        birthYear,
                                        birthMonth
                                    ).toString(), payload, hasThirdParty,
                                    object : () -> Unit {
                                        var runtimeDirector: RuntimeDirector? = null
                                        override fun invoke() {
                                            val runtimeDirector = this.runtimeDirector
                                            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                                                runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY)
                                            } else {
                                                backToLogin()
                                            }
                                        }
                                    }
                                )
                            }
                        }
                    },
                    object : () -> Unit {
                        // Cancelling does nothing here unless redirected; showDialog has already
                        // dismissed the dialog before this runs.
                        var runtimeDirector: RuntimeDirector? = null
                        override fun invoke() {
                            val runtimeDirector = this.runtimeDirector
                            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                                runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY)
                            }
                        }
                    }
                )
            }
        }
    }

    /**
     * Finishes the hosting activity, then rebuilds the login UI. The target view is chosen first,
     * before clearLoginStatus runs. Both login views are then closed, the login flow is
     * registered, and only the chosen view is shown.
     */
    internal fun backToLogin() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
            runtimeDirector.invocationDispatch(9, this, EmptyArgs.EMPTY)
        } else {
            mSdkActivity.finish()
            // With passport on, any account in AccountManager selects the account-list view.
            // Otherwise the local DAO count of types 2 and 3 decides: a count of 1 or more selects
            // the list view, and 0 selects the plain login view.
            val loginView =
                if (PassportOSHelper.isOpenPassport()) {
                    var accounts = AccountManager.getAccountList()
                    if (accounts == null || accounts.isEmpty())
                        "Login.OverseaAccountLogin" else "Login.OverseaAccountListLogin"
                } else {
                    if (AccountEntityDaoImpl().countByTypes(2, 3) > 0)
                        "Login.OverseaAccountListLogin"
                    else
                        "Login.OverseaAccountLogin"
                }
            //关闭已打开的登录页面
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").closeUI()
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin").closeUI()
            //清除本地数据
            PassportOSHelper.clearLoginStatus()
            //强制注册登录流程
            UIEventCoordinator.instance.registerLoginUIFlow()
            //打开登录页
            ReplaceableUIManager.getInterfaceEvent(loginView).showUI()
        }
    }

    /**
     * Returns true when the first of the picked month lies within an inclusive window. The window
     * runs from the first of the current month 120 years ago to the first of the current month 3
     * years ago. Example: if the current year is Y and curMonth is 4, then month 5 of Y-3 equals
     * maxDate and passes, while month 6 of Y-3 is after it and fails.
     */
    private fun ageCoerceIn(
        birthYear: Int,
        birthMonth: Int,
        curYear: Int,
        curMonth: Int,
        curDay: Int
    ): Boolean {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            return runtimeDirector.invocationDispatch(
                4, this, arrayOf(
                    birthYear,
                    birthMonth,
                    curYear,
                    curMonth,
                    curDay
                )
            ) as Boolean
        }
        // curDay - curDay + 1 is always 1, so both bounds fall on the first of the current month,
        // matching selectDate's day of 1.
        val minYear = curYear - 120
        val minDate = Calendar.getInstance()
            .apply { clear(); set(minYear, curMonth, curDay - curDay + 1) }

        val maxDate = Calendar.getInstance()
            .apply { clear(); set(curYear - 3, curMonth, curDay - curDay + 1) }

        // The day is forced to 1, so only year and month decide the result. birthMonth is
        // one-based, so it goes into Calendar.set less one.
        val selectDate = Calendar.getInstance()
            .apply { clear(); set(birthYear, birthMonth - 1, birthMonth - birthMonth + 1) }

        // before and after are strict, so picks equal to either bound are accepted.
        return !selectDate.before(minDate) && !selectDate.after(maxDate)
    }

    /**
     * Computes whole years as the year difference, less one when the current day-of-year is still
     * before the birth day-of-year. Example: a year difference of 10, birth day 200 and current
     * day 100 give 9.
     */
    private fun getAge(birthDate: Calendar, currDate: Calendar): Int {

        val runtimeDirector = runtimeDirector

        return if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            runtimeDirector.invocationDispatch(5, this, arrayOf(birthDate, currDate)) as Int
        } else {
            val diffYear = currDate[Calendar.YEAR] - birthDate[Calendar.YEAR]
            val diffDay = currDate[Calendar.DAY_OF_YEAR] - birthDate[Calendar.DAY_OF_YEAR]
            if (diffDay < 0) diffYear - 1 else diffYear
        }
    }

    /**
     * Returns seconds since the epoch for the first moment, in UTC, of the month after the given
     * one-based month.
     */
    private fun getTimestamp(year: Int, month: Int): Long {
        val runtimeDirector = runtimeDirector

        return if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            runtimeDirector.invocationDispatch(
                6,
                this,
                arrayOf(year, month)
            ) as Long
        } else {
            // Month 12 rolls over to "1/(year+1)"; any other month m becomes "(m+1)/year". For
            // example, month 5 of year Y parses as "6/Y".
            val checkDate = if (month % 12 == 0) {
                "1/${(year + 1).toString()}"
            } else {
                "${month + 1}/${year}"
            }
            // 转为秒级时间戳返回
            return DateUtils.safeParse("MM/yyyy", checkDate, TimeZone.getTimeZone("UTC")) / 1000
        }
    }

    /**
     * Builds the month-and-year text shown in the confirm dialog, using the SDK's configured
     * language rather than the device default.
     */
    private fun getBirthdayTips(month: Int, year: Int): String {
        val runtimeDirector = runtimeDirector

        return if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            runtimeDirector.invocationDispatch(
                8,
                this,
                arrayOf(month, year)
            ) as String
        } else {
            // Any exception from locale lookup, pattern building or formatting is caught, and the
            // method then returns "" instead of throwing.
            runCatching {
                val locale =
                    DateUtils.getLocale(SdkConfig.getInstance().lang)
                // getBestDateTimePattern reorders "MMMM yyyy" for the locale; the Calendar is set
                // to day 1 of the zero-based month month - 1.
                SimpleDateFormat(
                    DateFormat.getBestDateTimePattern(
                        locale,
                        "MMMM yyyy"
                    ), locale
                )
                    .format(Calendar.getInstance().apply {
                        set(Calendar.YEAR, year)
                        set(Calendar.MONTH, month - 1)
                        set(Calendar.DAY_OF_MONTH, 1)
                    }.time)
            }.getOrNull() ?: ""
        }
    }

    /**
     * Shows a two-button dialog on the main thread. Because showDialog posts the work, the dialog
     * appears after this method returns. The left button is cancel and the right button is
     * confirm.
     */
    private fun showDialog(
        title: String,
        content: String,
        confirmText: String,
        onConfirmClick: () -> Unit,
        cancelText: String,
        onCancelClick: () -> Unit,
    ) {
        val runtimeDirector = runtimeDirector

        if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
            runtimeDirector.invocationDispatch(
                10, this, arrayOf(
                    title,
                    content,
                    confirmText,
                    onConfirmClick, cancelText, onCancelClick
                )
            )
        } else {
            // The posted block checks the companion runtimeDirector again with index 11 and a null
            // receiver, so it can be redirected apart from index 10.
            Handler(Looper.getMainLooper()).post {
                val runtimeDirector = AgeInputActivity.runtimeDirector

                if (runtimeDirector != null && runtimeDirector.isRedirect(11)) {
                    runtimeDirector.invocationDispatch(
                        11, null, arrayOf(
                            title,
                            content,
                            cancelText,
                            confirmText,
                            onCancelClick, onConfirmClick
                        )
                    )
                } else {
                    // The dialog is attached to whatever ComboApplication reports as the current
                    // activity when the posted block runs, not to mSdkActivity.
                    val activity: Activity = ComboApplication.getCurrentActivity()
                    var dialog: Dialog? = null
                    // dialog is assigned before show, so the listener's dialog?.dismiss() can
                    // reach it when a button is pressed.
                    dialog =
                        TwoButtonCustomDialog(activity, object :
                            TwoButtonCustomDialogLayout.OnClickListener {
                            var runtimeDirector: RuntimeDirector? = null

                            override fun onLeftButtonClick() {
                                val runtimeDirector = this.runtimeDirector

                                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                                    runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY)
                                } else {
                                    // Each button dismisses the dialog before running its
                                    // callback, so callbacks run with the dialog already closed.
                                    dialog?.dismiss()
                                    onCancelClick()
                                }
                            }

                            override fun onRightButtonClick() {
                                val runtimeDirector = this.runtimeDirector

                                if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                                    runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY)
                                } else {
                                    dialog?.dismiss()
                                    onConfirmClick()
                                }
                            }
                        }, title, content, cancelText, confirmText
                        )
                    // Turning off cancel-on-touch-outside and cancelable means only the two
                    // buttons can close the dialog.
                    dialog!!.show()
                    dialog!!.setCanceledOnTouchOutside(false)
                    dialog!!.setCancelable(false)
                }
            }
        }
    }

    /**
     * Passport mode selects PassportAgeInputPresenter; otherwise the plain AgeInputPresenter is
     * used.
     */
    override fun getPresenter(): AgeInputPresenter {
        val runtimeDirector = runtimeDirector

        return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY) as AgeInputPresenter
        } else {
            if (PassportOSHelper.isOpenPassport()) {
                PassportAgeInputPresenter(this)
            } else {
                AgeInputPresenter(this)
            }
        }
    }

    /**
     * Returns the class name of the screen to go back to. A non-empty backModel wins; otherwise
     * having no accounts selects AccountLoginActivity, and having any selects SelectUiActivity.
     */
    override fun getBackModel(): String {
        val runtimeDirector = runtimeDirector

        return if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY) as String
        } else {
            return if (!TextUtils.isEmpty(this.backModel)) {
                backModel
            } else if (PassportOSHelper.isOpenPassport()) {
                var accounts = AccountManager.getAccountList()
                if (accounts == null || accounts.isEmpty()) {
                    "com.dalvivex.sdk.platform.module.login.AccountLoginActivity"
                } else {
                    "com.dalvivex.sdk.platform.module.login.SelectUiActivity"
                }
            } else {
                // Outside passport mode, accounts are counted without third-party ones, so a
                // device with only third-party accounts goes to AccountLoginActivity.
                var accountSize = PassportOSHelper.getAccountListCountExcludeThirdParty()
                if (accountSize <= 0) {
                    "com.dalvivex.sdk.platform.module.login.AccountLoginActivity"
                } else {
                    "com.dalvivex.sdk.platform.module.login.SelectUiActivity"
                }
            }
        }
    }

    /**
     * The base back handling runs first, and the back event is traced afterwards.
     */
    override fun onBackPressed(isHardKey: Boolean) {
        val runtimeDirector = runtimeDirector

        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, arrayOf(isHardKey))
        } else {
            super.onBackPressed(isHardKey)
            MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_BIRTH_SELECT_CLICK_BACK, LoginTrackerHelper.ageTicketId)
        }
    }

    /**
     * Wraps both callbacks so that each one traces its confirm or cancel event after it runs, then
     * shows the dialog with dateOfBirth placed into the localized subtitle.
     */
    fun showAgeInputConfirmDialog(
        dateOfBirth: String,
        onConfirmClick: () -> Unit,
        onCancelClick: () -> Unit,
    ) {

        val runtimeDirector = runtimeDirector

        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            runtimeDirector.invocationDispatch(
                7,
                this, arrayOf(
                    dateOfBirth,
                    onConfirmClick,
                    onCancelClick
                )
            )
        } else {
            // Confirm maps to the right button and cancel to the left, following showDialog's
            // layout.
            showDialog(
                title = OSTools.getString("account_age_date_confirm_title"),
                content = StringUtils.safeFormat(
                    OSTools.getString("account_age_date_confirm_subtitle"),
                    dateOfBirth
                ),
                confirmText = OSTools.getString("tips_confirm"),
                onConfirmClick = object : () -> Unit {
                    var runtimeDirector: RuntimeDirector? = null

                    override fun invoke() {
                        val runtimeDirector = this.runtimeDirector

                        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                            runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY)
                        } else {
                            onConfirmClick()
                            MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_BIRTH_SELECT_DOUBLE_CONFIRM_CONFIRM, LoginTrackerHelper.ageTicketId)
                        }
                    }
                },
                cancelText = OSTools.getString("cancel"),
                onCancelClick = object : () -> Unit {
                    var runtimeDirector: RuntimeDirector? = null

                    override fun invoke() {
                        val runtimeDirector = this.runtimeDirector

                        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                            runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY)
                        } else {
                            onCancelClick()
                            MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_BIRTH_SELECT_DOUBLE_CONFIRM_CANCEL, LoginTrackerHelper.ageTicketId)
                        }
                    }
                }
            )
            // This reveal event is traced as soon as showDialog returns, which is before the
            // posted dialog is actually shown.
            MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_BIRTH_SELECT_DOUBLE_CONFIRM_REVEAL, LoginTrackerHelper.ageTicketId)
        }
    }

    /**
     * One static RuntimeDirector is shared by every instance and is read at the start of each
     * method; while it is null, every method runs its own body.
     */
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
