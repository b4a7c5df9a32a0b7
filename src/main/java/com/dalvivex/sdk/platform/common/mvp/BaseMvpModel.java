package com.dalvivex.sdk.platform.common.mvp;

/** What every page model contract (ApiContract.*) extends: the model a presenter holds. */
public interface BaseMvpModel {
}
