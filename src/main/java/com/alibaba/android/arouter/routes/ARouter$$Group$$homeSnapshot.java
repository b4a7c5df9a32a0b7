package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.landaren.zennorio.ui.snapshot.HomePageProvider;

import java.util.Map;

/** Route group "homeSnapshot": the snapshot page provider HomePageProvider, looked up by the capture tool. */
public class ARouter$$Group$$homeSnapshot implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/homeSnapshot/homeSnapshot", RouteMeta.build(RouteType.PROVIDER, HomePageProvider.class, "/homeSnapshot/homeSnapshot", "homeSnapshot", null, -1, -2147483648));
  }
}
