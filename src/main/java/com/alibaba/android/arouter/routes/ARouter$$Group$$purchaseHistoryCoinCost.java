package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.landaren.zennorio.provider.snapshot.PurchaseHistoryCoinCostPageProvider;

import java.util.Map;

/** Route group "purchaseHistoryCoinCost": the snapshot page provider PurchaseHistoryCoinCostPageProvider, looked up by the capture tool. */
public class ARouter$$Group$$purchaseHistoryCoinCost implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/purchaseHistoryCoinCost/purchaseHistoryCoinCost", RouteMeta.build(RouteType.PROVIDER, PurchaseHistoryCoinCostPageProvider.class, "/purchaseHistoryCoinCost/purchaseHistoryCoinCost", "purchaseHistoryCoinCost", null, -1, -2147483648));
  }
}
