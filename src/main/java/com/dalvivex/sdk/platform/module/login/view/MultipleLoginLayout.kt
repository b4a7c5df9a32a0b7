/*
 * Builds one row of a login-method chooser: an icon on the left and a wrapped text label
 * vertically centred to its right. The caller picks a LoginViewType subclass, which supplies the
 * icon paths, the label and a numeric type code. That type also carries a TemplateLoginViewInfo,
 * Small or Big, which holds the design-unit sizes, colour and spacing. The init block reads these
 * once, converts sizes through getPx and adds both children, so later changes to a template do not
 * reach a layout that is already built. Almost every method and property first checks its class's
 * static m__m and, when isRedirect is true for that member's index, returns what
 * invocationDispatch yields instead of running the body.
 */
package com.dalvivex.sdk.platform.module.login.view


import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.util.TypedValue
import android.widget.ImageView
import android.widget.RelativeLayout

import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.view.WordWrapTextView
import com.landaRen.support.utils.DrawableUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.common.utils.ScreenUtils
import com.dalvivex.sdk.platform.constants.Icon

import kotlin.math.roundToInt
import Shared.EmptyArgs

/**
 * desc: 多种登录视图布局，左边是登录图标，右边是相关说明
 * 图标名称，大小
 * 说明内容，字体大小，字体颜色
 */
