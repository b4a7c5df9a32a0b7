/*
 * Tracks connected game controllers and turns their Android key and motion events into an
 * Xbox-style state that is pushed to an IGamepadEventListener. start registers this object for
 * input-device callbacks on the main looper. Each add, change or remove callback, and each
 * syncDeviceList call, runs scanGamepad, which adds allowed devices to mGamepadMap and reports the
 * whole list with Xbox-style ids. processKeyEvent and processGenericMotionEvent look up the
 * event's device in that map, update its GamepadInstance and call sendGamepadState, which forwards
 * only changed state. Both event methods return false until start has activated the manager and at
 * least one device is tracked.
 */
package com.landaren.prinevia;

import android.content.Context;
import android.hardware.input.InputManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GamepadManager implements InputManager.InputDeviceListener {

    final static String TAG = "GamepadManager";

    /**
     * Receives the device list, button and axis state and the RF interference notice, and also
     * decides through getEnableRFNotice whether that notice is checked at all.
     */
    private final IGamepadEventListener mGamepadEventListener;
    private final InputManager mInputManager;
    private final Looper mLooper;
    private final Handler mHandler;
    private final Context mContext;
    /**
     * Per-family switches set by start; scanGamepad adds a PS, GR0006 or other device to the map
     * only while the matching switch is on.
     */
    private boolean mEnablePs;
    private boolean mEnableXbox;
    private boolean mEnableGR0006;
    /**
     * Tracked gamepads keyed by InputDevice id; entries are added by scanGamepad and removed only
     * in onInputDeviceRemoved.
     */
    private Map<Integer, GamepadInstance> mGamepadMap;
    /**
     * True between a start that registered the listener and the next stop; while false, both event
     * methods return false at once.
     */
    private boolean mIsActivated;

    /**
     * Remaps key codes of the 0x054C/0x0DF2 device below Android 13 onto the buttons that
     * setButtonByKeyCode expects, then sends the state; it always reports the event as consumed.
     * For example a BUTTON_A event sets the BUTTON_X button, and BUTTON_R2 sets START, while L1
     * and R1 events change nothing.
     */
    private boolean handlePS5EdgeForAndroid12(GamepadInstance gp, int actionType, int keyCode) {
        int mappedKeyCode = keyCode;

        switch (keyCode) {

            // Raw trigger buttons are ignored
            case KeyEvent.KEYCODE_BUTTON_L1:
            case KeyEvent.KEYCODE_BUTTON_R1:
                return true;

            case KeyEvent.KEYCODE_BUTTON_A:
                mappedKeyCode = KeyEvent.KEYCODE_BUTTON_X;
                break;

            case KeyEvent.KEYCODE_BUTTON_B:
                mappedKeyCode = KeyEvent.KEYCODE_BUTTON_A;
                break;

            case KeyEvent.KEYCODE_BUTTON_C:
                mappedKeyCode = KeyEvent.KEYCODE_BUTTON_B;
                break;

            case KeyEvent.KEYCODE_BUTTON_X:
                mappedKeyCode = KeyEvent.KEYCODE_BUTTON_Y;
                break;

            case KeyEvent.KEYCODE_BUTTON_Y:
                mappedKeyCode = KeyEvent.KEYCODE_BUTTON_L1;
                break;

            case KeyEvent.KEYCODE_BUTTON_Z:
                mappedKeyCode = KeyEvent.KEYCODE_BUTTON_R1;
                break;

            case KeyEvent.KEYCODE_BUTTON_L2:
                mappedKeyCode = KeyEvent.KEYCODE_BUTTON_SELECT;
                break;

            case KeyEvent.KEYCODE_BUTTON_R2:
                mappedKeyCode = KeyEvent.KEYCODE_BUTTON_START;
                break;

            case KeyEvent.KEYCODE_BUTTON_SELECT:
                mappedKeyCode = KeyEvent.KEYCODE_BUTTON_THUMBL;
                break;

            case KeyEvent.KEYCODE_BUTTON_START:
                mappedKeyCode = KeyEvent.KEYCODE_BUTTON_THUMBR;
                break;

            // THUMBL is not passed to setButtonByKeyCode but sets enum button 4 directly, the same
            // slot that processGenericMotionEvent sets for PS pads.
            case KeyEvent.KEYCODE_BUTTON_THUMBL:
                gp.setButtonByEnum(4, actionType == KeyEvent.ACTION_DOWN);
                sendGamepadState(gp);
                return true;

            default:
                break;
        }

        // Codes without a case keep their own value; any action other than ACTION_DOWN counts as a
        // release.
        gp.setButtonByKeyCode(mappedKeyCode, actionType == KeyEvent.ACTION_DOWN);
        sendGamepadState(gp);
        return true;
    }

    /**
     * Rebuilds the set of tracked gamepads from the current input devices, then reports the whole
     * map to the listener, not only new entries. Devices already in the map are kept as they are,
     * so a device whose family switch is later turned off stays tracked until it is removed.
     */
    private void scanGamepad() {

        int[] gs_devices = mInputManager.getInputDeviceIds();
        // The three arrays run in parallel, and only their first deviceCount entries are filled.
        int[] devicesVID = new int[gs_devices.length];
        int[] devicesPID = new int[gs_devices.length];
        int[] listExist = new int[gs_devices.length];

        int i = 0;
        int deviceCount = 0;
        for (int id : gs_devices) {

            InputDevice dev = mInputManager.getInputDevice(id);
            if (dev == null)
                continue;
            int sources = dev.getSources();
            String name = dev.getName();
            int mGamepadVID = dev.getVendorId();
            int mGamepadPID = dev.getProductId();
            int deviceID = dev.getId();

            // A device is collected only when its sources contain every bit of this mask, not just
            // some of them.
            final int EXTRA_JOYSTICK = 0x00000401;
            if ((sources & EXTRA_JOYSTICK) == EXTRA_JOYSTICK) {
                devicesVID[deviceCount] = mGamepadVID;
                devicesPID[deviceCount] = mGamepadPID;
                listExist[deviceCount] = deviceID;
                deviceCount++;
            }
        }

        for (int j = 0; j < deviceCount; j++) {
            int key = listExist[j];
            int Vid = devicesVID[j];
            int Pid = devicesPID[j];
            // A new device must pass both the allow list and its family switch; a device already
            // keyed in the map is never replaced.
            if (isGamepadOnAllowList(Vid, Pid) && !mGamepadMap.containsKey(key)) {
                GamepadInstance gampadInstace = new GamepadInstance(key, Vid, Pid);
                // The family checks run in this order, so a device reported as PS is never tested
                // as GR0006, and anything neither PS nor GR0006 falls under the Xbox switch.
                if (gampadInstace.isPsGamepad()) {
                    if (mEnablePs) {
                        mGamepadMap.put(key, gampadInstace);
                    }
                } else if (gampadInstace.isLogiGr0006GamePad()) {
                    if (mEnableGR0006) {
                        mGamepadMap.put(key, gampadInstace);
                    }
                } else {
                    if (mEnableXbox) {
                        mGamepadMap.put(key, gampadInstace);
                    }
                }
            }
        }

        int mapsize = mGamepadMap.size();

        // send gamepad connect event to client
        int[] devicesVIDList = new int[mapsize];
        int[] devicesPIDList = new int[mapsize];

        i = 0;
        for (GamepadInstance gp2 : mGamepadMap.values()) {
            // Ids go through mockXboxVid and mockXboxPid, so a device outside the three handled
            // vendors shows up as 0x045E/0x02E0; the order follows HashMap iteration.
            devicesVIDList[i] = mockXboxVid(gp2.getVendorId());
            devicesPIDList[i] = mockXboxPid(gp2.getVendorId(), gp2.getProductId());
            i++;
        }

        mGamepadEventListener.sendGamepadDeviceChangedEvent(
                devicesVIDList,
                devicesPIDList,
                mapsize
        );

        // enable rf notice
        if (mGamepadEventListener.getEnableRFNotice()) {
            // Starts from the number of tracked pads and drops by one for each attached USB device
            // whose ids match a reported pair. Whatever remains counts as pads not on USB. For
            // example two tracked pads with one matching USB device leave 1, so the notice is
            // sent.
            int disconnectCount = mapsize;

            try {
                UsbManager usbman = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
                if (usbman != null) {
                    Map<String, UsbDevice> deviceList = usbman.getDeviceList();

                    Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
                    while (deviceIterator.hasNext()) {
                        UsbDevice usbDevice = deviceIterator.next();

                        int Vid = usbDevice.getVendorId();
                        int Pid = usbDevice.getProductId();

                        // When the USB connection is the true GamePad, reduce the disconnectCount
                        for (int j = 0; j < mapsize; j++) {
                            if (Vid == devicesVIDList[j] && Pid == devicesPIDList[j]) {
                                Log.i(TAG, "usb gamepad vid:0x" + Integer.toHexString(Vid) + " pid:0x" + Integer.toHexString(Pid));
                                disconnectCount--;
                            }
                        }
                    }
                }
            } catch (RuntimeException ex) {
                // A failing USB query leaves disconnectCount at the full map size, so the notice
                // is still sent whenever any pad is tracked.
                Log.e(TAG, "scanGamepad: get usb device list failed: " + ex.getMessage());
            }

            // An empty map gives zero, so no notice is sent when no pad is tracked.
            if (disconnectCount > 0) {
                mGamepadEventListener.onRFInterfereNotice(0);
            }
        }
    }

    /**
     * Pushes the Xbox-style snapshot of gp only when it has changed since the last send, then
     * clears the flag so repeated calls with no new input send nothing; a null gp is ignored.
     */
    private void sendGamepadState(GamepadInstance gp) {
        if (gp != null && gp.isChanged()) {
            XinputData xdata = gp.getXinputData();
            int Vid = gp.getVendorId();
            int Pid = gp.getProductId();
            int newPid = mockXboxPid(Vid, Pid);
            int newVid = mockXboxVid(Vid);

            /**
             * mGamepadEventListener send to client
             *                 int xbox_vendorid,
             *                 int xbox_productid,
             *                 int buttons,
             *                 float l2,
             *                 float r2,
             *                 float left_stick_x,
             *                 float left_stick_y,
             *                 float right_stick_x,
             *                 float right_stick_y
             */
            mGamepadEventListener.sendGamepadStateChangedEvent(
                    newVid,
                    newPid,
                    xdata.buttons,
                    xdata.leftTrigger,
                    xdata.rightTrigger,
                    xdata.leftThumbX,
                    xdata.leftThumbY,
                    xdata.rightThumbX,
                    xdata.rightThumbY
            );
            gp.clearChanged();
        }
    }

    /**
     * Only fetches the input service and builds a main-looper handler; no listener is registered
     * and no device is scanned until start is called.
     */
    public GamepadManager(@NonNull Context context, @NonNull IGamepadEventListener eventSender) {
        mContext = context;
        mInputManager = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
        mLooper = Looper.getMainLooper();
        mHandler = new Handler(mLooper);
        mGamepadEventListener = eventSender;

        mGamepadMap = new HashMap<Integer, GamepadInstance>();
        mEnablePs = false;
        mEnableXbox = false;
    }

    /**
     * All three callbacks ignore the id when scanning and rescan every input device.
     */
    @Override
    public void onInputDeviceAdded(int id) {
        scanGamepad();
    }

    @Override
    public void onInputDeviceChanged(int id) {
        scanGamepad();
    }

    @Override
    public void onInputDeviceRemoved(int id) {
        // The entry is dropped before the rescan so that the reported list no longer includes the
        // removed device.
        if (mGamepadMap.containsKey(id)) {
            mGamepadMap.remove(Integer.valueOf(id));
        }
        scanGamepad();
    }

    /**
     * Maps axis motion from a tracked gamepad onto the d-pad, triggers and sticks, sends the
     * state, and returns true when it consumed the event.
     */
    public boolean processGenericMotionEvent(MotionEvent event) {
        if (!mIsActivated || mGamepadMap.size() == 0) {
            return false;
        }

        InputDevice dev = event.getDevice();
        if (dev == null) {
            return false;
        }
        int deviceId = dev.getId();
        GamepadInstance gp = mGamepadMap.get(deviceId);
        if (gp == null) {
            return false;
        }

        // Filter non gamepad device
        int actionType = event.getAction();
        // Non-PS pads are handled only for MOVE and HOVER_MOVE actions; PS pads pass any action on
        // to the source check.
        if (!(actionType == MotionEvent.ACTION_HOVER_MOVE || actionType == MotionEvent.ACTION_MOVE || gp.isPsGamepad())) {
            return false;
        }
        int deviceType = event.getSource();
        if (!((deviceType & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
                || (deviceType & InputDevice.SOURCE_CLASS_JOYSTICK) == InputDevice.SOURCE_CLASS_JOYSTICK)) {
            // For a PS pad whose event comes from neither a gamepad nor a joystick source, enum
            // button 4 is pressed only while the button state equals exactly BUTTON_PRIMARY; any
            // extra button bit reads as released.
            if (gp.isPsGamepad()) {
                gp.setButtonByEnum(4, event.getButtonState() == MotionEvent.BUTTON_PRIMARY);
                sendGamepadState(gp);
                return true;
            }
            return false;
        }

        // Hat axes are read as digital: for example HAT_X of -1 gives left pressed and right
        // released, and 0 releases both.
        boolean isLeft = event.getAxisValue(MotionEvent.AXIS_HAT_X) < 0.0f;
        boolean isRight = event.getAxisValue(MotionEvent.AXIS_HAT_X) > 0.0f;
        boolean isUp = event.getAxisValue(MotionEvent.AXIS_HAT_Y) < 0.0f;
        boolean isDown = event.getAxisValue(MotionEvent.AXIS_HAT_Y) > 0.0f;

        // D-pad: 0 up, 1 down, 2 left, 3 right
        gp.setButtonByEnum(0, isUp);
        gp.setButtonByEnum(1, isDown);
        gp.setButtonByEnum(2, isLeft);
        gp.setButtonByEnum(3, isRight);

        float lTrigger, rTrigger;
        lTrigger = event.getAxisValue(MotionEvent.AXIS_BRAKE);
        rTrigger = event.getAxisValue(MotionEvent.AXIS_GAS);

        // Below Android 13 this device reports its triggers on RX/RY from -1 to 1, and they are
        // rescaled to 0 to 1, so -1 gives 0 and 1 gives 1. An exact 0 stays 0 instead of becoming
        // 0.5, so an idle axis reads as released.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (dev.getVendorId() == 0x054C && dev.getProductId() == 0x0DF2) {
                // Workaround for PS5 Edge
                lTrigger = event.getAxisValue(MotionEvent.AXIS_RX);
                rTrigger = event.getAxisValue(MotionEvent.AXIS_RY);
                if (lTrigger != 0) {
                    lTrigger = (lTrigger + 1) / 2;
                }
                if (rTrigger != 0) {
                    rTrigger = (rTrigger + 1) / 2;
                }
            }
        }

        float lx = event.getAxisValue(MotionEvent.AXIS_X);
        float ly = event.getAxisValue(MotionEvent.AXIS_Y);
        float rx, ry;

        // For 0x045E/0x0B00 the right stick comes from RX/RY and both triggers from Z/RZ rescaled
        // the same way, replacing any trigger values read above; every other device takes its
        // right stick from Z/RZ.
        if (dev.getVendorId() == 0x045E && dev.getProductId() == 0x0B00) {
            // Workaround for the axis layout of Xbox controller 0x0B00
            rx = event.getAxisValue(MotionEvent.AXIS_RX);
            ry = event.getAxisValue(MotionEvent.AXIS_RY);
            lTrigger = (event.getAxisValue(MotionEvent.AXIS_Z) + 1) / 2;
            rTrigger = (event.getAxisValue(MotionEvent.AXIS_RZ) + 1) / 2;
        } else {
            rx = event.getAxisValue(MotionEvent.AXIS_Z);
            ry = event.getAxisValue(MotionEvent.AXIS_RZ);
        }
        gp.setLinearInput(lTrigger, rTrigger, lx, ly, rx, ry);

        sendGamepadState(gp);
        return true;

    }

    /**
     * Turns a button event from a tracked gamepad into a button update and sends the state. It
     * returns false for an inactive manager, an untracked device or a non-gamepad source, so the
     * caller can handle the event itself.
     */
    public boolean processKeyEvent(KeyEvent event) {
        if (!mIsActivated || mGamepadMap.size() == 0) {
            return false;
        }

        InputDevice dev = event.getDevice();
        if (dev == null) {
            return false;
        }
        int deviceId = dev.getId();
        GamepadInstance gp = mGamepadMap.get(deviceId);
        if (gp == null) {
            return false;
        }

        // Filter non gamepad device
        int deviceType = event.getSource();
        if (!((deviceType & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
                || (deviceType & InputDevice.SOURCE_CLASS_JOYSTICK) == InputDevice.SOURCE_CLASS_JOYSTICK)) {
            return false;
        }

        // Handle workaroud for some buttons
        int actionType = event.getAction();
        int keyCode = event.getKeyCode();

        // The 0x054C/0x0DF2 device below Android 13 goes through the remap and never reaches the
        // generic path below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (dev.getVendorId() == 0x054C && dev.getProductId() == 0x0DF2) {
                // Workaround for PS5 Edge
                int psBtCode = keyCode;
                return handlePS5EdgeForAndroid12(gp, actionType, psBtCode);
            }
        }

        // Set xbox button state
        gp.setButtonByKeyCode(keyCode, actionType == KeyEvent.ACTION_DOWN);
        sendGamepadState(gp);
        return true;
    }

    /**
     * Stores the three family switches and, on Android 8.0 or later with at least one switch on,
     * registers for input-device callbacks on the main looper and activates event handling. The
     * switches are stored even when the version check returns early, but the manager then stays
     * inactive. PS support is turned off below Android 12. No scan runs here; the list is first
     * built by a device callback or syncDeviceList.
     */
    public void start(boolean enableXbox, boolean enablePs, boolean enableGr0006) {
        mEnableXbox = enableXbox;
        mEnablePs = enablePs;
        mEnableGR0006 = enableGr0006;

        int androidVersion = Build.VERSION.SDK_INT;
        if (androidVersion < Build.VERSION_CODES.O) {
            Log.i(TAG, "Gamepad is not supported on this android version: " + androidVersion);
            return;
        }
        if (androidVersion < Build.VERSION_CODES.S && enablePs) {
            Log.i(TAG, "PS gamepad is not supported on this android version: " + androidVersion);
            mEnablePs = false;
        }

        Log.i(TAG, String.format("start: enableXbox=%b, enablePs=%b, enableGR0006=%b, androidVersion=%d", mEnableXbox, mEnablePs, mEnableGR0006, androidVersion));
        if (mEnablePs || mEnableXbox || mEnableGR0006) {
            mInputManager.registerInputDeviceListener(this, mHandler);
            mIsActivated = true;
        }
    }

    /**
     * Unregisters and deactivates only after a successful start; mGamepadMap is kept, so tracked
     * pads remain after a later start.
     */
    public void stop() {
        if (!mIsActivated) {
            return;
        }

        mInputManager.unregisterInputDeviceListener(this);
        mIsActivated = false;
    }

    /**
     * Forces a full rescan and resend of the device list, for example right after start.
     */
    public void syncDeviceList() {
        scanGamepad();
    }

    /**
     * Rejects the 0x0666/0x0888 pair and accepts any other positive vendor id, so for example
     * 0x1234/0x5678 passes.
     */
    private boolean isGamepadOnAllowList(int vendorId, int productId) {
        if (vendorId == 0x0666 && productId == 0x0888) {
            return false;
        }

        // all-pass for any positive vendor id
        if (vendorId > 0) {
            return true;
        }

        // Microsoft
        if (vendorId == 0x045E) {
            if (productId == 0x02E0
                    || productId == 0x02FD
                    || productId == 0x0B05
                    || productId == 0x0B13
                    || productId == 0x0B22
            ) {
                return true;
            }
        }
        // Sony
        else if (vendorId == 0x054C) {
            if (productId == 0x05C4
                    || productId == 0x09CC
                    || productId == 0x0CE6
            ) {
                return true;
            }
        }
        // Logitech
        else if (vendorId == 0x046D) {
            if (productId == 0x0AF9) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the product id for vendors 0x054C, 0x046D and 0x045E and gives 0x02E0 for any other
     * vendor; for example vendor 0x1234 with product 0x5678 becomes 0x02E0, and mockXboxVid turns
     * that vendor into 0x045E.
     */
    private int mockXboxPid(int vendorId, int productId) {
        return (vendorId == 0x054C || vendorId == 0x046D || vendorId == 0x045E) ? productId : 0x02E0;
    }

    private int mockXboxVid(int vendorId) {
        return (vendorId == 0x054C || vendorId == 0x046D || vendorId == 0x045E) ? vendorId : 0x045E;
    }

}
