package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.landaren.gamecloud.playcenter.provider.snapshot.GameOperationPanelPageProvider;

import java.util.Map;

/** Route group "gameOperationPanel": the snapshot page provider GameOperationPanelPageProvider, looked up by the capture tool. */
public class ARouter$$Group$$gameOperationPanel implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/gameOperationPanel/gameOperationPanel", RouteMeta.build(RouteType.PROVIDER, GameOperationPanelPageProvider.class, "/gameOperationPanel/gameOperationPanel", "gameOperationPanel", null, -1, -2147483648));
  }
}
