/*
 * Shows a dialog that counts down a number of seconds on its confirm button and then runs
 * onEnterGameClick, either when the user taps confirm or when the count reaches zero.
 * startCountDown drives an Rx interval whose ticks update the button text and the shared
 * remainingSeconds field, and disposeCountDown stops it. Confirm, the countdown's end, the logout
 * and PayTaskData events and detaching from the window each call disposeCountDown. When the host
 * is an AppCompatActivity, the dialog pauses the timer on ON_PAUSE. On ON_RESUME it subtracts the
 * time spent away from remainingSeconds, then restarts the timer or finishes. Every method except
 * onCountDownFinished first checks m__m, and when that director redirects the call, the director
 * handles it and the method's own body is skipped.
 */
package com.landaren.zennorio.commonlib.view.dialog

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.dialog2.BaseDialog
import app.input.LogoutEvent
import app.input.PayTaskData
import app.language2.LanguageManager
import app.util2.EventBus
import com.landaren.zennorio.commonlib.utils.applySchedulers
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import databinding.CountDownMessageBinding
import lifecycle.bindDestroy
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import Shared.EmptyArgs

class CountDownMessageDialog(
    private val mActivity: Activity,
    private val onEnterGameClick: () -> Unit,
    private val countDownSeconds: Int = 5
) : BaseDialog(mActivity), LifecycleObserver {
    lateinit var binding: CountDownMessageBinding
    var countDownDisposable: Disposable? = null

    private var pauseTimeMillis: Long = 0  // 暂停的时间
    /**
     * Seconds still left to count: startCountDown resets it and each tick lowers it by one, so
     * onResume can recompute the time left from it.
     */
    private var remainingSeconds: Long = countDownSeconds.toLong()

    override fun onCreate(savedInstanceState: Bundle?) {
        val director = m__m
        if (director != null && director.isRedirect("-34d7c422", 4)) {
            director.invocationDispatch("-34d7c422", 4, this, savedInstanceState)
            return
        }

        binding = CountDownMessageBinding.inflate(layoutInflater)
        setContentView(binding.root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        setCancelVisibleFlag(false)
        super.onCreate(savedInstanceState)
        // Back presses cannot cancel the dialog, so it closes only through confirm, the end of the
        // countdown, or the two events below.
        setCancelable(false)
        (mActivity as? AppCompatActivity)?.lifecycle?.addObserver(this)
        setTitleRaw(LanguageManager.getString("weak_network_entrance_game_dialog_title"))
        binding.tvContent.text = LanguageManager.getString("weak_network_entrance_game_dialog_content")

        countDownDisposable = startCountDown(remainingSeconds)
        setEnsureText(
            LanguageManager.format(
                "weak_network_entrance_game_dialog_confirm_button",
                remainingSeconds
            )
        )
        setOnEnsure {
            disposeCountDown()
            dismiss()
            onEnterGameClick()
        }
        // A logout or PayTaskData event closes a showing dialog without calling onEnterGameClick,
        // and any exception thrown while dismissing is swallowed.
        EventBus.eventsOfType(LogoutEvent::class.java).subscribe {
            try {
                if (this.isShowing) {
                    disposeCountDown()
                    this.dismiss()
                }
            } catch (e: Exception) {
            }
        }.apply {
            bindDestroy(context)
        }
        EventBus.eventsOfType(PayTaskData::class.java).subscribe {
            try {
                if (this.isShowing) {
                    disposeCountDown()
                    this.dismiss()
                }
            } catch (e: Exception) {
            }
        }.apply {
            bindDestroy(context)
        }


    }

    private fun startCountDown(time: Long): Disposable {
        val director = m__m
        if (director != null && director.isRedirect("-34d7c422", 3)) {
            return director.invocationDispatch("-34d7c422", 3, this, time) as Disposable
        }

        // Shows the full count at once, because the first interval tick only arrives after one
        // second.
        updateConfirmText(time)
        remainingSeconds = time

        // take(time) emits indices 0 to time-1. For time=5 the button reads 5, then 4, 3, 2, 1, 0
        // on the ticks, and completion then ends the dialog.
        return Observable.interval(1L, TimeUnit.SECONDS).take(time)
            .applySchedulers()
            .doOnComplete {
                onCountDownFinished()
            }.subscribe {
                remainingSeconds -= 1
                updateConfirmText(time - 1 - it)
            }
    }

    private fun updateConfirmText(time: Long) {
        val director = m__m
        if (director != null && director.isRedirect("-34d7c422", 7)) {
            director.invocationDispatch("-34d7c422", 7, this, time)
            return
        }

        setEnsureText(
            LanguageManager.format(
                "weak_network_entrance_game_dialog_confirm_button",
                time
            )
        )
    }

    private fun onCountDownFinished() {
        disposeCountDown()
        dismiss()
        onEnterGameClick()
    }

    private fun disposeCountDown() {
        val director = m__m
        if (director != null && director.isRedirect("-34d7c422", 5)) {
            director.invocationDispatch("-34d7c422", 5, this, *EmptyArgs.EMPTY)
            return
        }

        // Clearing the field makes later calls no-ops, which matters because several exit paths
        // call this.
        countDownDisposable?.dispose()
        countDownDisposable = null
    }

    override fun onDetachedFromWindow() {
        val director = m__m
        if (director != null && director.isRedirect("-34d7c422", 6)) {
            director.invocationDispatch("-34d7c422", 6, this, *EmptyArgs.EMPTY)
            return
        }

        super.onDetachedFromWindow()
        // Stops ticks from updating or finishing a dialog that is no longer attached.
        disposeCountDown()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        val director = m__m
        if (director != null && director.isRedirect("-34d7c422", 0)) {
            director.invocationDispatch("-34d7c422", 0, this, *EmptyArgs.EMPTY)
            return
        }

        // 考虑后台时暂停计时器，并记录暂停的时间
        pauseTimeMillis = System.currentTimeMillis()
        disposeCountDown()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        val director = m__m
        if (director != null && director.isRedirect("-34d7c422", 1)) {
            director.invocationDispatch("-34d7c422", 1, this, *EmptyArgs.EMPTY)
            return
        }

        if (pauseTimeMillis == 0L) return  // 若暂停时间未记录，则不进行处理
        val currentTimeMillis = System.currentTimeMillis()
        // Integer division drops the partial second: with 3 seconds remaining, a 2.5 s pause gives
        // elapsed 2 and a restart at 1.
        val timeElapsedSeconds = (currentTimeMillis - pauseTimeMillis) / 1000  // 计算暂停时间到现在的秒数
        val remainingTimeSeconds =
            remainingSeconds - timeElapsedSeconds  // 重新计算剩余时间

        if (remainingTimeSeconds <= 0) {
            // 若倒计时已经结束，则直接触发结束事件
            dismiss()
            // The timer was already disposed in onPause, so this ends the dialog the same way
            // onCountDownFinished does.
            onEnterGameClick()
        } else {
            // 否则重新启动倒计时
            countDownDisposable = startCountDown(remainingTimeSeconds)
        }
    }

    override fun onStop() {
        val director = m__m
        if (director != null && director.isRedirect("-34d7c422", 2)) {
            director.invocationDispatch("-34d7c422", 2, this, *EmptyArgs.EMPTY)
            return
        }

        (mActivity as? AppCompatActivity)?.lifecycle?.removeObserver(this)
        super.onStop()
    }

    companion object {
        // Hotfix hook; when set, redirected calls are dispatched to it instead.
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
