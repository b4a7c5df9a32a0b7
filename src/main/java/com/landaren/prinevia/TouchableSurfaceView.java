/*
 * Converts each touch MotionEvent into parallel arrays of pointer id, action, position, size and
 * primary flag, and passes them to an ITouchableSurfaceView. Positions are divided by the view
 * width and height, so they run from 0 to 1 across the view. Down and up events report only the
 * pointer that changed; move and cancel events report every pointer. The first finger down is the
 * primary finger until it lifts or the gesture is cancelled.
 */
package com.landaren.prinevia;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import androidx.annotation.NonNull;

public class TouchableSurfaceView extends SurfaceView {
    private static final String TAG = "TouchableSurfaceView";
    /**
     * Must be set through the two-argument constructor or setListener before any touch reaches
     * this view.
     */
    private ITouchableSurfaceView mTouchListener;

    /**
     * Pointer id of the primary finger, or -1 while none is held.
     */
    private int mPrimaryFingerId = -1;

    public TouchableSurfaceView(Context context) {
        super(context);
    }
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // The arrays are sized for all pointers, but down and up events fill only index 0; the
        // listener reads just the first count entries.
        int[] ids = new int[event.getPointerCount()];
        int[] actions = new int[event.getPointerCount()];
        float[] xs = new float[event.getPointerCount()];
        float[] ys = new float[event.getPointerCount()];
        float[] presss = new float[event.getPointerCount()];
        boolean[] isPrimaryList = new boolean[event.getPointerCount()];

        float v_width = getWidth();
        float v_height = getHeight();

        int currentPointerCount = 0;
        int currentActionType = event.getActionMasked();
        switch (currentActionType) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                // Get the correct index
                int index = event.getActionIndex();
                currentPointerCount = 1;

                actions[0] = currentActionType;
                ids[0] = event.getPointerId(index);
                // The pressure slot is filled from getSize, the touch area, not from getPressure.
                presss[0] = event.getSize(index);
                // For example a touch at x 540 in a 1080-wide view is sent as 0.5.
                xs[0] = event.getX(index) / v_width;
                ys[0] = event.getY(index) / v_height;

                // The first finger down becomes the primary finger
                if (currentActionType == MotionEvent.ACTION_DOWN) {
                    mPrimaryFingerId = ids[0];
                    isPrimaryList[0] = true;
                }
                else {
                    isPrimaryList[0] = false;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP: {
                // Get the correct index
                int index = event.getActionIndex();
                currentPointerCount = 1;

                actions[0] = currentActionType;
                ids[0] = event.getPointerId(index);
                presss[0] = event.getSize(index);
                xs[0] = event.getX(index) / v_width;
                ys[0] = event.getY(index) / v_height;

                // The primary finger is released once it is lifted
                if (ids[0] == mPrimaryFingerId) {
                    isPrimaryList[0] = true;
                    mPrimaryFingerId = -1;
                }
                else {
                    isPrimaryList[0] = false;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                currentPointerCount = event.getPointerCount();
                for (int i = 0; i < currentPointerCount; i++) {
                    actions[i] = currentActionType;
                    ids[i] = event.getPointerId(i);
                    presss[i] = event.getSize(i);
                    xs[i] = event.getX(i) / v_width;
                    ys[i] = event.getY(i) / v_height;

                    if (ids[i] == mPrimaryFingerId) {
                        isPrimaryList[i] = true;
                    } else {
                        isPrimaryList[i] = false;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            {
                // A cancel is reported as ACTION_UP for every pointer, so the listener releases
                // them all; the primary finger, if present, is flagged and then cleared.
                currentActionType = MotionEvent.ACTION_UP;
                currentPointerCount = event.getPointerCount();
                for (int i = 0; i < currentPointerCount; i++) {
                    actions[i] = currentActionType;
                    ids[i] = event.getPointerId(i);
                    presss[i] = event.getSize(i);
                    xs[i] = event.getX(i) / v_width;
                    ys[i] = event.getY(i) / v_height;

                    isPrimaryList[i] = false;
                    if (ids[i] == mPrimaryFingerId) {
                        isPrimaryList[i] = true;
                        mPrimaryFingerId = -1;
                    }
                    else {
                        isPrimaryList[i] = false;
                    }
                }
                break;
            }
        }

        // Any other action, such as a hover, leaves the count at 0 and returns false without
        // calling the listener.
        if (currentPointerCount > 0) {
            mTouchListener.onTouchEventList(currentPointerCount,
                    ids,
                    actions,
                    xs,
                    ys,
                    presss,
                    isPrimaryList);

            return true;
        }

        return false;
    }

    public void setListener(ITouchableSurfaceView listener) {
        mTouchListener = listener;
    }

    public TouchableSurfaceView(Context context, ITouchableSurfaceView listener) {
        super(context);
        mTouchListener = listener;
    }

    public TouchableSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchableSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TouchableSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
