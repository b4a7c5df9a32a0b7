package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.landaren.zennorio.provider.snapshot.LaunchPageProvider;

import java.util.Map;

/** Route group "home": the snapshot page provider LaunchPageProvider, looked up by the capture tool. */
public class ARouter$$Group$$home implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/home/launch", RouteMeta.build(RouteType.PROVIDER, LaunchPageProvider.class, "/home/launch", "home", null, -1, -2147483648));
  }
}
