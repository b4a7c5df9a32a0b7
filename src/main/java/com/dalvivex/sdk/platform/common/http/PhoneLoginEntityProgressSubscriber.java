/*
 * Login-result subscriber that, before passing a non-null result to call0, writes the account's
 * uid and type into the shared SDK config, so code in call0 and after it reads the new account.
 */
package com.dalvivex.sdk.platform.common.http;

import annotations.Nullable2;

import com.torvinor.module.platform.http.ProgressSubscriber;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.config.SdkConfig;
import com.dalvivex.sdk.platform.entity.AccountEntity;
import com.dalvivex.sdk.platform.entity.PhoneLoginEntity;

import org.jetbrains.annotations.NotNull;

public abstract class PhoneLoginEntityProgressSubscriber extends ProgressSubscriber<PhoneLoginEntity> {

    // Hotfix runtime hook; when set, calls may be redirected to a patch
    public static RuntimeDirector m__m;

    public abstract void call0(@NotNull PhoneLoginEntity phoneLoginEntity);

    @Override
    public void call(@Nullable2 PhoneLoginEntity phoneLoginEntity) {
        RuntimeDirector m__m = PhoneLoginEntityProgressSubscriber.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, new Object[]{phoneLoginEntity});
            return;
        }
        // A null result ends here, so call0 is never reached with null.
        if(phoneLoginEntity == null){
            return;
        }
        // 设置 sdk cfg: accountInfo
        AccountEntity account = phoneLoginEntity.getAccount().toAccount();
        SdkConfig.getInstance().accountId = account.getUid();
        // The numeric type is stored as text, for example type 2 becomes "2".
        SdkConfig.getInstance().accountType = String.valueOf(account.getType());

        call0(phoneLoginEntity);
    }

}
