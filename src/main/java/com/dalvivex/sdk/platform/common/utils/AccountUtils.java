/*
 * Singleton helper that picks the account used for payment: the first stored account from
 * PassportOSHelper when it has both a non-empty uid and token, otherwise whatever SdkConfig
 * reports as the current account.
 */
package com.dalvivex.sdk.platform.common.utils;


import annotations.Nullable2;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.PassportOSHelper;
import com.dalvivex.sdk.platform.config.SdkConfig;
import com.dalvivex.sdk.platform.entity.AccountEntity;

import org.jetbrains.annotations.NotNull;

import annotations.ApiMarker;
import Shared.EmptyArgs;

public final class AccountUtils {
  public static RuntimeDirector m__m;

  @NotNull
  public static final AccountUtils INSTANCE = new AccountUtils();

  private AccountUtils() {
  }

  @ApiMarker
  @Nullable2
  public static final AccountEntity getAccountInfo4Pay() {
    RuntimeDirector m__m = AccountUtils.m__m;
    if (m__m != null && m__m.isRedirect(0)) {
      return (AccountEntity) m__m.invocationDispatch(0, null, EmptyArgs.EMPTY);
    }
    // Falls back to the current account when the first account has no uid or token
    AccountEntity firstAccount = PassportOSHelper.getFirstAccount();
    // A missing first account leaves uid null, so it takes the same fallback as an empty uid; an
    // account with uid "123" but an empty token also falls back.
    String uid = firstAccount != null ? firstAccount.getUid() : null;
    String token = firstAccount != null ? firstAccount.getToken() : null;
    if (uid == null || uid.length() == 0 || token == null || token.length() == 0) {
      return SdkConfig.getInstance().getCurrentAccountEntity();
    }
    return firstAccount;
  }
}
