/*
 * Builds a landscape notice popup: a semi-transparent full-screen layer with a centred picture
 * loaded by Glide and a close button pinned to the picture's top-end corner. init must run first,
 * because createContentView reads the url, link and callbacks it stores. The image load result
 * reaches the caller through onLoadResult. Clicks on the picture, the close button or the
 * background end up in closeListener and dialog.dismiss. Each method first asks the shared
 * RuntimeDirector whether its own index is redirected; if so, the call goes to invocationDispatch
 * and the local body is skipped.
 */
package com.torvinor.module.notice.view

import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.notice.h5log.NoticeH5Log
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaren.combo.framework.InvokeNotify
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class NoticePicLandscapeView(val activity: Activity, val dialog: Dialog) : RelativeLayout(activity), INoticePicView
{
    companion object
    {
        // Given to the picture view so the close button's RelativeLayout rules can align to it.
        const val ID_CONTENT: Int = 1

        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    // lateinit: reading it before init has stored it throws UninitializedPropertyAccessException,
    // so createContentView must come after init.
    lateinit var url: String
    lateinit var uniwebview: String
    var id: Int? = null
    var mode: Int? = null
    var onLoadResult: ((Boolean) -> Unit)? = null
    var closeListener: ((Boolean) -> Unit)? = null
    var noticeImageView: ImageView? = null
    // Kept so the image-ready callback can shrink the close button along with the picture; it is
    // null until createCloseView has run.
    var closeImage: ImageView? = null


    private fun createCloseView(): ImageView
    {
        // Index 3 belongs to this method; a redirected call returns whatever invocationDispatch
        // gives back, cast to ImageView.
        if (runtimeDirector != null && runtimeDirector?.isRedirect(3) == true)
        {
            return runtimeDirector?.invocationDispatch(
                3, this, EmptyArgs.EMPTY
            ) as ImageView
        }

        var view = ImageView(activity)
        closeImage = view
        var parms = RelativeLayout.LayoutParams(getPx(60), getPx(60))
        // ALIGN_END plus ALIGN_TOP against ID_CONTENT pins the button to the picture's top-end
        // corner, inset 5 design px by the margins below.
        parms.addRule(RelativeLayout.ALIGN_END, ID_CONTENT)
        parms.addRule(RelativeLayout.ALIGN_TOP, ID_CONTENT)
        parms.setMargins(0, getPx(5), getPx(5), 0)
        view.layoutParams = parms
        view.scaleType = ImageView.ScaleType.FIT_XY
        view.setImageDrawable(
            DrawableUtils.getDrawable(
                view.context,
                "sdk/img/popimage_close_default.png",
                getPx(60),
                getPx(60)
            )
        )
        view.setOnClickListener {

            // Inside the lambda this is the popup view, so the dispatch receives the popup and the
            // clicked view.
            if (runtimeDirector != null && runtimeDirector?.isRedirect(11) == true)
            {
                runtimeDirector?.invocationDispatch(
                    11, null, arrayOf(this, it)
                )
            } else
            {
                // true marks a close by the user, as opposed to the false sent when a gamegoto
                // link closes the popup.
                closeListener?.invoke(true)
                dialog.dismiss()
            }
        }
        return view
    }

    private fun createImageView(): ImageView
    {
        if (runtimeDirector != null && runtimeDirector?.isRedirect(2) == true)
        {
            return runtimeDirector?.invocationDispatch(
                2, this, EmptyArgs.EMPTY
            ) as ImageView
        }

        val view = ImageView(activity)
        view.id = ID_CONTENT
        // The picture starts at 1200 by 562 design px and is only shrunk later, once its drawable
        // has loaded.
        val parms = RelativeLayout.LayoutParams(getPx(1200), getPx(562))
        parms.addRule(RelativeLayout.CENTER_IN_PARENT)
        view.layoutParams = parms
        view.scaleType = ImageView.ScaleType.CENTER_CROP

        val target: SimpleTarget<Drawable> = object : SimpleTarget<Drawable>()
        {
            override fun onResourceReady(
                drawable: Drawable, transition: Transition<in Drawable>?
            )
            {
                ComboLog.d("onResourceReady:${drawable.intrinsicWidth}|${drawable.intrinsicHeight}")
                if (drawable is GifDrawable)
                {
                    // -1 makes Glide's GifDrawable loop forever.
                    drawable.setLoopCount(-1)
                    drawable.start()
                }
                // Posted so the resize runs on a later pass of the UI thread, after the drawable
                // set below is already in place.
                view.post {
                    var lp = view.layoutParams
                    // Worked example: on a 2400 by 1080 screen the width cap is 2400 * 0.8984 =
                    // 2156. If the height taken from parms.width exceeds 1080 * 0.75 = 810, the
                    // height becomes 810 and the width 810 * 2.13 = 1725.
                    if (lp.width > ScreenUtils.getScreenWidth(activity.applicationContext) * 0.8984f)
                    {
                        lp.width = (ScreenUtils.getScreenWidth(activity.applicationContext) * 0.8984f).toInt()
                        // The height is derived from parms.width, the params object given to the
                        // view above, and not from the screen.
                        lp.height = (parms.width * 0.47f).toInt()
                        if (lp.height > ScreenUtils.getScreenHeight(activity.applicationContext) * 0.75f)
                        {
                            lp.height = (ScreenUtils.getScreenHeight(activity.applicationContext) * 0.75f).toInt()
                            lp.width = (lp.height * 2.13f).toInt()
                        }
                        view.layoutParams = lp
                        view.requestLayout()
                        // The close button follows the new picture width: for 1725 it becomes 86
                        // px square, with 7 px top and end margins.
                        closeImage?.run {
                            if (layoutParams != null)
                            {
                                layoutParams.width = (lp.width * 0.05f).toInt()
                                layoutParams.height = layoutParams.width
                                (layoutParams as RelativeLayout.LayoutParams).setMargins(
                                    0,
                                    (lp.width * 0.0042f).toInt(),
                                    (lp.width * 0.0042f).toInt(),
                                    0
                                )
                                requestLayout()
                            }
                        }
                    }
                }

                view.setImageDrawable(drawable)
                // The download-finished report is only sent when onLoadResult has been set.
                onLoadResult?.let {
                    it.invoke(true)
                    //h5 log
                    val map = HashMap<String, String>()
                    map["pic_dialog_id"] = id.toString()
                    map["pic_dialog_mode"] = mode.toString()
                    map["pic_dialog_image_url"] = url
                    map["pic_dialog_uni"] = uniwebview
                    NoticeH5Log.h5Report("notice_pic_download_finished", map)
                }

            }

            override fun onLoadFailed(errorDrawable: Drawable?)
            {
                super.onLoadFailed(errorDrawable)
                // Failure only notifies the caller; no report is sent and the view stays without a
                // drawable.
                onLoadResult?.invoke(false)
            }
        }
        // Loaded through the application context, so the request is not bound to the activity's
        // lifecycle.
        Glide.with(activity.applicationContext).load(url).into(target)

        view.setOnClickListener {

            if (runtimeDirector != null && runtimeDirector?.isRedirect(10) == true)
            {
                runtimeDirector?.invocationDispatch(
                    10, null, arrayOf(this, it)
                )
            } else
            {
                // The link is always forwarded first; only links starting with the gamegoto prefix
                // also close the popup.
                InvokeNotify.notify("uniwebview", uniwebview)
                if (uniwebview.startsWith("uniwebview://gamegoto"))
                {
                    closeListener?.invoke(false)
                    InvokeNotify.notify("uniwebview", "uniwebview://notice_pic_close")
                    dialog.dismiss()
                }
                //h5 log
                run {
                    val map = HashMap<String, String>()
                    map["pic_dialog_id"] = id.toString()
                    map["pic_dialog_mode"] = mode.toString()
                    map["pic_dialog_image_url"] = url
                    map["pic_dialog_uni"] = uniwebview
                    NoticeH5Log.h5Report("notice_pic_click", map)
                }
            }
        }
        return view
    }

    private fun getPx(designPx: Int): Int
    {
        // Index 7; the non-redirected path delegates the scaling to ScreenUtils.getDesignPx.
        if (runtimeDirector != null && runtimeDirector?.isRedirect(7) == true)
        {
            return runtimeDirector?.invocationDispatch(
                7, this, arrayOf(designPx)
            ) as Int
        }

        return ScreenUtils.getDesignPx(activity, designPx)
    }

    override fun createContentView(): View
    {
        if (runtimeDirector != null && runtimeDirector?.isRedirect(1) == true)
        {
            return runtimeDirector?.invocationDispatch(
                1, this, EmptyArgs.EMPTY
            ) as View
        }

        // Fills the whole dialog, so any touch outside the picture and close button lands on this
        // layer.
        var contentLayout = RelativeLayout(activity.applicationContext)
        contentLayout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        // ARGB value: black with partial alpha, so the screen behind stays dimly visible.
        contentLayout.setBackgroundColor(0xB2000000.toInt())
        contentLayout.setOnClickListener {

            if (runtimeDirector != null && runtimeDirector?.isRedirect(9) == true)
            {
                runtimeDirector?.invocationDispatch(
                    9, null, arrayOf(this, it)
                )
            } else
            {
                // Background taps close the same way as the close button, reporting true.
                closeListener?.invoke(true)
                dialog.dismiss()
            }
        }

        // The picture is added before the close button so the button draws on top of it; the
        // picture must exist before its ID_CONTENT can be used for alignment.
        noticeImageView = createImageView()
        contentLayout.addView(noticeImageView)
        contentLayout.addView(createCloseView())

        return contentLayout
    }


    override fun imageView(): ImageView
    {
        if (runtimeDirector != null && runtimeDirector?.isRedirect(6) == true)
        {
            return runtimeDirector?.invocationDispatch(
                6, this, EmptyArgs.EMPTY
            ) as ImageView
        }

        // Throws if createContentView has not yet been called, because the field stays null until
        // then.
        return noticeImageView!!
    }


    override fun init(
        url: String,
        uniwebview: String,
        id: Int,
        mode: Int,
        extra: Int,
        onLoadResult: (Boolean) -> Unit,
        closeListener: (Boolean) -> Unit
    )
    {
        if (runtimeDirector != null && runtimeDirector?.isRedirect(0) == true)
        {
            runtimeDirector?.invocationDispatch(
                0, this, arrayOf(url, uniwebview, id, mode, extra, onLoadResult, closeListener)
            )
        } else
        {
            // Only the non-redirected path stores the values; extra is accepted but not kept.
            this.url = url
            this.uniwebview = uniwebview
            this.id = id
            this.mode = mode
            this.onLoadResult = onLoadResult
            this.closeListener = closeListener
        }
    }

    override fun startTimer()
    {
        if (runtimeDirector != null && runtimeDirector?.isRedirect(8) == true)
        {
            runtimeDirector?.invocationDispatch(
                8, this, EmptyArgs.EMPTY
            )
        } else
        {
            // Falls back to the interface default, which does nothing.
            super.startTimer()
        }
    }

    override fun onBackPressed(): Boolean
    {
        if (runtimeDirector != null && runtimeDirector?.isRedirect(4) == true)
        {
            return runtimeDirector?.invocationDispatch(
                4, this, EmptyArgs.EMPTY
            ) as Boolean
        }

        // The local path always reports the back press as handled.
        return true
    }

    override fun showSafeInsetHeight(height: Int)
    {
        // The local path ignores the height; only a redirected call can act on it.
        if (runtimeDirector != null && runtimeDirector?.isRedirect(5) == true)
        {
            runtimeDirector?.invocationDispatch(
                5, this, arrayOf(height)
            )
        } else
        {
            //do nothing
        }
    }

}
