/*
 * Builds a dialog-style panel: a centered vertical LinearLayout with a nine-patch background,
 * holding a header row and then a content view that subclasses supply through the getContentView
 * overloads. The header can hold a back button, logo or title text, a test-environment label in
 * dev builds, and a close button or skip text. Every public constructor funnels into the
 * fourteen-argument init, which sizes and assembles the tree, wires default back and close
 * actions, and applies a custom font when a font path is configured. Sizes given in design units
 * go through getPx, while a few heights, margins and paddings are raw pixels. After construction
 * callers may swap the button listeners, resize the panel with setBgHeight, or attach a character
 * filter to an InputLayout with setInputFilter.
 */
package com.dalvivex.sdk.platform.common.view;

import res.OverseaLoginIds;


import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvinor.support.base.SdkEnvironment;
import com.torvinor.support.base.Text;
import com.torvinor.support.base.UIConfigCenter;
import com.torvinor.support.base.view.WordWrapTextView;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.LogUtils;
import com.landaRen.support.utils.Tools;
import com.landaren.combo.config.ConfigCenter;
import com.landaren.combo.font.ComboFontManager;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.SdkActivity;
import com.dalvivex.sdk.platform.common.utils.OSTools;
import com.dalvivex.sdk.platform.common.utils.ScreenUtils;
import com.dalvivex.sdk.platform.config.SdkConfig;
import com.dalvivex.sdk.platform.constants.Icon;
import com.dalvivex.sdk.platform.module.other.view.AgeInputLayout;
import com.dalvivex.sdk.platform.module.other.view.AgeVerifyLayout;

import java.util.ArrayList;
import java.util.List;
import Shared.EmptyArgs;

/**
 * 基础布局：头部（返回、标题、关闭）加内容视图
 */
public class SimpleLayout extends RelativeLayout {
    /**
     * Checked at the start of each method of this class (not the constructors): when it is set and
     * isRedirect returns true for that method's index, the call goes to invocationDispatch and the
     * local body is skipped. Each anonymous listener below carries its own separate field of this
     * kind.
     */
    public static RuntimeDirector m__m;

    /**
     * Panel width read from the landaRen ScreenUtils in init; reused for both the content panel
     * and any margin wrapper.
     */
    public int mLayoutWidth;

    /**
     * Null until init builds the close button or skip text, which only happens when hasClose is
     * true.
     */
    public RelativeLayout mIvClose;
    /**
     * Null unless the layout was built with hasBack true.
     */
    public RelativeLayout mIvBack;

    /**
     * Given to the close container by createBackOrClose; init then replaces it with the page close
     * id.
     */
    public static final int ID_CLOSE = 10;
    /**
     * Placed in the id list that init passes to ComboFontManager.applyFont.
     */
    public static final int ID_PASSWORD = 20;

    public static final int ID_TITLE_SCENE = 30;

    public static final int EXT_AREA = 15;

    /**
     * Outer vertical panel: header row first, then the content view. It is attached either
     * directly or inside a fixed-height wrapper when a margin is given.
     */
    public LinearLayout parent;

    /**
     * extMod becomes the panel height (-2 wraps, -1 uses the screen layout height, any other value
     * is pixels). The header uses the 126-unit default, and the dev scene label follows
     * hasSceneView.
     */
    public SimpleLayout(Context context, String title, boolean hasBack, boolean hasSceneView, int extMod, boolean hasClose, boolean hasSkip, Object... extra) {
        super(context);
        init(true, title, hasBack, hasSceneView, extMod, -1, 0, 0, null, 0, 0, hasClose, hasSkip, extra);
    }

    /**
     * Same mapping as above, but the scene label is always allowed, because the shorter init
     * passes hasSceneView true.
     */
    public SimpleLayout(Context context, String title, boolean hasBack, int extMod, boolean hasClose, boolean hasSkip, Object... extra) {
        super(context);
        init(true, title, hasBack, extMod, -1, 0, 0, null, 0, 0, hasClose, hasSkip, extra);
    }

    /**
     * Passes -2 as header height. Only -1 selects the 126-unit default, so -2 is used directly; it
     * equals LayoutParams.WRAP_CONTENT, so the header wraps its children. A close control is
     * always created, as skip text when hasSkip is true.
     */
    public SimpleLayout(Context context, String title, boolean hasBack, int extMod, boolean hasSkip, Object... extra) {
        super(context);
        init(true, title, hasBack, extMod, -2, 0, 0, null, 0, 0, true, hasSkip, extra);
    }

