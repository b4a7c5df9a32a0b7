/*
 * Singleton AbstractDeviceUniqueIdentifier that gives the SDK fixed environment settings and an OS
 * info collector, both held in shared static fields. The OS info getters delegate straight to
 * OsInfoHolder.INSTANCE, the same object stored in dataProvider.
 */
package branomex.config;

import android.annotation.SuppressLint;

import com.landaren.platform.sdk.branomex.AbstractDeviceUniqueIdentifier;
import com.landaren.platform.sdk.branomex.DeviceInfoCollector;
import com.landaren.platform.sdk.branomex.SdkEnvConfig;

import deviceinfo.FingerprintEnvConfig;
import deviceinfo.OsInfoHolder;

import org.jetbrains.annotations.NotNull;

@SuppressLint("StaticFieldLeak")
public final class OsBranoMexConfig extends AbstractDeviceUniqueIdentifier {
        @NotNull
        public static final SdkEnvConfig envSettings = FingerprintEnvConfig.INSTANCE;
        @NotNull
        public static final DeviceInfoCollector dataProvider = OsInfoHolder.INSTANCE;
        /**
         * This is declared after envSettings and dataProvider, so both are already assigned when
         * the constructor runs.
         */
        @NotNull
        public static final OsBranoMexConfig INSTANCE = new OsBranoMexConfig();

        @Override
        @NotNull
        public SdkEnvConfig getEnvSettings() {
            return envSettings;
        }

        @Override
        @NotNull
        public DeviceInfoCollector getExtraInfo() {
            return dataProvider;
        }

        @Override
        @NotNull
        public String getSdkVersion() {
            // Returns the compile-time constant osName, which is "os"; because it is a constant,
            // it is set even during class initialization.
            return osName;
        }

        @NotNull
        public final String getOsInfo() {
            return OsInfoHolder.INSTANCE.getOsInfo();
        }

        @NotNull
        public final String getOsDetail() {
            return OsInfoHolder.INSTANCE.getOsDetail();
        }

    @NotNull
    public static final String osName = "os";

}
