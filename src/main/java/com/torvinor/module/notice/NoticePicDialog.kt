/*
 * Shows a notice picture in a dialog. At construction it picks a portrait or landscape view from
 * the activity's orientation. Content, back presses, touches, the countdown timer and safe-inset
 * height are all handed to that view. The view's load result sets isReady and is passed to
 * onLoadResult with this dialog. Its close events go to whatever listener setCloseListener last
 * stored.
 */
package com.torvinor.module.notice

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.res.Configuration
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import com.torvinor.module.notice.view.INoticePicView
import com.torvinor.module.notice.view.NoticePicLandscapeView
import com.torvinor.module.notice.view.NoticePicPortraitView

class NoticePicDialog(
    activity: Activity,
    url: String,
    uniWebview: String,
    id: Int,
    mode: Int,
    private val previewCountdown: Int = 0,
    private val onLoadResult: (Boolean, NoticePicDialog) -> Unit
) : BaseDialog(activity) {

    private var closeListener: ((Boolean) -> Unit)? = null

    var isReady: Boolean = false

    private var noticePicView : INoticePicView? =null

    val url: String = url

    val id: Int = id

    val mode: Int = mode

    init {
        // Orientation is read once here, so a later rotation keeps the view chosen now.
        val isPort : Boolean = activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        noticePicView = if(isPort){
            NoticePicPortraitView(activity, this)
        }else{
            NoticePicLandscapeView(activity,this)
        }
        // The close callback reads closeListener when it fires, so setCloseListener may be called
        // after construction. Closes before that are dropped.
        noticePicView?.init(url,uniWebview,id,mode,previewCountdown,{ success ->
            isReady = success
            onLoadResult.invoke(success,this)
        },{ close ->
            closeListener?.invoke(close)
        })
        prepareWindow()
        setContentView(createContentView())
        this.hideSystemUI()
    }

    fun setCloseListener(closeListener: (Boolean) -> Unit) {
        this.closeListener = closeListener
    }

    private fun createContentView() : View {
        return noticePicView?.createContentView() ?: RelativeLayout(activity.applicationContext)
    }


    override fun onBackPressed() {
        // Default back handling runs only when the view returns false. True means the view
        // consumed the press, and null (no view) does nothing.
        if (noticePicView?.onBackPressed() == false) {
            super.onBackPressed()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return noticePicView?.onTouchEvent(event) ?: false
    }

    /**
     * Returns silently without showing when there is no window or decor view, or when the activity
     * is finishing or destroyed.
     */
    fun show(fromInterval: Boolean) {
        window?.let {
            if (it.decorView == null) {
                return
            }
        } ?: return
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        super.show()
        // The window is made non-focusable while the timer starts and system UI is hidden, then
        // focus is allowed again.
        window!!.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )

        noticePicView?.startTimer()
        this.hideSystemUI()
        window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)

        // Only shows triggered by an interval consume the pending entry for this id.
        if (fromInterval) {
            NoticePicHandler.instance.consumeAlertPic(id)
        }
    }

    override fun showSafeInsetHeight(insetHeight : Int)
    {
        super.showSafeInsetHeight(insetHeight)
        noticePicView?.showSafeInsetHeight(insetHeight)
    }

    fun showWithAnimator() {
        // Throws if there is no view. This only animates the image and does not call show itself.
        val imageView = noticePicView!!.imageView()
        // The image stays hidden until the set starts, then fades in from 0 to 1 alpha and scales
        // from 0.9 to 1 over 300 ms.
        imageView.visibility = View.GONE
        val alphaAnimator = ObjectAnimator.ofFloat(imageView, "alpha", 0.0f, 1.0f)
        val scaleXAnimator = ObjectAnimator.ofFloat(imageView, "scaleX", 0.9f, 1.0f)
        val scaleYAnimator = ObjectAnimator.ofFloat(imageView, "scaleY", 0.9f, 1.0f)
        val animatorSet = AnimatorSet()
        animatorSet.duration = 300L
        animatorSet.playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator)
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                imageView.visibility = View.VISIBLE
            }
        })
        animatorSet.start()
    }
}
