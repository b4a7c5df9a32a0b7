package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.landaren.zennorio.provider.snapshot.GamepadGuidePageProvider;

import java.util.Map;

/** Route group "gamepadGuide": the snapshot page provider GamepadGuidePageProvider, looked up by the capture tool. */
public class ARouter$$Group$$gamepadGuide implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/gamepadGuide/gamepadGuide", RouteMeta.build(RouteType.PROVIDER, GamepadGuidePageProvider.class, "/gamepadGuide/gamepadGuide", "gamepadGuide", null, -1, -2147483648));
  }
}
