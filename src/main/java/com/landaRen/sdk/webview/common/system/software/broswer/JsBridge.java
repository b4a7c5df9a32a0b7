/*
 * Connects a page in a WebView with the native side in both directions. The page calls
 * openPushSetting and checkPushPermissions through the JavaScript interface. jsCallNative receives
 * game command urls, forwards them and acts on their host, and callMiHoYoGameJS pushes events back
 * into the page. The sensorService list records the sensor types opened through jsCallNative so
 * that onWebDialogStop can close them when the page stops. Each method first offers itself to the
 * static director and runs its own body only when no redirect is claimed.
 */
package com.landaRen.sdk.webview.common.system.software.broswer;


import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.core.app.NotificationManagerCompat;

import com.torvinor.support.basewebview.h5log.WebviewH5Log;
import com.torvinor.support.basewebview.h5log.WebviewType;
import com.torvinor.support.basewebview.js.notifyevent.JSCallback;
import com.torvinor.support.basewebview.js.notifyevent.MiHoYoGameJSEvent;
import com.landaRen.sdk.webview.MiHoYoWebview;
import com.landaRen.sdk.webview.common.system.hardware.SensorManager;
import com.landaRen.support.utils.LogUtils;
import com.landaRen.sdk.webview.common.utils.UnityUtils;
import com.landaRen.sdk.webview.entity.event.OrientationEvent;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import Shared.EmptyArgs;

/**
 * js 与java互通接口类
 */
public class JsBridge {
  /**
   * 热修复运行时指令
   */
  public static RuntimeDirector m__m;
  /**
   * Sensor types opened for this page: filled by enable_orientation, shrunk by disable_orientation
   * and emptied by onWebDialogStop.
   */
  public List<SensorManager.SensorType> sensorService;
  public Context context;
  public WebView webView;
  public String webviewName;

  public JsBridge(Context context, WebView webView, String webviewName) {
    this.context = context;
    this.webView = webView;
    this.webviewName = webviewName;
    sensorService = new ArrayList<>();
  }

  /**
   * js调用java类，java通过JavascriptInterface接收。
   * 此方法为打开通知授权系统界面
   * @param arg 未使用
   */
  @JavascriptInterface
  public void openPushSetting(String arg) {

    RuntimeDirector m__m = JsBridge.m__m;

    if (m__m != null && m__m.isRedirect(1)) {
      m__m.invocationDispatch(1, this, new Object[]{arg});
      return;
    }

    Intent localIntent = new Intent();
    String pkg = this.context.getPackageName();
    int uid = this.context.getApplicationInfo().uid;
    /**
     * 按系统版本构造打开通知设置页面的 Intent
     */
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
      localIntent.putExtra(Settings.EXTRA_APP_PACKAGE, pkg);
      localIntent.putExtra(Settings.EXTRA_CHANNEL_ID, uid);
    } else {
      localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
      localIntent.putExtra("app_package", pkg);
      localIntent.putExtra("app_uid", uid);
    }
    this.context.startActivity(localIntent);

