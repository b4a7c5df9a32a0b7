/*
 * Carries a menu-share request from the page to the native share module and routes the outcome
 * back. invoke passes the JSON argument as a string to the share module. The module's asynchronous
 * result is flattened into a map and sent back to the page through the webview handler under
 * callbackName. It is then reported together with the code, the message and the raw pairs.
 */
package com.landaRen.sdk.webview.common.system.software.broswer;

import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.torvinor.support.basewebview.h5log.WebviewH5Log;
import com.torvinor.support.basewebview.h5log.WebviewType;
import com.torvinor.support.basewebview.js.BaseCallbackBridge;
import com.landaRen.sdk.webview.module.WebViewHandler;
import com.landaren.combo.framework.ComboInternal;
import com.landaren.combo.interf.IShareModule;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;

import org.json.JSONObject;

/**
 * 此类为web menu emit调用java menu share的具体实现
 */
public class OnMenuShareBridge extends BaseCallbackBridge {

  public static RuntimeDirector m__m;
  /**
   * Name used to address the page in shareCallback; the invoke parameter webviewName is used only
   * for the report.
   */
  public String webViewName;

  public OnMenuShareBridge(String webViewName) {
    this.webViewName = webViewName;
  }

  @Override
  public void invoke(WebView view, JSONObject arg, final String callbackName, final WebviewType webviewType, final String webviewName) {
    RuntimeDirector m__m = OnMenuShareBridge.m__m;
    if (m__m != null && m__m.isRedirect(0)) {
      m__m.invocationDispatch(0, this, new Object[]{view, arg, callbackName, webviewType, webviewName});
    } else {
      // arg must not be null, since its string form is the whole share payload.
      ComboInternal
        .INSTANCE
        .shareInternal()
        .share(arg.toString(), new IShareModule.IShareCallback() {
          public static RuntimeDirector m__m;

          @Override
          public void onShareResult(int code, @NonNull String msg, @NonNull final Pair<String, ?>... data) {
            RuntimeDirector m__m1 = m__m;
            if (m__m1 != null && m__m1.isRedirect(0)) {
              m__m1.invocationDispatch(0, this, new Object[]{code, msg, data});
            } else {
              Map dataMap = new HashMap<String, Object>();
              // Each pair becomes one map entry; if two pairs share a key the later one wins, and
              // an empty data array gives an empty map.
              for (Pair<String, ?> d : data) {
                dataMap.put(d.getFirst(), d.getSecond());
              }
              WebViewHandler.Companion.getInstance().shareCallback(webViewName, callbackName, code, msg, dataMap, webviewType);
              HashMap<String, String> otherInfo = new HashMap<>();
              otherInfo.put("share_result_code", "" + code);
              otherInfo.put("share_result_msg", msg);
              // Arrays.toString renders the pairs as a bracketed, comma-separated list for the
              // log.
              otherInfo.put("share_result_data", Arrays.toString(data));
              WebviewH5Log.INSTANCE.h5Report("webview_js_call_combo_menu_share_callback", webviewName, otherInfo, webviewType);
            }
          }
        });
    }
  }
}
