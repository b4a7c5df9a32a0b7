package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.landaren.zennorio.combosdkholder.hk4e.Hk4eTorviNorHolder;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.Map;

/**
 * Provider index keyed by interface name, so a lookup by type can reach Hk4eTorviNorHolder.
 */
public class ARouter$$Providers$$combo_sdkholder_hk4e implements IProviderGroup {
    public static RuntimeDirector m__m;
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    RuntimeDirector runtimeDirector = ARouter$$Providers$$combo_sdkholder_hk4e.m__m;
    // With a redirecting m__m the providers map is left to it, and this call adds nothing.
    if (runtimeDirector != null && (runtimeDirector.isRedirect("54772ff8", 0))) {
        runtimeDirector.invocationDispatch("54772ff8", 0, this, providers);
        return;
    }
    // This path equals the atlas key used in ARouter$$Group$$ITorviNorHolder, so type and path
    // lookups name the same route.
    providers.put("com.landaren.gamecloud.torvinor.sdkholder.ITorviNorHolder", RouteMeta.build(RouteType.PROVIDER, Hk4eTorviNorHolder.class, "/ITorviNorHolder/combosdkholder", "ITorviNorHolder", null, -1, -2147483648));
  }
}
