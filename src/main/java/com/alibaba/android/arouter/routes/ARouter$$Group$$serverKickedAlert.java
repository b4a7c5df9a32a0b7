package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.landaren.gamecloud.playcenter.provider.snapshot.ServerKickedAlertPageProvider;

import java.util.Map;

/** Route group "serverKickedAlert": the snapshot page provider ServerKickedAlertPageProvider, looked up by the capture tool. */
public class ARouter$$Group$$serverKickedAlert implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/serverKickedAlert/serverKickedAlert", RouteMeta.build(RouteType.PROVIDER, ServerKickedAlertPageProvider.class, "/serverKickedAlert/serverKickedAlert", "serverKickedAlert", null, -1, -2147483648));
  }
}
