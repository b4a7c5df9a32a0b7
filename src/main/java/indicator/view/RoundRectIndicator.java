/*
 * Page indicator that draws one rounded rectangle per page in a row, coloured and sized from the
 * base config. The current page uses the selected colour and width, the others the normal ones,
 * and all share the config's height and corner radius. onMeasure sizes the view to the exact row
 * width and the config height. Neither method goes past the base behaviour with fewer than two
 * pages.
 */
package indicator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public class RoundRectIndicator extends IndicatorBase {

    public static RuntimeDirector m__m;
    /**
     * Reused for every rectangle on each draw, so onDraw allocates nothing; it is reset before
     * each drawRoundRect.
     */
    public RectF rect = new RectF();

    public RoundRectIndicator(Context context) {
        this(context, null);
    }

    public RoundRectIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRectIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {
        RuntimeDirector m__m = RoundRectIndicator.m__m;
        if (m__m != null && m__m.isRedirect("41791179", 1)) {
            m__m.invocationDispatch("41791179", 1, this, canvas);
            return;
        }
        super.onDraw(canvas);
        int count = this.indicatorConfig.getIndicatorSize();
        if (count > 1) {
            float left = 0.0f;
            for (int i = 0; i < count; i++) {
                this.paint.setColor(this.indicatorConfig.getCurrentPosition() == i ? this.indicatorConfig.getSelectedColor() :
                        this.indicatorConfig.getNormalColor());
                int width = this.indicatorConfig.getCurrentPosition() == i ? this.indicatorConfig.getSelectedWidth() :
                        this.indicatorConfig.getNormalWidth();
                // Example with normal 10, selected 20, space 4, three pages and position 0:
                // rectangles span x 0-20, 24-34 and 38-48, and onMeasure gives 4*2 + 20 + 10*2 =
                // 48.
                this.rect.set(left, 0.0f, width + left, this.indicatorConfig.getHeight());
                // left can move on before the draw, because rect already holds this item's bounds.
                left += width + this.indicatorConfig.getIndicatorSpace();
                canvas.drawRoundRect(this.rect, this.indicatorConfig.getRadius(), this.indicatorConfig.getRadius(),
                        this.paint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        RuntimeDirector m__m = RoundRectIndicator.m__m;
        if (m__m != null && m__m.isRedirect("41791179", 0)) {
            m__m.invocationDispatch("41791179", 0, this, widthMeasureSpec, heightMeasureSpec);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = this.indicatorConfig.getIndicatorSize();
        if (count > 1) {
            // Rectangles are drawn from y 0, so the config height alone sets the view height.
            setMeasuredDimension((this.indicatorConfig.getIndicatorSpace() * (count - 1)) + this.indicatorConfig.getSelectedWidth() + (this.indicatorConfig.getNormalWidth() * (count - 1)),
                    this.indicatorConfig.getHeight());
        }
    }
}
