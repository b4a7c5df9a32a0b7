/*
 * Shows a non-cancelable reconnect notice with a per-second countdown and dismisses itself when
 * the countdown runs out. onCreate inflates the binding and starts a first countdown.
 * startCountdown can be called again to restart it, and countdownTask is the single pending tick
 * on mainHandler shared with onDetachedFromWindow. Because binding is lateinit, startCountdown
 * must not run before onCreate.
 */
package app.playcenter

import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import app.anim.FadeAnimation
import app.dialog2.ActivityDialog
import app.language2.LanguageManager
import app.log.SoraLog
import app.playcenter.binding.ReconnectBinding
import app.util2.mainHandler
import app.util2.setGradientBackground

class ReconnectDialog(activity: AppCompatActivity, val maxReconnect: Int) : ActivityDialog(activity) {
    lateinit var binding: ReconnectBinding;
    val activity0 = activity;
    private var elapsedSeconds: Int = 0
    private var countdownTask: Runnable? = null

    fun startCountdown(retryCount: Int, countdownSeconds: Int) {
        binding.animationView?.startAnimation(FadeAnimation(activity0, 3000))
        // A negative retryCount shows the generic notice, otherwise the text shows the attempt
        // number out of maxReconnect.
        if (retryCount < 0) {
            binding.noticeText?.text =
                LanguageManager.getText("play_center_reconnect_notice");
        } else {
            binding.noticeText?.text =
                LanguageManager.translate("play_center_auto_reconnect", retryCount, maxReconnect);
        }
        elapsedSeconds = 0

        // Removing the earlier tick first keeps a restart from running two countdowns at once.
        countdownTask?.let {
            mainHandler.removeCallbacks(it)
        }

        // Ticks once per second, showing the remaining seconds, and dismisses the dialog when time is up
        countdownTask = object : Runnable {
            override fun run() {
                if (elapsedSeconds < countdownSeconds) {
                    try {
                        // With countdownSeconds 20 this shows 20s, 19s down to 1s, then the 21st
                        // run dismisses, about 20 seconds after the first post.
                        binding.countdownText?.text = "${countdownSeconds - elapsedSeconds}s"
                    } catch (e: Exception) {
                        SoraLog.debug("setText FATA ", e)
                    }

                    elapsedSeconds++
                    mainHandler.postDelayed(this, 1000)
                } else {
                    dismiss()
                }
            }
        }

        mainHandler.post(countdownTask!!);
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ReconnectBinding.inflate(layoutInflater, window?.decorView as? ViewGroup, false)
        setContentView(binding.root)
        binding.root.setGradientBackground()
        setCancelable(false)

        // The first countdown counts as attempt 1 and lasts 20 seconds.
        startCountdown(1, 20)
    }

    override fun onDetachedFromWindow() {
        // Dropping the pending tick stops it from writing to the binding or dismissing after the
        // dialog has left the window.
        countdownTask?.let { mainHandler.removeCallbacks(it) }
        super.onDetachedFromWindow()
    }
}
