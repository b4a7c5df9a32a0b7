package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.landaren.zennorio.provider.snapshot.ExpectationAlertPageProvider;

import java.util.Map;

/** Route group "expectationAlert": the snapshot page provider ExpectationAlertPageProvider, looked up by the capture tool. */
public class ARouter$$Group$$expectationAlert implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/expectationAlert/expectationAlert", RouteMeta.build(RouteType.PROVIDER, ExpectationAlertPageProvider.class, "/expectationAlert/expectationAlert", "expectationAlert", null, -1, -2147483648));
  }
}
