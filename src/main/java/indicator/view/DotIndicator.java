/*
 * Page indicator that draws one circle per page in a row, coloured and sized from the base config:
 * the current page uses the selected colour and selected width as its diameter, the others use the
 * normal ones. onMeasure derives both radii and a shared vertical centre, then sizes the view to
 * the whole row; onDraw reads those fields, so it depends on a measure pass having run first.
 * Neither goes past the base behaviour with fewer than two pages.
 */
package indicator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public class DotIndicator extends IndicatorBase {

    public static RuntimeDirector m__m;
    /**
     * Shared vertical centre of every dot; it stays 0 until onMeasure sets it.
     */
    public int centerY;
    /**
     * The base class's field initialisers run before these, so the config already exists here;
     * onMeasure recomputes both radii in case the widths changed.
     */
    public int normalRadius = indicatorConfig.getNormalWidth() / 2;
    public int selectedRadius = indicatorConfig.getSelectedWidth() / 2;

    public DotIndicator(Context context) {
        this(context, null);
    }

    public DotIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {
        RuntimeDirector m__m = DotIndicator.m__m;
        if (m__m != null && m__m.isRedirect("-47b08a5a", 1)) {
            m__m.invocationDispatch("-47b08a5a", 1, this, canvas);
            return;
        }
        super.onDraw(canvas);
        int count = this.indicatorConfig.getIndicatorSize();
        if (count > 1) {
            float left = 0.0f;
            for (int i = 0; i < count; i++) {
                paint.setColor(this.indicatorConfig.getCurrentPosition() == i ? this.indicatorConfig.getSelectedColor() : this.indicatorConfig.getNormalColor());
                // Example with normal width 10, selected 20, space 5, three pages and position 1:
                // centres at x 5, 25, 45, and the row ends at 50, matching onMeasure's 5*2 + 20 +
                // 10*2.
                int diameter = this.indicatorConfig.getCurrentPosition() == i ? this.indicatorConfig.getSelectedWidth() : this.indicatorConfig.getNormalWidth();
                // The radius comes from the fields set in onMeasure; for odd widths the integer
                // halving drops a pixel, e.g. width 7 gives radius 3.
                int radius = this.indicatorConfig.getCurrentPosition() == i ? selectedRadius : this.normalRadius;
                canvas.drawCircle(left + radius, this.centerY, radius, this.paint);
                left += diameter + this.indicatorConfig.getIndicatorSpace();
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        RuntimeDirector m__m = DotIndicator.m__m;
        if (m__m != null && m__m.isRedirect("-47b08a5a", 0)) {
            m__m.invocationDispatch("-47b08a5a", 0, this, widthMeasureSpec, heightMeasureSpec);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = this.indicatorConfig.getIndicatorSize();
        if (count > 1) {
            // Recomputed on every measure so onDraw sees radii that match the current config
            // widths.
            this.normalRadius = this.indicatorConfig.getNormalWidth() / 2;
            this.selectedRadius = this.indicatorConfig.getSelectedWidth() / 2;
            // Using the larger radius lines up dots of both sizes on one centre line; e.g. widths
            // 10 and 20 give centerY 10 in a view 20 high.
            this.centerY = Math.max(this.selectedRadius, this.normalRadius);
            int width = (this.indicatorConfig.getIndicatorSpace() * (count - 1)) + this.indicatorConfig.getSelectedWidth() + (this.indicatorConfig.getNormalWidth() * (count - 1));
            setMeasuredDimension(width, Math.max(this.indicatorConfig.getNormalWidth(), this.indicatorConfig.getSelectedWidth()));
        }
    }
}
