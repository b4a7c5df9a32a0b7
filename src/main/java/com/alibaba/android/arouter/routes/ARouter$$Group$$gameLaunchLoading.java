package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.landaren.gamecloud.playcenter.provider.snapshot.GameLaunchLoadingPageProvider;

import java.util.Map;

/** Route group "gameLaunchLoading": the snapshot page provider GameLaunchLoadingPageProvider, looked up by the capture tool. */
public class ARouter$$Group$$gameLaunchLoading implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/gameLaunchLoading/gameLaunchLoading", RouteMeta.build(RouteType.PROVIDER, GameLaunchLoadingPageProvider.class, "/gameLaunchLoading/gameLaunchLoading", "gameLaunchLoading", null, -1, -2147483648));
  }
}
