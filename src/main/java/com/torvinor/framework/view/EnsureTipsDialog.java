package com.torvinor.framework.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvinor.support.base.Icon;
import com.torvinor.support.base.Text;
import com.torvinor.support.base.UIConfigCenter;
import com.torvinor.support.base.utils.StretchableDrawableUtils;
import com.torvinor.support.base.utils.WindowUtils;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.ScreenUtils;

/**
 * A tip with one confirm button, and optionally a close icon; the one-button sibling of
 * EnsureTwoBtnDialog. Each listener is read at click time, so it may be set after show().
 */
public class EnsureTipsDialog extends AlertDialog {

    private final Activity activity;
    private final String notice;
    private final String buttonText;
    private View.OnClickListener ensureListener;
    private View.OnClickListener closeListener;
    private boolean closeable;

    public EnsureTipsDialog(Activity activity, String notice, String buttonText) {
        super(activity, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
        this.activity = activity;
        this.notice = notice == null ? "" : notice;
        this.buttonText = buttonText == null ? "" : buttonText;
    }

    public Activity getActivity() {
        return activity;
    }

    public View.OnClickListener getEnsureListener() {
        return ensureListener;
    }

    public void setEnsureListener(View.OnClickListener listener) {
        ensureListener = listener;
    }

    public void setCloseListener(View.OnClickListener listener) {
        closeListener = listener;
    }

    /** Shows a close icon at the top right; set before show(). */
    public void setCloseable(boolean closeable) {
        this.closeable = closeable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(createLayout());
        WindowUtils.onWindowCreate(getWindow());
    }

    private int getPx(int designPx) {
        return ScreenUtils.getDesignPx(getContext(), designPx);
    }

    private View createLayout() {
        RelativeLayout root = new RelativeLayout(getContext());
        RelativeLayout panel = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams panelParams =
                new RelativeLayout.LayoutParams(getPx(580), ViewGroup.LayoutParams.WRAP_CONTENT);
        panelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        panel.setLayoutParams(panelParams);
        panel.setBackground(DrawableUtils.createNinePatch(getContext(), Icon.BG_SECONDARY));

        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(getPx(48), getPx(48), getPx(48), getPx(48));

        TextView tvNotice = new TextView(getContext());
        tvNotice.setGravity(Gravity.CENTER);
        tvNotice.setText(notice);
        tvNotice.setTextColor(UIConfigCenter.Colors.INSTANCE.getTITLE_TEXT());
        tvNotice.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.INSTANCE.getSIZE_28()));
        content.addView(tvNotice);

        TextView btEnsure = new TextView(getContext());
        LinearLayout.LayoutParams btParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getPx(80));
        btParams.topMargin = getPx(40);
        btEnsure.setLayoutParams(btParams);
        btEnsure.setGravity(Gravity.CENTER);
        btEnsure.setText(buttonText);
        btEnsure.setTextColor(UIConfigCenter.Colors.INSTANCE.getBTN_TEXT_PRIMARY());
        btEnsure.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.INSTANCE.getSIZE_28()));
        btEnsure.setBackground(DrawableUtils.newSelector(
                StretchableDrawableUtils.createNinePatch(getContext(), Icon.BTN_PRIMARY, getPx(80)),
                StretchableDrawableUtils.createNinePatch(getContext(), Icon.BTN_PRIMARY_PRESSED, getPx(80))));
        btEnsure.setOnClickListener(v -> {
            if (ensureListener != null) {
                ensureListener.onClick(v);
            }
        });
        content.addView(btEnsure);
        panel.addView(content);

        if (closeable) {
            ImageView close = new ImageView(getContext());
            RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(getPx(64), getPx(64));
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            close.setLayoutParams(closeParams);
            close.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            close.setImageDrawable(DrawableUtils.newSelector(
                    DrawableUtils.getDrawable(getContext(), Icon.NAV_CLOSE, getPx(32)),
                    DrawableUtils.getDrawable(getContext(), Icon.NAV_CLOSE_PRESSED, getPx(32))));
            close.setOnClickListener(v -> {
                if (closeListener != null) {
                    closeListener.onClick(v);
                }
            });
            panel.addView(close);
        }
        root.addView(panel);
        return root;
    }
}
