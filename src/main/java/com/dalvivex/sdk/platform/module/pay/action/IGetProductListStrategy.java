package com.dalvivex.sdk.platform.module.pay.action;

/** A way to fetch the store's product list for the pay module; invoke starts it. */
public interface IGetProductListStrategy {
    void invoke();
}
