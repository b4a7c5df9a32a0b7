/*
 * Holds the crash switches, custom data and upload-check delay that CrashPlugin copies in from
 * CrashOptions; every switch starts false.
 */
package crash

import com.landaren.astrolabe.core.info.ACCBaseConfig

/**
 * App 层配置，崩溃监控开关
 */
public class CrashConfig : ACCBaseConfig() {
    public var reportEnabled: Boolean = false
    public var javaEnabled: Boolean = false
    public var nativeEnabled: Boolean = false
    public var anrEnabled: Boolean = false
    public var dumpEnabled: Boolean = false
    public var customData: String = ""
    public var timeoutMillis: Long = 5000
}
