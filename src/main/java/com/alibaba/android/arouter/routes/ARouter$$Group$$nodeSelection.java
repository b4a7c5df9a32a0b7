package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.landaren.zennorio.provider.snapshot.NodeSelectionPageProvider;

import java.util.Map;

/** Route group "nodeSelection": the snapshot page provider NodeSelectionPageProvider, looked up by the capture tool. */
public class ARouter$$Group$$nodeSelection implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/nodeSelection/nodeSelection", RouteMeta.build(RouteType.PROVIDER, NodeSelectionPageProvider.class, "/nodeSelection/nodeSelection", "nodeSelection", null, -1, -2147483648));
  }
}
