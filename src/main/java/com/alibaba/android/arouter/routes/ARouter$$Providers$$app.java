package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.landaren.zennorio.manager.router.MihoyoRouterImpl;
import com.landaren.gamecloud.pay.PayServiceImpl;
import com.landaren.zennorio.sdkholder.mihoyo.MihoyoSdkHolder;
import com.landaren.zennorio.web.UniWebViewRouterImpl;

import java.util.Map;

/** Provider index of the app module: each service interface and the provider routed for it. */
public class ARouter$$Providers$$app implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.landaren.zennorio.interfaces.sdkholder.SdkHolderService", RouteMeta.build(RouteType.PROVIDER, MihoyoSdkHolder.class, "/SdkHolderService/sdkholder", "SdkHolderService", null, -1, -2147483648));
    providers.put("com.landaren.zennorio.interfaces.router.RouterService", RouteMeta.build(RouteType.PROVIDER, MihoyoRouterImpl.class, "/RouterService/router", "RouterService", null, -1, -2147483648));
    providers.put("com.landaren.zennorio.commonlib.web.UniWebViewRouterService", RouteMeta.build(RouteType.PROVIDER, UniWebViewRouterImpl.class, "/UniWebViewRouterService/uniwebview", "UniWebViewRouterService", null, -1, -2147483648));
    providers.put("com.landaren.zennorio.interfaces.pay.PayService", RouteMeta.build(RouteType.PROVIDER, PayServiceImpl.class, "/PayService/pay", "PayService", null, -1, -2147483648));
  }
}
