package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.landaren.gamecloud.playcenter.provider.snapshot.NetstatOverlayPageProvider;

import java.util.Map;

/** Route group "netstatOverlay": the snapshot page provider NetstatOverlayPageProvider, looked up by the capture tool. */
public class ARouter$$Group$$netstatOverlay implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/netstatOverlay/netstatOverlay", RouteMeta.build(RouteType.PROVIDER, NetstatOverlayPageProvider.class, "/netstatOverlay/netstatOverlay", "netstatOverlay", null, -1, -2147483648));
  }
}