    WebviewH5Log.INSTANCE.h5Report("webview_js_call_combo_open_push_setting", webviewName, null, WebviewType.WEBVIEW_TYPE_ACTIVITY);
  }

  /**
   * js调用java类，java通过JavascriptInterface接收。
   * 此方法为查询通知授权系统设置，并将结果传递给js
   * @param funcName 接收结果的js函数名
   */
  @JavascriptInterface
  public void checkPushPermissions(final String funcName) {
    RuntimeDirector m__m = JsBridge.m__m;
    if (m__m != null && m__m.isRedirect(0)) {
      m__m.invocationDispatch(0, this, new Object[]{funcName});
    } else {
      /**
       * 切换到主线程执行
       */
      MiHoYoWebview.mMainHandler.post(new Runnable() {
        public static RuntimeDirector m__m;

        @Override
        public void run() {
          RuntimeDirector m__m1 = m__m;
          if (m__m1 != null && m__m1.isRedirect(0)) {
            m__m1.invocationDispatch(0, this, EmptyArgs.EMPTY);
            return;
          }
          // This runs on the main thread because JavaScript-interface calls arrive on a WebView
          // background thread and evaluateJavascript must be called from the UI thread.
          // areNotificationsEnabled gives true or false, so with funcName onPush the page runs
          // onPush(true) or onPush(false). funcName is inserted as is and must name a callable
          // function.
          LogUtils.d("checkPushPermissions:" + funcName);

          /**
           * 将查询结果进行转换
           */
          String notifyResult = String.valueOf(NotificationManagerCompat.from(JsBridge.this.context).areNotificationsEnabled());

          /**
           * 通过WebView将结果传递给js
           */
          JsBridge.this.webView.evaluateJavascript(
            funcName + "(" + notifyResult + ")", new ValueCallback<String>() {
              public static RuntimeDirector m__m;

              @Override
              public void onReceiveValue(String value) {

                // The value returned by the page call is ignored unless the director claims it.
                RuntimeDirector m__m1 = m__m;
                if (m__m1 != null && m__m1.isRedirect(0)) {
                  m__m1.invocationDispatch(0, this, new Object[]{value});
                }
              }
            });

          // The same true/false string sent to the page is logged as push_enable.
          HashMap<String, String> otherInfo = new HashMap<>();
          otherInfo.put("push_enable", notifyResult);
          WebviewH5Log.INSTANCE.h5Report("webview_js_call_combo_check_permission", webviewName, otherInfo, WebviewType.WEBVIEW_TYPE_ACTIVITY);
        }
      });
    }
  }

  /**
   * js 信息传递java调用，此方法为游戏json信息传递接口
   */
  public void jsCallNative(String webViewName, String url) {
    RuntimeDirector m__m = JsBridge.m__m;
    if (m__m != null && m__m.isRedirect(4)) {
      m__m.invocationDispatch(4, this, new Object[]{webViewName, url});
    } else {
      /**
       * 将消息转发给 Unity
       */
      UnityUtils.sendUnityMessage(webViewName, "OnGetUniWebViewMessage", url);
      /**
       * 根据 url 的 host 分发命令
       */
      String host = Uri.parse(url).getHost();
      // Only the hosts close, enable_orientation, disable_orientation, mutebgm and unmutebgm
      // trigger native work here. Any other host, or a url without a host, is only forwarded and
      // logged. For example, a url whose host is mutebgm adds the given page name to the muted-bgm
      // set.
      if (TextUtils.equals("close", host)) {
        // The close listener is optional; without one, close does nothing beyond forwarding.
        if (MiHoYoWebview.listener != null) MiHoYoWebview.listener.onClose();
      } else if (TextUtils.equals("enable_orientation", host)) {
        // The type is recorded before the sensor is opened so that onWebDialogStop can close it
        // later. Each orientation reading is wrapped in an OrientationEvent and published to the
        // page.
        this.sensorService.add(SensorManager.SensorType.TYPE_OLD_ORIENTATION);
        SensorManager.getInstance().open(this.webView.getContext(), SensorManager.SensorType.TYPE_OLD_ORIENTATION);
        SensorManager.getInstance().setSensorEventListener(SensorManager.SensorType.TYPE_OLD_ORIENTATION, new SensorManager.SensorEventHandlerListener() {
          public static RuntimeDirector m__m;

          @Override
          public void handle(String value) {
            RuntimeDirector m__m1 = m__m;
            if (m__m1 != null && m__m1.isRedirect(0)) {
              m__m1.invocationDispatch(0, this, new Object[]{value});
            } else {
              JsBridge.this.callMiHoYoGameJS(new OrientationEvent(value));
            }
          }
        });
      } else if (TextUtils.equals("disable_orientation", host)) {
        // Closes the orientation sensor right away rather than waiting for onWebDialogStop.
        this.sensorService.remove(SensorManager.SensorType.TYPE_OLD_ORIENTATION);
        SensorManager.getInstance().close(this.webView.getContext(), SensorManager.SensorType.TYPE_OLD_ORIENTATION);
      } else {
        if (TextUtils.equals("mutebgm", host)) {
          // The mute set is keyed by the webViewName argument, not by this bridge's webviewName
          // field.
          MiHoYoWebview.bgmMuteWebViewSet.add(webViewName);
        } else if (TextUtils.equals("unmutebgm", host)) {
          MiHoYoWebview.bgmMuteWebViewSet.remove(webViewName);
        }
      }

      // Reported for every url, whether or not its host was acted on.
      HashMap<String, String> otherInfo = new HashMap<>();
      otherInfo.put("uni_event_name", "OnGetUniWebViewMessage");
      otherInfo.put("uni_url", url);
      WebviewH5Log.INSTANCE.h5Report("webview_js_send_to_game", webviewName, otherInfo, WebviewType.WEBVIEW_TYPE_ACTIVITY);
    }
  }

  /**
   * 如果页面关闭，则停止当前的传感器信息采集
   */
  public void onWebDialogStop() {
    RuntimeDirector m__m = JsBridge.m__m;
    if (m__m != null && m__m.isRedirect(5)) {
      m__m.invocationDispatch(5, this, EmptyArgs.EMPTY);
      return;
    }

    // Each entry is removed through the iterator while walking, which avoids a
    // ConcurrentModificationException and leaves the list empty, so a second call does nothing.
    if (this.sensorService != null && !this.sensorService.isEmpty()) {
      Iterator iterator = this.sensorService.iterator();

      while (iterator.hasNext()) {
        SensorManager.SensorType sensorType = (SensorManager.SensorType) iterator.next();
        iterator.remove();
        SensorManager.getInstance().close(this.webView.getContext(), sensorType);
      }
    }
  }

  /**
   * 通过webview向页面js发布游戏事件。
   * @param javascript 需要发布的事件
   */
  public void callMiHoYoGameJS(MiHoYoGameJSEvent javascript) {
    RuntimeDirector m__m = JsBridge.m__m;
    if (m__m != null && m__m.isRedirect(2)) {
      m__m.invocationDispatch(2, this, new Object[]{javascript});
    } else {
      // Same as the two-argument form with no callback, so the page's return value is dropped.
      this.callMiHoYoGameJS(javascript, (JSCallback)null);
    }

  }

  public void callMiHoYoGameJS(MiHoYoGameJSEvent javascript, final JSCallback callback) {

    RuntimeDirector m__m = JsBridge.m__m;

    if (m__m != null && m__m.isRedirect(3)) {
      m__m.invocationDispatch(3, this, new Object[]{javascript, callback});
    } else if (javascript == null) {
      LogUtils.w("callMiHoYoGameJS but event is null!");
    } else {
      // The event's JSON becomes the single argument to the page's publish function: an event
      // whose JSON is {"a":1} yields javascript:miHoYoGameJSSDK.publish({"a":1}).
      String javascriptStr = "javascript:miHoYoGameJSSDK.publish(" + javascript.toJSONString() + ")";
      this.webView.evaluateJavascript(javascriptStr, new ValueCallback<String>() {
        public static RuntimeDirector m__m;

        @Override
        public void onReceiveValue(String value) {
          RuntimeDirector m__m1 = m__m;

          if (m__m1 != null && m__m1.isRedirect(0)) {
            m__m1.invocationDispatch(0, this, new Object[]{value});
          } else if (callback != null) {
            // callback receives the string result of the publish call, which the WebView may
            // report as null.
            callback.onResult(value);
          }

        }
      });

      HashMap<String, String> otherInfo = new HashMap<>();
      // toJSONString is called again for the report, so the logged text is a second serialization
      // of the same event.
      otherInfo.put("js_event", javascript.toJSONString());
      WebviewH5Log.INSTANCE.h5Report("webview_combo_send_to_js", webviewName, otherInfo, WebviewType.WEBVIEW_TYPE_ACTIVITY);
    }

  }
}
