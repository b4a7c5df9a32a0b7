package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.landaren.zennorio.web.UniWebViewRouterImpl;

import java.util.Map;

/**
 * Route group of the web views' uniwebview:// commands: "/UniWebViewRouterService/uniwebview"
 * (UniWebViewRouterImpl's route) as a provider. ARouter$$Root$$app maps the group
 * "UniWebViewRouterService" to this class, and ARouter$$Providers$$app the interface
 * UniWebViewRouterService to the route.
 */
public class ARouter$$Group$$UniWebViewRouterService implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/UniWebViewRouterService/uniwebview", RouteMeta.build(RouteType.PROVIDER, UniWebViewRouterImpl.class, "/UniWebViewRouterService/uniwebview", "UniWebViewRouterService", null, -1, -2147483648));
  }
}
