package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.landaren.zennorio.provider.snapshot.CustomQueuePageProvider;

import java.util.Map;

/** Route group "customQueue": the snapshot page provider CustomQueuePageProvider, looked up by the capture tool. */
public class ARouter$$Group$$customQueue implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/customQueue/customQueue", RouteMeta.build(RouteType.PROVIDER, CustomQueuePageProvider.class, "/customQueue/customQueue", "customQueue", null, -1, -2147483648));
  }
}
