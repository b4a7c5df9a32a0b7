/*
 * Builds the portrait body of a notice dialog: a dimmed full-screen container, a centered content
 * area with a fixed aspect ratio, a remote notice image loaded through Glide and, in mode 3, a
 * "not again today" toggle row. init must run before createContentView, because url and uniwebview
 * are lateinit and the layout reads id and mode. startTimer can then add a countdown below the
 * image, and image clicks are blocked while it runs. Taps outside the image, the close image and
 * "gamegoto" links all end in callback. callback cancels the timer, records today's suppression
 * and calls closeListener at most once.
 */
package com.torvinor.module.notice.view

import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.load.resource.gif.GifDrawable

import android.app.Activity
import android.app.Dialog
import android.os.CountDownTimer
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.notice.NoticePicHandler
import com.torvinor.module.notice.constants.Icon
import com.torvinor.module.notice.h5log.NoticeH5Log
import com.torvinor.module.notice.utils.NoticeUtils
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.framework.InvokeNotify
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.support.ToastUtils

import java.util.HashMap

import kotlin.math.ceil

/**
 * notice-portrait
 *
 */
class NoticePicPortraitView(private val activity: Activity, private val dialog: Dialog) : RelativeLayout(activity), INoticePicView {

    /**
     * Both are assigned only in init; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var url: String
    private lateinit var uniwebview: String
    /**
     * mode and id stay null until init; when null, the report maps hold the text "null".
     */
    private var mode: Int? = null
    private var id: Int? = null
    /**
     * previewCountdown is in seconds and is measured from timestampWhenCreate, which is the epoch
     * seconds at init, not at startTimer.
     */
    private var previewCountdown = 0
    private var timestampWhenCreate:Long = 0
    private var noticeImageView: ImageView? = null
    /**
     * Exists only in mode 3; updateNoToday reads its isSelected state.
     */
    private var noInterruptedImageView: PicImageView? = null
    private var onLoadResult: ((Boolean) -> Unit)? = null

    /**
     * The isCallback guard makes the close paths (outside tap, close image, gamegoto link) report
     * only once; the timer is cancelled on every call, and the suppression is saved before the
     * listener runs.
     */
    private fun callback(result: Boolean) {
        countDownTimer?.cancel()
        if (!isCallback) {
            isCallback = true
            updateNoToday()
            closeListener?.invoke(result)
        }
    }

    /**
     * Whole seconds left in the countdown; image clicks pass through only once this reaches 0.
     */
    private var countDownLeft:Long = 0
    private var countDownTimer: CountDownTimer? = null

    private var mScreenContentArea: RelativeLayout? = null
    private var mScreenAreaWidth = 0
    private var mScreenAreaHeight = 0

    /**
     * 第一个添加
     */
    private fun createScreenContentArea(): RelativeLayout {
        // Width starts at the full screen width and height is width / 0.61657035; e.g. 1080 gives
        // 1751. If that exceeds a 1600 screen height, height becomes 1440 and width 887.
        val screenWidth = ScreenUtils.getScreenWidth(activity)
        val screenHeight = ScreenUtils.getScreenHeight(activity)

        mScreenAreaWidth = screenWidth

        // 计算高度
        mScreenAreaHeight = (mScreenAreaWidth / 0.61657035f).toInt()
        if (mScreenAreaHeight > screenHeight) {
            mScreenAreaHeight = (screenHeight * 0.9).toInt()
            mScreenAreaWidth = (mScreenAreaHeight * 0.61657035f).toInt()
        }

        val screenContentArea = RelativeLayout(activity.applicationContext)
        val param = RelativeLayout.LayoutParams(mScreenAreaWidth, mScreenAreaHeight)
        param.addRule(RelativeLayout.CENTER_IN_PARENT)
        screenContentArea.layoutParams = param
        screenContentArea.setBackgroundColor(Color.TRANSPARENT)
        return screenContentArea
    }

    /**
     * The button is a square of 58 design px, centered horizontally 139 design px above the
     * parent's bottom; tapping it dismisses the dialog and reports true.
     */
    private fun createCloseImage(): ImageView {
        val closeImageview = ImageView(activity)
        val params = LayoutParams(getPx(58), getPx(58))
        closeImageview.layoutParams = params

        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)

