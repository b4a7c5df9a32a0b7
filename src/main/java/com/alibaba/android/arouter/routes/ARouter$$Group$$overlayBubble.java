package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.landaren.zennorio.provider.snapshot.OverlayBubblePageProvider;

import java.util.Map;

/** Route group "overlayBubble": the snapshot page provider OverlayBubblePageProvider, looked up by the capture tool. */
public class ARouter$$Group$$overlayBubble implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/overlayBubble/overlayBubble", RouteMeta.build(RouteType.PROVIDER, OverlayBubblePageProvider.class, "/overlayBubble/overlayBubble", "overlayBubble", null, -1, -2147483648));
  }
}
