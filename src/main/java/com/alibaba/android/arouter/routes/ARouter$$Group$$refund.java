package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.landaren.zennorio.provider.snapshot.RefundPageProvider;

import java.util.Map;

/** Route group "refund": the snapshot page provider RefundPageProvider, looked up by the capture tool. */
public class ARouter$$Group$$refund implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/refund/refund", RouteMeta.build(RouteType.PROVIDER, RefundPageProvider.class, "/refund/refund", "refund", null, -1, -2147483648));
  }
}
