/*
 * Tracks one controller's digital buttons and analog axes. Input arrives as Android key codes, as
 * a small set of D-pad and touchpad codes, and as float axis values. Setters write the current
 * state, and isChanged compares it with a snapshot that clearChanged takes. Callers therefore read
 * the changes first and then call clearChanged, so the next comparison starts from the state just
 * handled. getXinputData packs the current state into an XInput-style button bitmask and integer
 * axes. For controllers from the Sony vendor ID, some button bits are remapped.
 */
package com.landaren.prinevia;

import android.view.KeyEvent;

/**
 * 手柄实例，记录每一个手柄的按键状态
 */
public class GamepadInstance<button> {

    final static String TAG = "GamepadInstance";

    /**
     * In setLinearInput, thumbstick values with magnitude below 0.25 and trigger values below 0.15
     * are forced to 0. Small resting drift then registers neither as movement nor as a change in
     * isChanged.
     */
    private static final float DEADZONE_THUMBSTICK = 0.25f;
    private static final float DEADZONE_TRIGGER = 0.15f;

    /**
     * Codes accepted by setButtonByEnum. This is the only way this class sets D-pad and touchpad
     * state, since setButtonByKeyCode handles neither.
     */
    public static final int BUTTON_DPAD_UP = 0;
    public static final int BUTTON_DPAD_DOWN = 1;
    public static final int BUTTON_DPAD_LEFT = 2;
    public static final int BUTTON_DPAD_RIGHT = 3;
    public static final int BUTTON_TOUCHPAD = 4;

    // 手柄ID
    private int mId;
    /**
     * isPsGamepad checks the vendor ID alone, while isLogiGr0006GamePad needs both the vendor ID
     * and the product ID to match.
     */
    private int mVendorId;
    private int mProductId;

    // 按键状态
    private boolean mDpadUp;
    private boolean mDpadDown;
    private boolean mDpadLeft;
    private boolean mDpadRight;
    private boolean mButtonA;
    private boolean mButtonB;
    private boolean mButtonX;
    private boolean mButtonY;
    private boolean mButtonStart;
    private boolean mButtonBack;
    private boolean mButtonLeftThumb;
    private boolean mButtonRightThumb;
    private boolean mButtonLeftShoulder;
    private boolean mButtonRightShoulder;
    private boolean mButtonTouchpad;

    // 模拟输入扩展
    private float mLeftTrigger;
    /**
     * getXinputData scales triggers by 255 and sticks by 32767 without clamping. Inputs of 0..1
     * and -1..1 map to 0..255 and -32767..32767, and larger magnitudes give out-of-range integers.
     */
    private float mRightTrigger;
    private float mLeftThumbX;
    private float mLeftThumbY;
    private float mRightThumbX;
    private float mRightThumbY;

    // 上一次的按键状态，用于对比哪一个按键被按下发生改变
    private boolean mLastDpadUp;
    private boolean mLastDpadDown;
    private boolean mLastDpadLeft;
    private boolean mLastDpadRight;
    private boolean mLastButtonA;
    private boolean mLastButtonB;
    private boolean mLastButtonX;
    private boolean mLastButtonY;
    private boolean mLastButtonStart;
    private boolean mLastButtonBack;
    private boolean mLastButtonLeftThumb;
    private boolean mLastButtonRightThumb;
    private boolean mLastButtonLeftShoulder;
    private boolean mLastButtonRightShoulder;
    private boolean mLastButtonTouchpad;

    // 上一次的模拟输入信息
    private float mLastLeftTrigger;
    private float mLastRightTrigger;
    private float mLastLeftThumbX;
    private float mLastLeftThumbY;
    private float mLastRightThumbX;
    private float mLastRightThumbY;


