/*
 * Maps the group name "ComboCompact" to ARouter$$Group$$ComboCompact, whose loadInto adds the
 * OSCombo route.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.Map;

public class ARouter$$Root$$comboos implements IRouteRoot {
    public static RuntimeDirector m__m;
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    RuntimeDirector runtimeDirector = ARouter$$Root$$comboos.m__m;
    // A set director that redirects this method takes the call, and no group is registered here.
    if (runtimeDirector != null && (runtimeDirector.isRedirect("-6696e4d8", 0))) {
        runtimeDirector.invocationDispatch("-6696e4d8", 0, this, routes);
        return;
    }
    // The name equals the first segment of "/ComboCompact/combo".
    routes.put("ComboCompact", ARouter$$Group$$ComboCompact.class);
  }
}
