/*
 * Builds a one-row form input as a horizontal LinearLayout. init picks one of six layouts by type
 * and places an EditText, a clear button and extras such as a prefix label, a divider, a code
 * button with a countdown, or a show-password toggle. The text watcher and the focus listener
 * together show the clear button only while the field is focused and not empty, and the focus
 * listener swaps the framed background. The countdown is a chain of messages to mTimeHandler that
 * share the time field: startTiming begins it and onDetachedFromWindow cancels it. Every method
 * first checks the static m__m, and when it reports a redirect for that method's index,
 * invocationDispatch handles the call and the method's own body is skipped.
 */
package com.dalvivex.sdk.platform.common.view;


import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvinor.support.base.Text;
import com.torvinor.support.base.UIConfigCenter.Colors;
import com.torvinor.support.base.utils.StretchableDrawableUtils;
import com.torvinor.support.base.view.WordWrapTextView;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.LogUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.common.utils.OSTools;
import com.dalvivex.sdk.platform.constants.Icon;

import java.lang.reflect.Field;
import Shared.EmptyArgs;

/**
 * Views are built in code rather than from layout XML, and sizes are design units turned into
 * pixels through getPx, so 80 becomes the row height on every screen.
 */
@SuppressWarnings("unused")
public class InputLayout extends LinearLayout {

	/**
	 * Checked at the start of each method below with that method's own index, for example 0 for
	 * setText and 18 for init; each anonymous listener class keeps a separate m__m indexed from 0.
	 */
	public static RuntimeDirector m__m;
	/**验证码倒计时的秒数*/
	public static final int MAX_TIME = 60;
	/**没有左边布局的EditText*/
	public static final int TYPE_NONE = 0;
	/**手机号类的EditText*/
	public static final int TYPE_PHONE = 1;
	/**验证码类的EditText*/
	public static final int TYPE_CODE = 2;
	/**信息提示类的EditText*/
	public static final int TYPE_NOTICE = 3;
	/**密码形式的EditText*/
	public static final int TYPE_PASSWORD = 4;
	/**
	 * Uses AgeEditText as its field and otherwise lays out the same way as TYPE_NONE.
	 */
	public static final int TYPE_DATE = 5;

	public EditText etInput;
	/**
	 * Created only by assembleCode, so it stays null for every other type; the public methods that
	 * touch it check for null, and the timer paths reach it only when mTimeHandler exists, which
	 * is also only for TYPE_CODE.
	 */
	public TextView tvCode;
	public ImageView ivClear;
	/**
	 * Holds the divider made by getIntervalView; only the phone and code layouts create one, so
	 * setIntervalViewColor does nothing for other types.
	 */
	public View intervalView;
	public OnTimeFinishListener mTimeFinishListener;

	/**
	 * Seconds left in the countdown; it equals MAX_TIME when idle, which is what isOnTime tests,
	 * and it drops by one on each handler tick.
	 */
	public int time = 60;
	/**
	 * Created only by assembleCode, and a null handler is how startTiming and onDetachedFromWindow
	 * know there is no countdown; it is bound to the constructing thread's Looper, so the layout
	 * must be built on a thread that has one.
	 */
	public Handler mTimeHandler;
	/** 输入框的监听事件 */
	public TextWatcher textWatcher = new TextWatcher() {
		public static RuntimeDirector m__m;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			RuntimeDirector director = m__m;
			if (director != null && director.isRedirect(0)) {
				director.invocationDispatch(0, this, new Object[] { s, start, count, after });
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			RuntimeDirector director = m__m;
			if (director != null && director.isRedirect(1)) {
				director.invocationDispatch(1, this, new Object[] { s, start, before, count });
				return;
			}
			// Empty text always hides and disables the clear button; non-empty text shows it only
			// while the field is focused, so setText on an unfocused field leaves it hidden until
			// focus arrives.
			if (TextUtils.isEmpty(s)) {
				ivClear.setVisibility(INVISIBLE);
				ivClear.setClickable(false);
			} else {
				if (etInput.isFocused()) {
					ivClear.setVisibility(VISIBLE);
					ivClear.setClickable(true);
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			RuntimeDirector director = m__m;
			if (director != null && director.isRedirect(2)) {
				director.invocationDispatch(2, this, new Object[] { s });
			}
		}
	};
	/** 焦点监听事件 */
	public OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
		public static RuntimeDirector m__m;

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			RuntimeDirector director = m__m;
			if (director != null && director.isRedirect(0)) {
				director.invocationDispatch(0, this, new Object[] { v, hasFocus });
				return;
			}
			// Losing focus hides the clear button whatever the text, and gaining focus shows it
			// only if text is already present, matching the rule in onTextChanged.
			if (!hasFocus) {
				setBackgroundDrawable(StretchableDrawableUtils.INSTANCE.createNinePatch(getContext(),Icon.getIconPath("sdk/img/m_input_bg_default.png"), getPx(80)));
				ivClear.setVisibility(INVISIBLE);
				ivClear.setClickable(false);
			} else {
				setBackgroundDrawable(StretchableDrawableUtils.INSTANCE.createNinePatch(getContext(),Icon.getIconPath("sdk/img/m_input_bg_pressed.png"), getPx(80)));
				if(!TextUtils.isEmpty(etInput.getText())) {
					ivClear.setVisibility(VISIBLE);
					ivClear.setClickable(true);
				}
			}
		}
	};