    /**
     * Every button starts released and every axis at zero, with a matching snapshot. A new
     * instance therefore reports isChanged false until a setter changes something.
     */
    public GamepadInstance(int id, int vendorId, int productId) {
        this.mId = id;
        this.mVendorId = vendorId;
        this.mProductId = productId;

        this.mDpadUp = false;
        this.mDpadDown = false;
        this.mDpadLeft = false;
        this.mDpadRight = false;
        this.mButtonA = false;
        this.mButtonB = false;
        this.mButtonX = false;
        this.mButtonY = false;
        this.mButtonStart = false;
        this.mButtonBack = false;
        this.mButtonLeftThumb = false;
        this.mButtonRightThumb = false;
        this.mButtonLeftShoulder = false;
        this.mButtonRightShoulder = false;
        this.mButtonTouchpad = false;
        this.mLeftTrigger = 0;
        this.mRightTrigger = 0;
        this.mLeftThumbX = 0;
        this.mLeftThumbY = 0;
        this.mRightThumbX = 0;
        this.mRightThumbY = 0;

        this.mLastDpadUp = false;
        this.mLastDpadDown = false;
        this.mLastDpadLeft = false;
        this.mLastDpadRight = false;
        this.mLastButtonA = false;
        this.mLastButtonB = false;
        this.mLastButtonX = false;
        this.mLastButtonY = false;
        this.mLastButtonStart = false;
        this.mLastButtonBack = false;
        this.mLastButtonLeftThumb = false;
        this.mLastButtonRightThumb = false;
        this.mLastButtonLeftShoulder = false;
        this.mLastButtonRightShoulder = false;
        this.mLastButtonTouchpad = false;
        this.mLastLeftTrigger = 0;
        this.mLastRightTrigger = 0;
        this.mLastLeftThumbX = 0;
        this.mLastLeftThumbY = 0;
        this.mLastRightThumbX = 0;
        this.mLastRightThumbY = 0;
    }

    // 清除所有按键和模拟输入的变化状态
    public void clearChanged() {
        // Copies each current value into its mLast counterpart, after which isChanged returns
        // false until a setter changes a value. Calling this before checking isChanged hides the
        // changes made since the last snapshot.
        mLastDpadUp = mDpadUp;
        mLastDpadDown = mDpadDown;
        mLastDpadLeft = mDpadLeft;
        mLastDpadRight = mDpadRight;
        mLastButtonA = mButtonA;
        mLastButtonB = mButtonB;
        mLastButtonX = mButtonX;
        mLastButtonY = mButtonY;
        mLastButtonStart = mButtonStart;
        mLastButtonBack = mButtonBack;
        mLastButtonLeftThumb = mButtonLeftThumb;
        mLastButtonRightThumb = mButtonRightThumb;
        mLastButtonLeftShoulder = mButtonLeftShoulder;
        mLastButtonRightShoulder = mButtonRightShoulder;
        mLastButtonTouchpad = mButtonTouchpad;
        mLastLeftTrigger = mLeftTrigger;
        mLastRightTrigger = mRightTrigger;
        mLastLeftThumbX = mLeftThumbX;
        mLastLeftThumbY = mLeftThumbY;
        mLastRightThumbX = mRightThumbX;
        mLastRightThumbY = mRightThumbY;
    }

    public int getProductId() {
        return mProductId;
    }

    public int getVendorId() {
        return mVendorId;
    }

