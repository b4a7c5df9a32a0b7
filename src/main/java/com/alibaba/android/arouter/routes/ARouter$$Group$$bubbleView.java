package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.landaren.zennorio.provider.snapshot.BubbleViewPageProvider;

import java.util.Map;

/** Route group "bubbleView": the snapshot page provider BubbleViewPageProvider, looked up by the capture tool. */
public class ARouter$$Group$$bubbleView implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/bubbleView/bubbleView", RouteMeta.build(RouteType.PROVIDER, BubbleViewPageProvider.class, "/bubbleView/bubbleView", "bubbleView", null, -1, -2147483648));
  }
}
