package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.landaren.zennorio.sdkholder.mihoyo.MihoyoSdkHolder;

import java.util.Map;

/**
 * Route group of the cloud-game SDK holder: "/SdkHolderService/sdkholder" (MihoyoSdkHolder's
 * route) as a provider. ARouter$$Root$$app maps the group "SdkHolderService" to this class, and
 * ARouter$$Providers$$app the interface SdkHolderService to the route.
 */
public class ARouter$$Group$$SdkHolderService implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/SdkHolderService/sdkholder", RouteMeta.build(RouteType.PROVIDER, MihoyoSdkHolder.class, "/SdkHolderService/sdkholder", "SdkHolderService", null, -1, -2147483648));
  }
}
