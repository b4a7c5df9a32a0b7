package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.landaren.gamecloud.playcenter.provider.snapshot.GameInputDialogPageProvider;

import java.util.Map;

/** Route group "gameInputDialog": the snapshot page provider GameInputDialogPageProvider, looked up by the capture tool. */
public class ARouter$$Group$$gameInputDialog implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/gameInputDialog/gameInputDialog", RouteMeta.build(RouteType.PROVIDER, GameInputDialogPageProvider.class, "/gameInputDialog/gameInputDialog", "gameInputDialog", null, -1, -2147483648));
  }
}
