package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.landaren.gamecloud.playcenter.provider.snapshot.InGameRewardPageProvider;

import java.util.Map;

/** Route group "inGameReward": the snapshot page provider InGameRewardPageProvider, looked up by the capture tool. */
public class ARouter$$Group$$inGameReward implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/inGameReward/inGameReward", RouteMeta.build(RouteType.PROVIDER, InGameRewardPageProvider.class, "/inGameReward/inGameReward", "inGameReward", null, -1, -2147483648));
  }
}
