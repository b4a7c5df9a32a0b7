/*
 * Adds one provider route for OSCombo to the map passed to loadInto. ARouter$$Root$$comboos names
 * this class for the group "ComboCompact".
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.landaren.zennorio.os.combo.OSCombo;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.Map;

public class ARouter$$Group$$ComboCompact implements IRouteGroup {
    public static RuntimeDirector m__m;
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    RuntimeDirector runtimeDirector = ARouter$$Group$$ComboCompact.m__m;
    // If a director is set and redirects this method, it gets the instance and atlas, and nothing
    // is added here.
    if (runtimeDirector != null && (runtimeDirector.isRedirect("-51e13914", 0))) {
        runtimeDirector.invocationDispatch("-51e13914", 0, this, atlas);
        return;
    }
    // The key equals the path stored by the comboos provider index, while this RouteMeta carries a
    // lower-case path and group.
    atlas.put("/ComboCompact/combo", RouteMeta.build(RouteType.PROVIDER, OSCombo.class, "/combocompact/combo", "combocompact", null, -1, -2147483648));
  }
}
