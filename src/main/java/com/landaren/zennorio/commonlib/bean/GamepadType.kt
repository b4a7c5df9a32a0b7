package com.landaren.zennorio.commonlib.bean

/** The families of gamepad that have their own key art and guides. */
enum class GamepadType {
    PS4,
    PS5,
    XBOX,
    LOGITECH
}
