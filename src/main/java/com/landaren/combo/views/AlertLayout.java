/*
 * Builds an alert view in code: a centered vertical card, 580 design px wide, with an optional
 * close row, a notice text, a confirm button and an optional "no more tip" checkbox row. Texts,
 * visibility, checked state and click actions all come from an elements manager, looked up by the
 * idAlter* element ids. When isAlterNative is true, init switches those ids to the AlertNative
 * set. Clicks call the element's invocation with a JSONObject and a null callback. Each method
 * first checks m__m, and if its slot redirects, it forwards to invocationDispatch and skips its
 * own body.
 */
package com.landaren.combo.views;


import android.content.Context;
import android.text.TextUtils;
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
import com.dalvivex.sdk.platform.common.view.MainStyleButton;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.LogUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.landaRen.support.utils.Tools;
import com.landaren.combo.font.ComboFontManager;
import com.landaren.combo.info.SDKInfo;
import com.landaren.combo.interf.INormalCallback;
import com.landaren.combo.plugin.ui.IElementsManager;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.json.JSONException;
import org.json.JSONObject;
import Shared.EmptyArgs;

public class AlertLayout extends RelativeLayout {
    public static final int EXT_AREA = 10;
    /**
     * Shared by all instances. The slots are: 0 setClickListener, 1 setCloseListener, 2
     * setTipsText, 3 setButtonText, 4 setCloseBtnVisable, 5 init, 6 createDeleteView, 7
     * createTextView, 8 selectTextViewInstance, 9 initCheckBox, 10 getPx, 11 getElementsManager,
     * 12 getText, 13 getVisable, 14 getInvocation.
     */
    public static RuntimeDirector m__m;
    /**
     * Stays null unless init found the close element visible and built the close row;
     * setCloseListener relies on that null check.
     */
    public RelativeLayout delete;
    /**
     * Boxed value: passing null to a constructor makes init throw on booleanValue.
     */
    public Boolean isAlterNative = false;
    public MainStyleButton enterGame;
    /**
     * init overwrites this with the close element's visibility before building anything.
     */
    public Boolean mCloseBtnVisable = true;
    /**
     * Null unless the checkbox element was visible during init.
     */
    public ImageView mNoMoreTipCheckBox;
    public TextView mTipsText;
    public Boolean needAdapterCompliance = false;
    /**
     * Default element ids; init replaces all five together with the AlertNative set, so the ids
     * always belong to one set.
     */
    public String idAlterName = "Common.Alert";
    public String idAlterNotice = "Common.Alert.Notice";
    public String idAlterCloseButton = "Common.Alert.CloseButton";
    public String idAlterConfirmButton = "Common.Alert.ConfirmButton";
    public String idAlterCheckBox = "Common.Alert.CheckBox";

    /**
     * Field initializers run after super(context) but before this body, so both flags are assigned
     * before init reads them.
     */
    public AlertLayout(Context context, Boolean isAlterNative, Boolean needAdapterCompliance) {
        super(context);
        this.isAlterNative = isAlterNative;
        this.needAdapterCompliance = needAdapterCompliance;
        init();
    }

    /**
     * Leaves needAdapterCompliance false, so the notice uses a plain TextView.
     */
    public AlertLayout(Context context, Boolean isAlterNative) {
        super(context);
        this.isAlterNative = isAlterNative;
        init();
    }

    /**
     * Both flags stay false, so the Common.Alert ids and a plain TextView are used.
     */
    public AlertLayout(Context context) {
        super(context);
        init();
    }