    /**
     * With no title the header shows the logo, and getContentView(Object...) receives an empty
     * array.
     */
    public SimpleLayout(Context context, boolean hasBack, int extMod) {
        super(context);
        init(true, null, hasBack, extMod, -1, 0, 0, null, 0, 0, true, false);
    }

    /**
     * type is passed in the margin slot, so any non-zero value wraps the panel in a LinearLayout
     * of that pixel height.
     */
    public SimpleLayout(Context context, boolean hasBack, int extMod, int type, Object... extra) {
        super(context);
        init(true, null, hasBack, extMod, -1, 0, type, null, 0, 0, true, false, extra);
    }

    /**
     * A non-null list is spread into the extra array. A null list is passed as one non-array
     * argument, so extra becomes a one-element array holding null.
     */
    public SimpleLayout(Context context, boolean hasBack, int extMod, List<?> needs) {
        super(context);
        if (needs != null) {
            init(true, null, hasBack, extMod, -1, 0, 0, null, 0, 0, true, false, needs.toArray());
        } else {
            init(true, null, hasBack, extMod, -1, 0, 0, null, 0, 0, true, false, needs);
        }
    }

    /**
     * Wrapping panel height, plus a close control whose icon and size come from icon, iconWidth
     * and iconHeight (0 keeps the defaults). needSet true replaces that icon button with the skip
     * text.
     */
    public SimpleLayout(Context context, String title, String icon, int iconWidth, int iconHeight, boolean needSet, Object... extra) {
        super(context);
        init(true, title, true, -2, -1, 0, 0, icon, iconWidth, iconHeight, true, needSet, extra);
    }

    /**
     * Logo shown when no title is given. The runtime config flag picks a 340x105 logo with a
     * 24-unit top margin; otherwise it uses a 340x62 logo with a 70-unit margin. Both are centered
     * horizontally.
     */
    private ImageView createTitleView() {
        if (m__m != null && m__m.isRedirect(9)) {
            return (ImageView) m__m.invocationDispatch(9, this, EmptyArgs.EMPTY);
        }
        ImageView logo = new ImageView(getContext());
        LayoutParams layoutParams;
        logo.setId(OverseaLoginIds.Id2.image_oversea_page_logo);
        if (ConfigCenter.INSTANCE.runtimeConfig().vietnamRunTimeConfig().getEnableLoginSkinChange()) {
            layoutParams = new LayoutParams(
                    getPx(340),
                    getPx(105)
            );
            logo.setImageDrawable(
                            DrawableUtils.getDrawable(
                            getContext(),
                            Icon.getIconPath("sdk/img/logo_vn_default.png")
                    )
            );
            layoutParams.topMargin = getPx(24);
        } else {
            layoutParams = new LayoutParams(
                    getPx(340),
                    getPx(62)
            );
            logo.setImageDrawable(
                    DrawableUtils.getDrawable(
                            getContext(),
                            Icon.getIconPath("sdk/img/img_logo_default.png")
                    )
            );
            layoutParams.topMargin = getPx(70);
        }
        layoutParams.addRule(CENTER_HORIZONTAL);
        logo.setLayoutParams(layoutParams);

        return logo;
    }

    /**
     * Title text of at most two lines, ellipsized at the end. Its placement depends on the
     * concrete subclass: AgeInputLayout centers it 60 units down; AgeVerifyLayout left-aligns it
     * 40 in and 60 down at a larger size; any other layout left-aligns it 40 in and 80 down.
     */
    private TextView createTitleView(String title, int textSize) {
        if (m__m != null && m__m.isRedirect(8)) {
            return (TextView) m__m.invocationDispatch(8, this, new Object[]{title, textSize});
        }
        WordWrapTextView tv = new WordWrapTextView(getContext());
        tv.setTextColor(UIConfigCenter.Colors.INSTANCE.getTITLE_TEXT());
        tv.setId(OverseaLoginIds.Id2.text_oversea_page_title);
        // textSize 0 means the 32-unit default; any other value is converted as a design size.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize == 0 ? getPx(32) : getPx(textSize));
        tv.setMaxLines(2);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        if (this instanceof AgeInputLayout) {
            layoutParams.addRule(CENTER_HORIZONTAL);
            layoutParams.topMargin = getPx(60);
        } else if (this instanceof AgeVerifyLayout) {
            layoutParams.addRule(ALIGN_PARENT_LEFT);
            layoutParams.leftMargin = getPx(40);
            layoutParams.topMargin = getPx(60);
            // Replaces the size set above with 1.1 times the converted 32 units, whatever textSize
            // was passed.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (getPx(32) * 1.1));
        } else {
            layoutParams.addRule(ALIGN_PARENT_LEFT);
            layoutParams.leftMargin = getPx(40);
            layoutParams.topMargin = getPx(80);
        }
        tv.setText(title);
        tv.setLayoutParams(layoutParams);

        return tv;
    }

