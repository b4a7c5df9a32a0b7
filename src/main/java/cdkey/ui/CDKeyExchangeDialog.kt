/*
 * Shows a dialog where the user types or pastes a redeem code and submits it to a network exchange
 * call, with the result shown inline as an error or as a success dialog. Input is stripped to
 * ASCII letters and digits and capped at 50 characters, and a text watcher switches the helper
 * button between paste and clear. Each submit starts a five-second countdown and the request
 * together, and both share a CountDownLatch of two. The button is re-enabled only after the
 * countdown ends and the request has counted down, or after a 15-second wait.
 */
package cdkey.ui

import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.landaren.zennorio.commonlib.utils.LanguageUtils
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.utils.applySchedulers
import app.util.dpToPx
import com.landaren.zennorio.commonlib.utils.setClickListener
import com.landaren.zennorio.commonlib.utils.setGone
import com.landaren.zennorio.commonlib.utils.setVisible
import com.landaren.zennorio.net.CDKeyService
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackPlayerCoinRedeem
import app.dialog2.DialogDismissEvent
import app.input.UserSession
import app.customize.CustomizeManager
import databinding.DialogCdkeyExchangeBinding
import app.dialog2.BaseDialog
import dialog.CommonDialog
import app.net.RetrofitClient
import io.reactivex.Observable
import lifecycle.bindDestroy
import app.language2.LanguageManager
import app.error2.ApiErrorHandler as ApiErrorConsumer
import io.reactivex.schedulers.Schedulers
import app.track.sendLog
import app.util2.EventBus as AppEventBus
import app.util2.MainHandlerFactory as getMainHandler
import com.landaren.zennorio.commonlib.utils.hideKeyboard
import app.util.putBoolean2
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class CDKeyExchangeDialog(activity: AppCompatActivity) : BaseDialog(activity) {

    private lateinit var binding: DialogCdkeyExchangeBinding

    // 输入过滤正则：只允许字母和数字
    // 输入过滤的正则，仅保留字母和数字
    private val INVALID_CHAR_REGEX = "[^a-zA-Z0-9]".toRegex()

    // 保存剪贴板权限状态到 SP 的 Key
    // 剪切板快速粘贴权限持久化 key
    private val KEY_CLIPBOARD_PASTE_PERMISSION = "sp.clipboard_paste_permission"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing the decor view as parent with attachToRoot false lets the root's layout params
        // resolve without attaching it twice before setContentView.
        binding = DialogCdkeyExchangeBinding.inflate(layoutInflater, window?.decorView as? ViewGroup, false)
        setContentView(binding.root)

        // --- 1. 按照 preset 设定进行 UI 调整 ---
        CustomizeManager.getConfig()?.dialog?.background?.let { bg ->
            val shapeDrawable = GradientDrawable().apply {
                // Color.parseColor throws on a malformed colour string, and the radius list must
                // hold at least four entries, or the indexing below throws.
                setColor(Color.parseColor(bg.solid))
                // GradientDrawable expects eight values, an x and y radius per corner in the order
                // top-left, top-right, bottom-right, bottom-left, so each dp radius is repeated.
                cornerRadii = floatArrayOf(
                    bg.radius[0].dpToPx().toFloat(), bg.radius[0].dpToPx().toFloat(), // tl
                    bg.radius[1].dpToPx().toFloat(), bg.radius[1].dpToPx().toFloat(), // tr
                    bg.radius[2].dpToPx().toFloat(), bg.radius[2].dpToPx().toFloat(), // br
                    bg.radius[3].dpToPx().toFloat(), bg.radius[3].dpToPx().toFloat()  // bl
                )
            }
            binding.dialogBg.background = shapeDrawable
        }

        // --- 2. 关闭弹窗 ---
        binding.btnCloseExchangeDialog.setClickListener { dismiss() }

        // 规则：过滤特殊字符，最多 50 个字符
        val inputFilter = InputFilter { source, _, _, _, _, _ ->
            source.replace(INVALID_CHAR_REGEX, "")
        }
        // Filters run in order, so the regex strips first and the 50-character cap applies to what
        // remains; pasting "AB-12 cd" yields "AB12cd".
        binding.etInputCdkey.filters = arrayOf(inputFilter, InputFilter.LengthFilter(50))

        // --- 3. 输入框文本变化：按钮状态的切换 ---
        binding.etInputCdkey.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Runs after every edit, including programmatic setText, so clearing or pasting
                // re-registers the matching click listener each time.
                updateActionButton(TextUtils.isEmpty(s.toString()))
                binding.tvCdkeyExchangeErrorTip.setGone()
            }
        })

        binding.etInputCdkey.movementMethod = CdkeyInputMovementMethod

        // --- 4. 兑换按钮 ---
        binding.btnExchange.setClickListener {
            // 使用倒数计数器控制按钮点击倒计时和接口结束同步
            val latch = CountDownLatch(2)
            // 开始倒计时
            startCountdown(latch)
            // 发起请求
            val cdKey = binding.etInputCdkey.text.toString()
            requestExchange(cdKey, latch)
        }

        // The field starts empty, so the helper button starts as paste.
        updateActionButton(true)
    }

    /**
     * 根据输入状态切换下方按钮：为空时显示粘贴按钮，非空时显示清空按钮
     */
    private fun updateActionButton(isEmpty: Boolean) {
        if (isEmpty) {
            binding.btnInputAction.text = LanguageManager.getString("app_cdkey_paste")
            binding.btnInputAction.setClickListener {
                val etCursor = binding.etInputCdkey

                // 检查是否已经授权过相关权限
                val isAllowed = SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_COMMON).getBoolean(KEY_CLIPBOARD_PASTE_PERMISSION, false)
                // The stored flag means the confirmation is asked once; after the user allows it,
                // later taps paste straight away.
                if (isAllowed) {
                    etCursor.setText(readClipboardText())
                } else {
                    // Choosing cancel leaves the flag unset, so the next tap asks again.
                    val dialog = CommonDialog(activity).apply {
                        // 不能用户手动关闭
                        setCancelable(false)
                        setCancelVisibleFlag(true)

                        setTitleRaw(LanguageManager.getString("Notice"))
                        setMessage(LanguageManager.getString("permission_paste"))
                        setEnsureText(LanguageManager.getString("allow_paste"))
                        setCancelText(LanguageManager.getString("cancel"))
                        setOnEnsure {
                            // 记录用户已授权
                            SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_COMMON).putBoolean2(KEY_CLIPBOARD_PASTE_PERMISSION, true)
                            // setText goes through the input filters, so clipboard text is cleaned
                            // and capped like typed text.
                            etCursor.setText(readClipboardText())
                        }
                    }
                    dialog.show()
                }
            }
        } else {
            binding.btnInputAction.text = LanguageManager.getString("app_cdkey_clear")
            binding.btnInputAction.setClickListener {
                binding.etInputCdkey.setText("")
            }
        }
    }

    private fun readClipboardText(): String {
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        val clipData = clipboard?.primaryClip
        // Only the first clip item is read; a missing clipboard, clip or text yields an empty
        // string.
        val text = clipData?.getItemAt(0)?.text?.toString()
        return text ?: ""
    }

    private fun showError(message: String) {
        // Failures are tracked with status 0 and the shown message; success uses status 1.
        ActionType.PLAYER_COIN_REDEEM.sendLog(TrackPlayerCoinRedeem(0, message))
        binding.tvCdkeyExchangeErrorTip.text = message
        binding.tvCdkeyExchangeErrorTip.setVisible()
    }

    // region -- 倒计时逻辑 --

    private fun startCountdown(latch: CountDownLatch) {
        // 禁用按钮并变灰
        binding.btnExchange.isEnabled = false
        binding.btnExchange.alpha = 0.4f
        // The label starts at 5 before the first tick, since interval waits one second before
        // emitting.
        binding.btnExchange.text = LanguageManager.format("app_cdkey_submit_with_cd", 5)

        // 启动 RxJava 倒计时 (5秒)
        val disposable = Observable.interval(1, TimeUnit.SECONDS, Schedulers.computation())
            .take(5)            // 在剩余倒计时时，发出数字
            .doOnComplete {
                // 任务结束，请求结束时重置按钮状态
                awaitRequestDone(latch)
            }
            .doOnNext { aLong ->
                val remaining = 5 - 1 - aLong

                // 在主线程更新 UI
                getMainHandler().post {
                    // doOnNext runs on the computation scheduler, so the view update is posted to
                    // the main thread.
                    binding.btnExchange.text = LanguageManager.format("app_cdkey_submit_with_cd", remaining)
                }
            }
            .subscribe()

        // Disposing on activity destroy stops ticks from touching views after the screen is gone.
        disposable.bindDestroy(activity)
    }

    //endregion
    private fun awaitRequestDone(latch: CountDownLatch) {
        // 投递到主线程刷新界面
        getMainHandler().post { resetSubmitText() }
        // This is the countdown's half of the latch; if the request already counted down, await
        // returns at once.
        latch.countDown()
        // 如果此时请求还没有结束，使下方代码阻塞
        try {
            // If the request has not finished within 15 seconds, await times out and the button is
            // re-enabled anyway; an interrupt is printed and likewise falls through.
            latch.await(15, java.util.concurrent.TimeUnit.SECONDS)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // 重新启用按钮
        getMainHandler().post { enableSubmitButton() }
    }

    private fun resetSubmitText() {
        binding.btnExchange.text = LanguageManager.getString("app_cdkey_submit")
    }

    private fun enableSubmitButton() {
        binding.btnExchange.isEnabled = true
        binding.btnExchange.alpha = 1f
    }

    override fun dismiss() {
        super.dismiss()
        // Other code can listen on the event bus for this dismissal by name.
        AppEventBus.post(DialogDismissEvent("CDKeyExchangeDialog"))
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // 获取当前页面聚焦的输入框
            val focusedView = currentFocus
            // Only a focused EditText is handled; other touches pass through unchanged.
            if (focusedView is EditText) {
                // 获取当前输入框的可见部分的坐标
                val rect = Rect()
                focusedView.getGlobalVisibleRect(rect)

                // 判断事件坐标是否在筛选框外，如果在外，让当前输入框失去焦点并关掉键盘
                if (!rect.contains(ev.x.toInt(), ev.y.toInt())) {
                    focusedView.clearFocus()
                    focusedView.hideKeyboard()
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    // region -- 兑换逻辑 --

    /**
     * 发送网络请求
     */
    private fun requestExchange(code: String, latch: CountDownLatch) {
        // 兜底校验
        if (code.isEmpty()) {
            showError(LanguageManager.getString("app_cdkey_error_empty"))
            latch.countDown()
            return
        }
        // When the code returned with true is "zh", the variant without the argument is sent
        // instead; either way it is lowercased with the root locale.
        val lang = if (LanguageUtils.getSpLanguageCode(true) == "zh") {
            LanguageUtils.getSpLanguageCode().lowercase(Locale.ROOT)
        } else {
            LanguageUtils.getSpLanguageCode(true).lowercase(Locale.ROOT)
        }
        val body = CDKeyService.RequestBody(gameBiz = "clgm_global", cdkey = code, lang = lang, aid = UserSession.getUserId())

        val disposable = RetrofitClient.getCachedService(CDKeyService::class.java)
            .exchangeCdkey(body)
            .applySchedulers()
            .subscribe(
                {
                    // The latch is released before the success dialog so the countdown side can
                    // re-enable the button.
                    latch.countDown()
                    showSuccessDialog()
                },
                ApiErrorConsumer(false, false) { errCode, msg, _ ->
                    latch.countDown()
                    // Error -999 with an empty message gets a generic network message instead of a
                    // blank tip.
                    val displayMsg = if (errCode == -999 && msg.isEmpty()) {
                        LanguageManager.getString("net_error_message_toast")
                    } else {
                        msg
                    }
                    showError(displayMsg)
                }
            )
        disposable.bindDestroy(activity)
    }

    private fun showSuccessDialog() {
        // On success this dialog closes, firing the dismiss event, before the success dialog
        // opens.
        ActionType.PLAYER_COIN_REDEEM.sendLog(TrackPlayerCoinRedeem(1, ""))
        // 关闭当前兑换弹窗
        dismiss()
        // 弹出成功弹窗
        ExchangeSuccessDialog(activity).show()
    }

    // endregion

    /**
     * 按给定的 l10n key 直接展示对应的界面状态
     */
    fun previewL10nKey(l10nKey: String) {
        // Sets a given UI state directly without any request or countdown; keys not listed here
        // change nothing.
        when (l10nKey) {
            "app_cdkey_error_empty" -> {
                binding.tvCdkeyExchangeErrorTip.text = LanguageManager.getString("app_cdkey_error_empty")
                binding.tvCdkeyExchangeErrorTip.setVisible()
            }
            "app_cdkey_submit_with_cd" -> {
                binding.btnExchange.isEnabled = false
                binding.btnExchange.alpha = 0.4f
                binding.btnExchange.text = LanguageManager.format("app_cdkey_submit_with_cd", 5)
            }
            "app_cdkey_clear" -> {
                // The sample text fires the text watcher, which switches the helper button to
                // clear.
                binding.etInputCdkey.setText("ABCD1234EFGH")
            }
        }
    }
}
