/*
 * Contract for a monitoring plugin: it reports a name, a version and a numeric ID such as those in
 * PluginIds. It receives a Context and the IEventDispatch to report through in setUp, and exposes
 * init, start, stop and destroy.
 */
package com.landaren.astrolabe.core.plugin;

import android.content.Context;

import com.landaren.astrolabe.core.event.IEventDispatch;

import org.jetbrains.annotations.NotNull;

public interface IPlugin{
      @NotNull
      public abstract String getVERSION();
   
      @NotNull
      public abstract String getNAME();
   
      public abstract int getID();
   
      public abstract void setUp(@NotNull Context context, @NotNull IEventDispatch iEventDispatch);
   
      public abstract void init();
   
      public abstract void start();
   
      public abstract void stop();
   
      public abstract void destroy();
   }
