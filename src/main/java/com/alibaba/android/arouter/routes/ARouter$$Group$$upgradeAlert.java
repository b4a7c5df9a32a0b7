package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.landaren.zennorio.provider.snapshot.UpgradeAlertPageProvider;

import java.util.Map;

/** Route group "upgradeAlert": the snapshot page provider UpgradeAlertPageProvider, looked up by the capture tool. */
public class ARouter$$Group$$upgradeAlert implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/upgradeAlert/upgradeAlert", RouteMeta.build(RouteType.PROVIDER, UpgradeAlertPageProvider.class, "/upgradeAlert/upgradeAlert", "upgradeAlert", null, -1, -2147483648));
  }
}
