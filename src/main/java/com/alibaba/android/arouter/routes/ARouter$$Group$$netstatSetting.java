package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.landaren.gamecloud.playcenter.provider.snapshot.NetstatSettingPageProvider;

import java.util.Map;

/** Route group "netstatSetting": the snapshot page provider NetstatSettingPageProvider, looked up by the capture tool. */
public class ARouter$$Group$$netstatSetting implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/netstatSetting/netstatSetting", RouteMeta.build(RouteType.PROVIDER, NetstatSettingPageProvider.class, "/netstatSetting/netstatSetting", "netstatSetting", null, -1, -2147483648));
  }
}
