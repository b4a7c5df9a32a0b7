package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.landaren.gamecloud.pay.PayServiceImpl;

import java.util.Map;

/**
 * Route group of the pay service: "/PayService/pay" (PayServiceImpl's route) as a provider.
 * ARouter$$Root$$app maps the group "PayService" to this class, and ARouter$$Providers$$app the
 * interface PayService to the route.
 */
public class ARouter$$Group$$PayService implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/PayService/pay", RouteMeta.build(RouteType.PROVIDER, PayServiceImpl.class, "/PayService/pay", "PayService", null, -1, -2147483648));
  }
}
