/*
 * Indexes OSCombo by the interface name com.landaren.zennorio.interfaces.ComboCompact. A lookup by
 * type then reaches the same provider class that ARouter$$Group$$ComboCompact registers by path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.landaren.zennorio.os.combo.OSCombo;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.Map;

public class ARouter$$Providers$$comboos implements IProviderGroup {
    public static RuntimeDirector m__m;
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    RuntimeDirector runtimeDirector = ARouter$$Providers$$comboos.m__m;
    // With a set director that redirects this method, the call is dispatched and the providers map
    // is left untouched here.
    if (runtimeDirector != null && (runtimeDirector.isRedirect("-75c5aa48", 0))) {
        runtimeDirector.invocationDispatch("-75c5aa48", 0, this, providers);
        return;
    }
    // The stored path "/ComboCompact/combo" equals the atlas key that ARouter$$Group$$ComboCompact
    // puts.
    providers.put("com.landaren.zennorio.interfaces.ComboCompact", RouteMeta.build(RouteType.PROVIDER, OSCombo.class, "/ComboCompact/combo", "ComboCompact", null, -1, -2147483648));
  }
}
