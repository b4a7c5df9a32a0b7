/*
 * Supplies the login request as an Observable, and a runtime patch may take over the call first.
 */
package app.netcall;

import app.net.ServiceLocator;

import io.reactivex.Observable;


import com.landaren.zennorio.bean.GameLoginBean;
import com.landaren.zennorio.commonlib.bean.BaseBean;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.jetbrains.annotations.NotNull;
import Shared.EmptyArgs;

public final class LoginServiceHolder {
    public static RuntimeDirector m__m;

    @NotNull
    public final Observable<BaseBean<GameLoginBean>> getLogin() {
        // Hotfix hook: a patch may take over this call
        RuntimeDirector m__m = LoginServiceHolder.m__m;
        // The dispatch result replaces the login request only when a RuntimeDirector is installed
        // and it reports a redirect for this method.
        if (m__m != null && m__m.isRedirect("-29a06ea0", 0)) {
            return (Observable) m__m.invocationDispatch("-29a06ea0", 0, this, EmptyArgs.EMPTY);
        }
        // CloudApi is looked up on every call.
        return ServiceLocator.INSTANCE.getService(CloudApi.class).login();
    }

}
