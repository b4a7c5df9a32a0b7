package com.landaren.zennorio;

import java.util.Properties;
import org.junit.runners.model.InitializationError;

/**
 * Runs a test on the debuggable build: the resource APK that build/aapt.sh makes with the same
 * resources and a manifest marked android:debuggable="true", as a debug build's is. The app reads
 * that flag from its ApplicationInfo (its debug tools open only there). The app starts as in {@link AppProcess}.
 */
public class DebuggableBuild extends AppProcess {

    public DebuggableBuild(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        Properties properties = new Properties();
        properties.putAll(super.getBuildSystemApiProperties());
        properties.setProperty("android_resource_apk",
                properties.getProperty("android_resource_apk").replace("resources.ap_", "resources-debug.ap_"));
        return properties;
    }
}
