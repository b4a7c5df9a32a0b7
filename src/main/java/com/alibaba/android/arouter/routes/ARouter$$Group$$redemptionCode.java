package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.landaren.zennorio.provider.snapshot.RedemptionCodePageProvider;

import java.util.Map;

/** Route group "redemptionCode": the snapshot page provider RedemptionCodePageProvider, looked up by the capture tool. */
public class ARouter$$Group$$redemptionCode implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/redemptionCode/redemptionCode", RouteMeta.build(RouteType.PROVIDER, RedemptionCodePageProvider.class, "/redemptionCode/redemptionCode", "redemptionCode", null, -1, -2147483648));
  }
}
