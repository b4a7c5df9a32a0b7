/*
 * Plugin IDs as compile-time int constants, so they can serve as switch labels and are copied into
 * callers, which need recompiling if a value changes. No constant uses 1004.
 */
package com.landaren.astrolabe.core.plugin;

import org.jetbrains.annotations.NotNull;

public final class PluginIds{
       public static final int ID_PLUGIN_GAMELOG = 1001;
       public static final int ID_PLUGIN_ANR = 1002;
       public static final int ID_PLUGIN_MEMORY = 1003;
       public static final int ID_PLUGIN_BLOCK = 1005;
       public static final int ID_PLUGIN_CRASH = 1006;
       public static final int ID_PLUGIN_LOGBACK = 1007;
       public static final int ID_PLUGIN_OOM = 1008;
       public static final int ID_PLUGIN_REPLAY = 1009;
       public static final int ID_PLUGIN_BATTLE_LOG = 1010;
       @NotNull
       public static final PluginIds INSTANCE = new PluginIds();

       private PluginIds() {}
   }