        params.bottomMargin = getPx(139)
        closeImageview.layoutParams = params
        closeImageview.setBackgroundDrawable(DrawableUtils.getDrawable(activity, Icon.getIconPath("popimage_close_default.png"), getPx(58), getPx(58)))
        closeImageview.setOnClickListener {
            dialog.dismiss()
            callback(true)
        }
        return closeImageview
    }

    private fun createNoticeImage(): ImageView {
        // The height is 400/519 of the area height, e.g. 1440 gives 1109. ID_CONTENT lets the
        // countdown text anchor BELOW this view.
        val noticeImageview = PicImageView(activity)
        noticeImageview.id = ID_CONTENT
        val paramsIv = LayoutParams(LayoutParams.MATCH_PARENT, (mScreenAreaHeight * 400f / 519f).toInt())
        paramsIv.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        noticeImageview.layoutParams = paramsIv
        noticeImageview.scaleType = ImageView.ScaleType.CENTER_CROP
        Glide.with(activity.applicationContext)
            .load(url).into(object : SimpleTarget<Drawable>() {
                override fun onResourceReady(res: Drawable, glideAnimation: Transition<in Drawable>?) {
                    ComboLog.d("onResourceReady:" + res.intrinsicWidth + "|" + res.intrinsicHeight)
                    if (res is GifDrawable) {
                        // -1 makes the GIF loop without end.
                        res.setLoopCount(-1)
                        res.start()
                    }
                    noticeImageview.setImageDrawable(res)
                    // 监听对象只创建，未注册到 ViewTreeObserver
                    val globalListener = object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            val params = noticeImageview.layoutParams as LayoutParams
                            var tempHeight = params.width //项目节点中设置的图片大小，确认默认大小
                            val parentHeight = (noticeImageview.parent as ViewGroup).height //父布局的高度

                            if (res != null && res.intrinsicWidth != 0) {
                                tempHeight = ScreenUtils.getScreenWidth(context) * res.intrinsicHeight / res.intrinsicWidth
                                if (tempHeight > parentHeight - getPx(MARGIN) * 2) {
                                    tempHeight = parentHeight - getPx(MARGIN) * 2
                                    noticeImageview.scaleType = ImageView.ScaleType.CENTER_CROP
                                }
                            }
                            //宽度设置为了 match_parent
                            val topMargin = (parentHeight - tempHeight shr 1) - (parentHeight * 0.05).toInt()
                            params.topMargin = if (topMargin < getPx(MARGIN)) getPx(MARGIN) else topMargin
                            params.height = tempHeight
                            noticeImageview.layoutParams = params
                            noticeImageview.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            noticeImageview.requestLayout()
                        }
                    }
                    // After init this lambda is always set, so every successful load is reported
                    // together with the dialog's id, mode, url and link.
                    if (onLoadResult != null) {
                        onLoadResult?.invoke(true)

                        val params = HashMap<String, String>()
                        params["pic_dialog_id"] = id.toString()
                        params["pic_dialog_mode"] = mode.toString()
                        params["pic_dialog_image_url"] = url
                        params["pic_dialog_uni"] = uniwebview
                        NoticeH5Log.h5Report("notice_pic_download_finished", params)
                    }
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    onLoadResult?.invoke(false)
                }
            })
        noticeImageview.setOnClickListener {
            if (previewCountdown > 0 && countDownLeft > 0) {
                ToastUtils.show(getCountDownText(countDownLeft))
                return@setOnClickListener
            } else {
                InvokeNotify.notify("uniwebview", uniwebview)
                if (uniwebview.startsWith("uniwebview://gamegoto")) {
                    callback(false)
                    InvokeNotify.notify("uniwebview", "uniwebview://notice_pic_close")
                    dialog.dismiss()
                }
            }
            // Reached on every click that is not blocked by the countdown.
            val params = HashMap<String, String>()
            params["pic_dialog_id"] = id.toString()
            params["pic_dialog_mode"] = mode.toString()
            params["pic_dialog_image_url"] = url
            params["pic_dialog_uni"] = uniwebview
            NoticeH5Log.h5Report("notice_pic_click", params)
        }
        return noticeImageview
    }

    private fun createPreNoticeCount(): View? {
        // Remaining seconds are previewCountdown minus the seconds since init. E.g. with 3600 and
        // startTimer 100 s after init, delt is 3500 and the text shows 59 minutes. When delt is 0
        // or less, null is returned and nothing is added.
        val delt = previewCountdown - (System.currentTimeMillis() / 1000 - timestampWhenCreate)
        if (delt <= 0) return null
        val textView = TextView(activity)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(context, 30f).toFloat())
        textView.setTextColor(Color.WHITE)
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        params.addRule(RelativeLayout.BELOW, ID_CONTENT)
        params.topMargin = (mScreenAreaHeight * 20f / 519).toInt()
        //对齐图片边缘
        params.leftMargin = (mScreenAreaWidth * 0.075).toInt()
        textView.gravity = Gravity.START
        textView.layoutParams = params
        textView.maxWidth = (mScreenAreaWidth * 0.85).toInt()
        textView.text = getCountDownText(delt)
        countDownLeft = delt
        // Cancels any earlier timer so only one updates countDownLeft.
        countDownTimer?.cancel()
        // Ticks every second. onTick floors the milliseconds to seconds, and onFinish hides the
        // text and sets countDownLeft to 0, which lets image clicks through.
        countDownTimer = object : CountDownTimer(countDownLeft * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                countDownLeft = millisUntilFinished / 1000
                textView.text = getCountDownText(countDownLeft)
            }

            override fun onFinish() {
                textView.visibility = GONE
                countDownLeft = 0
            }
        }.apply {
            this.start()
        }
        // Setting a listener makes the text clickable, so it takes taps on itself.
        textView.setOnClickListener {
        }
        return textView
    }

    private var countDownTextViewBelowPic: View? = null
    /**
     * Up to 3540 s, minutes are rounded up (61 s gives 2). Up to 259200 s, hours are rounded up
     * (3601 s gives 2). Beyond that it shows whole days plus hours rounded up: 259201 gives 3 days
     * 1 hour. When the hours round up to 24, as for 345599 (3 days + 86399 s), it shows 4 days
     * instead. The result fills the "activity_start_when" template.
     */
    private fun getCountDownText(left: Long): String {
        val countDownText: String
        var day: Int
        var hour: Int
        var min: Int
        // The range 3541 to 3600 s falls into the next branch and shows 1 hour.
        if (left <= 59 * 60) {//1小时内显示n分钟
            min = ceil(left / 60f).toInt()
            countDownText = min.toString() + MultiLangManager.getString("minute")
        } else if (left <= 72 * 60 * 60) {//3天内n小时
            hour = ceil(left / 3600f).toInt()
            countDownText = hour.toString() + MultiLangManager.getString("hour")
        } else {//n天n小时
            day = (left / (60 * 60) / 24).toInt()
            hour = ceil((left - day.toLong() * 24 * 60 * 60) / 3600f).toInt()
            day += 1
            if (hour == 24) {
                countDownText = day.toString() + MultiLangManager.getString("day")
            } else {
                countDownText = (day - 1).toString() + MultiLangManager.getString("day") + hour.toString() + MultiLangManager.getString("hour")
            }
        }
        return StringUtils.safeFormat(MultiLangManager.getString("activity_start_when"), countDownText)
    }

    private var closeListener: ((Boolean) -> Unit)? = null
    /**
     * Set by callback on its first run; after that, callback no longer calls closeListener.
     */
    private var isCallback = false

    override fun init(url: String,
                      uniwebview: String,
                      id: Int,
                      mode: Int,
                      previewCountdown: Int,
                      onLoadResult: (Boolean) -> Unit,
                      closeListener: (Boolean) -> Unit) {
        this.url = url
        this.uniwebview = uniwebview
        this.id = id
        this.mode = mode
        this.previewCountdown = previewCountdown
        this.timestampWhenCreate = System.currentTimeMillis() / 1000
        this.onLoadResult = onLoadResult
        this.closeListener = closeListener
    }

    /**
     * 今日不再打开
     */
    private fun updateNoToday() {
        // Runs only when the mode-3 toggle exists, is selected and id is set. It adds the value
        // for this id to NoticePicHandler's shared todayPicShow set and passes the set with the
        // context to NoticeUtils.updateTodaySet.
        if (noInterruptedImageView != null &&
            noInterruptedImageView!!.isSelected &&
            id != null) {
            val todayPicShow = NoticePicHandler.instance.todayPicShow
            //当前图片id
            val picShowValue = NoticeUtils.getPicShowValue(id!!)
            todayPicShow.add(picShowValue)
            NoticeUtils.updateTodaySet(context, todayPicShow)
        }
    }

    private fun createNoNotice(): View {
        // The row sits at the bottom-left of the content area and is 48 design px tall. Tapping
        // anywhere on it flips the icon's isSelected, which picks between the default and pressed
        // icons given to newSelectedDrawable.
        val linearLayout = LinearLayout(activity)
        val param = LayoutParams(LayoutParams.WRAP_CONTENT, getPx(48))
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        param.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        //对齐图片边缘
        param.leftMargin = (mScreenAreaWidth * 0.075).toInt()
        linearLayout.layoutParams = param
        noInterruptedImageView = PicImageView(activity)
        val paramsIv = LinearLayout.LayoutParams(getPx(48), getPx(48))
        noInterruptedImageView?.setImageDrawable(DrawableUtils.newSelectedDrawable(DrawableUtils.getDrawable(activity, Icon.getIconPath("popimage_no_disturb_default.png")), DrawableUtils.getDrawable(activity, Icon.getIconPath("popimage_no_disturb_pressed.png"))))
        noInterruptedImageView?.layoutParams = paramsIv
        linearLayout.setOnClickListener {
            noInterruptedImageView?.let { it.isSelected = !it.isSelected }
        }
        linearLayout.addView(noInterruptedImageView)
        val textView = StrokeTextView.create(activity, 16, 0x99ffffff.toInt(), MultiLangManager.getString("no_more_interruptions_today"), -0x767775, getPx(4))
        val paramsTv = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // Sets the text size to 26 design px in pixel units, after the value passed to create.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(context, 26f).toFloat())
        paramsTv.leftMargin = getPx(4)
        paramsTv.gravity = Gravity.CENTER_VERTICAL
        textView.layoutParams = paramsTv
        linearLayout.addView(textView)
        return linearLayout
    }

    override fun createContentView(): View {
        // The content area must be built first: it sets mScreenAreaWidth and mScreenAreaHeight,
        // which the image, the toggle row and the later countdown text read.
        val container = RelativeLayout(activity.applicationContext)
        container.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        container.setBackgroundColor(-0x4e000000)
        mScreenContentArea = createScreenContentArea()
        container.addView(mScreenContentArea)
        noticeImageView = createNoticeImage()
        mScreenContentArea?.addView(noticeImageView)
        if (mode == 3) {
            mScreenContentArea?.addView(createNoNotice())
        }
        return container
    }

    override fun imageView(): ImageView {
        // Throws if called before createContentView has created the image.
        return noticeImageView!!
    }

    /**
     * On ACTION_UP it checks whether the tap falls outside the image. When the toggle exists, the
     * lower edge is moved down by the toggle's height: with the image at y 200, height 1109 and
     * toggle height 48, only rawY above 1357 counts. Outside taps dismiss the dialog and report
     * true, and false is returned in every case.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            // Before createContentView there is no image, so any tap closes the dialog.
            if (noticeImageView == null) {
                dialog.dismiss()
                callback(true)
            } else {
                val imageView = noticeImageView!!
                val location = IntArray(2)
                imageView.getLocationOnScreen(location)
                val imageX = location[0]
                val imageY = location[1]
                var isNoToday = false
                if (noInterruptedImageView != null) {
                    if (event.rawY > imageY + imageView.height + (noInterruptedImageView?.height ?: 0)) {
                        isNoToday = true
                    }
                } else {
                    if (event.rawY > imageY + imageView.height) {
                        isNoToday = true
                    }
                }
                if (event.rawX < imageX || event.rawX > imageX + imageView.width ||
                    event.rawY < imageY) {
                    isNoToday = true
                }
                if (!isNoToday) {
                    return false
                }
                dialog.dismiss()
                callback(true)
            }
        }
        return false
    }

    override fun startTimer() {
        // Builds the countdown once, only when previewCountdown is positive. If it has already
        // expired, the field stays null, so a later call tries again.
        if (previewCountdown > 0 && countDownTextViewBelowPic == null) {
            countDownTextViewBelowPic = createPreNoticeCount()
            countDownTextViewBelowPic?.let {
                ComboFontManager.applyFont(it, ComboFontManager.getFontEntirePath(it.context), ComboFontManager.createTypeface(it.context))
                mScreenContentArea?.addView(it)
            }
        }
    }

    override fun onBackPressed(): Boolean {
        return true
    }

    override fun showSafeInsetHeight(top: Int) {

    }

    /**
     * Converts a design-pixel size to screen pixels for the activity.
     */
    internal fun getPx(px: Int): Int {
        return ScreenUtils.getDesignPx(activity, px)
    }

    companion object {
        const val MARGIN = 80
        /**
         * View id of the notice image, used by the BELOW rule of the countdown text.
         */
        const val ID_CONTENT = 0x02
    }
}
