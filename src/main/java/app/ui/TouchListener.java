package app.ui;

import android.view.MotionEvent;

import org.jetbrains.annotations.NotNull;

/**
 * @method onTouchStart 手指在屏幕中按下时
 * @method onTouchEnd 手指在屏幕中抬起时
 * @method onTouchCancel 触摸手势被取消时
 * @method onMove 手指在屏幕移动时
 * */
public interface TouchListener {
    void onTouchStart(@NotNull MotionEvent event);

    /**
     * End and cancel carry no event, so any last position must come from earlier onTouchStart or
     * onMove calls.
     */
    void onTouchEnd();

    void onTouchCancel();

    void onMove(@NotNull MotionEvent event, float x, float y);
}
