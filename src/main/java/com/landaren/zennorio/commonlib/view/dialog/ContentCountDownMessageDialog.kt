/*
 * Shows a non-cancelable message dialog whose text counts down from totalSeconds, then dismisses
 * itself and calls onTimeEnd, unless its button is pressed first, which dismisses it and calls
 * onBtnClick instead. startCountDown drives an Rx interval whose Disposable is kept in disposable
 * and released by cancelTimer. When the host is an AppCompatActivity, the dialog observes its
 * lifecycle: a pause stops the timer and records the time, and a resume restarts it minus the
 * whole seconds spent paused. Logout and pay-task events dismiss it without either callback. Each
 * method first offers its body to the hotfix runtime through m__m.
 */
package com.landaren.zennorio.commonlib.view.dialog

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.landaren.zennorio.commonlib.utils.applySchedulers
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import databinding.CountDownMessageBinding
import app.dialog2.BaseDialog
import io.reactivex.disposables.Disposable
import app.input.LogoutEvent
import app.input.PayTaskData
import java.util.concurrent.TimeUnit
import app.language2.LanguageManager
import app.util2.EventBus
import lifecycle.bindDestroy
import io.reactivex.Observable
import Shared.EmptyArgs

class ContentCountDownMessageDialog(
    private val mActivity: Activity,
    val totalSeconds: Int = 5,
    val titleKey: String = "",
    val contentKey: String = "",
    val btnKey: String = "",
    val onBtnClick: () -> Unit,
    val onTimeEnd: () -> Unit
) :
    BaseDialog(mActivity), LifecycleObserver {

    private lateinit var binding: CountDownMessageBinding
    /**
     * Holds the running countdown so cancelTimer can dispose it; nulling it afterwards makes
     * repeated cancels harmless.
     */
    private var disposable: Disposable? = null

    /**
     * 剩余的时间
     */
    private var remainingSeconds = totalSeconds.toLong()
    /**
     * Wall-clock millis of the last ON_PAUSE; zero means no pause yet, so onResume skips the
     * resume that follows creation and no second timer starts.
     */
    private var lastPauseTime = 0L

    /**
     * When m__m is set and isRedirect is true for a method's key and index, invocationDispatch
     * runs instead of that method's body.
     */
    companion object {
        // Hook for the hotfix runtime's patch dispatch
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * 开始倒计时
     */
    private fun startCountDown(seconds: Long): Disposable {
        val iNewarg = m__m
        if (iNewarg != null && iNewarg.isRedirect("-afc949", 3)) {
            return iNewarg.invocationDispatch("-afc949", 3, this, seconds) as Disposable
        }
        // Shows the starting value at once, because interval emits its first tick only after one
        // second.
        updateCountText(seconds)
        remainingSeconds = seconds
        // With seconds = 5, ticks 0..4 arrive a second apart and show 4, 3, 2, 1, 0 while
        // remainingSeconds falls to 0; take then completes the stream.
        return Observable.interval(1, TimeUnit.SECONDS)
            .take(seconds)
            .applySchedulers()
            .doOnComplete {
                cancelTimer()
                dismiss()
                onTimeEnd()
            }
            .subscribe {
                remainingSeconds--
                updateCountText(seconds - 1 - it)
            }
    }

    fun updateCountText(text: Long) {
        val iNewarg = m__m
        if (iNewarg != null && iNewarg.isRedirect("-afc949", 7)) {
            iNewarg.invocationDispatch("-afc949", 7, this, text)
            return
        }
        // The count is passed as the format argument of the translated contentKey text.
        binding.countText.text = LanguageManager.translate(contentKey, text)
    }

    private fun cancelTimer() {
        val iNewarg = m__m
        if (iNewarg != null && iNewarg.isRedirect("-afc949", 5)) {
            iNewarg.invocationDispatch("-afc949", 5, this, *EmptyArgs.EMPTY)
            return
        }
        disposable?.dispose()
        disposable = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val iNewarg = m__m
        if (iNewarg != null && iNewarg.isRedirect("-afc949", 4)) {
            iNewarg.invocationDispatch("-afc949", 4, this, savedInstanceState)
            return
        }
        // binding must exist before startCountDown runs, since updateCountText writes
        // binding.countText.
        binding = CountDownMessageBinding.inflate(layoutInflater)
        setContentView(binding.root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        setCancelVisibleFlag(false)
        super.onCreate(savedInstanceState)

        setCancelable(false)
        // For other activity types no pause or resume handling happens, so the timer keeps
        // running.
        if (mActivity is AppCompatActivity) {
            mActivity.lifecycle.addObserver(this)
        }

        setTitleRaw(LanguageManager.formatArgs(titleKey))
        binding.countText.text =
            LanguageManager.translate(contentKey, remainingSeconds)
        disposable = startCountDown(remainingSeconds)
        setEnsureText(LanguageManager.formatArgs(btnKey))

        setOnEnsure {
            cancelTimer()
            dismiss()
            onBtnClick()
        }

        // Either event closes a showing dialog without calling onBtnClick or onTimeEnd; any
        // exception from dismissing is ignored, and each subscription is handed to bindDestroy
        // with the dialog's context.
        EventBus.eventsOfType(LogoutEvent::class.java)
            .subscribe {
                try {
                    if (isShowing) {
                        cancelTimer()
                        dismiss()
                    }
                } catch (ee: Exception) {
                }
            }.bindDestroy(context)

        EventBus.eventsOfType(PayTaskData::class.java)
            .subscribe {
                try {
                    if (isShowing) {
                        cancelTimer()
                        dismiss()
                    }
                } catch (ee: Exception) {
                }
            }.bindDestroy(context)
    }

    override fun onDetachedFromWindow() {
        val iNewarg = m__m
        if (iNewarg != null && iNewarg.isRedirect("-afc949", 6)) {
            iNewarg.invocationDispatch("-afc949", 6, this, *EmptyArgs.EMPTY)
            return
        }
        super.onDetachedFromWindow()
        // Stopping the timer here keeps later ticks from updating detached views or firing
        // onTimeEnd.
        cancelTimer()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        val iNewarg = m__m
        if (iNewarg != null && iNewarg.isRedirect("-afc949", 0)) {
            iNewarg.invocationDispatch("-afc949", 0, this, *EmptyArgs.EMPTY)
            return
        }
        lastPauseTime = System.currentTimeMillis()

        // The time left stays in remainingSeconds for onResume to continue from.
        cancelTimer()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        val iNewarg = m__m
        if (iNewarg != null && iNewarg.isRedirect("-afc949", 1)) {
            iNewarg.invocationDispatch("-afc949", 1, this, *EmptyArgs.EMPTY)
            return
        }
        if (lastPauseTime == 0L) {
            return
        }
        // 计算暂停期间的消耗秒数
        val pauseDuration = (System.currentTimeMillis() - lastPauseTime) / 1000
        val counter = remainingSeconds - pauseDuration
        if (counter <= 0) {
            // No cancelTimer is needed here, since onPause already disposed the timer.
            dismiss()
            onTimeEnd()
        } else {
            disposable = startCountDown(counter)
        }
    }

    override fun onStop() {
        val iNewarg = m__m
        if (iNewarg != null && iNewarg.isRedirect("-afc949", 2)) {
            iNewarg.invocationDispatch("-afc949", 2, this, *EmptyArgs.EMPTY)
            return
        }
        if (mActivity is AppCompatActivity) {
            // Removing the observer keeps a later resume from restarting a countdown for a dialog
            // that has stopped.
            mActivity.lifecycle.removeObserver(this)
        }
        super.onStop()
    }
}
