package com.landaren.platform.account.sdk.callback;

/** Stand-in for the mainland account SDK's QR status callback (a sign-in service not in this tree). */
public interface IFetchQRStatusCallback {
}
