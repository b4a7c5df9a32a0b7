package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.landaren.gamecloud.playcenter.provider.snapshot.GameDisconnectedAlertPageProvider;

import java.util.Map;

/** Route group "gameDisconnectedAlert": the snapshot page provider GameDisconnectedAlertPageProvider, looked up by the capture tool. */
public class ARouter$$Group$$gameDisconnectedAlert implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/gameDisconnectedAlert/gameDisconnectedAlert", RouteMeta.build(RouteType.PROVIDER, GameDisconnectedAlertPageProvider.class, "/gameDisconnectedAlert/gameDisconnectedAlert", "gameDisconnectedAlert", null, -1, -2147483648));
  }
}
