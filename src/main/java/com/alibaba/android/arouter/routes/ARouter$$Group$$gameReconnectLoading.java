package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.landaren.gamecloud.playcenter.provider.snapshot.GameReconnectLoadingPageProvider;

import java.util.Map;

/** Route group "gameReconnectLoading": the snapshot page provider GameReconnectLoadingPageProvider, looked up by the capture tool. */
public class ARouter$$Group$$gameReconnectLoading implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/gameReconnectLoading/gameReconnectLoading", RouteMeta.build(RouteType.PROVIDER, GameReconnectLoadingPageProvider.class, "/gameReconnectLoading/gameReconnectLoading", "gameReconnectLoading", null, -1, -2147483648));
  }
}
