/*
 * Supplies the key-to-class-name tables that a module loader reads. loadComboModules maps nineteen
 * keys such as "web" or "login" to fully qualified class names. loadDispatchers maps eighteen of
 * those keys, all but "passport-os", to the nested Dispatcher class of the same module. Nothing is
 * instantiated here, and each call builds and returns a fresh map, so a caller changing one result
 * does not affect later calls. Both extern tables are always empty.
 */
package com.landaren.combo;

import com.landaren.combo.base.IComboModuleFactory;

import java.util.HashMap;

public class ComboModuleFactoryImpl implements IComboModuleFactory {
    @Override
    public HashMap loadComboModules() {
        // Values are plain strings rather than class literals, so the compiler does not check that
        // a named class exists; a wrong name can only show up when the caller resolves it.
        HashMap hashMap = new HashMap();
        hashMap.put("launch", "com.torvinor.framework.LaunchModule");
        hashMap.put("user_agreement", "com.torvinor.module.ua.UAModule");
        hashMap.put("web", "com.landaRen.sdk.WebViewModule");
        hashMap.put("ui", "com.landaren.combo.plugin.ui.ReplaceableUIModule");
        hashMap.put("vox", "com.torvinor.module.voice.VoxModule");
        // "passport-os" is the one module key with no matching entry in loadDispatchers.
        hashMap.put("passport-os", "com.torvinor.module.passport.platform.os.PassportPlatformOSModule");
        hashMap.put("report", "com.torvinor.framework.module.report.ReportModule");
        hashMap.put("font-server", "com.torvinor.support.localhttp.FontServerModule");
        hashMap.put("ad", "com.landaren.combo.ad.AnalyticsReporter");
        hashMap.put("ugc", "com.landaren.combo.ugc.UgcModule");
        hashMap.put("rennotro", "com.torvinor.module.rennotro.RennoTroModule");
        hashMap.put("login", "com.landaren.combo.account.os.AccountModule");
        hashMap.put("watermark", "com.torvinor.module.watermark.WatermarkModule");
        hashMap.put("info", "com.torvinor.framework.module.info.InfoModule");
        hashMap.put("inner", "com.torvinor.framework.InnerModule");
        hashMap.put("attribution", "com.landaren.combo.attribution.AttributionModule");
        hashMap.put("notice", "com.torvinor.module.notice.NoticeModule");
        hashMap.put("all", "com.torvinor.framework.DispatchModule");
        hashMap.put("h5log", "com.torvinor.framework.module.log.LogModule");
        return hashMap;
    }

    @Override
    public HashMap loadDispatchers() {
        // Each value is the module's class name with "$Dispatcher" appended, the binary-name form
        // of a nested class. For example, "ad" maps to
        // com.landaren.combo.ad.AnalyticsReporter$Dispatcher. The insertion order differs from the
        // module table, but a HashMap keeps no order anyway.
        HashMap hashMap = new HashMap();
        hashMap.put("notice", "com.torvinor.module.notice.NoticeModule$Dispatcher");
        hashMap.put("ad", "com.landaren.combo.ad.AnalyticsReporter$Dispatcher");
        hashMap.put("vox", "com.torvinor.module.voice.VoxModule$Dispatcher");
        hashMap.put("ui", "com.landaren.combo.plugin.ui.ReplaceableUIModule$Dispatcher");
        hashMap.put("inner", "com.torvinor.framework.InnerModule$Dispatcher");
        hashMap.put("report", "com.torvinor.framework.module.report.ReportModule$Dispatcher");
        hashMap.put("login", "com.landaren.combo.account.os.AccountModule$Dispatcher");
        hashMap.put("h5log", "com.torvinor.framework.module.log.LogModule$Dispatcher");
        hashMap.put("rennotro", "com.torvinor.module.rennotro.RennoTroModule$Dispatcher");
        hashMap.put("ugc", "com.landaren.combo.ugc.UgcModule$Dispatcher");
        hashMap.put("attribution", "com.landaren.combo.attribution.AttributionModule$Dispatcher");
        hashMap.put("watermark", "com.torvinor.module.watermark.WatermarkModule$Dispatcher");
        hashMap.put("web", "com.landaRen.sdk.WebViewModule$Dispatcher");
        hashMap.put("launch", "com.torvinor.framework.LaunchModule$Dispatcher");
        hashMap.put("user_agreement", "com.torvinor.module.ua.UAModule$Dispatcher");
        hashMap.put("font-server", "com.torvinor.support.localhttp.FontServerModule$Dispatcher");
        hashMap.put("info", "com.torvinor.framework.module.info.InfoModule$Dispatcher");
        hashMap.put("all", "com.torvinor.framework.DispatchModule$Dispatcher");
        return hashMap;
    }

    @Override
    public HashMap loadExternDispatchers() {
        // A new empty map each call, so no extern dispatchers are registered.
        return new HashMap();
    }

    @Override
    public HashMap loadExternModules() {
        // Likewise empty, so no extern modules are registered.
        return new HashMap();
    }
}
