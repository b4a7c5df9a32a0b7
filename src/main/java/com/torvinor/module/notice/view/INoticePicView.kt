/*
 * Defines the contract for a notice picture popup: init stores the picture, link, identifiers and
 * result and close callbacks, then the implementation builds its content view, exposes its image
 * view and answers back presses, touches and safe-inset heights.
 */
package com.torvinor.module.notice.view

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

interface INoticePicView
{
    fun init(
        url: String,
        uniwebview: String,
        id: Int,
        mode: Int,
        extra: Int = 0,
        onLoadResult: ((Boolean) -> Unit),
        closeListener: ((Boolean) -> Unit)
    )

    fun imageView(): ImageView

    fun createContentView(): View

    // The default body does nothing, so implementations without a timer need not override it.
    fun startTimer() = Unit

    fun onBackPressed(): Boolean

    fun onTouchEvent(event: MotionEvent):Boolean

    fun showSafeInsetHeight(height: Int)
}
