/*
 * Displays a JSON string as a vertical list of items built by JsonViewerAdapter and can track a
 * two-finger pinch over it. setJsonData builds a fresh adapter for each string, and setScaleEnable
 * adds or removes touchListener, which watches events without consuming them and keeps the finger
 * count and last finger spread in this view's fields. When two or more fingers move, the spread
 * ratio goes through scaleBy to applyScale, and calculateDistance measures the spread between the
 * first two pointers. Every method except the constructors and the two static helpers checks the
 * m__m hook before running its own body.
 */
package com.landaren.wolf.ui.view.json;

import jsonview.JsonItemView;
import jsonview.BaseJsonViewerAdapter;
import jsonview.JsonViewerAdapter;


import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import Shared.EmptyArgs;

/**
 * Json Recycler View
 * support scale with diy gestures
 */
public class JsonRecyclerView extends RecyclerView {

    // hotfix redirect hook
    public static RuntimeDirector m__m;

    /**
     * Replaced by a new JsonViewerAdapter on each setJsonData call.
     */
    public BaseJsonViewerAdapter adapter;

    //to record pinch
    public float lastDistance;
    /**
     * Number of fingers down as counted by touchListener: set to 1 on ACTION_DOWN, raised and
     * lowered by pointer down and up events, and reset to 0 on ACTION_UP; lastDistance above is
     * the spread that the next move is compared with.
     */
    public int pointerCount;

    public JsonRecyclerView(Context context) {
        this(context, null);
    }

