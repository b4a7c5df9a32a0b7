package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.landaren.zennorio.provider.snapshot.RewardPageProvider;

import java.util.Map;

/** Route group "reward": the snapshot page provider RewardPageProvider, looked up by the capture tool. */
public class ARouter$$Group$$reward implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/reward/reward", RouteMeta.build(RouteType.PROVIDER, RewardPageProvider.class, "/reward/reward", "reward", null, -1, -2147483648));
  }
}
