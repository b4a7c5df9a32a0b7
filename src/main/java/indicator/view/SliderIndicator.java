/*
 * Page indicator drawn as a track with a highlight: a rounded bar in the normal colour spans the
 * canvas width, and a selected-colour segment of selectedWidth sits in the current page's slot.
 * onMeasure makes the view exactly count slots of selectedWidth wide and the config height tall,
 * so slot i spans i*selectedWidth to (i+1)*selectedWidth. The normal width plays no part, and
 * neither method goes past the base behaviour with fewer than two pages.
 */
package indicator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public class SliderIndicator extends IndicatorBase {

    public static RuntimeDirector m__m;

    public SliderIndicator(Context context) {
        this(context, null);
    }

    public SliderIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SliderIndicator(Context context, @Nullable AttributeSet attrs, int defAttrStyle) {
        super(context, attrs, defAttrStyle);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        RuntimeDirector m__m = SliderIndicator.m__m;
        if (m__m != null && m__m.isRedirect("-50d105fb", 1)) {
            m__m.invocationDispatch("-50d105fb", 1, this, canvas);
            return;
        }
        super.onDraw(canvas);
        int count = this.indicatorConfig.getIndicatorSize();
        if (count > 1) {
            // The track is painted first so the highlight is drawn over it.
            this.paint.setColor(this.indicatorConfig.getNormalColor());
            canvas.drawRoundRect(new RectF(0.0f, 0.0f, canvas.getWidth(),
                    this.indicatorConfig.getHeight()), this.indicatorConfig.getRadius(), this.indicatorConfig.getRadius(),
                    this.paint);
            this.paint.setColor(this.indicatorConfig.getSelectedColor());
            // Example: selectedWidth 30 at position 2 gives a segment from 60 to 90; with four
            // pages the measured width is 120.
            float left = this.indicatorConfig.getCurrentPosition() * this.indicatorConfig.getSelectedWidth();
            canvas.drawRoundRect(new RectF(left, 0.0f, this.indicatorConfig.getSelectedWidth() + left,
                    this.indicatorConfig.getHeight()), this.indicatorConfig.getRadius(), this.indicatorConfig.getRadius(),
                    this.paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        RuntimeDirector m__m = SliderIndicator.m__m;
        if (m__m != null && m__m.isRedirect("-50d105fb", 0)) {
            m__m.invocationDispatch("-50d105fb", 0, this, widthMeasureSpec, heightMeasureSpec);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = this.indicatorConfig.getIndicatorSize();
        if (count > 1) {
            // One selectedWidth slot per page, e.g. 4 pages of 30 give 120.
            setMeasuredDimension(this.indicatorConfig.getSelectedWidth() * count, this.indicatorConfig.getHeight());
        }
    }
}
