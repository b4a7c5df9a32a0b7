package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.landaren.gamecloud.playcenter.provider.snapshot.WebviewNoOperationAlertPageProvider;

import java.util.Map;

/** Route group "webviewNoOperationAlert": the snapshot page provider WebviewNoOperationAlertPageProvider, looked up by the capture tool. */
public class ARouter$$Group$$webviewNoOperationAlert implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/webviewNoOperationAlert/webviewNoOperationAlert", RouteMeta.build(RouteType.PROVIDER, WebviewNoOperationAlertPageProvider.class, "/webviewNoOperationAlert/webviewNoOperationAlert", "webviewNoOperationAlert", null, -1, -2147483648));
  }
}
