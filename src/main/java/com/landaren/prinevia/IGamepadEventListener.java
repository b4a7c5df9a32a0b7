package com.landaren.prinevia;

/** Where GamepadManager sends what the connected gamepads do: the streaming client. */
public interface IGamepadEventListener {

    /** The pads now connected, as parallel vendor and product id lists. */
    void sendGamepadDeviceChangedEvent(int[] vendorIds, int[] productIds, int count);

    /** A pad's new state, with the ids reported for it. */
    void sendGamepadStateChangedEvent(int vendorId, int productId, int buttons, float l2, float r2,
            float leftStickX, float leftStickY, float rightStickX, float rightStickY);

    /** Whether to warn when a wireless pad may suffer radio interference. */
    boolean getEnableRFNotice();

    void onRFInterfereNotice(int type);
}
