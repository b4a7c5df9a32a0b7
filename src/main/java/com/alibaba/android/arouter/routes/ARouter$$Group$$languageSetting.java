package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.landaren.zennorio.provider.snapshot.LanguageSettingPageProvider;

import java.util.Map;

/** Route group "languageSetting": the snapshot page provider LanguageSettingPageProvider, looked up by the capture tool. */
public class ARouter$$Group$$languageSetting implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/languageSetting/languageSetting", RouteMeta.build(RouteType.PROVIDER, LanguageSettingPageProvider.class, "/languageSetting/languageSetting", "languageSetting", null, -1, -2147483648));
  }
}
