package com.landaren.prinevia;

/**
 * A gamepad's state in XInput form: the button bit mask, triggers 0..255 and sticks
 * -32767..32767.
 */
public class XinputData {
    public int buttons;
    public int leftTrigger;
    public int rightTrigger;
    public int leftThumbX;
    public int leftThumbY;
    public int rightThumbX;
    public int rightThumbY;
}
