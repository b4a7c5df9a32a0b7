/*
 * Base view for the indicator styles: it owns an anti-aliased paint and an IndicatorConfig that
 * subclasses read in onMeasure and onDraw. Callers drive it through the IndicatorView and
 * page-change methods: setIndicatorSize stores count and position and asks for a new layout,
 * onPageSelected moves the position and redraws, and onPageScrolled stores the scroll fraction and
 * redraws. getIndicatorView may first apply bottom-anchored FrameLayout params built from the
 * config. Every overridden method first checks the static RuntimeDirector and, if it redirects
 * that method, hands the call over instead of running the local body.
 */
package indicator.view;

import com.youth.banner.config.IndicatorConfig;


import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import Shared.EmptyArgs;

public class IndicatorBase extends View implements IndicatorView {

    public static RuntimeDirector m__m;
    /**
     * Single paint that subclasses recolour per item while drawing.
     */
    public Paint paint;
    public IndicatorConfig indicatorConfig = new IndicatorConfig();
    /**
     * Fraction of the way to the next page, as last reported by onPageScrolled.
     */
    public float pageOffset;

    public IndicatorBase(Context context) {
        this(context, null);
    }

    public IndicatorBase(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorBase(Context context, @Nullable AttributeSet attrs, int defAttrStyle) {
        super(context, attrs, defAttrStyle);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.TRANSPARENT);
        paint.setColor(indicatorConfig.getNormalColor());
    }

    /**
     * requestLayout rather than invalidate, because a new count changes the width the subclasses
     * measure.
     */
    @Override
    public void setIndicatorSize(int count, int currentPosition) {
        RuntimeDirector m__m = IndicatorBase.m__m;
        if (m__m != null && m__m.isRedirect("6421d285", 2)) {
            m__m.invocationDispatch("6421d285", 2, this, count, currentPosition);
        } else {
            indicatorConfig.setIndicatorSize(count);
            indicatorConfig.setCurrentPosition(currentPosition);
            requestLayout();
        }
    }

    @Override
    public IndicatorConfig getIndicatorConfig() {
        RuntimeDirector m__m = IndicatorBase.m__m;
        // The config field itself is returned, so caller edits affect the next measure or draw;
        // count changes also need a layout request to resize the view.
        return (IndicatorConfig) ((m__m != null && m__m.isRedirect("6421d285", 1)) ? m__m.invocationDispatch("6421d285", 1, this, EmptyArgs.EMPTY) : indicatorConfig);
    }

    @NonNull
    @Override
    public View getIndicatorView() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect("6421d285", 0)) {
            return ((View) runtimeDirector.invocationDispatch("6421d285", 0, this, EmptyArgs.EMPTY));
        } else if (indicatorConfig.isAttachToBanner()) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each direction anchors the indicator to the bottom edge; any other gravity value
            // leaves the new params' gravity unset.
            switch (indicatorConfig.getGravity()) {
                case IndicatorConfig.Direction.LEFT:
                    params.gravity = Gravity.START | Gravity.BOTTOM;
                    break;
                case IndicatorConfig.Direction.CENTER:
                    params.gravity = Gravity.BOTTOM | Gravity.CENTER;
                    break;
                case IndicatorConfig.Direction.RIGHT:
                    params.gravity = Gravity.END | Gravity.BOTTOM;
                    break;
            }
            // Margins are copied onto new params, so later margin edits in the config apply only
            // on another call.
            params.leftMargin = indicatorConfig.getMargins().leftMargin;
            params.rightMargin = indicatorConfig.getMargins().rightMargin;
            params.topMargin = indicatorConfig.getMargins().topMargin;
            params.bottomMargin = indicatorConfig.getMargins().bottomMargin;
            setLayoutParams(params);
        }
        return this;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        RuntimeDirector m__m = IndicatorBase.m__m;
        if (m__m != null && m__m.isRedirect("6421d285", 5)) {
            // Without a redirect, scroll-state changes are ignored.
            m__m.invocationDispatch("6421d285", 5, this, state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        RuntimeDirector m__m = IndicatorBase.m__m;
        if (m__m != null && m__m.isRedirect("6421d285", 3)) {
            m__m.invocationDispatch("6421d285", 3, this, position, positionOffset, positionOffsetPixels);
        } else {
            // The position argument is not stored, so the current position changes only through
            // onPageSelected or setIndicatorSize.
            pageOffset = positionOffset;
            invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        RuntimeDirector m__m = IndicatorBase.m__m;
        if (m__m != null && m__m.isRedirect("6421d285", 4)) {
            m__m.invocationDispatch("6421d285", 4, this, position);
        } else {
            // invalidate suffices because the subclasses' measured width does not depend on the
            // current position.
            indicatorConfig.setCurrentPosition(position);
            invalidate();
        }
    }
}
