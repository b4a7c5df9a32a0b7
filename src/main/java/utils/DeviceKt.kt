package utils

import android.app.Activity
import android.os.Build
import android.view.InputDevice

/** Whether the screen has a cutout (notch) where the activity's window lies. */
fun hasNotch(activity: Activity): Boolean =
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
        activity.window?.decorView?.rootWindowInsets?.displayCutout != null

/** Whether a gamepad or joystick is connected to the device. */
fun isGamepadAttached(): Boolean = InputDevice.getDeviceIds().any { id ->
    val sources = InputDevice.getDevice(id)?.sources ?: 0
    sources and InputDevice.SOURCE_GAMEPAD == InputDevice.SOURCE_GAMEPAD ||
        sources and InputDevice.SOURCE_JOYSTICK == InputDevice.SOURCE_JOYSTICK
}
