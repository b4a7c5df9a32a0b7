package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.landaren.zennorio.provider.snapshot.QueuePageProvider;

import java.util.Map;

/** Route group "queue": the snapshot page provider QueuePageProvider, looked up by the capture tool. */
public class ARouter$$Group$$queue implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/queue/queue", RouteMeta.build(RouteType.PROVIDER, QueuePageProvider.class, "/queue/queue", "queue", null, -1, -2147483648));
  }
}
