package crash

/**
 * Only built through CrashOptionsBuilder.build(). Each field is read from the builder once, so
 * changing the builder afterwards leaves a built instance unchanged.
 */
public class CrashOptions private constructor(builder: CrashOptionsBuilder) {

    public val reportEnabled: Boolean = builder.reportEnabled

    public val customData: String = builder.customData

    public val timeoutMillis: Long = builder.timeoutMillis

    public val javaEnabled: Boolean = builder.javaEnabled

    public val nativeEnabled: Boolean = builder.nativeEnabled

    public val anrEnabled: Boolean = builder.anrEnabled

    public val dumpEnabled: Boolean = builder.dumpEnabled

    public val callback: CrashCallback? = builder.callback

    /**
     * 构造类
     * @property reportEnabled 是否允许上报崩溃日志，默认 true
     * @property customData 用户自定义崩溃日志携带数据
     * @property timeoutMillis 初始化后进行上报检查的延迟时间，默认 5000
     * @property javaEnabled 是否启用 Java 崩溃监听，默认 true
     * @property nativeEnabled 是否启用 Native 崩溃监听，默认 true
     * @property anrEnabled 是否启用 ANR 监听，默认 true
     * @property dumpEnabled 是否启用崩溃监听时进行 Dump，默认开启
     * @property callback 崩溃发生时的回调
     */
    public class CrashOptionsBuilder {
        /**
         * These defaults are on, unlike CrashConfig's; parseInitACCConfigData copies them into
         * CrashConfig.
         */
        public var reportEnabled: Boolean = true
        public var customData: String = ""
        public var timeoutMillis: Long = 5000
        public var javaEnabled: Boolean = true
        public var nativeEnabled: Boolean = true
        public var anrEnabled: Boolean = true
        public var dumpEnabled: Boolean = true
        public var callback: CrashCallback ?= null

        public fun build(): CrashOptions {
            return CrashOptions(this)
        }
    }
}
