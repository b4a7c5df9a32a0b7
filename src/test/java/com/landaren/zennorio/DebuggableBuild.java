package com.landaren.zennorio;

import java.lang.reflect.Method;
import java.util.Properties;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.TestEnvironment;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Runs a test on the debuggable build: the resource APK that build/aapt.sh makes with the same
 * resources and a manifest marked android:debuggable="true", as a debug build's is. The app reads
 * that flag from its ApplicationInfo (its debug tools open only there).
 */
public class DebuggableBuild extends RobolectricTestRunner {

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

    /**
     * Android creates the manifest's content providers (the lifecycle library's start among them)
     * before the Application's onCreate; Robolectric does so only when its environment is told to.
     */
    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        TestEnvironment environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
