/*
 * Indexes OSPatch by the interface name com.landaren.zennorio.interfaces.IPatchService. A lookup
 * by type then reaches the same provider class that ARouter$$Group$$IPatchService registers by
 * path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.landaren.zennorio.os.patch.OSPatch;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.Map;

public class ARouter$$Providers$$patchos implements IProviderGroup {
    public static RuntimeDirector m__m;
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    RuntimeDirector runtimeDirector = ARouter$$Providers$$patchos.m__m;
    // With a set director that redirects this method, the call is dispatched and the providers map
    // is left untouched here.
    if (runtimeDirector != null && (runtimeDirector.isRedirect("226a7df2", 0))) {
        runtimeDirector.invocationDispatch("226a7df2", 0, this, providers);
        return;
    }
    // The stored path "/IPatchService/patch" equals the atlas key that
    // ARouter$$Group$$IPatchService puts.
    providers.put("com.landaren.zennorio.interfaces.IPatchService", RouteMeta.build(RouteType.PROVIDER, OSPatch.class, "/IPatchService/patch", "IPatchService", null, -1, -2147483648));
  }
}