    // 将当前状态转换为Xinput格式的按键位掩码和轴数值
    public XinputData getXinputData() {
        // A new XinputData is created per call and filled from the current fields only; the mLast
        // snapshot plays no part here.
        XinputData xinputData = new XinputData();

        xinputData.buttons = 0;
        // Plain assignment gives the same result as |= here, because buttons was set to 0 on the
        // line above.
        if (mDpadUp) xinputData.buttons = 0x1;
        if (mDpadDown) xinputData.buttons |= 0x2;
        if (mDpadLeft) xinputData.buttons |= 0x4;
        if (mDpadRight) xinputData.buttons |= 0x8;
        if (mButtonStart) xinputData.buttons |= 0x10;
        // For Sony-vendor controllers, bit 0x20 carries the touchpad and back/select moves to
        // 0x400. For all others, 0x20 carries back/select and the touchpad sets no bit.
        if (isPsGamepad()) {
            if (mButtonTouchpad) xinputData.buttons |= 0x20;
        } else {
            if (mButtonBack) xinputData.buttons |= 0x20;
        }
        if (isPsGamepad()) {
            if (mButtonBack) xinputData.buttons |= 0x400;
        }
        if (mButtonLeftThumb) xinputData.buttons |= 0x40;
        if (mButtonRightThumb) xinputData.buttons |= 0x80;
        if (mButtonLeftShoulder) xinputData.buttons |= 0x100;
        if (mButtonRightShoulder) xinputData.buttons |= 0x200;
        // Face buttons fill the high bits. Example: D-pad up, A and the right shoulder pressed
        // gives 0x1 | 0x1000 | 0x200 = 0x1201.
        if (mButtonA) xinputData.buttons |= 0x1000;
        if (mButtonB) xinputData.buttons |= 0x2000;
        if (mButtonX) xinputData.buttons |= 0x4000;
        if (mButtonY) xinputData.buttons |= 0x8000;

        // The cast truncates toward zero. Example: a trigger at 0.5 gives 127.5, stored as 127,
        // and 1.0 gives 255.
        xinputData.leftTrigger = (int) (mLeftTrigger * 0xFF);
        xinputData.rightTrigger = (int) (mRightTrigger * 0xFF);
        // Example: a stick at 0.5 gives 16383.5, truncated to 16383.
        xinputData.leftThumbX = (int) (mLeftThumbX * Short.MAX_VALUE);
        // Y axes are negated, so -1.0 becomes 32767 and 1.0 becomes -32767. The output Y direction
        // is opposite to the input's.
        xinputData.leftThumbY = (int) (-mLeftThumbY * Short.MAX_VALUE);
        xinputData.rightThumbX = (int) (mRightThumbX * Short.MAX_VALUE);
        xinputData.rightThumbY = (int) (-mRightThumbY * Short.MAX_VALUE);

        return xinputData;
    }

    /**
     * 判定按键或模拟轴是否发生了变化
     *
     * @return 是否发生了变化
     */
    public boolean isChanged() {
        // Float axes are compared with !=, so any difference counts. Drift inside the dead zones
        // still shows no change, because setLinearInput stores those values as exactly 0.
        return mLastDpadUp != mDpadUp || mLastDpadDown != mDpadDown || mLastDpadLeft != mDpadLeft || mLastDpadRight != mDpadRight ||
                mLastButtonA != mButtonA || mLastButtonB != mButtonB || mLastButtonX != mButtonX || mLastButtonY != mButtonY ||
                mLastButtonStart != mButtonStart || mLastButtonBack != mButtonBack || mLastButtonLeftThumb != mButtonLeftThumb ||
                mLastButtonRightThumb != mButtonRightThumb || mLastButtonLeftShoulder != mButtonLeftShoulder || mLastButtonRightShoulder != mButtonRightShoulder ||
                mLastButtonTouchpad != mButtonTouchpad || mLastLeftTrigger != mLeftTrigger || mLastRightTrigger != mRightTrigger ||
                mLastLeftThumbX != mLeftThumbX || mLastLeftThumbY != mLeftThumbY || mLastRightThumbX != mRightThumbX || mLastRightThumbY != mRightThumbY;
    }

    // 是否是罗技GR0006手柄（厂商ID 1133，产品ID 2809）
    public boolean isLogiGr0006GamePad() {
        return mVendorId == 1133 && mProductId == 2809;
    }

    // 是否是索尼手柄（厂商ID 1356）
    public boolean isPsGamepad() {
        // Only the vendor ID is checked, so every product from that vendor gets the Sony bit
        // layout in getXinputData.
        return mVendorId == 1356;
    }

