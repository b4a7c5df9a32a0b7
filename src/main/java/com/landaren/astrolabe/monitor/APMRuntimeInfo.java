/*
 * Process-wide runtime switches for logcat output and a debug service environment, reached through
 * the singleton INSTANCE. The string constants carry the flag names, and BaseColumns adds its
 * inherited constants.
 */
package com.landaren.astrolabe.monitor;

import android.provider.BaseColumns;

import org.jetbrains.annotations.NotNull;

public final class APMRuntimeInfo implements BaseColumns{
       @NotNull
       public static final APMRuntimeInfo INSTANCE = new APMRuntimeInfo();
       @NotNull
       public static final String IS_LOGCAT_OPEN = "isLogcatOpen";
       @NotNull
       public static final String IS_SERVICE_ENV_DEBUG = "isServiceEnvDebug";
       @NotNull
       public static final String TAG = "APMRuntimeInfo";
       /**
        * Static and volatile, so every reference shares one value and reads see the latest write
        * from any thread without locking. Both flags start false.
        */
       private static volatile boolean isLogcatOpen;
       private static volatile boolean isServiceEnvDebug;

       private APMRuntimeInfo() {}
   
       public final boolean isLogcatOpen() {
          return APMRuntimeInfo.isLogcatOpen;
       }
   
       public final void setLogcatOpen(boolean logcatOpen) {
          APMRuntimeInfo.isLogcatOpen = logcatOpen;
       }
   
       public final boolean isServiceEnvDebug() {
          return APMRuntimeInfo.isServiceEnvDebug;
       }
   
       public final void setServiceEnvDebug(boolean serviceEnvDebug) {
          APMRuntimeInfo.isServiceEnvDebug = serviceEnvDebug;
       }
   }
