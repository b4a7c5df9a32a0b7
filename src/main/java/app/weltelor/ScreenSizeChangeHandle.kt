package app.weltelor

import android.view.Window
import weltelor.view.WatermarkView

/** Told when a window's watermark cover changes size, so that the mark is requested again. */
interface ScreenSizeChangeHandle {
    fun onChange(watermark: WatermarkView, window: Window, width: Int, height: Int)
}
