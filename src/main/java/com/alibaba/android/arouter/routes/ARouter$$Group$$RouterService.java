package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.landaren.zennorio.manager.router.MihoyoRouterImpl;

import java.util.Map;

/**
 * Route group of the deep-link router: "/RouterService/router" (MihoyoRouterImpl's route) as a
 * provider. ARouter$$Root$$app maps the group "RouterService" to this class, and
 * ARouter$$Providers$$app the interface RouterService to the route.
 */
public class ARouter$$Group$$RouterService implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/RouterService/router", RouteMeta.build(RouteType.PROVIDER, MihoyoRouterImpl.class, "/RouterService/router", "RouterService", null, -1, -2147483648));
  }
}
