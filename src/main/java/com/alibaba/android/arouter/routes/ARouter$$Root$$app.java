package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/** Root table of the app module: each route group and the class holding its routes. */
public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("SdkHolderService", ARouter$$Group$$SdkHolderService.class);
    routes.put("RouterService", ARouter$$Group$$RouterService.class);
    routes.put("UniWebViewRouterService", ARouter$$Group$$UniWebViewRouterService.class);
    routes.put("PayService", ARouter$$Group$$PayService.class);
    routes.put("gameReconnectLoading", ARouter$$Group$$gameReconnectLoading.class);
    routes.put("gameGraphicsModeView", ARouter$$Group$$gameGraphicsModeView.class);
    routes.put("purchaseHistoryCoinCost", ARouter$$Group$$purchaseHistoryCoinCost.class);
    routes.put("expectationAlert", ARouter$$Group$$expectationAlert.class);
    routes.put("reward", ARouter$$Group$$reward.class);
    routes.put("settingsSnapshot", ARouter$$Group$$settingsSnapshot.class);
    routes.put("customQueue", ARouter$$Group$$customQueue.class);
    routes.put("epilepsyTips", ARouter$$Group$$epilepsyTips.class);
    routes.put("awesomeReward", ARouter$$Group$$awesomeReward.class);
    routes.put("areaSetting", ARouter$$Group$$areaSetting.class);
    routes.put("badNetworkAlert", ARouter$$Group$$badNetworkAlert.class);
    routes.put("bubbleView", ARouter$$Group$$bubbleView.class);
    routes.put("gameMessage", ARouter$$Group$$gameMessage.class);
    routes.put("gamepadGuide", ARouter$$Group$$gamepadGuide.class);
    routes.put("languageSetting", ARouter$$Group$$languageSetting.class);
    routes.put("home", ARouter$$Group$$home.class);
    routes.put("nodeSelection", ARouter$$Group$$nodeSelection.class);
    routes.put("overlayBubble", ARouter$$Group$$overlayBubble.class);
    routes.put("purchaseHistoryFreeTime", ARouter$$Group$$purchaseHistoryFreeTime.class);
    routes.put("queue", ARouter$$Group$$queue.class);
    routes.put("redemptionCode", ARouter$$Group$$redemptionCode.class);
    routes.put("refund", ARouter$$Group$$refund.class);
    routes.put("richTapGuide", ARouter$$Group$$richTapGuide.class);
    routes.put("upgradeAlert", ARouter$$Group$$upgradeAlert.class);
    routes.put("toast", ARouter$$Group$$toast.class);
    routes.put("homeSnapshot", ARouter$$Group$$homeSnapshot.class);
    routes.put("gameDisconnectedAlert", ARouter$$Group$$gameDisconnectedAlert.class);
    routes.put("gameFloatingButtonNotice", ARouter$$Group$$gameFloatingButtonNotice.class);
    routes.put("gameInputDialog", ARouter$$Group$$gameInputDialog.class);
    routes.put("gameLaunchLoading", ARouter$$Group$$gameLaunchLoading.class);
    routes.put("gameOperationPanel", ARouter$$Group$$gameOperationPanel.class);
    routes.put("gamePromptBanner", ARouter$$Group$$gamePromptBanner.class);
    routes.put("inGameErrorAlert", ARouter$$Group$$inGameErrorAlert.class);
    routes.put("inGameReward", ARouter$$Group$$inGameReward.class);
    routes.put("netstatOverlay", ARouter$$Group$$netstatOverlay.class);
    routes.put("netstatSetting", ARouter$$Group$$netstatSetting.class);
    routes.put("reconnectionTimeoutAlert", ARouter$$Group$$reconnectionTimeoutAlert.class);
    routes.put("richTapSetting", ARouter$$Group$$richTapSetting.class);
    routes.put("serverKickedAlert", ARouter$$Group$$serverKickedAlert.class);
    routes.put("systemDialog", ARouter$$Group$$systemDialog.class);
    routes.put("webviewNoOperationAlert", ARouter$$Group$$webviewNoOperationAlert.class);
  }
}
