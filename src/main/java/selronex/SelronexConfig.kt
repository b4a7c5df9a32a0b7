/*
 * Carries the settings Selronex.init reads, and can only be created through ConfigBuilder. build
 * copies the builder's clamped values into a fresh config and, as a side effect, installs the
 * builder's dispatcher into InstanceHolder. Defaults are: disabled, a 3000 ms crash window, 3
 * early crashes, and a 3000 ms init timeout.
 */
package selronex

import android.content.Context
import com.landador.hoyofix.runtime.controller.IPatchController
import hotfix.interpreter.InvocationDispatcher
import hotfix.interpreter.InvocationStub
import reporter.PatchReporter

class SelronexConfig private constructor() {

    /**
     * 打补丁开关
     */
    var enabled = false
    /**
     * Passed to CrashDetectHandler. The builder clamps it to 0..5000 ms.
     */
    var crashWindow = 3000L

    /**
     * 早期崩溃次数达到该值时，启动时阻塞拉取补丁
     */
    var maxEarlyCrashes = 3

    /**
     * 阻塞等待补丁拉取的超时（毫秒）
     */
    var initTimeout = 3000L

    /**
     * 上报相关
     */
    val reporters = mutableListOf<PatchReporter>()

    /**
     * 动作控制器
     */
    lateinit var controller: IPatchController

    /**
     * A null context makes Selronex.init take the degrade path and skip the early-crash check.
     */
    var context: Context? = null


    /**
     * withController must be called before build, or the lateinit read in build throws
     * UninitializedPropertyAccessException.
     */
    class ConfigBuilder {
        private lateinit var controller: IPatchController
        private val reporters = mutableListOf<PatchReporter>()
        /**
         * InvocationStub is used unless withInstance replaces it.
         */
        private var instance: InvocationDispatcher = InvocationStub()
        private var enabled: Boolean = false
        private var crashWindow = 3000L
        private var maxEarlyCrashes = 3
        private var initTimeout = 3000L

        private var context: Context? = null

        fun build(): SelronexConfig {
            val config = SelronexConfig()
            config.context = this.context
            // Copies the list, so reporters added to the builder after build do not reach this
            // config.
            config.reporters.addAll(reporters)
            config.controller = this.controller
            // Every build call overwrites the global dispatcher, even after Selronex has already
            // been initialized.
            InstanceHolder.instance = this.instance
            config.enabled = this.enabled
            config.maxEarlyCrashes = this.maxEarlyCrashes
            config.crashWindow = this.crashWindow
            config.initTimeout = this.initTimeout
            return config
        }

        fun withContext(context: Context): ConfigBuilder {
            this.context = context
            return this
        }

        fun withInstance(instance: InvocationDispatcher): ConfigBuilder {
            this.instance = instance
            return this
        }

        fun withController(controller: IPatchController): ConfigBuilder {
            this.controller = controller
            return this
        }

        fun addReporter(reporter: PatchReporter): ConfigBuilder {
            reporters.add(reporter)
            return this
        }

        fun withCrashWindow(duration: Long): ConfigBuilder {
            // For example, 8000 becomes 5000 and -1 becomes 0.
            this.crashWindow = duration.coerceIn(0L, 5000L)
            return this
        }

        fun withEnabled(value: Boolean): ConfigBuilder {
            this.enabled = value
            return this
        }

        fun withMaxEarlyCrashes(limit: Int): ConfigBuilder {
            // 0 or a negative value becomes 1, so at least one recorded early crash is needed to
            // block.
            this.maxEarlyCrashes = limit.coerceAtLeast(1)
            return this
        }

        fun withInitTimeout(timeIn: Long) : ConfigBuilder {
            // 10000 becomes 5000. A value of 0 makes the blocking wait return immediately.
            this.initTimeout = timeIn.coerceIn(0L, 5000L)
            return this
        }
    }
}
