package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.landaren.gamecloud.playcenter.provider.snapshot.RichTapSettingPageProvider;

import java.util.Map;

/** Route group "richTapSetting": the snapshot page provider RichTapSettingPageProvider, looked up by the capture tool. */
public class ARouter$$Group$$richTapSetting implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/richTapSetting/richTapSetting", RouteMeta.build(RouteType.PROVIDER, RichTapSettingPageProvider.class, "/richTapSetting/richTapSetting", "richTapSetting", null, -1, -2147483648));
  }
}