    public JsonRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain here, so every instance gets a vertical LinearLayoutManager
     * whichever constructor creates it, including XML inflation.
     */
    public JsonRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayoutManager();
    }

    private void initLayoutManager() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect("3936d74f", 0)) {
            runtimeDirector.invocationDispatch("3936d74f", 0, this, EmptyArgs.EMPTY);
        } else {
            setLayoutManager(new LinearLayoutManager(getContext()));
        }
    }

    public void setJsonData(String json) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect("3936d74f", 1)) {
            runtimeDirector.invocationDispatch("3936d74f", 1, this, json);
        } else {
            if (adapter != null) {
                adapter = null;
            }
            // A new JsonViewerAdapter is built from the raw string on every call, and setAdapter swaps it
            // in place of the previous adapter.
            adapter = new JsonViewerAdapter(json);

            setAdapter(adapter);
        }
    }

    public void setTextSize(float textSize) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect("3936d74f", 2)) {
            runtimeDirector.invocationDispatch("3936d74f", 2, this, textSize);
        }
    }

    public void setScaleEnable(boolean flag) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect("3936d74f", 3)) {
            runtimeDirector.invocationDispatch("3936d74f", 3, this, flag);
        } else {
            if (flag) {
                // The same listener object is added and removed, so disabling removes the one that
                // enabling added.
                addOnItemTouchListener(touchListener);
            } else {
                removeOnItemTouchListener(touchListener);
            }
        }
    }

    public void scaleChildren(float scale) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect("3936d74f", 4)) {
            runtimeDirector.invocationDispatch("3936d74f", 4, this, scale);
        } else {
            // Only item views currently attached to the layout manager are visited, so rows that
            // are off screen or recycled are not passed to scaleViewTree.
            RecyclerView.LayoutManager layoutManager = getLayoutManager();
            int childCount = layoutManager.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = layoutManager.getChildAt(i);
                scaleViewTree(child, scale);
            }
        }
    }

    public final void scaleViewTree(View originView, float scale) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect("3936d74f", 5)) {
            runtimeDirector.invocationDispatch("3936d74f", 5, this, originView, scale);
        } else {
            // Recursion descends only into JsonItemView containers. Any other view,
            // including a plain ViewGroup, ends the walk.
            if (originView instanceof JsonItemView) {
                ViewGroup viewGroup = (JsonItemView) originView;
                int childCount = viewGroup.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = viewGroup.getChildAt(i);
                    scaleViewTree(child, scale);
                }
            }
        }
    }

    //================================================
    //==========  pinch zoom gesture is below  =======
    //================================================

    /**
     * 定义这个回调可以让
     * JsonRecyclerView中
     * OnItemTouchListener不拦截RecyclerView的children的事件
     * 又不拦截RV自己的事件
     * 这样既能响应缩放动作又能响应点击事件
     */
    public RecyclerView.OnItemTouchListener touchListener = new RecyclerView.OnItemTouchListener() {

        public static RuntimeDirector m__m;

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            RuntimeDirector runtimeDirector = m__m;
            if (runtimeDirector != null && runtimeDirector.isRedirect("-3921bbe4", 0)) {
                return (Boolean) runtimeDirector.invocationDispatch("-3921bbe4", 0, this, rv, e);
            } else {
                // getActionMasked already strips the pointer-index bits, so the AND yields the
                // masked action; for a second finger down, getAction 0x0105 and getActionMasked 5
                // give 5, ACTION_POINTER_DOWN.
                int action = e.getAction() & e.getActionMasked();
                switch (action) {
                    case MotionEvent.ACTION_POINTER_UP:
                        pointerCount--;
                        break;
                    //接下来的手指按下(从屏幕上)
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // The spread at the moment a further finger lands becomes the baseline, so
                        // the first move is compared against it rather than against a stale value.
                        lastDistance = getPointerDistance(JsonRecyclerView.this, e);
                        pointerCount++;
                        break;
                    case MotionEvent.ACTION_DOWN:
                        pointerCount = 1;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Moves with fewer than two counted fingers are ignored, which also keeps
                        // calculateDistance from asking for a second pointer that is not there.
                        if (pointerCount < 2) {
                            break;
                        }
                        float distance = getPointerDistance(JsonRecyclerView.this, e);
                        // Changes of 0.5 px or less are ignored; otherwise the ratio is applied
                        // and becomes the new baseline. For example, 200 to 220 px gives a scale
                        // of 1.1, and the next move is measured from 220.
                        if (Math.abs(distance - lastDistance) > 0.5f) {
                            scaleBy(JsonRecyclerView.this, distance / lastDistance);
                            lastDistance = distance;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        pointerCount = 0;
                        break;
                }
                // Every branch ends here with false, so the listener never takes the gesture, and
                // item clicks and the RecyclerView's own scrolling still receive the events.
                return false;
            }
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            RuntimeDirector runtimeDirector = m__m;
            if (runtimeDirector != null && runtimeDirector.isRedirect("-3921bbe4", 1)) {
                runtimeDirector.invocationDispatch("-3921bbe4", 1, this, rv, e);
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            RuntimeDirector runtimeDirector = m__m;
            if (runtimeDirector != null && runtimeDirector.isRedirect("-3921bbe4", 2)) {
                runtimeDirector.invocationDispatch("-3921bbe4", 2, this, disallowIntercept);
            }
        }
    };

    /**
     * Static bridges used by the anonymous listener; they do not check the hook themselves but
     * call instance methods that do.
     */
    public static float getPointerDistance(JsonRecyclerView view, MotionEvent event) {
        return view.calculateDistance(event);
    }

    public static void scaleBy(JsonRecyclerView view, float scale) {
        view.applyScale(scale);
    }

    public final void applyScale(float scale) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect("3936d74f", 6)) {
            runtimeDirector.invocationDispatch("3936d74f", 6, this, scale);
        }
    }


    /**
     * 返回两个手指之间的距离
     */
    public final float calculateDistance(MotionEvent event) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect("3936d74f", 7)) {
            return (Float) runtimeDirector.invocationDispatch("3936d74f", 7, this, event);
        } else {
            // Uses pointer indexes 0 and 1, so the event must carry at least two pointers; for
            // example, points (100,100) and (160,180) give dx -60, dy -80 and a distance of 100.
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }
    }
    //================================================
    //==========  pinch zoom gesture is up  =======
    //================================================
}
