package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.landaren.zennorio.provider.snapshot.PurchaseHistoryFreeTimePageProvider;

import java.util.Map;

/** Route group "purchaseHistoryFreeTime": the snapshot page provider PurchaseHistoryFreeTimePageProvider, looked up by the capture tool. */
public class ARouter$$Group$$purchaseHistoryFreeTime implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/purchaseHistoryFreeTime/purchaseHistoryFreeTime", RouteMeta.build(RouteType.PROVIDER, PurchaseHistoryFreeTimePageProvider.class, "/purchaseHistoryFreeTime/purchaseHistoryFreeTime", "purchaseHistoryFreeTime", null, -1, -2147483648));
  }
}
