/*
 * Adds one provider route for OSPatch to the map passed to loadInto. ARouter$$Root$$patchos names
 * this class for the group "IPatchService".
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.landaren.zennorio.os.patch.OSPatch;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.Map;

public class ARouter$$Group$$IPatchService implements IRouteGroup {
    public static RuntimeDirector m__m;
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    RuntimeDirector runtimeDirector = ARouter$$Group$$IPatchService.m__m;
    // If a director is set and redirects this method, it gets the instance and atlas, and nothing
    // is added here.
    if (runtimeDirector != null && (runtimeDirector.isRedirect("2a61a1ff", 0))) {
        runtimeDirector.invocationDispatch("2a61a1ff", 0, this, atlas);
        return;
    }
    // The key equals the path stored by the patchos provider index, while this RouteMeta carries a
    // lower-case path and group.
    atlas.put("/IPatchService/patch", RouteMeta.build(RouteType.PROVIDER, OSPatch.class, "/ipatchservice/patch", "ipatchservice", null, -1, -2147483648));
  }
}