    /**
     * Environment label, added only in dev builds. The text switches to the second label when the
     * environment string equals "3".
     */
    private TextView createSceneView() {
        if (m__m != null && m__m.isRedirect(5)) {
            return (TextView) m__m.invocationDispatch(5, this, EmptyArgs.EMPTY);
        }
        WordWrapTextView tv = new WordWrapTextView(getContext());
        tv.setId(OverseaLoginIds.Id2.text_oversea_page_env);
        tv.setTextColor(Color.LTGRAY);

        String urlTypeStr = "海外-测试";
        if (SdkEnvironment.INSTANCE.getEnv().equals("3")) {
            urlTypeStr = "海外-沙箱";
        }
        tv.setText(urlTypeStr);

        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        tv.setLayoutParams(layoutParams);

        // The rules are added after setLayoutParams, but on the same params object, so they still
        // take effect at the next layout pass.
        layoutParams.addRule(CENTER_HORIZONTAL);
        layoutParams.addRule(ALIGN_PARENT_TOP);
        return tv;
    }

    /**
     * Tappable container with a centered icon; the container is 60 units larger than the icon in
     * each direction, so the touch area exceeds the image. Example: a close button with width and
     * height 0 uses 36, giving a 96x96-unit container around a 36x36 icon. A back button uses 40,
     * giving 100x100.
     */
    private RelativeLayout createBackOrClose(boolean isClose, String icon, int width, int height) {
        if (m__m != null && m__m.isRedirect(7)) {
            return (RelativeLayout) m__m.invocationDispatch(7, this, new Object[]{isClose, icon, width, height});
        }
        int defaultBtnW = isClose ? 36 : 40;
        if (width == 0) {
            width = defaultBtnW;
        }
        if (height == 0) {
            height = defaultBtnW;
        }

        Context ctx = getContext();
        RelativeLayout rel = new RelativeLayout(ctx);
        rel.setBackgroundColor(0xFFFFFF);
        LayoutParams relLayoutParams = new LayoutParams(
                getPx(width + 60),
                getPx(height + 60)
        );
        // Only the close container is pinned to the right; the back one keeps the default top-left
        // position in the header.
        if (isClose) {
            relLayoutParams.addRule(ALIGN_PARENT_RIGHT);
            rel.setId(ID_CLOSE);
        }
        rel.setLayoutParams(relLayoutParams);

        ImageView imageView = new ImageView(ctx);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams imageViewLayoutParams = new LayoutParams(
                getPx(width),
                getPx(height)
        );

        String defaultIcon = Icon.getIconPath("sdk/img/nav_back_default.png");
        String iconClosePressed = "";
        // A null or empty icon selects the default back or close image. Only the default close
        // icon gets a pressed-state path, so a custom icon or the back icon leaves
        // iconClosePressed as an empty string.
        if (TextUtils.isEmpty(icon)) {
            if (isClose) {
                icon = Icon.getIconPath("sdk/img/nav_close_default.png");
                iconClosePressed = Icon.getIconPath("sdk/img/nav_close_pressed.png");
            } else {
                icon = defaultIcon;
            }
        }
        imageViewLayoutParams.addRule(CENTER_IN_PARENT);

        //创建选择器
        imageView.setImageDrawable(
                DrawableUtils.newSelector(
                        DrawableUtils.getDrawable(ctx, icon,
                                getPx(width), getPx(height)
                        ),
                        DrawableUtils.getDrawable(ctx, iconClosePressed,
                                getPx(width), getPx(height)
                        )
                )
        );

        // This later call replaces the FIT_XY scale type set when the view was created.
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setLayoutParams(imageViewLayoutParams);
        rel.addView(imageView);
        return rel;
    }

