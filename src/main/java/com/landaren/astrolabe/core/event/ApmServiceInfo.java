/*
 * Supplies the upload target and identifiers for APM report events. The URL is the base that
 * IServiceInfo.Companion.switchEnv picks for Astrolabe's current internal area, with
 * apm/dataUpload appended, and the application and event values are fixed.
 */
package com.landaren.astrolabe.core.event;

import com.landaren.astrolabe.core.Astrolabe;

import org.jetbrains.annotations.NotNull;

public final class ApmServiceInfo implements IServiceInfo{
          @Override
          @NotNull
          public String getUrl() {
             return IServiceInfo.Companion.switchEnv(Astrolabe.Companion.getInternalArea().getValue()) + "apm/dataUpload";
          }
       
          @Override
          @NotNull
          public String getApplicationName() {
             return "apm";
          }
       
          @Override
          public int getApplicationId() {
             return 900007;
          }
       
          @Override
          @NotNull
          public String getEventName() {
             return "APMReport";
          }
       
          @Override
          public int getEventId() {
             return 100011;
          }
       }
