package com.landaren.platform.account.sdk.callback;

/** Stand-in for the mainland account SDK's QR login callback (a sign-in service not in this tree). */
public interface IQRLoginCallback {
}
