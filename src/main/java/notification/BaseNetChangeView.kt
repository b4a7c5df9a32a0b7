/*
 * Abstract base for views shown on a network change, built on a PlayCenterViewModel whose activity
 * serves as the Context. Assigning settingStartNo stores the value and then passes it to
 * setSettingNo, which subclasses may override. In this base class, refresh and setSettingNo do
 * nothing beyond the m__m redirect check. getContentViewWidth returns the view's own width. Every
 * method and the setter hand control to invocationDispatch when m__m reports a redirect for their
 * key and index.
 */
package notification

import android.graphics.Rect
import android.widget.RelativeLayout
import com.landaren.zennorio.track.TrackNetState
import com.landaren.gamecloud.playcenter.main.PlayCenterViewModel
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

abstract class BaseNetChangeView(private val viewModel: PlayCenterViewModel, private var visibleRect: Rect?) : RelativeLayout(viewModel.activity) {
    var lastReportTime: Long = 0L
    var mNetState: TrackNetState? = null
    var settingStartNo: String = ""
        set(value) {
            val it = m__m
            if (it != null) {
                if (it.isRedirect("11e16713", 5)) {
                    it.invocationDispatch("11e16713", 5, this, value)
                    return
                }
            }
            // The field is stored before setSettingNo runs, so an override that reads
            // settingStartNo sees the new value; when redirected, neither step happens.
            field = value
            setSettingNo(value)
        }

    open fun refresh() {
        val it = m__m
        if (it != null) {
            if (it.isRedirect("11e16713", 8)) {
                it.invocationDispatch("11e16713", 8, this, *EmptyArgs.EMPTY)
                return
            }
        }
    }

    open fun getContentViewWidth(): Int {
        val it = m__m
        if (it != null && it.isRedirect("11e16713", 6)) {
            return it.invocationDispatch("11e16713", 6, this, *EmptyArgs.EMPTY) as Int
        }
        return width
    }

    abstract fun onRectChanged(rect: Rect?)
    open fun setSettingNo(settingNo: String) {
        val it = m__m
        if (it != null) {
            if (it.isRedirect("11e16713", 7)) {
                it.invocationDispatch("11e16713", 7, this, settingNo)
                return
            }
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null

        const val VERSION_1 = "v1"
        const val VERSION_2 = "v2"
        const val VERSION_3 = "v3"
    }
}