	public InputLayout(Context context, int type) {
		super(context);

		// -1 tells init to leave the EditText's default imeOptions alone.
		init(type, null, null, -1);
	}

	public InputLayout(Context context, int type, String name) {
		super(context);

		init(type, name, null, -1);
	}

	public InputLayout(Context context, int type, String name, String text) {
		super(context);

		init(type, name, text, -1);
	}

	public InputLayout(Context context, int type, String name, int imeOptions) {
		super(context);

		init(type, name, null, imeOptions);
	}

	/**
	 * 初始化方法
	 *
	 * @param type
	 *            类型
	 * @param name
	 *            EditText的提示名字
	 * @param text
	 *            类型为TYPE_NOTICE时的提示字样
	 * @param imeOptions
	 *            imeOptions选项
	 */
	private void init(int type, String name, String text, int imeOptions) {
		RuntimeDirector m__m = InputLayout.m__m;
		if (m__m != null && m__m.isRedirect(18)) {
			m__m.invocationDispatch(18, this, new Object[] { type, name, text, imeOptions });
			return;
		}
		//设置总布局的一些样式
		setBackgroundDrawable(StretchableDrawableUtils.INSTANCE.createNinePatch(getContext(),Icon.getIconPath("sdk/img/m_input_bg_default.png"), getPx(80)));
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getPx(80)));

		//初始化元素
		etInput = createEt(type, name);
		ivClear = createClear();

		//设置editText的监听事件
		etInput.addTextChangedListener(textWatcher);
		etInput.setOnFocusChangeListener(focusChangeListener);

		//设置光标的颜色
		setCursorDrawableColor(etInput, Colors.INSTANCE.getTEXT_INTERACT());

		//组装layout
		switch (type) {
			// A type outside 0 to 5 matches no case, so the row gets its background but no
			// children.
			case TYPE_NONE:
				assembleNone();
				break;
			case TYPE_PHONE:
				assemblePhone();
				break;
			case TYPE_CODE:
				assembleCode();
				break;
			case TYPE_NOTICE:
				assembleNotice(text);
				break;
			case TYPE_PASSWORD:
				assemblePassword();
				break;
			case TYPE_DATE:
				assembleDate();
				break;
		}

		// Only a value other than -1 overrides, and only the fourth constructor passes one.
		if (imeOptions != -1) etInput.setImeOptions(imeOptions);

		// The field starts empty, so the clear button starts hidden for every type.
		ivClear.setVisibility(INVISIBLE);
		ivClear.setClickable(false);
	}

	/**
	 * 创建一个清除的按钮
	 *
	 * @return ImageView
	 */
	private ImageView createClear() {
		RuntimeDirector m__m = InputLayout.m__m;
		if (m__m != null && m__m.isRedirect(28)) {
			return (ImageView) m__m.invocationDispatch(28, this, EmptyArgs.EMPTY);
		}
		ImageView clear = new ImageView(getContext());
		// 32 design units per side for both selector states, centered inside a full-height slot.
		int size = getPx(32);
		LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		lp.rightMargin = getPx(24);
		clear.setImageDrawable(
				DrawableUtils.newSelector(
						DrawableUtils.getDrawable(getContext(), Icon.getIconPath("sdk/img/input_clean_default.png"), size, size),
						DrawableUtils.getDrawable(getContext(), Icon.getIconPath("sdk/img/input_clean_pressed.png"), size, size)));
		clear.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		clear.setLayoutParams(lp);

		// Clearing through setText fires the text watcher, which then hides and disables this
		// button.
		clear.setOnClickListener(new OnClickListener() {
			public static RuntimeDirector m__m;

			@Override
			public void onClick(View v) {
				RuntimeDirector director = m__m;
				if (director != null && director.isRedirect(0)) {
					director.invocationDispatch(0, this, new Object[] { v });
					return;
				}
				if (etInput != null) {
					etInput.setText("");
				}
			}
		});

		return clear;
	}

	/**
	 * 创建一个EditText
	 *
	 * @param type
	 *            类型
	 * @param hint
	 *            提示文字
	 * @return EditText
	 */
	private EditText createEt(int type, String hint) {
		RuntimeDirector m__m = InputLayout.m__m;
		if (m__m != null && m__m.isRedirect(27)) {
			return (EditText) m__m.invocationDispatch(27, this, new Object[] { type, hint });
		}
		EditText et;
		// TYPE_DATE is the only type given AgeEditText; every other type gets a plain EditText.
		if (type == TYPE_DATE) {
			et = new AgeEditText(getContext());
		} else {
			et = new EditText(getContext());
		}
		et.setHint(hint);
		et.setSingleLine();
		// With no background of its own, the field shows the row's framed background set by init
		// and the focus listener.
		et.setBackgroundDrawable(null);
		// The size is given in design units and converted to raw pixels, unlike setTextSize, which
		// takes pixels directly.
		et.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.INSTANCE.getSIZE_28()));
		et.setTextColor(Colors.INSTANCE.getTITLE_TEXT());
		et.setHintTextColor(Colors.INSTANCE.getCIPHER_TEXT());

		return et;
	}

	/**
	 * Makes a vertical divider 1 by 32 design units, centered in the row; each call creates a new
	 * view and overwrites intervalView.
	 */
	private View getIntervalView() {
		RuntimeDirector m__m = InputLayout.m__m;
		if (m__m != null && m__m.isRedirect(25)) {
			return (View) m__m.invocationDispatch(25, this, EmptyArgs.EMPTY);
		}
		intervalView = new View(getContext());

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ScreenUtils.getDesignPx(getContext(), 1),
				ScreenUtils.getDesignPx(getContext(), 32.0F));
		intervalView.setBackgroundColor(Colors.INSTANCE.getVERTICAL_LINE());
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		intervalView.setLayoutParams(layoutParams);
		return intervalView;
	}

	/**
	 * 将设计稿尺寸转换为像素
	 *
	 * @param size
	 *            size
	 * @return int
	 */
	private int getPx(int size) {
		RuntimeDirector m__m = InputLayout.m__m;
		if (m__m != null && m__m.isRedirect(30)) {
			return (int) m__m.invocationDispatch(30, this, new Object[] { size });
		}
		// Delegates to the fully qualified ScreenUtils, not the imported one used for the divider
		// and the code text size.
		return com.dalvivex.sdk.platform.common.utils.ScreenUtils.getDesignPx(getContext(), size);
	}

	/**
	 * 创建TYPE_NONE形式的输入框
	 */
	private void assembleNone() {
		RuntimeDirector m__m = InputLayout.m__m;
		if (m__m != null && m__m.isRedirect(19)) {
			m__m.invocationDispatch(19, this, EmptyArgs.EMPTY);
			return;
		}
		// Zero width with weight 1 lets the field take all the space the clear button does not.
		LinearLayout.LayoutParams etParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		etParams.weight = 1;
		etInput.setLayoutParams(etParams);
		etInput.setPadding(com.dalvivex.sdk.platform.common.utils.ScreenUtils.getDesignPx(getContext(), 22.0F), 0, 0, 0);
		addView(etInput);
		addView(ivClear);
	}

	/**
	 * 创建TYPE_PHONE形式的输入框
	 */
	private void assemblePhone() {
		RuntimeDirector m__m = InputLayout.m__m;
		if (m__m != null && m__m.isRedirect(21)) {
			m__m.invocationDispatch(21, this, EmptyArgs.EMPTY);
			return;
		}
		WordWrapTextView phoneTips = new WordWrapTextView(getContext());

		// Children run left to right: the prefix label, a divider, the number field, then the
		// clear button.
		LinearLayout.LayoutParams phoneTipsParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		phoneTipsParams.leftMargin = com.dalvivex.sdk.platform.common.utils.ScreenUtils.getDesignPx(getContext(), 20.0F);
		phoneTipsParams.rightMargin = com.dalvivex.sdk.platform.common.utils.ScreenUtils.getDesignPx(getContext(), 20.0F);
		phoneTips.setText("+86");
		phoneTips.setGravity(Gravity.CENTER);
		phoneTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, com.dalvivex.sdk.platform.common.utils.ScreenUtils.getDesignPx(getContext(), 28.0F));
		phoneTips.setTextColor(0xFF333333);
		phoneTips.setLayoutParams(phoneTipsParams);
		addView(phoneTips);
		addView(getIntervalView());

		// A fixed width of 428 design units rather than a weight, so the clear button gets what
		// remains of the row.
		LinearLayout.LayoutParams etParams = new LinearLayout.LayoutParams(getPx(428), LayoutParams.MATCH_PARENT);
		etInput.setLayoutParams(etParams);
		etInput.setGravity(Gravity.CENTER_VERTICAL);
		etInput.setPadding(getPx(20), 0, 0, 0);
		etInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Digits only, at most 11 characters; a later setMaxLength replaces this filter.
		InputFilter[] filters = { new InputFilter.LengthFilter(11) };
		etInput.setFilters(filters);

		addView(etInput);
		addView(ivClear);
	}

	/**
	 * 创建TYPE_CODE形式的输入框
	 */
	private void assembleCode() {
		RuntimeDirector m__m = InputLayout.m__m;
		if (m__m != null && m__m.isRedirect(22)) {
			m__m.invocationDispatch(22, this, EmptyArgs.EMPTY);
			return;
		}
		mTimeHandler = new Handler(new Handler.Callback() {
			public static RuntimeDirector m__m;

			@Override
			public boolean handleMessage(Message msg) {
				RuntimeDirector director = m__m;
				if (director != null && director.isRedirect(0)) {
					return (boolean) director.invocationDispatch(0, this, new Object[] { msg });
				}
				// Shows the current value and then decrements it: with time at 60 the first tick
				// shows 60 and leaves 59, and the tick that shows 0 leaves -1 and falls into the
				// reset branch at once, so the visible count runs from 60 to 1 and the label
				// changes back about 60 seconds after the first tick.
				tvCode.setText(time-- + OSTools.getString("common_timeunit_second"));
				if (time >= 0) {
					// arg1 carries the waiting color; 0 means no color was given and selects the
					// grey default, so a fully transparent 0 cannot be requested.
					if(msg.arg1 != 0){
						tvCode.setTextColor(msg.arg1);
					}else{
						tvCode.setTextColor(0xFF999999);
					}
					Message message = Message.obtain();
					message.what = 0;
					// Both colors are copied into each new message so every tick keeps the
					// caller's colors.
					message.arg1 = msg.arg1;
					message.arg2 = msg.arg2;
					// Schedules the next tick one second later; onDetachedFromWindow removes
					// pending what-0 messages, which ends this chain.
					mTimeHandler.sendMessageDelayed(message, 1000);
					
				} else {
					// Back to MAX_TIME, so isOnTime reports false and a new countdown can start.
					time = MAX_TIME;
					tvCode.setText(OSTools.getString("input_re_get_code"));
					if(msg.arg2 != 0){
						tvCode.setTextColor(msg.arg2);
					}else{
						tvCode.setTextColor(0xFF00C3FF);
					}
					tvCode.setClickable(true);
					if (mTimeFinishListener != null) {
						mTimeFinishListener.onFinish();
					}
				}
				// Returning false lets the Handler also run its own handleMessage, which does
				// nothing more here.
				return false;
			}
		});

		// Row order: a field 321 wide, the clear button, the divider, then tvCode, whose
		// MATCH_PARENT width takes the remaining space.
		LinearLayout.LayoutParams etParams = new LinearLayout.LayoutParams(getPx(321), LayoutParams.MATCH_PARENT);
		etInput.setLayoutParams(etParams);

		etInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		// At most 6 digits.
		InputFilter[] filters = { new InputFilter.LengthFilter(6) };
		etInput.setFilters(filters);
		etInput.setPadding(getPx(20), 0, 0, 0);

		addView(etInput);
		addView(ivClear);
		addView(getIntervalView());
		tvCode = new WordWrapTextView(getContext());
		LinearLayout.LayoutParams codeTipsParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The pixel size is converted to sp and then set as sp, which gives back the same pixel
		// size.
		tvCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, ScreenUtils.px2sp(getContext(), getPx(28)));
		tvCode.setTextColor(Colors.INSTANCE.getTEXT_INTERACT());
		tvCode.setGravity(Gravity.CENTER);
		tvCode.setText(OSTools.getString("input_get_code"));
		tvCode.setLayoutParams(codeTipsParams);
		addView(tvCode);
	}
		private void assembleDate() {
		RuntimeDirector m__m = InputLayout.m__m;
		if (m__m != null && m__m.isRedirect(20)) {
			m__m.invocationDispatch(20, this, EmptyArgs.EMPTY);
			return;
		}
		// Same layout as assembleNone: a weighted field, 22 design units of left padding, then the
		// clear button.
		LinearLayout.LayoutParams etParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
		etParams.weight = 1;
		etInput.setLayoutParams(etParams);

		etInput.setPadding(com.dalvivex.sdk.platform.common.utils.ScreenUtils.getDesignPx(getContext(), 22.0F), 0, 0, 0);
		addView(etInput);
		addView(ivClear);
	}

	/**
	 * 创建TYPE_NOTICE形式的输入框
	 */
	private void assembleNotice(String text) {
		RuntimeDirector m__m = InputLayout.m__m;
		if (m__m != null && m__m.isRedirect(23)) {
			m__m.invocationDispatch(23, this, new Object[] { text });
			return;
		}
		WordWrapTextView noticeView = new WordWrapTextView(getContext());
		// A fixed 128-unit label column showing the text passed to init.
		LinearLayout.LayoutParams noticeParams = new LinearLayout.LayoutParams(getPx(128), LayoutParams.MATCH_PARENT);
		noticeView.setGravity(Gravity.CENTER);
		noticeView.setText(text);
		noticeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(28));
		noticeView.setTextColor(0xFF666666);
		noticeView.setLayoutParams(noticeParams);
		addView(noticeView);

		LinearLayout.LayoutParams etParams = new LinearLayout.LayoutParams(getPx(364), LayoutParams.MATCH_PARENT);
		etInput.setLayoutParams(etParams);
		// Set after setLayoutParams but on the same params object, so the margin still applies
		// when addView lays out the field.
		etParams.leftMargin = getPx(30);

		addView(etInput);
		addView(ivClear);
	}

	/**
	 * 创建TYPE_PASSWORD形式的输入框
	 */
	private void assemblePassword() {
		RuntimeDirector m__m = InputLayout.m__m;
		if (m__m != null && m__m.isRedirect(24)) {
			m__m.invocationDispatch(24, this, EmptyArgs.EMPTY);
			return;
		}
		// A field 471 wide, then a clear button 64 wide and an eye toggle 64 wide.
		LinearLayout.LayoutParams etParams = new LinearLayout.LayoutParams(getPx(471), LayoutParams.MATCH_PARENT);
		etInput.setLayoutParams(etParams);

		etInput.setPadding(com.dalvivex.sdk.platform.common.utils.ScreenUtils.getDesignPx(getContext(), 20.0F), 0, 0, 0);
		addView(etInput);
		// ivClear already has params from createClear, so only its width changes here, from
		// WRAP_CONTENT to 64 units.
		ivClear.getLayoutParams().width = getPx(64);
		addView(ivClear);

		//显示密码状态由两张Drawable做为ImageView的图标进行显示
		final ImageView iv = new ImageView(getContext());
		LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(getPx(64), LayoutParams.MATCH_PARENT);

		// The two images differ in height, 13 and 21 units, and CENTER_INSIDE keeps each one
		// centered in its slot.
		StateListDrawable stateListDrawable = DrawableUtils.newSelectedDrawable(
				DrawableUtils.getDrawable(getContext(), "sdk/image/mdkos/normal/eyes_close.png", getPx(26), getPx(13)),
				DrawableUtils.getDrawable(getContext(), "sdk/image/mdkos/normal/eyes_open.png", getPx(26), getPx(21)));
		iv.setImageDrawable(stateListDrawable);
		iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		iv.setLayoutParams(ivParams);
		iv.setOnClickListener(new OnClickListener() {
			public static RuntimeDirector m__m;

			@Override
			public void onClick(View v) {
				RuntimeDirector director = m__m;
				if (director != null && director.isRedirect(0)) {
					director.invocationDispatch(0, this, new Object[] { v });
					return;
				}
				// Selected means plain visible text and unselected means masked; the text class
				// flag is kept in both cases so the field stays a text field.
				iv.setSelected(!iv.isSelected());
				if(iv.isSelected()){
					etInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD|InputType.TYPE_CLASS_TEXT);
				}else{
					etInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
				}
				// Changing the input type can move the caret, so it is put back after the last
				// character.
				etInput.setSelection(etInput.getText().length());
			}
		});
		// Starts selected to match the field, which has no password input type at creation and so
		// shows its text; the first tap masks it.
		iv.setSelected(true);

		addView(iv);
	}


	/**
	 * 设置光标的颜色
	 *
	 * @param editText editText
	 * @param color color
	 */
	@SuppressWarnings({ "oming.TryExceptDetector" })
	private void setCursorDrawableColor(EditText editText, int color)  {
		RuntimeDirector m__m = InputLayout.m__m;
		if (m__m != null && m__m.isRedirect(29)) {
			m__m.invocationDispatch(29, this, new Object[] { editText, color });
			return;
		}
		// Reads the TextView's cursor drawable resource id and the Editor's cursor drawable array
		// through reflection, tints that drawable with SRC_IN and stores it into both slots, which
		// hold the same object. If any field is missing or any call fails, control lands in the
		// catch and the cursor keeps its previous look.
		try {
			Field mCursorDrawableResField = TextView.class.getDeclaredField("mCursorDrawableRes");
			mCursorDrawableResField.setAccessible(true);
			int drawableResId = mCursorDrawableResField.getInt(editText);

			Field mEditor = TextView.class.getDeclaredField("mEditor");
			mEditor.setAccessible(true);
			Object editor = mEditor.get(editText);
			Field mCursorDrawable = editor.getClass().getDeclaredField("mCursorDrawable");
			mCursorDrawable.setAccessible(true);

			Drawable drawable = editText.getContext().getResources().getDrawable(drawableResId);

			Drawable[] drawables = new Drawable[2];

			drawables[0] = drawable;

			drawables[1] = drawable;

			drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);

			drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);

			mCursorDrawable.set(editor, drawables);
		} catch (Throwable ignore) {

		}
	}

	/**
	 * 获得EditText
	 *
	 * @return EditText
	 */
	public EditText getInput() {
		RuntimeDirector m__m = InputLayout.m__m;
		if (m__m != null && m__m.isRedirect(1)) {
			return (EditText) m__m.invocationDispatch(1, this, EmptyArgs.EMPTY);
		}
		return etInput;
	}

	/**
	 * 获取输入信息
	 *
	 * @return String
	 */
	public String getText() {
		RuntimeDirector m__m = InputLayout.m__m;
		if (m__m != null && m__m.isRedirect(3)) {
			return (String) m__m.invocationDispatch(3, this, EmptyArgs.EMPTY);
		}
		// Never returns null: it gives the field's current text as a String, or an empty string
		// when there is no field.
		if (etInput != null) {
			return etInput.getText().toString();
		}
		return "";
	}

	public TextView getTvCode() {
		RuntimeDirector m__m = InputLayout.m__m;
		if (m__m != null && m__m.isRedirect(16)) {
			return (TextView) m__m.invocationDispatch(16, this, EmptyArgs.EMPTY);
		}
		return tvCode;
	}

	/**
	 * 判断是否在计时中
	 *
	 * @return boolean
	 */
	public boolean isOnTime() {
		RuntimeDirector m__m = InputLayout.m__m;
		if (m__m != null && m__m.isRedirect(2)) {
			return (boolean) m__m.invocationDispatch(2, this, EmptyArgs.EMPTY);
		}
		// True from the first tick until the reset; startTiming only queues the first message, so
		// right after that call, before the tick runs, this still returns false.
		return time != MAX_TIME;
	}

	@Override
	public void onDetachedFromWindow() {
		RuntimeDirector m__m = InputLayout.m__m;
		if (m__m != null && m__m.isRedirect(31)) {
			m__m.invocationDispatch(31, this, EmptyArgs.EMPTY);
			return;
		}
		super.onDetachedFromWindow();
		// Drops the pending tick so no further tvCode updates or onFinish calls happen after
		// detach, and resets the countdown so a later startTiming can run again.
		if (mTimeHandler != null) {
			mTimeHandler.removeMessages(0);
			time = MAX_TIME;
			tvCode.setText(OSTools.getString("input_re_get_code"));
			tvCode.setClickable(true);
		}
	}

	/**
	 * 设置清除按钮的图片
	 * @param iconPath 资源的路径
	 */
	public void setClearImage(final String iconPath) {
		RuntimeDirector m__m = InputLayout.m__m;
		if (m__m != null && m__m.isRedirect(15)) {
			m__m.invocationDispatch(15, this, new Object[] { iconPath });
			return;
		}
		if (ivClear != null) {
			// Posting defers the work to the view's message queue, so the image is set on the UI
			// thread after pending work.
			ivClear.post(new Runnable() {
				public static RuntimeDirector m__m;

				@Override
				public void run() {
					RuntimeDirector director = m__m;
					if (director != null && director.isRedirect(0)) {
						director.invocationDispatch(0, this, EmptyArgs.EMPTY);
						return;
					}
					// 24 units square, smaller than the 32 used by createClear; if the drawable is
					// null, a warning is logged and the old image stays.
					Drawable icon = DrawableUtils.getDrawable(getContext(), iconPath, getPx(24), getPx(24));
					if (icon == null) {
						LogUtils.w("clear is null!");
						return;
					}
					ivClear.setImageDrawable(icon);
				}
			});
		}
	}

	/**
	 * 将验证码的点击事件响应
	 *
	 * @param clickEvent
	 *            一个点击事件
	 */
	public void setCodeClickListener(OnClickListener clickEvent) {
		RuntimeDirector m__m = InputLayout.m__m;
		if (m__m != null && m__m.isRedirect(5)) {
			m__m.invocationDispatch(5, this, new Object[] { clickEvent });
			return;
		}
		// Does nothing unless the type is TYPE_CODE, since tvCode exists only there.
		if (tvCode != null) {
			tvCode.setOnClickListener(clickEvent);
		}
	}

	/**
	 * 设置光标颜色
	 *
	 * @param color 颜色
	 */
	public void setCursorColor(int color) {
		RuntimeDirector m__m = InputLayout.m__m;
		if (m__m != null && m__m.isRedirect(17)) {
			m__m.invocationDispatch(17, this, new Object[] { color });
			return;
		}
		if (etInput != null) {
			// Uses the same reflection path as init, so on failure the color is not applied and no
			// error is raised.
			setCursorDrawableColor(etInput, color);
		}
	}

	/**
	 * 设置确定输入的监听
	 *
	 * @param listener
	 *            OnEditorActionListener
	 */
	public void setFinishInputListener(TextView.OnEditorActionListener listener) {
		RuntimeDirector m__m = InputLayout.m__m;
		if (m__m != null && m__m.isRedirect(9)) {
			m__m.invocationDispatch(9, this, new Object[] { listener });
			return;
		}
		if (etInput != null) {
			etInput.setOnEditorActionListener(listener);
		}
	}

	/**
	 * 设置输入提示的字体颜色
	 *
	 * @param color
	 *            颜色值
	 */
	public void setHintColor(int color) {
		RuntimeDirector m__m = InputLayout.m__m;
		if (m__m != null && m__m.isRedirect(12)) {
			m__m.invocationDispatch(12, this, new Object[] { color });
			return;
		}
		if (etInput != null) {
			etInput.setHintTextColor(color);
		}
	}

	/**
	 * 设置监听
	 *
	 * @param watcher
	 *            TextWatcher
	 */
	public void setInputListener(TextWatcher watcher) {
		RuntimeDirector m__m = InputLayout.m__m;
		if (m__m != null && m__m.isRedirect(10)) {
			m__m.invocationDispatch(10, this, new Object[] { watcher });
			return;
		}
		if (etInput != null) {
			// Adds to the internal textWatcher rather than replacing it, so the clear-button
			// handling keeps working.
			etInput.addTextChangedListener(watcher);
		}
	}

	/**
	 * 设置检测的字符
	 *
	 * @param inputType
	 *            检测的字符类型
	 */
	public void setInputType(int inputType) {
		RuntimeDirector m__m = InputLayout.m__m;
		if (m__m != null && m__m.isRedirect(8)) {
			m__m.invocationDispatch(8, this, new Object[] { inputType });
			return;
		}
		if (etInput != null) {
			// Replaces the whole input type, including the number class set for phone and code or
			// the password flags set by the toggle.
			etInput.setInputType(inputType);
		}
	}

	/**
	 * 设置间隔view的颜色
	 *
	 * @param intervalViewColor
	 *            颜色
	 */
	public void setIntervalViewColor(int intervalViewColor) {
		RuntimeDirector m__m = InputLayout.m__m;
		if (m__m != null && m__m.isRedirect(26)) {
			m__m.invocationDispatch(26, this, new Object[] { intervalViewColor });
			return;
		}
		if (intervalView != null) {
			intervalView.setBackgroundColor(intervalViewColor);
		}
	}

	/**
	 * 设置最大输入长度
	 *
	 * @param maxLength
	 *            最大输入长度
	 */
	public void setMaxLength(int maxLength) {
		RuntimeDirector m__m = InputLayout.m__m;
		if (m__m != null && m__m.isRedirect(4)) {
			m__m.invocationDispatch(4, this, new Object[] { maxLength });
			return;
		}
		if (etInput != null) {
			// Replaces every filter on the field, so the 11- or 6-character limits from assembly
			// give way to maxLength.
			InputFilter[] filters = { new InputFilter.LengthFilter(maxLength) };
			etInput.setFilters(filters);
		}
	}

	/**
	 * 设定输入信息
	 *
	 * @param text 输入信息
	 */
	public void setText(String text) {
		RuntimeDirector m__m = InputLayout.m__m;
		if (m__m != null && m__m.isRedirect(0)) {
			m__m.invocationDispatch(0, this, new Object[] { text });
			return;
		}
		if (etInput != null) {
			// text must not be null, since its length places the caret at the end of the new text.
			etInput.setText(text);
			etInput.setSelection(text.length());
		}
	}

	/**
	 * 设置输入的字体颜色
	 *
	 * @param color
	 *            颜色值
	 */
	public void setTextColor(int color) {
		RuntimeDirector m__m = InputLayout.m__m;
		if (m__m != null && m__m.isRedirect(13)) {
			m__m.invocationDispatch(13, this, new Object[] { color });
			return;
		}
		if (etInput != null) {
			etInput.setTextColor(color);
		}
	}

	/**
	 * 设置字体的大小
	 *
	 * @param size
	 *            字体大小
	 */
	public void setTextSize(int size) {
		RuntimeDirector m__m = InputLayout.m__m;
		if (m__m != null && m__m.isRedirect(14)) {
			m__m.invocationDispatch(14, this, new Object[] { size });
			return;
		}
		if (etInput != null) {
			// size is in raw pixels, not design units.
			etInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}

	/**
	 * 设置计时结束的Listener
	 *
	 * @param l
	 *            计时结束的Listener
	 */
	public void setTimeFinishListener(OnTimeFinishListener l) {
		RuntimeDirector m__m = InputLayout.m__m;
		if (m__m != null && m__m.isRedirect(11)) {
			m__m.invocationDispatch(11, this, new Object[] { l });
			return;
		}
		// Called once per finished countdown, on the handler's thread, after the label resets.
		mTimeFinishListener = l;
	}

	/**
	 * 开始计时
	 */
	public void startTiming() {
		RuntimeDirector m__m = InputLayout.m__m;
		if (m__m != null && m__m.isRedirect(6)) {
			m__m.invocationDispatch(6, this, EmptyArgs.EMPTY);
			return;
		}
		// mTimeHandler exists only for TYPE_CODE, so otherwise this does
		// nothing. Each call starts its own chain of messages sharing one counter, so callers
		// check isOnTime first.
		if (mTimeHandler != null) {
			mTimeHandler.sendEmptyMessage(0);
		}
		if (tvCode != null) {
			// Disabled here and enabled again by the handler's reset branch or by
			// onDetachedFromWindow.
			tvCode.setClickable(false);
		}
	}

	/**
	 * 开始计时
	 */
	public void startTiming(int colorWait, int colorNormal) {
		RuntimeDirector m__m = InputLayout.m__m;
		if (m__m != null && m__m.isRedirect(7)) {
			m__m.invocationDispatch(7, this, new Object[] { colorWait, colorNormal });
			return;
		}
		// Like startTiming() but sends colorWait in arg1 and colorNormal in arg2; passing 0 for
		// either uses the built-in default, which is what the no-argument version always does.
		if (mTimeHandler != null) {
			Message msg = Message.obtain();
			msg.what = 0;
			msg.arg1 = colorWait;
			msg.arg2 = colorNormal;
			mTimeHandler.sendMessage(msg);
		}
		if (tvCode != null) {
			tvCode.setClickable(false);
		}
	}

	/**
	 * 计时结束的接口
	 */
	public interface OnTimeFinishListener {
		/**
		 * 计时结束的接口
		 */
		void onFinish();
	}
}
