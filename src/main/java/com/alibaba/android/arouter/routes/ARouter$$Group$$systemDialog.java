package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.landaren.gamecloud.playcenter.provider.snapshot.SystemDialogPageProvider;

import java.util.Map;

/** Route group "systemDialog": the snapshot page provider SystemDialogPageProvider, looked up by the capture tool. */
public class ARouter$$Group$$systemDialog implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/systemDialog/systemDialog", RouteMeta.build(RouteType.PROVIDER, SystemDialogPageProvider.class, "/systemDialog/systemDialog", "systemDialog", null, -1, -2147483648));
  }
}
