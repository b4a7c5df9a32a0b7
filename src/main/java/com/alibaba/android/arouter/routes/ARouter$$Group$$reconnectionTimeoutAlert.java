package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.landaren.gamecloud.playcenter.provider.snapshot.ReconnectionTimeoutAlertPageProvider;

import java.util.Map;

/** Route group "reconnectionTimeoutAlert": the snapshot page provider ReconnectionTimeoutAlertPageProvider, looked up by the capture tool. */
public class ARouter$$Group$$reconnectionTimeoutAlert implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/reconnectionTimeoutAlert/reconnectionTimeoutAlert", RouteMeta.build(RouteType.PROVIDER, ReconnectionTimeoutAlertPageProvider.class, "/reconnectionTimeoutAlert/reconnectionTimeoutAlert", "reconnectionTimeoutAlert", null, -1, -2147483648));
  }
}