    /**
     * @param buttonCode 按键ID {BUTTON_DPAD_UP,BUTTON_DPAD_DOWN,BUTTON_DPAD_LEFT,BUTTON_DPAD_RIGHT,BUTTON_TOUCHPAD}
     * @param down       是否落下
     * @return 是否识别该按键
     */
    public boolean setButtonByEnum(int buttonCode, boolean down) {
        // Codes outside the five BUTTON_ constants leave the state untouched and return false; for
        // example, 5 is rejected.
        switch (buttonCode) {
            case BUTTON_DPAD_UP:
                mDpadUp = down;
                break;
            case BUTTON_DPAD_DOWN:
                mDpadDown = down;
                break;
            case BUTTON_DPAD_LEFT:
                mDpadLeft = down;
                break;
            case BUTTON_DPAD_RIGHT:
                mDpadRight = down;
                break;
            case BUTTON_TOUCHPAD:
                mButtonTouchpad = down;
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * @param keyCode Android KeyEvent 的按键码
     * @param down    是否落下
     * @return 是否识别该按键
     */
    public boolean setButtonByKeyCode(int keyCode, boolean down) {
        // Exactly ten key codes are recognized, and KEYCODE_BUTTON_SELECT is stored as the back
        // button. D-pad, trigger and other key codes fall to default and return false without
        // changing any state.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BUTTON_A:
                mButtonA = down;
                break;
            case KeyEvent.KEYCODE_BUTTON_B:
                mButtonB = down;
                break;
            case KeyEvent.KEYCODE_BUTTON_X:
                mButtonX = down;
                break;
            case KeyEvent.KEYCODE_BUTTON_Y:
                mButtonY = down;
                break;
            case KeyEvent.KEYCODE_BUTTON_START:
                mButtonStart = down;
                break;
            case KeyEvent.KEYCODE_BUTTON_SELECT:
                mButtonBack = down;
                break;
            case KeyEvent.KEYCODE_BUTTON_L1:
                mButtonLeftShoulder = down;
                break;
            case KeyEvent.KEYCODE_BUTTON_R1:
                mButtonRightShoulder = down;
                break;
            case KeyEvent.KEYCODE_BUTTON_THUMBL:
                mButtonLeftThumb = down;
                break;
            case KeyEvent.KEYCODE_BUTTON_THUMBR:
                mButtonRightThumb = down;
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * 设置扳机和摇杆的模拟输入，小于死区的值归零
     *
     * @param mLeftTrigger  左扳机
     * @param mRightTrigger 右扳机
     * @param leftThumbX    左摇杆X轴
     * @param leftThumbY    左摇杆Y轴
     * @param rightThumbX   右摇杆X轴
     * @param rightThumbY   右摇杆Y轴
     * @return 始终为true
     */
    public boolean setLinearInput(float mLeftTrigger, float mRightTrigger, float leftThumbX, float leftThumbY,
                                  float rightThumbX, float rightThumbY) {
        // Raw values are stored first and then zeroed one axis at a time. Each axis is judged
        // alone, so a stick at (0.2, 0.9) becomes (0, 0.9) rather than being judged by its
        // combined length.
        this.mLeftTrigger = mLeftTrigger;
        this.mRightTrigger = mRightTrigger;
        this.mLeftThumbX = leftThumbX;
        this.mLeftThumbY = leftThumbY;
        this.mRightThumbX = rightThumbX;
        this.mRightThumbY = rightThumbY;

        // 扩大0附近一定的范围
        if (Math.abs(mLeftTrigger) < DEADZONE_TRIGGER) {
            this.mLeftTrigger = 0;
        }
        if (Math.abs(this.mRightTrigger) < DEADZONE_TRIGGER) {
            this.mRightTrigger = 0;
        }
        // Math.abs covers negative deflection as well: -0.2 becomes 0, while -0.25 and -0.3 are
        // kept.
        if (Math.abs(this.mLeftThumbX) < DEADZONE_THUMBSTICK) {
            this.mLeftThumbX = 0;
        }
        if (Math.abs(this.mLeftThumbY) < DEADZONE_THUMBSTICK) {
            this.mLeftThumbY = 0;
        }
        if (Math.abs(this.mRightThumbX) < DEADZONE_THUMBSTICK) {
            this.mRightThumbX = 0;
        }
        if (Math.abs(this.mRightThumbY) < DEADZONE_THUMBSTICK) {
            this.mRightThumbY = 0;
        }

        return true;
    }

}
