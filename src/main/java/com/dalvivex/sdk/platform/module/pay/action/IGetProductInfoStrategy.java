package com.dalvivex.sdk.platform.module.pay.action;

/** A way to fetch the store's product info for the pay module; invoke starts it. */
public interface IGetProductInfoStrategy {
    void invoke();
}
