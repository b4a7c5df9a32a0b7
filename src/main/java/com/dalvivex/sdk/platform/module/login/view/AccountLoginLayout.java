/*
 * Builds the account-and-password login panel and turns its taps into calls on an
 * AccountLoginLayout.OnClickListener. getContentView is the entry point. It loads per-class
 * styling into gameResource, then stacks the account input, the password input, a row with the
 * forget-password link and an optional register link, and the enter-game button. When
 * MultipleLoginLayout views are passed in, it also adds a divider and a row of those views. Clicks
 * and the password field's editor action go through mListener, which setClickListener stores; the
 * input fields exist only after getContentView has run. Every method except the constructors first
 * checks the static m__m director and, if it reports a redirect for that method's index, returns
 * its dispatch result instead of running the body.
 */
package com.dalvivex.sdk.platform.module.login.view;

import res.OverseaLoginIds.Id2;


import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvinor.support.base.UIConfigCenter;
import com.torvinor.support.base.utils.StretchableDrawableUtils;
import com.torvinor.support.base.view.WordWrapTextView;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.LogUtils;
import com.landaRen.support.utils.StringUtils;
import com.landaren.combo.font.ComboFontManager;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.common.utils.OSTools;
import com.dalvivex.sdk.platform.common.utils.ScreenUtils;
import com.dalvivex.sdk.platform.common.view.InputLayout;
import com.dalvivex.sdk.platform.common.view.MainStyleButton;
import com.dalvivex.sdk.platform.common.view.SimpleLayout;
import com.dalvivex.sdk.platform.config.SdkConfig;
import com.dalvivex.sdk.platform.constants.Icon;
import com.dalvivex.sdk.platform.coordinator.CoordinatorUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import Shared.EmptyArgs;

/**
 * @Description 账号登录页面
 */
public class AccountLoginLayout extends SimpleLayout implements View.OnClickListener {
    public static final int ID_REGISTER = 0;
    public static final int ID_FORGET_PWD = 1;
    public static final int ID_ENTER_GANME = 2;
    /**
     * Static redirect hook checked at the top of each method; while it is null every body runs
     * normally. Each method passes its own fixed index to isRedirect.
     */
    public static RuntimeDirector m__m;
    /**
     * Receives register, forget-password and enter-game events; it may be null, in which case
     * onClick only logs a warning.
     */
    public AccountLoginLayout.OnClickListener mListener;
    /**
     * Both inputs are created in getContentView, so they are null until it runs; setUserInfo and
     * the enter-game paths read them.
     */
    public InputLayout mIlAccount;
    public InputLayout mIlPassword;

    public AccountLoginLayout(Context context) {
        super(context, true, LayoutParams.WRAP_CONTENT);
    }

    public AccountLoginLayout(Context context, boolean needFullOnRotation) {
        super(context, needFullOnRotation, LayoutParams.WRAP_CONTENT);
    }

    public AccountLoginLayout(Context context, List<MultipleLoginLayout> layouts) {
        super(context, true, LayoutParams.WRAP_CONTENT, layouts);
    }

    public AccountLoginLayout(Context context, boolean needFullOnRotation, List<MultipleLoginLayout> layouts) {
        super(context, needFullOnRotation, LayoutParams.WRAP_CONTENT, layouts);
    }

    /**
     * Styling strings for this class, looked up in SdkConfig's game resources by the runtime class
     * name; null means both inputs keep their default look.
     */
    public Map<String, String> gameResource;

