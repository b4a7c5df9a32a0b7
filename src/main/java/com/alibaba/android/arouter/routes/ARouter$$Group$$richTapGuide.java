package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.landaren.zennorio.provider.snapshot.RichTapGuidePageProvider;

import java.util.Map;

/** Route group "richTapGuide": the snapshot page provider RichTapGuidePageProvider, looked up by the capture tool. */
public class ARouter$$Group$$richTapGuide implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/richTapGuide/richTapGuide", RouteMeta.build(RouteType.PROVIDER, RichTapGuidePageProvider.class, "/richTapGuide/richTapGuide", "richTapGuide", null, -1, -2147483648));
  }
}
