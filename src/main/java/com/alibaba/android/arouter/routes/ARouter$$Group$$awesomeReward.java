package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.landaren.zennorio.provider.snapshot.AwesomeRewardPageProvider;

import java.util.Map;

/** Route group "awesomeReward": the snapshot page provider AwesomeRewardPageProvider, looked up by the capture tool. */
public class ARouter$$Group$$awesomeReward implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/awesomeReward/awesomeReward", RouteMeta.build(RouteType.PROVIDER, AwesomeRewardPageProvider.class, "/awesomeReward/awesomeReward", "awesomeReward", null, -1, -2147483648));
  }
}
