package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.landaren.zennorio.provider.snapshot.GameMessagePageProvider;

import java.util.Map;

/** Route group "gameMessage": the snapshot page provider GameMessagePageProvider, looked up by the capture tool. */
public class ARouter$$Group$$gameMessage implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/gameMessage/gameMessage", RouteMeta.build(RouteType.PROVIDER, GameMessagePageProvider.class, "/gameMessage/gameMessage", "gameMessage", null, -1, -2147483648));
  }
}
