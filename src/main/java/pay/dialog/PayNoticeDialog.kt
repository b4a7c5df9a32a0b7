/*
 * Shows a payment notice with the translated pay amount and two outcomes, continue or close. Each
 * outcome first records the user's don't-notice-today choice, then runs the matching callback,
 * then dismisses the dialog. onCreate builds the view and wires the buttons. _onDecision is
 * reached through the companion's onDecision extension and writes a per-day record to shared
 * preferences only when the checkbox is checked. Every method first checks the shared m__m
 * RuntimeDirector; if it reports a redirect for that method's key, the call goes to
 * invocationDispatch and the method's own body is skipped.
 */
package pay.dialog

import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import app.input.UserSession
import app.language2.LanguageManager
import app.util2.FontApplier
import app.util2.putString
import app.util2.setGradientBackground
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.utils.setClickListener
import com.landaren.zennorio.commonlib.utils.setGone
import com.landaren.zennorio.commonlib.utils.setVisible
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONArray
import org.json.JSONObject
import pay.databinding.PayNoticeBinding
import java.util.concurrent.TimeUnit
import Shared.EmptyArgs

class PayNoticeDialog(
    activity: AppCompatActivity,
    private val showDontNotice: Boolean = false,
    private val payAmount: Int = 0,
    private val continuePay: () -> Unit = PayNoticeContinueDefault,
    private val cancelPay: () -> Unit = PayNoticeCancelDefault
) : AppCompatDialog(activity) {
    /**
     * Assigned in onCreate; _onDecision reads the checkbox through it.
     */
    private lateinit var binding: PayNoticeBinding

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * Default continue action: it does nothing unless its own m__m redirects the call.
         */
        private object PayNoticeContinueDefault : () -> Unit {
            @JvmField
            var m__m: RuntimeDirector? = null

            override fun invoke() {
                m__m?.let { rd ->
                    if (rd.isRedirect("499ff678", 0)) {
                        rd.invocationDispatch("499ff678", 0, this, *EmptyArgs.EMPTY)
                        return
                    }
                }
            }
        }

        /**
         * Default cancel action: like the continue default, it is empty unless redirected.
         */
        private object PayNoticeCancelDefault : () -> Unit {
            @JvmField
            var m__m: RuntimeDirector? = null

            override fun invoke() {
                m__m?.let { rd ->
                    if (rd.isRedirect("499ff679", 0)) {
                        rd.invocationDispatch("499ff679", 0, this, *EmptyArgs.EMPTY)
                        return
                    }
                }
            }
        }

        /**
         * This is routed through the companion with the dialog passed as an argument and a null
         * receiver, so a redirect can replace the decision step; without one it falls through to
         * _onDecision.
         */
        fun PayNoticeDialog.onDecision() {
            m__m?.let { rd ->
                if (rd.isRedirect("-dc68f55", 3)) {
                    rd.invocationDispatch("-dc68f55", 3, null, this)
                    return
                }
            }
            _onDecision()
        }
    }

    private fun _onDecision() {
        m__m?.let { rd ->
            if (rd.isRedirect("-dc68f55", 1)) {
                rd.invocationDispatch("-dc68f55", 1, this, *EmptyArgs.EMPTY)
                return
            }
        }
        if (binding.cbDontNoticeToday.isChecked) {
            // 记录今天不再提示
            val currentDay = System.currentTimeMillis() / TimeUnit.DAYS.toMillis(1)
            val jsonStr = SPUtils.getPreferences().getString("sp_dont_show_again_today", "") ?: ""
            try {
                // JSONObject throws on the empty default, and getJSONArray throws when today's key
                // is absent, so the first write of a new day goes to the catch branch.
                val jsonObject = JSONObject(jsonStr)
                val currentDayJsonArray = jsonObject.getJSONArray(currentDay.toString())
                val userId = UserSession.getUserId()
                // The linear scan keeps each user ID at most once in the day's array.
                val index = (0 until currentDayJsonArray.length()).indexOfFirst {
                    currentDayJsonArray.get(it) == userId
                }
                val contains = index >= 0
                // 如果不包含当前的userId，则添加当前用的userId
                if (!contains) {
                    currentDayJsonArray.put(UserSession.getUserId())
                }
                jsonObject.put(currentDay.toString(), currentDayJsonArray)
                SPUtils.getPreferences().putString("sp_dont_show_again_today", jsonObject.toString())
            } catch (e: Exception) { // json转换异常的时候，添加新的记录
                // This replaces the whole stored object with one that holds only today's key and
                // this user, so entries for earlier days are dropped.
                val jsonObject = JSONObject().apply {
                    val jsonArray = JSONArray().apply {
                        put(UserSession.getUserId())
                    }
                    put(currentDay.toString(), jsonArray)
                }
                SPUtils.getPreferences().putString("sp_dont_show_again_today", jsonObject.toString())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        m__m?.let { rd ->
            if (rd.isRedirect("-dc68f55", 0)) {
                rd.invocationDispatch("-dc68f55", 0, this, savedInstanceState)
                return
            }
        }
        super.onCreate(savedInstanceState)
        // Inflating against the decor view without attaching lets the root's layout params resolve
        // before setContentView.
        binding = PayNoticeBinding.inflate(layoutInflater, window?.decorView as? ViewGroup, false)
        setContentView(binding.root)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setWindowAnimations(app.config2.ResourceIds.Styles.NoAnimationDialog)
        binding.root.setGradientBackground()
        binding.tvPayAmount.setText(LanguageManager.translate("pay_over_notice_amount", payAmount))
        // 今日不再提示按钮是否展示
        if (showDontNotice) {
            binding.tvDontNoticeToday.setVisible()
            binding.cbDontNoticeToday.setVisible()
        } else {
            binding.tvDontNoticeToday.setGone()
            binding.cbDontNoticeToday.setGone()
        }
        // Closing counts as cancel: the preference is written before cancelPay runs, and the
        // dialog is dismissed last.
        binding.btnCloseDialog.setClickListener {
            onDecision()
            cancelPay()
            dismiss()
        }
        // Tapping the label toggles the checkbox the same way as tapping the box itself.
        binding.tvDontNoticeToday.setClickListener {
            binding.cbDontNoticeToday.performClick()
        }
        binding.btnContinuePay.setClickListener {
            onDecision()
            continuePay()
            dismiss()
        }
    }

    override fun onAttachedToWindow() {
        m__m?.let { rd ->
            if (rd.isRedirect("-dc68f55", 2)) {
                rd.invocationDispatch("-dc68f55", 2, this, *EmptyArgs.EMPTY)
                return
            }
        }
        super.onAttachedToWindow()
        // The font is applied once attached, so it reaches the whole decor view tree, including
        // views added by the window.
        window?.decorView?.let { dv ->
            FontApplier.applyFont(dv)
        }
    }
}