    /**
     * Builds the close row: a full-width container with a 20 px top and right margin, holding a 48
     * px icon pinned top-right. The clickable part is stored in delete.
     */
    private RelativeLayout createDeleteView() {
        RuntimeDirector runtimeDirector = AlertLayout.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            return (RelativeLayout) runtimeDirector.invocationDispatch(6, (Object) this, EmptyArgs.EMPTY);
        }
        RelativeLayout container = new RelativeLayout(getContext());
        // Uses LinearLayout params because this container becomes a child of the vertical card in
        // init.
        LinearLayout.LayoutParams containerLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerLp.topMargin = getPx(20);
        containerLp.rightMargin = getPx(20);
        container.setLayoutParams(containerLp);
        this.delete = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The default close action calls the close element's invocation with an empty JSONObject;
        // setCloseListener can replace it later.
        this.delete.setOnClickListener(new View.OnClickListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onClick(View v) {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, new Object[]{v});
                } else {
                    AlertLayout.this.getInvocation(AlertLayout.this.idAlterCloseButton).invoke(new JSONObject(), null);
                }
            }
        });
        this.delete.setLayoutParams(lp);
        ImageView img = new ImageView(getContext());
        img.setImageDrawable(DrawableUtils.newClickedDrawable(DrawableUtils.getDrawable(getContext(), "sdk/img/nav_close_default.png", getPx(48), getPx(48)), DrawableUtils.getDrawable(getContext(), "sdk/img/nav_close_pressed.png", getPx(48), getPx(48))));
        RelativeLayout.LayoutParams lpImg = new RelativeLayout.LayoutParams(getPx(48), getPx(48));
        // The icon is centered in delete, which wraps its content, so the touch area matches the
        // 48 px icon.
        lpImg.addRule(RelativeLayout.CENTER_IN_PARENT);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        img.setLayoutParams(lpImg);
        this.delete.addView(img);
        container.addView(this.delete);
        return container;
    }

    /**
     * offset is the notice's top margin in design px: 6 when a close row sits above it, and 48
     * otherwise.
     */
    private TextView createTextView(int offset) {
        RuntimeDirector runtimeDirector = AlertLayout.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            return (TextView) runtimeDirector.invocationDispatch(7, this, new Object[]{Integer.valueOf(offset)});
        }
        // Kept in mTipsText so setTipsText can change the notice after construction.
        this.mTipsText = selectTextViewInstance();
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParam.topMargin = getPx(offset);
        layoutParam.leftMargin = getPx(48);
        layoutParam.rightMargin = getPx(48);
        this.mTipsText.setGravity(Gravity.CENTER);
        this.mTipsText.setLayoutParams(layoutParam);
        // The unit is px, because the size has already been converted with getPx.
        this.mTipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.INSTANCE.getSIZE_28()));
        // The starting text is read from the notice element.
        this.mTipsText.setText(getText(this.idAlterNotice));
        this.mTipsText.setTextColor(UIConfigCenter.Colors.INSTANCE.getTITLE_TEXT());
        return this.mTipsText;
    }

    /**
     * Every size in this class goes through this conversion from design px to device px.
     */
    private int getPx(int designPx) {
        RuntimeDirector runtimeDirector = AlertLayout.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
            return ((Integer) runtimeDirector.invocationDispatch(10, this, new Object[]{Integer.valueOf(designPx)})).intValue();
        }
        return ScreenUtils.getDesignPx(getContext(), designPx);
    }

    private void init() {
        RuntimeDirector runtimeDirector = AlertLayout.m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(5)) {
            // The ids must be switched first, because every later lookup resolves through
            // idAlterName and the other ids.
            if (this.isAlterNative.booleanValue()) {
                this.idAlterName = "Common.AlertNative";
                this.idAlterNotice = "Common.AlertNative.Notice";
                this.idAlterCloseButton = "Common.AlertNative.CloseButton";
                this.idAlterConfirmButton = "Common.AlertNative.ConfirmButton";
                this.idAlterCheckBox = "Common.AlertNative.CheckBox";
            }
            LinearLayout baseLayout = new LinearLayout(getContext());
            baseLayout.setOrientation(LinearLayout.VERTICAL);
            RelativeLayout.LayoutParams baseLayoutLp = new RelativeLayout.LayoutParams(getPx(580), ViewGroup.LayoutParams.WRAP_CONTENT);
            baseLayoutLp.addRule(RelativeLayout.CENTER_IN_PARENT);
            baseLayout.setBackgroundDrawable(DrawableUtils.createNinePatch(getContext(), Icon.INSTANCE.getIcon("sdk/img/m_alert_bg_secondary_default.png")));
            baseLayout.setLayoutParams(baseLayoutLp);
            // Example: with the close row visible, the layout is 20 top margin, a 48 icon, then
            // the text 6 below; without it, the text sits 48 from the card top.
            int spaceHeight = 48;
            this.mCloseBtnVisable = getVisable(this.idAlterCloseButton);
            if (this.mCloseBtnVisable.booleanValue()) {
                spaceHeight = 6;
                baseLayout.addView(createDeleteView());
            }
            baseLayout.addView(createTextView(spaceHeight));
            // The checkbox's visibility is read once here; it is used for the button's margin and
            // for adding the row, but it is not stored.
            boolean checkBoxVisable = getElementsManager().getElement(this.idAlterCheckBox).getVisible();
            this.enterGame = new MainStyleButton(getContext());
            // The height is 80 design px, using the float overload of getDesignPx directly rather
            // than getPx.
            LinearLayout.LayoutParams enterGameLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getDesignPx(getContext(), 80.0f));
            enterGameLp.topMargin = getPx(40);
            // Example: with the checkbox shown, the button keeps 16 below it and the row adds its
            // own 16 bottom margin; without it, 48 pads the card bottom.
            if (checkBoxVisable) {
                enterGameLp.bottomMargin = getPx(16);
            } else {
                enterGameLp.bottomMargin = getPx(48);
            }
            enterGameLp.leftMargin = getPx(48);
            enterGameLp.rightMargin = getPx(48);
            this.enterGame.setLayoutParams(enterGameLp);
            this.enterGame.setText(getText(this.idAlterConfirmButton));
            this.enterGame.setOnClickListener(new View.OnClickListener() {
                public static RuntimeDirector m__m;

                @Override
                public void onClick(View v) {
                    RuntimeDirector runtimeDirector = m__m;
                    if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                        runtimeDirector.invocationDispatch(0, this, new Object[]{v});
                    } else {
                        // The default confirm action calls the confirm element's invocation;
                        // setClickListener replaces this listener.
                        AlertLayout.this.getInvocation(AlertLayout.this.idAlterConfirmButton).invoke(new JSONObject(), null);
                    }
                }
            });
            baseLayout.addView(this.enterGame);
            this.enterGame.setTextColor(UIConfigCenter.Colors.INSTANCE.getBTN_TEXT_PRIMARY());
            if (checkBoxVisable) {
                // The row goes after the button, so the checkbox sits at the bottom of the card.
                baseLayout.addView(initCheckBox());
            }
            // The card is the only child added to this layout, and it is centered by its RULE.
            addView(baseLayout);
            // A non-empty font path applies that typeface across the whole view tree; failures are
            // only logged, so the alert still shows. The italic button text applies only when
            // there is no font path and isNap is true.
            String fontPath = ComboFontManager.getFontEntirePath(getContext());
            if (!TextUtils.isEmpty(fontPath)) {
                try {
                    ComboFontManager.applyFont(this, fontPath, ComboFontManager.createTypeface(getContext()));
                } catch (Exception e) {
                    LogUtils.d(e.getMessage());
                }
            } else if (SDKInfo.INSTANCE.isNap()) {
                Tools.changeButtonTextItalic(this);
            }
        } else {
            runtimeDirector.invocationDispatch(5, this, EmptyArgs.EMPTY);
        }
    }

    private ViewGroup initCheckBox() {
        RuntimeDirector runtimeDirector = AlertLayout.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
            return (ViewGroup) runtimeDirector.invocationDispatch(9, this, EmptyArgs.EMPTY);
        }
        // The row is centered horizontally and holds the radio image followed by its label.
        LinearLayout noMoreTipLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams noMoreTipLayoutLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        noMoreTipLayoutLp.bottomMargin = getPx(16);
        noMoreTipLayout.setOrientation(LinearLayout.HORIZONTAL);
        noMoreTipLayout.setGravity(Gravity.CENTER);
        noMoreTipLayout.setLayoutParams(noMoreTipLayoutLp);
        this.mNoMoreTipCheckBox = new ImageView(getContext());
        LinearLayout.LayoutParams checkBoxLp = new LinearLayout.LayoutParams(getPx(32), getPx(32));
        this.mNoMoreTipCheckBox.setLayoutParams(checkBoxLp);
        checkBoxLp.gravity = Gravity.CENTER;
        this.mNoMoreTipCheckBox.setImageDrawable(DrawableUtils.newSelectedDrawable(DrawableUtils.getDrawable(getContext(), "sdk/img/radiobtn_default.png", getPx(32), getPx(32)), DrawableUtils.getDrawable(getContext(), "sdk/img/radiobtn_pressed.png", getPx(32), getPx(32))));
        this.mNoMoreTipCheckBox.setOnClickListener(new View.OnClickListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onClick(View v) {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, new Object[]{v});
                    return;
                }
                // Toggles the selected state first, then reports the new value as {"checked":
                // bool}; a JSONException skips the report, but the toggle stays.
                AlertLayout.this.mNoMoreTipCheckBox.setSelected(AlertLayout.this.mNoMoreTipCheckBox.isSelected() ^ true);
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("checked", AlertLayout.this.mNoMoreTipCheckBox.isSelected());
                    AlertLayout.this.getInvocation(AlertLayout.this.idAlterCheckBox).invoke(ret, null);
                } catch (JSONException e) {
                }
            }
        });
        noMoreTipLayout.addView(this.mNoMoreTipCheckBox);
        // The initial state comes from the element's isChecked, not from a fixed unchecked
        // default.
        boolean checked = getElementsManager().getElement(this.idAlterCheckBox).isChecked();
        this.mNoMoreTipCheckBox.setSelected(checked);
        TextView noMoreTip = new TextView(getContext());
        noMoreTip.setTextColor(UIConfigCenter.Colors.INSTANCE.getBODY_TEXT());
        LinearLayout.LayoutParams lpTextView = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpTextView.gravity = Gravity.CENTER_VERTICAL;
        // The 8 px vertical padding makes the label row taller than the text alone.
        noMoreTip.setPadding(0, getPx(8), 0, getPx(8));
        noMoreTip.setLayoutParams(lpTextView);
        noMoreTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.INSTANCE.getSIZE_24()));
        // The label text comes from the checkbox element itself, not from a separate key.
        noMoreTip.setText(getElementsManager().getElement(this.idAlterCheckBox).getText());
        noMoreTipLayout.addView(noMoreTip);
        return noMoreTipLayout;
    }

    private TextView selectTextViewInstance() {
        RuntimeDirector runtimeDirector = AlertLayout.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            return (TextView) runtimeDirector.invocationDispatch(8, this, EmptyArgs.EMPTY);
        }
        Context context = getContext();
        // The compliance variant is chosen only by the flag given to the three-argument
        // constructor.
        if (this.needAdapterCompliance.booleanValue()) {
            return new ComplianceTextView(context);
        }
        return new TextView(context);
    }

    public IElementsManager getElementsManager() {
        RuntimeDirector runtimeDirector = AlertLayout.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(11)) {
            return (IElementsManager) runtimeDirector.invocationDispatch(11, this, EmptyArgs.EMPTY);
        }
        // Looked up again on every call, never cached; the result depends on idAlterName at the
        // moment of the call, so the Common.Alert set is used before init switches ids.
        return ReplaceableUIManager.INSTANCE.getInterfaceEvent(this.idAlterName).elementsManager();
    }

    public Function2<JSONObject, INormalCallback, Unit> getInvocation(String idAlterButton) {
        RuntimeDirector runtimeDirector = AlertLayout.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(14)) {
            return (Function2) runtimeDirector.invocationDispatch(14, this, new Object[]{idAlterButton});
        }
        // Returns the element's action; every caller in this class passes a null callback.
        return getElementsManager().getElement(idAlterButton).getInvocation();
    }

    public String getText(String key) {
        RuntimeDirector runtimeDirector = AlertLayout.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(12)) {
            return (String) runtimeDirector.invocationDispatch(12, this, new Object[]{key});
        }
        // Resolves through the same manager, so the text follows whichever id set is active.
        return getElementsManager().getElement(key).getText();
    }

    public Boolean getVisable(String elementId) {
        RuntimeDirector runtimeDirector = AlertLayout.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(13)) {
            return (Boolean) runtimeDirector.invocationDispatch(13, this, new Object[]{elementId});
        }
        return getElementsManager().getElement(elementId).getVisible();
    }

    public void setButtonText(String text) {
        RuntimeDirector runtimeDirector = AlertLayout.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, new Object[]{text});
        } else if (!TextUtils.isEmpty(text) && this.enterGame != null) {
            this.enterGame.setText(text);
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        RuntimeDirector runtimeDirector = AlertLayout.m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(0)) {
            // Replaces the confirm element's invocation listener entirely. enterGame is not
            // null-checked here, unlike in setButtonText.
            this.enterGame.setOnClickListener(clickListener);
        } else {
            runtimeDirector.invocationDispatch(0, this, new Object[]{clickListener});
        }
    }

    public void setCloseBtnVisable(Boolean isVisable) {
        RuntimeDirector runtimeDirector = AlertLayout.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, new Object[]{isVisable});
            return;
        }
        // Only the field changes: the close row was already built or skipped in init, so the view
        // does not update.
        this.mCloseBtnVisable = isVisable;
    }

    public void setCloseListener(View.OnClickListener closeListener) {
        RuntimeDirector runtimeDirector = AlertLayout.m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(1)) {
            View view = this.delete;
            // Does nothing when the close row was never built.
            if (view != null) {
                view.setOnClickListener(closeListener);
                return;
            }
            return;
        }
        runtimeDirector.invocationDispatch(1, this, new Object[]{closeListener});
    }

    public void setTipsText(String text) {
        RuntimeDirector runtimeDirector = AlertLayout.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, new Object[]{text});
        } else if (!TextUtils.isEmpty(text) && this.mTipsText != null) {
            this.mTipsText.setText(text);
        }
    }
}
