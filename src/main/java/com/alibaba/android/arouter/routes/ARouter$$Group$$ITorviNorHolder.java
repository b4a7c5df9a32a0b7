/*
 * Holds the route group that ARouter$$Root$$combo_sdkholder_hk4e names for "ITorviNorHolder".
 * Calling loadInto puts Hk4eTorviNorHolder into the atlas under its path, unless the static
 * director takes the call first.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.landaren.zennorio.combosdkholder.hk4e.Hk4eTorviNorHolder;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.Map;

/**
 * Route group whose only entry maps "/ITorviNorHolder/combosdkholder" to Hk4eTorviNorHolder as a
 * provider.
 */
public class ARouter$$Group$$ITorviNorHolder implements IRouteGroup {
    public static RuntimeDirector m__m;
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    RuntimeDirector runtimeDirector = ARouter$$Group$$ITorviNorHolder.m__m;
    // A set director that redirects this method receives the instance and atlas, and no entry is
    // added here.
    if (runtimeDirector != null && (runtimeDirector.isRedirect("665710ca", 0))) {
        runtimeDirector.invocationDispatch("665710ca", 0, this, atlas);
        return;
    }
    // The key equals the path stored by the combo_sdkholder_hk4e provider index, while the
    // RouteMeta itself carries the lower-case path "/icombosdkholder/combosdkholder" and group
    // "icombosdkholder".
    atlas.put("/ITorviNorHolder/combosdkholder", RouteMeta.build(RouteType.PROVIDER, Hk4eTorviNorHolder.class, "/icombosdkholder/combosdkholder", "icombosdkholder", null, -1, -2147483648));
  }
}
