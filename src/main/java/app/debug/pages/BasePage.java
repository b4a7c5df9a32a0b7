package app.debug.pages;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landaren.wolf.ui.PageView;

/**
 * A page of the debug panel: a title bar (back button and title) of ACTION_BAR_HEIGHT on top,
 * below it the layout of {@link #getLayoutResId()} or the views the page adds with that top margin.
 */
public abstract class BasePage extends FrameLayout implements PageView {
    public static final int INVALID_RES_ID = -1;
    public final int ACTION_BAR_HEIGHT;
    private final TextView titleView;
    private final TextView emptyView;
    private BackListener eventListener;

    public BasePage(Context context) {
        super(context);
        ACTION_BAR_HEIGHT = (int) (48 * context.getResources().getDisplayMetrics().density);
        setBackgroundColor(Color.WHITE);
        int layoutResId = getLayoutResId();
        if (layoutResId > 0) {
            LayoutInflater.from(context).inflate(layoutResId, this, true);
        }
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.parseColor("#3F51B5"));
        TextView back = new TextView(context);
        back.setText("<");
        back.setTextColor(Color.WHITE);
        back.setTextSize(20);
        back.setPadding(ACTION_BAR_HEIGHT / 3, 0, ACTION_BAR_HEIGHT / 3, 0);
        back.setOnClickListener(v -> {
            if (eventListener != null) eventListener.onBack();
        });
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(17);
        bar.addView(back, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bar.addView(titleView);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ACTION_BAR_HEIGHT));
        emptyView = new TextView(context);
        emptyView.setText("No data");
        emptyView.setTextColor(Color.DKGRAY);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(GONE);
        LayoutParams emptyParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyParams.topMargin = ACTION_BAR_HEIGHT;
        addView(emptyView, emptyParams);
    }

    /** The page's layout, inflated under the title bar; INVALID_RES_ID when the page builds its own views. */
    public abstract int getLayoutResId();

    public int getACTION_BAR_HEIGHT() {
        return ACTION_BAR_HEIGHT;
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void showMessage(String message) {
        showMessage(message, 2000);
    }

    /** Shows the message for about durationMs milliseconds (a long toast above two seconds). */
    public void showMessage(String message, int durationMs) {
        Toast.makeText(getContext(), message, durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public void showContent() {
        emptyView.setVisibility(GONE);
    }

    public void showEmpty() {
        emptyView.setVisibility(VISIBLE);
        emptyView.bringToFront();
    }

    /** Pages that take entry params override this; the others ignore them. */
    @Override
    public void setEntryParams(Object params) {
    }

    @Override
    public void setEventListener(BackListener listener) {
        eventListener = listener;
    }

    @Override
    public BackListener getEventListener() {
        return eventListener;
    }
}