@SuppressLint("ViewConstructor")
class MultipleLoginLayout(
        context: Context,
        type: LoginViewType
) : RelativeLayout(context) {
    /**
     * This m__m only routes getPx, at index 0x0. It is static, so setting it affects every
     * instance of the layout at once.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Fixed id given to the icon so that the label's RIGHT_OF rule can point at it. It must not
     * clash with the id of any other child added to this layout.
     */
    @JvmField
    val ID_ICON = 200

    init {
        // Read once through getSize, so a redirect on LoginViewType.m__m can swap the whole
        // template for this one layout.
        val itemSize = type.getSize()
        // 图标
        ImageView(context).let {
            // The default and pressed images are loaded at the same pixel size and both handed to
            // DrawableUtils.newSelector, so the icon keeps one footprint whichever image is shown.
            // With Small, getPx(50) is computed for both width and height, and the Float result is
            // truncated by toInt.
            it.setImageDrawable(
                    DrawableUtils.newSelector(
                            DrawableUtils.getDrawable(context, type.getIconPath(), getPx(itemSize.iconWidth).toInt(), getPx(itemSize.iconHeight).toInt()),
                            DrawableUtils.getDrawable(context, type.getPressedIconPath(), getPx(itemSize.iconWidth).toInt(), getPx(itemSize.iconHeight).toInt()))
            )
            // The ImageView's params use the same truncated pixel sizes as the drawables, so the
            // view and its images agree. CENTER_VERTICAL lines the icon up with the label.
            val iconLayoutParams = LayoutParams(getPx(itemSize.iconWidth).toInt(), getPx(itemSize.iconHeight).toInt()).apply {
                addRule(RelativeLayout.CENTER_VERTICAL)
            }
            // The scale type comes from the template. Small and Big both default to FIT_CENTER.
            it.scaleType = itemSize.iconScaleType
            it.layoutParams = iconLayoutParams
            // The id is set before addView so that the label's RIGHT_OF rule has an anchor when
            // the layout is measured.
            it.id = ID_ICON
            this.addView(it)
        }
        // 说明
        WordWrapTextView(context).let {
            // noticeWidth and noticeHeight go in as raw values without getPx. Their defaults are
            // the WRAP_CONTENT flag, which is negative and must not be scaled, so any number set
            // on them is taken as plain pixels.
            val noticeLayoutParams = LayoutParams(itemSize.noticeWidth, itemSize.noticeHeight).apply {
                // Inside this apply block, it is still the WordWrapTextView. The text, colour and
                // size are set on the label, while the rules and margin go to the params.
                it.text = type.getNoticeContent()
                // The whole ColorStateList from the template is applied, so the label colour can
                // follow the view's state instead of staying fixed.
                it.setTextColor(itemSize.noticePressedColor)
                // COMPLEX_UNIT_PX stops Android from scaling the size a second time, because getPx
                // has already converted it. For example, Big passes getPx(32).
                it.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(itemSize.noticeSize))
                addRule(RelativeLayout.RIGHT_OF, ID_ICON)
                addRule(RelativeLayout.CENTER_VERTICAL)
                // The gap between icon and label is rounded, while the icon sizes are truncated. A
                // converted value of 37.6 therefore gives a 38 px margin but a 37 px icon edge.
                leftMargin = getPx(itemSize.margin).roundToInt()
            }
            it.layoutParams = noticeLayoutParams
            this.addView(it)
        }
    }

    /**
     * Converts a design-unit size to pixels for this layout's context. Every size used in init
     * passes through here, except the label's width and height.
     */
    private fun getPx(value: Int): Float {
        m__m?.let {
            if (it.isRedirect(0x0)) {
                // The redirect receives the raw Int wrapped in an array. It must return a Float,
                // or the cast fails.
                return (it.invocationDispatch(0x0, this, arrayOf(value)) as Float)
            }
        }

        // The Int is widened to Float for ScreenUtils.getDesignPx, and the result is turned back
        // into a Float. Callers then apply toInt, roundToInt or use it directly as a text size.
        return ScreenUtils.getDesignPx(context, value.toFloat()).toFloat()
    }

    /**
     * Base for every login method. It holds the template passed in by the caller and declares the
     * icon paths, label and code each method must supply for the row.
     */
    abstract class LoginViewType(
            @JvmField val size: TemplateLoginViewInfo
    ) {
        /**
         * This m__m is separate from each subclass's own m__m and only routes getSize. Setting it
         * therefore changes getSize for every subclass together.
         */
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        fun getSize(): TemplateLoginViewInfo {
            // 检查是否需要热更
            m__m?.let {
                // Same pattern as everywhere in this class: the index is checked first, and only a
                // true answer sends the call to invocationDispatch, whose result is cast to the
                // declared return type.
                if (it.isRedirect(0x0)) {
                    return (it.invocationDispatch(0x0, this, EmptyArgs.EMPTY) as TemplateLoginViewInfo)
                }
            }

            // Without a redirect, this returns the template given at construction unchanged. init
            // calls it once per layout.
            return size
        }

        /**
         * Each subclass returns a distinct constant: Tourist 3, Google 4, Facebook 5, Twitter 6,
         * Discord 7, HoYoLab 20 and More -1000. init does not read it.
         */
        abstract fun getTypeCode(): Int

        /**
         * Each subclass builds this path through Icon.getIconPath. The result goes straight to
         * DrawableUtils.getDrawable.
         */
        abstract fun getIconPath(): String

        abstract fun getPressedIconPath(): String

        /**
         * Each subclass returns OSTools.getString with its own key. The result is shown as the
         * label beside the icon.
         */
        abstract fun getNoticeContent(): String
    }

    /**
     * Google row. Its dispatch indices differ from the other types: 0x0 is getNoticeContent, 0x1
     * getIconPath, 0x2 getPressedIconPath and 0x3 getTypeCode.
     */
    class Google(
            size: TemplateLoginViewInfo
    ) : LoginViewType(size) {
        /**
         * Static and separate for each subclass, so a redirect set here affects only Google rows.
         */
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        override fun getTypeCode(): Int {
            m__m?.let {
                if (it.isRedirect(0x3)) {
                    return (it.invocationDispatch(0x3, this, EmptyArgs.EMPTY) as Int)
                }
            }

            // Returns 4 unless index 0x3 is redirected.
            return 4
        }

        override fun getNoticeContent(): String {
            m__m?.let {
                if (it.isRedirect(0x0)) {
                    return (it.invocationDispatch(0x0, this, EmptyArgs.EMPTY) as String)
                }
            }

            // The label is looked up through OSTools.getString with this key, not written as a
            // literal.
            return OSTools.getString("Google")
        }

        override fun getIconPath(): String {
            m__m?.let {
                if (it.isRedirect(0x1)) {
                    return (it.invocationDispatch(0x1, this, EmptyArgs.EMPTY) as String)
                }
            }

            // The default and pressed image names differ only in their ending. Both are resolved
            // through Icon.getIconPath.
            return Icon.getIconPath("sdk/img/login_method_google_default.png")
        }

        override fun getPressedIconPath(): String {
            m__m?.let {
                if (it.isRedirect(0x2)) {
                    return (it.invocationDispatch(0x2, this, EmptyArgs.EMPTY) as String)
                }
            }

            return Icon.getIconPath("sdk/img/login_method_google_pressed.png")
        }
    }

    /**
     * HoYoLab row. From here on, every type uses 0x0 for getIconPath, 0x1 for getPressedIconPath,
     * 0x2 for getNoticeContent and 0x3 for getTypeCode. The same index therefore names a different
     * method in Google.
     */
    class HoYoLab(
            size: TemplateLoginViewInfo
    ) : LoginViewType(size) {
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        override fun getTypeCode(): Int {
            m__m?.let {
                if (it.isRedirect(0x3)) {
                    return (it.invocationDispatch(0x3, this, EmptyArgs.EMPTY) as Int)
                }
            }

            // Returns 20 unless redirected. This is the largest code among the types shown.
            return 20
        }

        override fun getNoticeContent(): String {
            m__m?.let {
                if (it.isRedirect(0x2)) {
                    return (it.invocationDispatch(0x2, this, EmptyArgs.EMPTY) as String)
                }
            }

            return OSTools.getString("hoyolab")
        }

        override fun getIconPath(): String {
            m__m?.let {
                if (it.isRedirect(0x0)) {
                    return (it.invocationDispatch(0x0, this, EmptyArgs.EMPTY) as String)
                }
            }

            return Icon.getIconPath("sdk/img/login_method_hoyolab_default.png")
        }

        override fun getPressedIconPath(): String {
            m__m?.let {
                if (it.isRedirect(0x1)) {
                    return (it.invocationDispatch(0x1, this, EmptyArgs.EMPTY) as String)
                }
            }

            return Icon.getIconPath("sdk/img/login_method_hoyolab_pressed.png")
        }
    }

    /**
     * Tourist row. Its label key is "guest" and its images use the guest file names, not the class
     * name.
     */
    class Tourist(
            size: TemplateLoginViewInfo
    ) : LoginViewType(size) {
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        override fun getTypeCode(): Int {
            m__m?.let {
                if (it.isRedirect(0x3)) {
                    return (it.invocationDispatch(0x3, this, EmptyArgs.EMPTY) as Int)
                }
            }

            // Returns 3 unless redirected. This is the smallest positive code among these types.
            return 3
        }

        override fun getNoticeContent(): String {
            m__m?.let {
                if (it.isRedirect(0x2)) {
                    return (it.invocationDispatch(0x2, this, EmptyArgs.EMPTY) as String)
                }
            }

            return OSTools.getString("guest")
        }

        override fun getIconPath(): String {
            m__m?.let {
                if (it.isRedirect(0x0)) {
                    return (it.invocationDispatch(0x0, this, EmptyArgs.EMPTY) as String)
                }
            }

            return Icon.getIconPath("sdk/img/login_method_guest_default.png")
        }

        override fun getPressedIconPath(): String {
            m__m?.let {
                if (it.isRedirect(0x1)) {
                    return (it.invocationDispatch(0x1, this, EmptyArgs.EMPTY) as String)
                }
            }

            return Icon.getIconPath("sdk/img/login_method_guest_pressed.png")
        }
    }

    /**
     * Discord row. It uses the same index layout and lookup steps as HoYoLab.
     */
    class Discord(
            size: TemplateLoginViewInfo
    ) : LoginViewType(size) {
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        override fun getTypeCode(): Int {
            m__m?.let {
                if (it.isRedirect(0x3)) {
                    return (it.invocationDispatch(0x3, this, EmptyArgs.EMPTY) as Int)
                }
            }

            // Returns 7 unless redirected.
            return 7
        }

        override fun getNoticeContent(): String {
            m__m?.let {
                if (it.isRedirect(0x2)) {
                    return (it.invocationDispatch(0x2, this, EmptyArgs.EMPTY) as String)
                }
            }

            return OSTools.getString("discord")
        }

        override fun getIconPath(): String {
            m__m?.let {
                if (it.isRedirect(0x0)) {
                    return (it.invocationDispatch(0x0, this, EmptyArgs.EMPTY) as String)
                }
            }

            return Icon.getIconPath("sdk/img/login_method_discord_default.png")
        }

        override fun getPressedIconPath(): String {
            m__m?.let {
                if (it.isRedirect(0x1)) {
                    return (it.invocationDispatch(0x1, this, EmptyArgs.EMPTY) as String)
                }
            }

            return Icon.getIconPath("sdk/img/login_method_discord_pressed.png")
        }
    }

    /**
     * Facebook row. It uses the same index layout as HoYoLab and Discord.
     */
    class Facebook(
            size: TemplateLoginViewInfo
    ) : LoginViewType(size) {
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        override fun getTypeCode(): Int {
            m__m?.let {
                if (it.isRedirect(0x3)) {
                    return (it.invocationDispatch(0x3, this, EmptyArgs.EMPTY) as Int)
                }
            }

            // Returns 5 unless redirected.
            return 5
        }

        override fun getNoticeContent(): String {
            m__m?.let {
                if (it.isRedirect(0x2)) {
                    return (it.invocationDispatch(0x2, this, EmptyArgs.EMPTY) as String)
                }
            }

            return OSTools.getString("facebook")
        }

        override fun getIconPath(): String {
            m__m?.let {
                if (it.isRedirect(0x0)) {
                    return (it.invocationDispatch(0x0, this, EmptyArgs.EMPTY) as String)
                }
            }

            return Icon.getIconPath("sdk/img/login_method_facebook_default.png")
        }

        override fun getPressedIconPath(): String {
            m__m?.let {
                if (it.isRedirect(0x1)) {
                    return (it.invocationDispatch(0x1, this, EmptyArgs.EMPTY) as String)
                }
            }

            return Icon.getIconPath("sdk/img/login_method_facebook_pressed.png")
        }
    }

    /**
     * Twitter row. It uses the same index layout as the rows above, apart from Google.
     */
    class Twitter(
            size: TemplateLoginViewInfo
    ) : LoginViewType(size) {
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        override fun getTypeCode(): Int {
            m__m?.let {
                if (it.isRedirect(0x3)) {
                    return (it.invocationDispatch(0x3, this, EmptyArgs.EMPTY) as Int)
                }
            }

            // Returns 6 unless redirected.
            return 6
        }

        override fun getNoticeContent(): String {
            m__m?.let {
                if (it.isRedirect(0x2)) {
                    return (it.invocationDispatch(0x2, this, EmptyArgs.EMPTY) as String)
                }
            }

            return OSTools.getString("twitter")
        }

        override fun getIconPath(): String {
            m__m?.let {
                if (it.isRedirect(0x0)) {
                    return (it.invocationDispatch(0x0, this, EmptyArgs.EMPTY) as String)
                }
            }

            return Icon.getIconPath("sdk/img/login_method_twitter_default.png")
        }

        override fun getPressedIconPath(): String {
            m__m?.let {
                if (it.isRedirect(0x1)) {
                    return (it.invocationDispatch(0x1, this, EmptyArgs.EMPTY) as String)
                }
            }

            return Icon.getIconPath("sdk/img/login_method_twitter_pressed.png")
        }
    }

    /**
     * More row. It builds the same icon-plus-label layout as the login methods above it.
     */
    class More(
            size: TemplateLoginViewInfo
    ) : LoginViewType(size) {
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        override fun getTypeCode(): Int {
            m__m?.let {
                if (it.isRedirect(0x3)) {
                    return (it.invocationDispatch(0x3, this, EmptyArgs.EMPTY) as Int)
                }
            }

            // Returns -1000 unless redirected. This is the only negative code among these types.
            return -1000
        }

        override fun getNoticeContent(): String {
            m__m?.let {
                if (it.isRedirect(0x2)) {
                    return (it.invocationDispatch(0x2, this, EmptyArgs.EMPTY) as String)
                }
            }

            return OSTools.getString("more")
        }

        override fun getIconPath(): String {
            m__m?.let {
                if (it.isRedirect(0x0)) {
                    return (it.invocationDispatch(0x0, this, EmptyArgs.EMPTY) as String)
                }
            }

            return Icon.getIconPath("sdk/img/login_method_more_default.png")
        }

        override fun getPressedIconPath(): String {
            m__m?.let {
                if (it.isRedirect(0x1)) {
                    return (it.invocationDispatch(0x1, this, EmptyArgs.EMPTY) as String)
                }
            }

            return Icon.getIconPath("sdk/img/login_method_more_pressed.png")
        }
    }


    /**
     * Sizes and styling that a LoginViewType carries into the layout. Every property is a var, so
     * the two shared templates below can be changed at run time.
     */
    interface TemplateLoginViewInfo {
        /**
         * Design units, converted with getPx and then truncated before use. The same holds for
         * iconHeight.
         */
        var iconWidth: Int
        var iconHeight: Int
        /**
         * Copied onto the ImageView once, during init.
         */
        var iconScaleType: ImageView.ScaleType
        /**
         * Used directly as LayoutParams values, so it must be a layout flag such as WRAP_CONTENT
         * or a pixel count. The same holds for noticeHeight.
         */
        var noticeWidth: Int
        var noticeHeight: Int
        /**
         * Passed to setTextColor. It is the only colour the layout applies to the label.
         */
        var noticePressedColor: ColorStateList
        /**
         * Design units, converted to pixels before setTextSize with COMPLEX_UNIT_PX.
         */
        var noticeSize: Int
        /**
         * Design-unit gap between icon and label. It is converted and then rounded, not truncated.
         */
        var margin: Int

        /**
         * A singleton, so every layout built with Small reads this same instance. A setter call
         * therefore changes all layouts built afterwards. Its defaults are a 50 by 50 icon, text
         * size 24 and margin 15.
         */
        object Small : TemplateLoginViewInfo {
            /**
             * Indices 0x0 to 0xf pair up as getter then setter for each property, in declaration
             * order. Even indices are getters and odd ones setters, so iconWidth uses 0x0/0x1 and
             * margin uses 0xe/0xf.
             */
            @JvmField
            var m__m: RuntimeDirector? = null

            override var iconWidth: Int = 50
                get() {
                    m__m?.let {
                        if (it.isRedirect(0x0)) {
                            return (it.invocationDispatch(0x0, this, EmptyArgs.EMPTY) as Int)
                        }
                    }

                    // Without a redirect, this returns the stored value, initially 50.
                    return field
                }
                set(value) {
                    // When redirected, the setter hands the new value to invocationDispatch and
                    // returns. The backing field keeps its old value.
                    m__m?.let {
                        if (it.isRedirect(0x1)) {
                            it.invocationDispatch(0x1, this, arrayOf(value))
                            return
                        }
                    }

                    field = value
                }

            override var iconHeight: Int = 50
                get() {
                    m__m?.let {
                        if (it.isRedirect(0x2)) {
                            return (it.invocationDispatch(0x2, this, EmptyArgs.EMPTY) as Int)
                        }
                    }

                    return field
                }
                set(value) {
                    m__m?.let {
                        if (it.isRedirect(0x3)) {
                            it.invocationDispatch(0x3, this, arrayOf(value))
                            return
                        }
                    }

                    field = value
                }

            override var iconScaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER
                get() {
                    m__m?.let {
                        if (it.isRedirect(0x4)) {
                            return (it.invocationDispatch(0x4, this, EmptyArgs.EMPTY) as ImageView.ScaleType)
                        }
                    }

                    return field
                }
                set(value) {
                    m__m?.let {
                        if (it.isRedirect(0x5)) {
                            it.invocationDispatch(0x5, this, arrayOf(value))
                            return
                        }
                    }

                    field = value
                }

            /**
             * WRAP_CONTENT lets the label take the width its text needs, and word wrapping happens
             * within the space the layout gives it.
             */
            override var noticeWidth: Int = RelativeLayout.LayoutParams.WRAP_CONTENT
                get() {
                    m__m?.let {
                        if (it.isRedirect(0x6)) {
                            return (it.invocationDispatch(0x6, this, EmptyArgs.EMPTY) as Int)
                        }
                    }

                    return field
                }
                set(value) {
                    m__m?.let {
                        if (it.isRedirect(0x7)) {
                            it.invocationDispatch(0x7, this, arrayOf(value))
                            return
                        }
                    }

                    field = value
                }

            override var noticeHeight: Int = RelativeLayout.LayoutParams.WRAP_CONTENT
                get() {
                    m__m?.let {
                        if (it.isRedirect(0x8)) {
                            return (it.invocationDispatch(0x8, this, EmptyArgs.EMPTY) as Int)
                        }
                    }

                    return field
                }
                set(value) {
                    m__m?.let {
                        if (it.isRedirect(0x9)) {
                            it.invocationDispatch(0x9, this, arrayOf(value))
                            return
                        }
                    }

                    field = value
                }

            /**
             * Small and Big both start with the same UIConfigCenter ColorStateList. Assigning a
             * new one to Small leaves Big unchanged.
             */
            override var noticePressedColor: ColorStateList = UIConfigCenter.Colors.TEXT_OINTERACT
                get() {
                    m__m?.let {
                        if (it.isRedirect(0xa)) {
                            return (it.invocationDispatch(0xa, this, EmptyArgs.EMPTY) as ColorStateList)
                        }
                    }

                    return field
                }
                set(value) {
                    m__m?.let {
                        if (it.isRedirect(0xb)) {
                            it.invocationDispatch(0xb, this, arrayOf(value))
                            return
                        }
                    }

                    field = value
                }

            /**
             * Text size of 24 design units, three quarters of Big's 32.
             */
            override var noticeSize: Int = 24
                get() {
                    m__m?.let {
                        if (it.isRedirect(0xc)) {
                            return (it.invocationDispatch(0xc, this, EmptyArgs.EMPTY) as Int)
                        }
                    }

                    return field
                }
                set(value) {
                    m__m?.let {
                        if (it.isRedirect(0xd)) {
                            it.invocationDispatch(0xd, this, arrayOf(value))
                            return
                        }
                    }

                    field = value
                }

            /**
             * Margin of 15 design units, half of Big's 30.
             */
            override var margin: Int = 15
                get() {
                    m__m?.let {
                        if (it.isRedirect(0xe)) {
                            return (it.invocationDispatch(0xe, this, EmptyArgs.EMPTY) as Int)
                        }
                    }

                    return field
                }
                set(value) {
                    m__m?.let {
                        if (it.isRedirect(0xf)) {
                            it.invocationDispatch(0xf, this, arrayOf(value))
                            return
                        }
                    }

                    field = value
                }
        }

        /**
         * The larger template: a 80 by 80 icon, text size 32 and margin 30. It uses the same index
         * pairs as Small, and its m__m is separate from Small's.
         */
        object Big : TemplateLoginViewInfo {
            @JvmField
            var m__m: RuntimeDirector? = null

            /**
             * 80 compared with Small's 50, so a Big icon is 1.6 times as wide before conversion.
             */
            override var iconWidth: Int = 80
                get() {
                    m__m?.let {
                        if (it.isRedirect(0x0)) {
                            return (it.invocationDispatch(0x0, this, EmptyArgs.EMPTY) as Int)
                        }
                    }

                    return field
                }
                set(value) {
                    m__m?.let {
                        if (it.isRedirect(0x1)) {
                            it.invocationDispatch(0x1, this, arrayOf(value))
                            return
                        }
                    }

                    field = value
                }

            override var iconHeight: Int = 80
                get() {
                    m__m?.let {
                        if (it.isRedirect(0x2)) {
                            return (it.invocationDispatch(0x2, this, EmptyArgs.EMPTY) as Int)
                        }
                    }

                    return field
                }
                set(value) {
                    m__m?.let {
                        if (it.isRedirect(0x3)) {
                            it.invocationDispatch(0x3, this, arrayOf(value))
                            return
                        }
                    }

                    field = value
                }

            override var iconScaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER
                get() {
                    m__m?.let {
                        if (it.isRedirect(0x4)) {
                            return (it.invocationDispatch(0x4, this, EmptyArgs.EMPTY) as ImageView.ScaleType)
                        }
                    }

                    return field
                }
                set(value) {
                    m__m?.let {
                        if (it.isRedirect(0x5)) {
                            it.invocationDispatch(0x5, this, arrayOf(value))
                            return
                        }
                    }

                    field = value
                }

            override var noticeWidth: Int = RelativeLayout.LayoutParams.WRAP_CONTENT
                get() {
                    m__m?.let {
                        if (it.isRedirect(0x6)) {
                            return (it.invocationDispatch(0x6, this, EmptyArgs.EMPTY) as Int)
                        }
                    }

                    return field
                }
                set(value) {
                    m__m?.let {
                        if (it.isRedirect(0x7)) {
                            it.invocationDispatch(0x7, this, arrayOf(value))
                            return
                        }
                    }

                    field = value
                }

            override var noticeHeight: Int = RelativeLayout.LayoutParams.WRAP_CONTENT
                get() {
                    m__m?.let {
                        if (it.isRedirect(0x8)) {
                            return (it.invocationDispatch(0x8, this, EmptyArgs.EMPTY) as Int)
                        }
                    }

                    return field
                }
                set(value) {
                    m__m?.let {
                        if (it.isRedirect(0x9)) {
                            it.invocationDispatch(0x9, this, arrayOf(value))
                            return
                        }
                    }

                    field = value
                }

            override var noticePressedColor: ColorStateList = UIConfigCenter.Colors.TEXT_OINTERACT
                get() {
                    m__m?.let {
                        if (it.isRedirect(0xa)) {
                            return (it.invocationDispatch(0xa, this, EmptyArgs.EMPTY) as ColorStateList)
                        }
                    }

                    return field
                }
                set(value) {
                    m__m?.let {
                        if (it.isRedirect(0xb)) {
                            it.invocationDispatch(0xb, this, arrayOf(value))
                            return
                        }
                    }

                    field = value
                }

            /**
             * 32 design units. This is converted through getPx and applied in pixels.
             */
            override var noticeSize: Int = 32
                get() {
                    m__m?.let {
                        if (it.isRedirect(0xc)) {
                            return (it.invocationDispatch(0xc, this, EmptyArgs.EMPTY) as Int)
                        }
                    }

                    return field
                }
                set(value) {
                    m__m?.let {
                        if (it.isRedirect(0xd)) {
                            it.invocationDispatch(0xd, this, arrayOf(value))
                            return
                        }
                    }

                    field = value
                }

            /**
             * 30 design units, converted and rounded into the label's leftMargin.
             */
            override var margin: Int = 30
                get() {
                    m__m?.let {
                        if (it.isRedirect(0xe)) {
                            return (it.invocationDispatch(0xe, this, EmptyArgs.EMPTY) as Int)
                        }
                    }

                    return field
                }
                set(value) {
                    m__m?.let {
                        if (it.isRedirect(0xf)) {
                            it.invocationDispatch(0xf, this, arrayOf(value))
                            return
                        }
                    }

                    field = value
                }
        }
    }
}
