package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.landaren.zennorio.provider.snapshot.ToastPageProvider;

import java.util.Map;

/** Route group "toast": the snapshot page provider ToastPageProvider, looked up by the capture tool. */
public class ARouter$$Group$$toast implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/toast/toast", RouteMeta.build(RouteType.PROVIDER, ToastPageProvider.class, "/toast/toast", "toast", null, -1, -2147483648));
  }
}
