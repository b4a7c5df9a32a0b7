package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.landaren.gamecloud.playcenter.provider.snapshot.EpilepsyTipsPageProvider;

import java.util.Map;

/** Route group "epilepsyTips": the snapshot page provider EpilepsyTipsPageProvider, looked up by the capture tool. */
public class ARouter$$Group$$epilepsyTips implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/epilepsyTips/epilepsyTips", RouteMeta.build(RouteType.PROVIDER, EpilepsyTipsPageProvider.class, "/epilepsyTips/epilepsyTips", "epilepsyTips", null, -1, -2147483648));
  }
}
