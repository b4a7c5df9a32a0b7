/*
 * Supplies the upload target for APM start events. The URL, application name and application ID
 * are built exactly as in ApmServiceInfo, so only the event name and event ID (APMStart, 100013)
 * tell the two apart.
 */
package com.landaren.astrolabe.core.event;

import com.landaren.astrolabe.core.Astrolabe;

import org.jetbrains.annotations.NotNull;

public final class NewStartUpServiceInfo implements IServiceInfo{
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
             return "APMStart";
          }
       
          @Override
          public int getEventId() {
             return 100013;
          }
       }
