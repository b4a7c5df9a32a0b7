package com.geetest.sdk.utils;

/** Stand-in for the Geetest captcha SDK's service regions (see com.geetest.sdk.GT3Listener). */
public enum GT3ServiceNode {
    NODE_CHINA,
    NODE_NORTH_AMERICA
}
