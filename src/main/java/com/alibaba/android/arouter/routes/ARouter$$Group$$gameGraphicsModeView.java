package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.landaren.gamecloud.playcenter.provider.snapshot.GameGraphicsModeViewPageProvider;

import java.util.Map;

/** Route group "gameGraphicsModeView": the snapshot page provider GameGraphicsModeViewPageProvider, looked up by the capture tool. */
public class ARouter$$Group$$gameGraphicsModeView implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/gameGraphicsModeView/gameGraphicsModeView", RouteMeta.build(RouteType.PROVIDER, GameGraphicsModeViewPageProvider.class, "/gameGraphicsModeView/gameGraphicsModeView", "gameGraphicsModeView", null, -1, -2147483648));
  }
}
