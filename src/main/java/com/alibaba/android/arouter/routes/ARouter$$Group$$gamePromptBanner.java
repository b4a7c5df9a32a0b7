package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.landaren.gamecloud.playcenter.provider.snapshot.GamePromptBannerPageProvider;

import java.util.Map;

/** Route group "gamePromptBanner": the snapshot page provider GamePromptBannerPageProvider, looked up by the capture tool. */
public class ARouter$$Group$$gamePromptBanner implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/gamePromptBanner/gamePromptBanner", RouteMeta.build(RouteType.PROVIDER, GamePromptBannerPageProvider.class, "/gamePromptBanner/gamePromptBanner", "gamePromptBanner", null, -1, -2147483648));
  }
}
