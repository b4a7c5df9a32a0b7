package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.landaren.zennorio.ui.snapshot.SettingsPageProvider;

import java.util.Map;

/** Route group "settingsSnapshot": the snapshot page provider SettingsPageProvider, looked up by the capture tool. */
public class ARouter$$Group$$settingsSnapshot implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/settingsSnapshot/settingsSnapshot", RouteMeta.build(RouteType.PROVIDER, SettingsPageProvider.class, "/settingsSnapshot/settingsSnapshot", "settingsSnapshot", null, -1, -2147483648));
  }
}
