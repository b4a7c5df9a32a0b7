/*
 * Clears session state when a user logs out or an account is blocked by the age gate, and sends
 * the UI back to login after an age verification ban. Each method first offers its call to
 * runtimeDirector at its own index (0 logout, 1 blocked, 2 ban UI); if the director takes it, the
 * body is skipped. onLogout and onAgeGateBlocked begin with the same resets: blank log ids, no
 * userData, empty gameData, and a reset retention helper. After that, logout notifies optional ad
 * report and attribution modules, while blocking deletes the stored account and clears saved login
 * and tracer data. handleNeedAgeVerifyBanUI closes the current screen and opens the account list
 * or the account login screen.
 */
package com.dalvivex.sdk.platform.module.agegate

import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.data.SDKData
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.plugin.ui.BridgeProxyUIEvent
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.trace.H5LogProxy
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.utilities.LogRetentionHelper
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.UIEventCoordinator
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.LoginEvent
import Shared.EmptyArgs

object AgeGateLifecycleManager  {
    @JvmField var runtimeDirector: RuntimeDirector? = null
    
     fun onLogout(){
       val director = runtimeDirector
       if( director != null && director.isRedirect(0) ){
          director.invocationDispatch(0,this,EmptyArgs.EMPTY);return
       }
          // The keys are kept but set to empty strings, so the old user's ids no longer appear in
          // the extra data.
          H5LogProxy.setExtraData(mapOf("aid" to "", "uid" to "", "mid" to ""));
          var sDKData = SDKData.instance;
          sDKData.userData = null;
          SDKData.instance.gameData.clear();
          LogRetentionHelper.resetLrsag();
          // Either internal module may be absent; each one gets onLogout only when its accessor
          // returns non-null.
          var internal = ComboInternal.adReportInternal();
          if ( internal != null ){
            var adReportInternal = internal;
            adReportInternal.onLogout();
          }
          var aInternal = ComboInternal.attributionInternal();
          if ( aInternal != null ){
            var attributionModuleInternal = aInternal;
            attributionModuleInternal.onLogout();
          }

    }

     fun onAgeGateBlocked(accountEntity:AccountEntity?=null){
       val director = runtimeDirector
       if( director != null && director.isRedirect(1) ){
          director.invocationDispatch(1,this,arrayOf<Any?>(accountEntity));return
       }
          H5LogProxy.setExtraData(mapOf("aid" to "", "uid" to "", "mid" to ""));

          val  sDKData = SDKData.instance;
          sDKData.userData = null;
          SDKData.instance.gameData.clear();
          LogRetentionHelper.resetLrsag();
          // The parameter is shadowed by a local var so that a null argument can be replaced by
          // the temporary account.
          var accountEntity = accountEntity;
          if ( accountEntity == null){
           // The temporary entity must be read before the next line clears it; swapping the two
           // would always leave the fallback null.
           accountEntity = SdkConfig.getInstance().getTempAccountEntity()
          }
          SdkConfig.getInstance().setTempAccountEntity(null);
          PassportOSHelper.deleteAccount(accountEntity);
          PassportOSHelper.clearLastLoginAccountName();
          PassportOSHelper.clearLoginStatus();
          SdkConfig.getInstance().clearCurrentAccountEntity(true);
          SdkConfig.getInstance().clearTracerAccountInfo();
          var stringBuilder = StringBuilder();
          stringBuilder.append("Combo onAgeGateBlocked deleted: ")
          // With no entity from either source, the null is appended as text, logging "Combo
          // onAgeGateBlocked deleted: null".
          stringBuilder.append(if ( accountEntity != null ) accountEntity.getLoginAccount() else null)
          ComboLog.d(stringBuilder.toString());
    }

     /**
      * A null userName closes the current SDK activity; any other value is used as the key of the
      * UI event to close. A login UI flow is then registered before the next screen is chosen.
      */
     fun handleNeedAgeVerifyBanUI(userName:String?){
       val director = runtimeDirector
       if( director != null && director.isRedirect(2) ){
          director.invocationDispatch(2,this,arrayOf<Any?>(userName));return
       }
          if (userName == null) {
              ComboApplication.finishCurrentSDKActivity()
          } else {
              ReplaceableUIManager.getInterfaceEvent(userName).closeUI()
          }
          UIEventCoordinator.instance.registerLoginUIFlow()
          // Third-party accounts are not counted here. If one other saved account remains, login
          // status is cleared and the account list is shown; with none, the plain account login
          // screen is shown.
          if (PassportOSHelper.getAccountListCountExcludeThirdParty() > 0) {
              PassportOSHelper.clearLoginStatus()
              ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin").showUI()
          } else {
              ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin")
                  .showUI()
              // The event is looked up a second time, and the reveal is tracked only when it is a
              // BridgeProxyUIEvent.
              if (ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin") is BridgeProxyUIEvent) {
                  MDKOSTracker.trackLogin(LoginEvent.TYPE_ACCOUNT, LoginEvent.STAGE_REVEAL)
              }
          }
    }


}