    /**
     * Text alternative to the close button, pinned top-right in the header.
     */
    private RelativeLayout createSkip() {
        if (m__m != null && m__m.isRedirect(6)) {
            return (RelativeLayout) m__m.invocationDispatch(6, this, EmptyArgs.EMPTY);
        }
        Context ctx = getContext();
        RelativeLayout rel = new RelativeLayout(ctx);
        rel.setBackgroundColor(0xFFFFFF);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        layoutParams.addRule(ALIGN_PARENT_TOP);
        // These margins and the padding below are raw pixels, not converted through getPx, so they
        // do not scale with the design size as the rest of the header does.
        layoutParams.setMargins(0, 15, 15, 0);
        rel.setLayoutParams(layoutParams);

        TextView textView = new TextView(ctx);
        textView.setText(OSTools.getString("general_skip_button"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.INSTANCE.getSIZE_28()));
        textView.setTextColor(UIConfigCenter.Colors.INSTANCE.getTEXT_INTERACT_PRESS());
        textView.setPadding(15, 15, 15, 15);
        rel.addView(textView);

        return rel;
    }

    /**
     * Sets the pixel height of child 0, which is the panel or its margin wrapper added by init. It
     * relies on init having attached that child first.
     */
    public void setBgHeight(int height) {
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, new Object[]{height});
            return;
        }
        getChildAt(0).getLayoutParams().height = height;
        getChildAt(0).requestLayout();
    }

    /**
     * Replaces the default back action installed in init; does nothing if no back button was
     * built.
     */
    public void setBackOnClickListener(OnClickListener onClickListener) {
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, new Object[]{onClickListener});
            return;
        }
        if (null != mIvBack) {
            mIvBack.setOnClickListener(onClickListener);
        }
    }

    /**
     * Replaces the default finish action installed in init; does nothing when hasClose was false.
     */
    public void setCloseOnClickListener(OnClickListener onClickListener) {
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, new Object[]{onClickListener});
            return;
        }
        if (null != mIvClose) {
            mIvClose.setOnClickListener(onClickListener);
        }
    }

    /**
     * Shorter form that six of the constructors use; it forwards with hasSceneView true.
     */
    private void init(boolean needBg, String title,
                      boolean hasBack, int layoutHeight, int headerHeight, int extType, int margin, String iconFrom, int iconWidth, int iconHeight, boolean hasClose,
                      boolean needSkip, Object... extra) {
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, new Object[]{needBg, title, hasBack, layoutHeight, headerHeight, extType, margin, iconFrom, iconWidth, iconHeight, hasClose, needSkip, extra});
            return;
        }
        init(needBg, title, hasBack, true, layoutHeight, headerHeight, extType, margin, iconFrom, iconWidth, iconHeight, hasClose, needSkip, extra);
    }

    /**
     * Builds the whole view tree once, from the constructor. Order matters: header children are
     * added back, title or logo, scene label, then close, so later ones draw over earlier ones
     * where they overlap. The header enters the panel before the content view, and the font step
     * runs last, over the finished tree.
     */
    private void init(boolean needBg, String title,
                      boolean hasBack, boolean hasSceneView, int layoutHeight, int headerHeight, int extType, int margin, String iconFrom, int iconWidth, int iconHeight, boolean hasClose,
                      boolean needSkip, Object... extra) {
        if (m__m != null && m__m.isRedirect(4)) {
            m__m.invocationDispatch(4, this, new Object[]{needBg, title, hasBack, hasSceneView, layoutHeight, headerHeight, extType, margin, iconFrom, iconWidth, iconHeight, hasClose, needSkip, extra});
            return;
        }
        mLayoutWidth = com.landaRen.support.utils.ScreenUtils.getLayoutWidth(getContext());
        LayoutParams rpL = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        setLayoutParams(rpL);

        Context context = getContext();
        parent = new LinearLayout(context);
        parent.setOrientation(LinearLayout.VERTICAL);
        // layoutHeight -2 maps to WRAP_CONTENT and -1 to the screen layout height. Any other value
        // is used as a pixel height without getPx.
        LayoutParams layoutParams = new LayoutParams(
                mLayoutWidth,
                layoutHeight == -2 ?
                        LayoutParams.WRAP_CONTENT :
                        (layoutHeight == -1 ? com.landaRen.support.utils.ScreenUtils.getLayoutHeight(getContext()) : layoutHeight)
        );
        layoutParams.addRule(CENTER_IN_PARENT);
        parent.setLayoutParams(layoutParams);
        parent.setBackgroundDrawable(DrawableUtils.createNinePatch(getContext(),
                Icon.getIconPath("sdk/img/m_alert_bg_primary_default.png")));

        //创建头部
        //创建返回、关闭按钮，标题布局等
        Context ctx = getContext();
        RelativeLayout rel = new RelativeLayout(ctx);
        // -1 selects 126 design units; any other value, including -2 for WRAP_CONTENT, is used
        // unchanged.
        int modelHeight = headerHeight == -1 ? getPx(126) : headerHeight;
        LayoutParams layoutParams1 = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                modelHeight
        );
        layoutParams1.leftMargin = getPx(0);
        layoutParams1.rightMargin = getPx(0);
        layoutParams1.topMargin = getPx(0);
        rel.setLayoutParams(layoutParams1);

        if (hasBack) {
            mIvBack = createBackOrClose(false, null, 0, 0);
            rel.addView(mIvBack);
            mIvBack.setId(OverseaLoginIds.Id2.button_oversea_page_back);
            // Default back action: calls onCodeBackPressed only when the hosting context is an
            // SdkActivity; otherwise the tap does nothing.
            mIvBack.setOnClickListener(
                    new OnClickListener() {
                        public static RuntimeDirector m__m;

                        @Override
                        public void onClick(View view) {
                            if (m__m != null && m__m.isRedirect(0)) {
                                m__m.invocationDispatch(0, this, new Object[]{view});
                                return;
                            }
                            if (getContext() instanceof SdkActivity) {
                                ((SdkActivity) getContext()).onCodeBackPressed();
                            }
                        }
                    }
            );
        }
        // Every constructor passes needBg true, so the header always shows either the title text
        // or, for a null or empty title, the logo.
        if (needBg) {
            if (!TextUtils.isEmpty(title)) {
                // extType is used as the title text size, where 0 selects the default.
                rel.addView(createTitleView(title, extType));
            } else {
                rel.addView(createTitleView());
            }
        }
        if (SdkEnvironment.INSTANCE.isDev() && hasSceneView) {
            rel.addView(createSceneView());
        }
        if (hasClose) {
            // needSkip replaces the icon button with skip text. Both paths then get the page close
            // id and the finish action.
            if (needSkip) {
                mIvClose = createSkip();
            } else {
                mIvClose = createBackOrClose(true, iconFrom, iconWidth, iconHeight);
            }
            mIvClose.setId(OverseaLoginIds.Id2.button_oversea_page_close);
            rel.addView(mIvClose);
            mIvClose.setOnClickListener(
                    new OnClickListener() {
                        public static RuntimeDirector m__m;

                        @Override
                        public void onClick(View view) {
                            if (m__m != null && m__m.isRedirect(0)) {
                                m__m.invocationDispatch(0, this, new Object[]{view});
                                return;
                            }
                            // Default close action finishes the hosting Activity when the context
                            // is one.
                            if (getContext() instanceof Activity) {
                                ((Activity) getContext()).finish();
                            }
                        }
                    }
            );
        }
        parent.addView(rel);

        // The no-argument hook is tried first; the extra array reaches the varargs hook only when
        // it returns null. Both run while the constructor is still executing, so a subclass
        // override runs before that subclass's own field initializers.
        View conView = getContentView();
        if (null != conView) {
            parent.addView(conView);
        } else {
            parent.addView(getContentView(extra));
        }
        // A non-zero margin wraps the panel in a vertical LinearLayout of width mLayoutWidth and
        // that pixel height, centered in this layout. setBgHeight then resizes the wrapper rather
        // than the panel.
        if (margin != 0) {
            Context mContext = getContext();
            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            LayoutParams params = new LayoutParams(
                    mLayoutWidth,
                    margin
            );
            params.addRule(CENTER_IN_PARENT);
            linearLayout.setLayoutParams(params);
            linearLayout.addView(parent);
            addView(linearLayout);
        } else {
            addView(parent);
        }

        // 导入字体
        if (!TextUtils.isEmpty(SdkConfig.getInstance().getFontsPath())) {
            // Runs only when a font path is configured. ID_PASSWORD is passed as the id list to
            // applyFont, together with a typeface created from the context.
            List<Integer> ids = new ArrayList<>();
            ids.add(ID_PASSWORD);
            // A failure while creating or applying the typeface is logged at debug level and
            // otherwise ignored, leaving the views with their default fonts.
            try {
                ComboFontManager.applyFont(this, SdkConfig.getInstance().getFontsPath(),
                        ComboFontManager.createTypeface(getContext()), ids);
            } catch (Exception e) {
                LogUtils.d(e.getMessage());
            }
        }
    }

    /**
     * Converts a design-unit size into pixels for the current screen through
     * ScreenUtils.getDesignPx.
     */
    public int getPx(int px) {
        if (m__m != null && m__m.isRedirect(13)) {
            return (int) m__m.invocationDispatch(13, this, new Object[]{px});
        }
        return ScreenUtils.getDesignPx(getContext(), px);
    }

    /**
     * Receives the raw text on each change, before any filtering.
     */
    public interface InputListener {
        void onTextChanged(String text);
    }

    /**
     * Listener only; the filter text is null, so nothing is filtered.
     */
    public void setInputFilter(InputLayout inputLayout, InputListener listener) {
        if (m__m != null && m__m.isRedirect(10)) {
            m__m.invocationDispatch(10, this, new Object[]{inputLayout, listener});
            return;
        }
        setInputFilter(inputLayout, null, listener);
    }

    /**
     * Filtering only; no listener is notified.
     */
    public void setInputFilter(InputLayout inputLayout, String filterText) {
        if (m__m != null && m__m.isRedirect(11)) {
            m__m.invocationDispatch(11, this, new Object[]{inputLayout, filterText});
            return;
        }
        setInputFilter(inputLayout, filterText, null);
    }

    /**
     * Installs a TextWatcher on the InputLayout. It reports each change to listener and, when
     * filterText is non-empty, rewrites the field with the result of Tools.stringFilter.
     */
    public void setInputFilter(InputLayout inputLayout, String filterText, InputListener listener) {
        if (m__m != null && m__m.isRedirect(12)) {
            m__m.invocationDispatch(12, this, new Object[]{inputLayout, filterText, listener});
            return;
        }
        inputLayout.setInputListener(new TextWatcher() {
            public static RuntimeDirector m__m;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // beforeTextChanged and afterTextChanged have no local body beyond this dispatch
                // check.
                if (m__m != null && m__m.isRedirect(0)) {
                    m__m.invocationDispatch(0, this, new Object[]{charSequence, start, count, after});
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (m__m != null && m__m.isRedirect(1)) {
                    m__m.invocationDispatch(1, this, new Object[]{charSequence, start, before, count});
                    return;
                }
                // The listener sees the text as typed, including empty text, before the filter
                // runs.
                if (null != listener) {
                    listener.onTextChanged(charSequence.toString());
                }
                // Empty text or an empty filter leaves the field untouched.
                if (TextUtils.isEmpty(charSequence)) {
                    return;
                }
                if (TextUtils.isEmpty(filterText)) {
                    return;
                }
                String input = Tools.stringFilter(charSequence.toString(), filterText);
                // The text is written back only when filtering changed it. setText fires this
                // callback again, and the repeat stops once the filtered text equals the current
                // text. The selection is then moved so the cursor sits at the end of the new text.
                if (!charSequence.toString().equals(input)) {
                    inputLayout.setText(input);
                    inputLayout.getInput().setSelection(input.length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (m__m != null && m__m.isRedirect(2)) {
                    m__m.invocationDispatch(2, this, new Object[]{editable});
                }
            }
        });
    }

    /**
     * Subclass hook that builds content from the constructor's extra arguments. It is consulted
     * only when getContentView() returns null; the base version returns null.
     */
    public View getContentView(Object... extra) {
        if (m__m != null && m__m.isRedirect(15)) {
            return (View) m__m.invocationDispatch(15, this, new Object[]{extra});
        }
        return null;
    }

    /**
     * Preferred content hook, checked first in init; the base version returns null.
     */
    public View getContentView() {
        if (m__m != null && m__m.isRedirect(14)) {
            return (View) m__m.invocationDispatch(14, this, EmptyArgs.EMPTY);
        }
        return null;
    }
}
