/*
 * Page indicator that draws one bitmap per page in a horizontal row, with the selected bitmap at
 * the current position and the normal bitmap everywhere else. The bitmaps come either from two
 * drawable resource ids or from the normal_drawable and selected_drawable styled attributes.
 * onMeasure sizes the view to fit the row, and onDraw paints it, both reading page count, position
 * and spacing from the config held by the base class. Neither goes past the base behaviour unless
 * there are at least two pages and both bitmaps are non-null.
 */
package indicator.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.youth.banner.R;

public class BitmapIndicator extends IndicatorBase {

    /**
     * Static hook checked at the start of onDraw and onMeasure; while it is null, both always run
     * their own code.
     */
    public static RuntimeDirector m__m;
    public Bitmap normalBitmap;
    public Bitmap selectedBitmap;

    public BitmapIndicator(Context context) {
        this(context, null);
    }

    public BitmapIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Decodes both bitmaps at once and skips styled attributes; if BitmapFactory cannot decode a
     * resource it returns null, which turns off drawing and the custom size.
     */
    public BitmapIndicator(Context context, @DrawableRes int normalId, @DrawableRes int selectedId) {
        super(context);
        normalBitmap = BitmapFactory.decodeResource(getResources(), normalId);
        selectedBitmap = BitmapFactory.decodeResource(getResources(), selectedId);
    }

    /**
     * Both attributes must hold bitmap drawables, because each is cast to BitmapDrawable; a
     * missing attribute leaves that bitmap null, so nothing is drawn and the base size stands.
     */
    public BitmapIndicator(Context context, AttributeSet attrs, int defAttributeSet) {
        super(context, attrs, defAttributeSet);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DrawableIndicator);
        if (typedArray != null) {
            BitmapDrawable normalBitmapDrawable =
                    (BitmapDrawable) typedArray.getDrawable(R.styleable.DrawableIndicator_normal_drawable);
            BitmapDrawable selectedBitmapDrawable =
                    (BitmapDrawable) typedArray.getDrawable(R.styleable.DrawableIndicator_selected_drawable);
            normalBitmap = normalBitmapDrawable != null ? normalBitmapDrawable.getBitmap() : null;
            selectedBitmap = selectedBitmapDrawable != null ? selectedBitmapDrawable.getBitmap() : null;
            // The bitmaps were already taken out of the drawables, so the TypedArray is recycled
            // and not read again.
            typedArray.recycle();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        RuntimeDirector m__m = BitmapIndicator.m__m;
        // When the hook is set and redirects this method's key and index, the call is handed to it
        // and everything below is skipped, super.onDraw included.
        if (m__m != null && m__m.isRedirect("-1d6c6c28", 1)) {
            m__m.invocationDispatch("-1d6c6c28", 1, this, canvas);
            return;
        }
        super.onDraw(canvas);
        int count = indicatorConfig.getIndicatorSize();
        // With one page or none nothing is drawn, so a single-page banner shows no indicator.
        if (count > 1 && normalBitmap != null && selectedBitmap != null) {
            float left = 0;
            for (int i = 0; i < count; i++) {
                // Every bitmap is drawn at y 0, so the row is top-aligned in the measured height.
                canvas.drawBitmap(indicatorConfig.getCurrentPosition() == i ? selectedBitmap : normalBitmap, left, 0, paint);
                // The step is always the normal bitmap's width plus spacing, even after the
                // selected slot; e.g. width 16 and space 8 put bitmaps at x 0, 24, 48.
                left = left + normalBitmap.getWidth() + indicatorConfig.getIndicatorSpace();
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        RuntimeDirector m__m = BitmapIndicator.m__m;
        if (m__m != null && m__m.isRedirect("-1d6c6c28", 0)) {
            m__m.invocationDispatch("-1d6c6c28", 0, this, widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // super sets a default size first, and that size stands whenever the condition below is
        // false.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = indicatorConfig.getIndicatorSize();
        // Worked example: count 4, space 8 and normal and selected bitmaps 16 wide give 8*3 + 16 +
        // 3*16 = 88. The height is the taller of the two bitmaps.
        if (count > 1 && normalBitmap != null && selectedBitmap != null) {
            int width = (indicatorConfig.getIndicatorSpace() * (count - 1)) + selectedBitmap.getWidth() + ((count - 1)
                    * normalBitmap.getWidth());
            setMeasuredDimension(width, Math.max(normalBitmap.getHeight(), selectedBitmap.getHeight()));
        }
    }
}
