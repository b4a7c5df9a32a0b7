/*
 * Feeds the root map that links group names to group classes. Only the class is stored here; the
 * Hk4eTorviNorHolder route itself comes from calling that class's loadInto.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.Map;

/**
 * Root entry mapping group name "ITorviNorHolder" to the class that holds that group's routes.
 */
public class ARouter$$Root$$combo_sdkholder_hk4e implements IRouteRoot {
    public static RuntimeDirector m__m;
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    RuntimeDirector runtimeDirector = ARouter$$Root$$combo_sdkholder_hk4e.m__m;
    // A set director that redirects this method takes the call, and the group is not registered
    // here.
    if (runtimeDirector != null && (runtimeDirector.isRedirect("5d38c088", 0))) {
        runtimeDirector.invocationDispatch("5d38c088", 0, this, routes);
        return;
    }
    // The name equals the first segment of the atlas key that ARouter$$Group$$ITorviNorHolder
    // adds.
    routes.put("ITorviNorHolder", ARouter$$Group$$ITorviNorHolder.class);
  }
}