    @Override
    public View getContentView(Object... other) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(2)) {
            return (View) director.invocationDispatch(2, this, new Object[]{other});
        }
        // Must run before setInputGameRes is called below, since that method reads this map. The
        // key is getClass().getName(), so a subclass gets its own entry rather than this class's.
        gameResource = (Map<String, String>) SdkConfig.getInstance().getGameResource().get(this.getClass().getName());
        Drawable drawable = DrawableUtils.createNinePatch(getContext(), Icon.getIconPath("sdk/img/m_alert_bg_primary_default.png"));
        // If the nine-patch cannot be created, parent keeps whatever background it already had.
        if (drawable != null) {
            parent.setBackground(drawable);
        }
        parent.setId(Id2.layout_oversea_account_login);
        LinearLayout ll_container = new LinearLayout(getContext());
        ll_container.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams llpContainer = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Margins are in design units; the bottom one is replaced at the end, once it is known
        // whether extra login views are shown.
        llpContainer.topMargin = getPx(30);
        llpContainer.leftMargin = getPx(40);
        llpContainer.rightMargin = getPx(40);
        llpContainer.bottomMargin = getPx(30);
        ll_container.setLayoutParams(llpContainer);

        String hint = CoordinatorUtils.INSTANCE.getElementById("Login.OverseaAccountLogin.AccountInput").getHintText();
        mIlAccount = new InputLayout(getContext(), InputLayout.TYPE_NONE, hint);
        mIlAccount.setId(Id2.input_oversea_account);
        // Account and password entry are both capped at 50 characters.
        mIlAccount.setMaxLength(50);
        mIlAccount.setInputType(33);
        ll_container.addView(mIlAccount);
        setInputGameRes(mIlAccount);
        String hint_pwd = CoordinatorUtils.INSTANCE.getElementById("Login.OverseaAccountLogin.PasswordInput").getHintText();
        mIlPassword = new InputLayout(getContext(), InputLayout.TYPE_NONE, hint_pwd);
        mIlPassword.setId(Id2.input_oversea_pwd);
        mIlPassword.setMaxLength(50);
        // A failure here is only printed; building the panel continues regardless.
        try {
            ComboFontManager.createTypeface(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The password field's editor action submits the same way as the enter-game button.
        // Returning false leaves the event unconsumed, so the keyboard's default handling still
        // runs.
        mIlPassword.setFinishInputListener(new TextView.OnEditorActionListener() {
            public static RuntimeDirector m__m;

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    return (Boolean) director.invocationDispatch(0, this, new Object[]{textView, actionId, keyEvent});
                }
                if (mListener != null) {
                    mListener.enterGame(mIlAccount.getText(), mIlPassword.getText());
                }
                return false;
            }
        });

        // The cast requires the password input to already carry LinearLayout params; the 15-unit
        // top margin spaces it below the account input.
        LinearLayout.LayoutParams pwdParams = (LinearLayout.LayoutParams) mIlPassword.getLayoutParams();
        pwdParams.topMargin = ScreenUtils.getDesignPx(getContext(), 15.0f);
        mIlPassword.requestLayout();
        // Masks the typed password characters on screen.
        mIlPassword.getInput().setTransformationMethod(PasswordTransformationMethod.getInstance());

        ll_container.addView(mIlPassword);
        setInputGameRes(mIlPassword);
        ll_container.addView(createCenterView());

        MainStyleButton btn_startMMT = new MainStyleButton(getContext());
        LinearLayout.LayoutParams lpStart = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getPx(80));
        lpStart.topMargin = ScreenUtils.getDesignPx(getContext(), 30.0f);
        btn_startMMT.setLayoutParams(lpStart);
        btn_startMMT.setText(CoordinatorUtils.INSTANCE.getElementById("Login.OverseaAccountLogin.LoginButton").getText());
        btn_startMMT.setPadding(0, 0, 0, 0);
        ll_container.addView(btn_startMMT);
        btn_startMMT.setId(Id2.button_oversea_enter_game);
        btn_startMMT.setOnClickListener(this);

        // Only arguments whose class is exactly MultipleLoginLayout are collected. castType
        // returns null when there are no arguments, so the next line treats null and an empty list
        // alike.
        List<MultipleLoginLayout> loginButtons = this.castType(MultipleLoginLayout.class, other);
        boolean hasOtherBtn = loginButtons != null && loginButtons.size() > 0;
        if (hasOtherBtn) {
            ll_container.addView(createDivider());
            ll_container.addView(createOtherLoginLayout(loginButtons));
        }

        // Example: with one or more extra login views the bottom margin becomes getPx(24),
        // otherwise getPx(40). llpContainer is the same object already set on ll_container, so
        // changing it here takes effect.
        int bottomMargin = hasOtherBtn ? 24 : 40;
        llpContainer.bottomMargin = getPx(bottomMargin);
        return ll_container;
    }

    /**
     * Keeps the varargs whose runtime class equals t exactly, so subclasses of t are skipped.
     * Returns null when other is null or empty, and an empty list when nothing matches.
     */
    private <T> List<T> castType(Class<T> t, Object... other) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(3)) {
            return (List<T>) director.invocationDispatch(3, this, new Object[]{t, other});
        }
        List<T> result = null;
        if (other != null && other.length > 0) {
            result = new ArrayList<>();
            for (Object object : other) {
                if (object.getClass().equals(t)) {
                    result.add((T) object);
                }
            }
        }
        return result;
    }

    /**
     * Lays out the extra login views by count. One view is centered in a RelativeLayout. Two views
     * each sit centered in a weight-1 cell of a horizontal LinearLayout, so they split the width
     * evenly. Any larger count places only the first three at the left, center and right. Every
     * branch uses a top margin of getPx(31 + 4), i.e. getPx(35). The only caller passes a
     * non-empty list.
     */
    private ViewGroup createOtherLoginLayout(List<MultipleLoginLayout> loginButtons) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(10)) {
            return (ViewGroup) director.invocationDispatch(10, this, new Object[]{loginButtons});
        }
        ViewGroup viewGroup;
        int size = loginButtons.size();
        if (size == 1) {
            viewGroup = new RelativeLayout(getContext());
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.topMargin = getPx(31 + 4);
            viewGroup.setLayoutParams(lp);

            View loginBtn = loginButtons.get(0);
            RelativeLayout.LayoutParams lpBtn = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lpBtn.addRule(RelativeLayout.CENTER_HORIZONTAL);
            loginBtn.setLayoutParams(lpBtn);

            viewGroup.addView(loginBtn);
        } else if (size == 2) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            viewGroup = linearLayout;
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.topMargin = getPx(31 + 4);
            viewGroup.setLayoutParams(lp);

            for (MultipleLoginLayout button : loginButtons) {
                LinearLayout.LayoutParams lpBtn = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                RelativeLayout relativeLayout = new RelativeLayout(getContext());
                lpBtn.weight = 1;
                relativeLayout.setLayoutParams(lpBtn);

                RelativeLayout.LayoutParams lpButton = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lpButton.addRule(RelativeLayout.CENTER_HORIZONTAL);
                button.setLayoutParams(lpButton);

                relativeLayout.addView(button);
                viewGroup.addView(relativeLayout);
            }
        } else {
            viewGroup = new RelativeLayout(getContext());
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.topMargin = getPx(31 + 4);
            viewGroup.setLayoutParams(lp);

            // The loop bound is fixed at three, so a fourth and any later views are never added.
            for (int i = 0; i < 3; i++) {
                MultipleLoginLayout button = loginButtons.get(i);
                RelativeLayout.LayoutParams lpButton = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                if (i == 0) {
                    lpButton.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                } else if (i == 1) {
                    lpButton.addRule(RelativeLayout.CENTER_HORIZONTAL);
                } else {
                    lpButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }
                button.setLayoutParams(lpButton);
                viewGroup.addView(button);
            }
        }
        return viewGroup;
    }

    /**
     * Builds a horizontal row of line, "sign_in_with" label and line, placed between the
     * enter-game button and the extra login views.
     */
    private LinearLayout createDivider() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(8)) {
            return (LinearLayout) director.invocationDispatch(8, this, EmptyArgs.EMPTY);
        }
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lpRoot = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lpRoot.topMargin = getPx(30);
        root.setLayoutParams(lpRoot);

        View dividerLeft = createLineDivider(context);
        View dividerRight = createLineDivider(context);
        WordWrapTextView textView = new WordWrapTextView(context);
        LinearLayout.LayoutParams lpText = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpText.leftMargin = getPx(19);
        lpText.rightMargin = getPx(26);
        textView.setLayoutParams(lpText);
        int textColor = UIConfigCenter.Colors.INSTANCE.getCIPHER_TEXT();
        textView.setTextColor(textColor);
        textView.setText(OSTools.getString("sign_in_with"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(context, 18.0f));

        root.addView(dividerLeft);
        root.addView(textView);
        root.addView(dividerRight);

        return root;
    }

    private View createLineDivider(Context context) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(9)) {
            return (View) director.invocationDispatch(9, this, new Object[]{context});
        }
        View divider = new View(context);
        // Height is getPx(2) and weight is 1, so the two lines in createDivider take equal shares
        // of the row's spare width.
        LinearLayout.LayoutParams lpDiv = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, getPx(2), 1);
        divider.setLayoutParams(lpDiv);
        divider.setBackgroundColor(UIConfigCenter.Colors.INSTANCE.getVERTICAL_LINE());
        return divider;
    }

    /**
     * Builds the row under the password input: the forget-password link aligned right, plus a
     * register link when the init config does not disable registration. The register link has no
     * horizontal rule, so RelativeLayout places it at the left, vertically centered.
     */
    private RelativeLayout createCenterView() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(4)) {
            return (RelativeLayout) director.invocationDispatch(4, this, EmptyArgs.EMPTY);
        }
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        LinearLayout.LayoutParams relativeLayoutLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        relativeLayoutLp.topMargin = getPx(8);
        relativeLayout.setLayoutParams(relativeLayoutLp);

        TextView textView = createForgetPwd();
        RelativeLayout.LayoutParams textViewLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textViewLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        textView.setLayoutParams(textViewLp);

        relativeLayout.addView(textView);

        if (!SdkConfig.getInstance().getInitConfig().getDisableRegist()) {
            textViewLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            LinearLayout registerView = createRegister();
            RelativeLayout.LayoutParams registerViewLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            registerViewLp.addRule(RelativeLayout.CENTER_VERTICAL);

            registerView.setLayoutParams(registerViewLp);
            relativeLayout.addView(registerView);
        }

        return relativeLayout;
    }

    /**
     * The forget-password and register links use the same pressed-state colour list and this class
     * as click listener; onClick tells them apart by the ids set on each.
     */
    private TextView createForgetPwd() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(6)) {
            return (TextView) director.invocationDispatch(6, this, EmptyArgs.EMPTY);
        }
        WordWrapTextView textView = new WordWrapTextView(getContext());
        textView.setBackgroundColor(0x00FFFFFF);
        String forgetPwdText = CoordinatorUtils.INSTANCE.getElementById("Login.OverseaAccountLogin.ForgetPasswordButton").getText();
        textView.setText(forgetPwdText);
        // Vertical padding of getPx(15) on each side adds to the link's tappable height without
        // changing the text size.
        textView.setPadding(0, getPx(15), 0, getPx(15));

        textView.setId(Id2.text_oversea_find_pwd);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(getContext(), 24.0f));

        textView.setTextColor(getClickableTextViewColor());
        textView.setOnClickListener(this);
        return textView;
    }

    private LinearLayout createRegister() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(5)) {
            return (LinearLayout) director.invocationDispatch(5, this, EmptyArgs.EMPTY);
        }
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setBackgroundColor(0x00FFFFFF);
        String text = CoordinatorUtils.INSTANCE.getElementById("Login.OverseaAccountLogin.RegisterButton").getText();

        WordWrapTextView textView = new WordWrapTextView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textView.setText(text);
        textView.setPadding(0, getPx(15), 0, getPx(15));
        textView.setLayoutParams(params);

        textView.setId(Id2.text_oversea_register);
        textView.setTextColor(getClickableTextViewColor());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(24));
        linearLayout.addView(textView);
        textView.setOnClickListener(this);
        return linearLayout;
    }

    private View createBottomView() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(12)) {
            return (View) director.invocationDispatch(12, this, EmptyArgs.EMPTY);
        }
        RelativeLayout bottomLayout = new RelativeLayout(getContext());
        LinearLayout.LayoutParams lpBottom = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lpBottom.topMargin = getPx(25);
        bottomLayout.setLayoutParams(lpBottom);

        LinearLayout guestLayout = new LinearLayout(getContext());
        RelativeLayout.LayoutParams lpGuest = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        guestLayout.setPadding(0, getPx(15), 0, getPx(15));
        guestLayout.setLayoutParams(lpGuest);
        lpGuest.addRule(RelativeLayout.CENTER_IN_PARENT);

        ImageView guestIcon = new ImageView(getContext());
        guestIcon.setLayoutParams(new LinearLayout.LayoutParams(getPx(50), getPx(50)));
        guestIcon.setBackgroundDrawable(DrawableUtils.getDrawable(getContext(),
                Icon.getIconPath("sdk/image/mdkos/normal/select_guest.png")));
        guestLayout.addView(guestIcon);

        WordWrapTextView guestText = new WordWrapTextView(getContext());
        guestText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        guestText.setTextColor(0xFF333333);
        guestText.setText(OSTools.getString("fast_game"));
        guestText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lpGuestText = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        guestText.setLayoutParams(lpGuestText);
        lpGuestText.gravity = Gravity.CENTER_VERTICAL;
        lpGuestText.leftMargin = getPx(16);
        guestLayout.addView(guestText);

        bottomLayout.addView(guestLayout);
        return bottomLayout;
    }

    /**
     * Pressed-state colours come from the shared UIConfigCenter palette, not from gameResource.
     */
    private ColorStateList getClickableTextViewColor() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(7)) {
            return (ColorStateList) director.invocationDispatch(7, this, EmptyArgs.EMPTY);
        }
        ColorStateList colorList = UIConfigCenter.Colors.INSTANCE.getTEXT_INTERACT_PRESS();

        return colorList;
    }

    /**
     * Dispatches by view id to the register link, the forget-password link or the enter-game
     * button; the last passes the current account and password text. Without a listener it only
     * logs a warning with the id and returns. Any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(11)) {
            director.invocationDispatch(11, this, new Object[]{v});
            return;
        }
        int id = v.getId();
        if (mListener == null) {
            LogUtils.w("Listener is null when click startMMT or forget password,and the id is " + id);
            return;
        }

        if (id == Id2.text_oversea_register) {
            mListener.register();
        } else if (id == Id2.text_oversea_find_pwd) {
            mListener.forgetPwd();
        } else if (id == Id2.button_oversea_enter_game) {
            mListener.enterGame(mIlAccount.getText(), mIlPassword.getText());
        }
    }

    /**
     * Can be called before or after getContentView, because the click handlers read mListener only
     * when a click happens.
     */
    public void setClickListener(AccountLoginLayout.OnClickListener listener) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, new Object[]{listener});
            return;
        }
        mListener = listener;
    }

    /**
     * Prefills the account input; null or empty info leaves it unchanged. mIlAccount is assigned
     * only in getContentView, so call this afterwards.
     */
    public void setUserInfo(String info) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, new Object[]{info});
            return;
        }
        if (!TextUtils.isEmpty(info)) {
            mIlAccount.setText(info);
        }
    }

    /**
     * Callback for the panel's three actions; enterGame receives the raw text of both inputs, with
     * no validation done in this class.
     */
    public interface OnClickListener {
        void register();

        void forgetPwd();

        void enterGame(String account, String pwd);
    }

    /**
     * Applies gameResource styling to one input; when the map is null nothing changes. The input
     * background and clear icon are set whenever the map is present. Each key is optional, and
     * missing or empty values are skipped. Colours are parsed by StringUtils.str2Hex and narrowed
     * to int. inputTextSize is parsed as an integer in design units and converted with getPx, so a
     * non-numeric value throws NumberFormatException.
     */
    private void setInputGameRes(InputLayout bind) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(13)) {
            director.invocationDispatch(13, this, new Object[]{bind});
            return;
        }
        if (gameResource != null) {
            //background
            Drawable drawable = StretchableDrawableUtils.INSTANCE.createNinePatch(getContext(),
                    Icon.getIconPath("sdk/img/m_input_bg_default.png"),
                    getPx(80));
            if (drawable != null) {
                bind.setBackground(drawable);
            }
            //hintColor
            String hintColor = gameResource.get("inputHintColor");
            if (!TextUtils.isEmpty(hintColor)) {
                bind.setHintColor((int) StringUtils.str2Hex(hintColor));
            }
            //textColor
            String textColor = gameResource.get("inputTextColor");
            if (!TextUtils.isEmpty(textColor)) {
                bind.setTextColor((int) StringUtils.str2Hex(textColor));
            }
            //textSize
            String textSize = gameResource.get("inputTextSize");
            if (!TextUtils.isEmpty(textSize)) {
                bind.setTextSize(getPx(Integer.parseInt(textSize)));
            }
            //clear
            bind.setClearImage(Icon.getIconPath("sdk/img/input_clean_default.png"));
        }
    }
}
