package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.landaren.gamecloud.playcenter.provider.snapshot.GameFloatingButtonNoticePageProvider;

import java.util.Map;

/** Route group "gameFloatingButtonNotice": the snapshot page provider GameFloatingButtonNoticePageProvider, looked up by the capture tool. */
public class ARouter$$Group$$gameFloatingButtonNotice implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/gameFloatingButtonNotice/gameFloatingButtonNotice", RouteMeta.build(RouteType.PROVIDER, GameFloatingButtonNoticePageProvider.class, "/gameFloatingButtonNotice/gameFloatingButtonNotice", "gameFloatingButtonNotice", null, -1, -2147483648));
  }
}
