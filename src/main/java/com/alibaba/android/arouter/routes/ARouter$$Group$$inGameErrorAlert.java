package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.landaren.gamecloud.playcenter.provider.snapshot.InGameErrorAlertPageProvider;

import java.util.Map;

/** Route group "inGameErrorAlert": the snapshot page provider InGameErrorAlertPageProvider, looked up by the capture tool. */
public class ARouter$$Group$$inGameErrorAlert implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/inGameErrorAlert/inGameErrorAlert", RouteMeta.build(RouteType.PROVIDER, InGameErrorAlertPageProvider.class, "/inGameErrorAlert/inGameErrorAlert", "inGameErrorAlert", null, -1, -2147483648));
  }
}
