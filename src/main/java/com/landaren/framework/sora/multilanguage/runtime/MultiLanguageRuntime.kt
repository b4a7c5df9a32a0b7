/*
 * Holds process-wide multi-language state: the application, the chosen language code, debug and
 * update flags, and a config read from a JSON asset. setup must run first. It stores the
 * application and config, optionally registers activity callbacks that swap the layout factories
 * of matching AppCompatActivity instances for MultiLanguageLayoutFactory, and then builds the
 * language pack and version URLs used to initialize a lazily created StringManager. Lookups and
 * formatting all go through that StringManager. switchLanguage only replaces the language code and
 * re-runs that last initialization step with the config already loaded.
 */
package com.landaren.framework.sora.multilanguage.runtime

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import app.language.LanguageConfig
import app.language.UrlPaths
import app.log.SoraLog
import app.util.AppContext
import com.google.gson.Gson
import com.landaren.framework.sora.multilanguage.base.MultiLanguageConfig
import java.io.InputStreamReader

/**
 * application is lateinit, so anything that reaches it requires setup to have run first, including
 * switchLanguage and the activity callbacks.
 */
@SuppressLint("StaticFieldLeak")
class MultiLanguageRuntime {

    lateinit var application: Application

    var isDebug: Boolean = false

    var enableUpdate: Boolean = false

    var languageCode: String = ""

    var packageName: String = ""

    /**
     * Empty placeholder used until setup runs, and again when the config asset cannot be read or
     * parsed.
     */
    var config: MultiLanguageConfig = MultiLanguageConfig("", "", "", "", "", listOf())

    /**
     * Created on first access, which in the normal flow is the initialize call at the end of
     * setup.
     */
    private val stringManager: StringManager by lazy { StringManager() }

    /**
     * Read through config on every access, so it reflects whatever config loadConfig last
     * assigned.
     */
    val languageList get() = config.languageList

    /**
     * 获取当前语言环境下指定 ID 的字符串 （不建议直接使用，获取不到会直接返回空字符串，不利于发现问题
     */
    fun getString(id: String): String {
        return getStringOrDefault(id)
    }

    /**
     * 获取当前语言环境下指定 ID 的字符串，获取不到时返回指定的默认字串
     */
    @JvmOverloads
    fun getStringOrDefault(id: String, defString: String = ""): String {
        // Any exception thrown by the lookup yields an empty string rather than defString.
        return try {
            stringManager.getString(id, defString)

        } catch (e: Exception) {

            ""
        }
    }

    /**
     * 全局格式化拓展字段（获取不到时默认返回空字符串
     *
     * i.e.: formatString(id, arg1, arg2)
     */
    fun formatString(id: String, vararg args: Any): String {
        return formatStringWithRegex(id, args)
    }

    /**
     * 全局格式化拓展字段（获取不到时默认返回自定义默认字串
     *
     * i.e.: formatString(id, arg1, defString)
     */
    fun formatString(id: String, args: Array<out Any>, defString: String): String {
        return formatStringWithRegex(id, args, defString)
    }

    /**
     * 全局格式化拓展字段（获取不到时默认返回自定义默认字串
     *
     * i.e.: formatString(id, arg1, defString ,"\{%(\d+)%\}")
     */
    fun formatString(id: String, args: Array<out Any>, defString: String, placeholderRegex: String): String {
        return formatStringWithRegex(id, args, defString, placeholderRegex)
    }

    /**
     * 全局格式化拓展字段（获取不到时默认返回自定义默认字串
     *
     * i.e.: formatString(id, arg1, defString ,"\{%(\d+)%\}")
     */
    @JvmOverloads
    fun formatStringWithRegex(
        id: String,
        args: Array<out Any>,
        defString: String = "",
        placeholderRegex: String = "\\{%(\\d+)%\\}",
        replacementRegex: String = "%\$1\\\$\\s"
    ): String {
        // Placeholders such as {%1%} are rewritten into positional format specifiers before
        // String.format: group 1 carries the index, $1 inserts it, and the escaped \$ and \s add a
        // literal dollar sign and s. Tracing "{%1%} has {%2%}" gives "%1$s has %2$s", and args
        // ("x", 3) then produce "x has 3". A custom placeholderRegex must capture the index as
        // group 1. If it does not, or args are too few, the exception is caught and an empty
        // string is returned.
        return try {
            val rawString = getStringOrDefault(id, defString)

            val replacedString =
                rawString.replace(Regex(placeholderRegex), replacementRegex)

            replacedString.format(*args)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * 配置初始化方法
     * [appId] 多语言 appId
     * [bizId] 多语言 bizId
     * [languageCode] 为业务游戏或软件选择的语言码，e.g.:zh-cn
     */
    @Deprecated(message = "请使用initNew方法")
    fun initialize(context: Application, appId: String, bizId: String, languageCode: String, packageName: String) {
        initialize(context, appId, bizId, languageCode, packageName, false, false)
    }

    /**
     * 配置初始化方法
     * [appId] 多语言 appId
     * [bizId] 多语言 bizId
     * [languageCode] 为业务游戏或软件选择的语言码，e.g.:zh-cn
     * [isDebug] 是否为调试阶段， true 时调用文案测试地址 false 时调用文案正式地址
     */
    @Deprecated(message = "请使用initNew方法")
    fun initialize(
        context: Application,
        appId: String,
        bizId: String,
        languageCode: String,
        packageName: String,
        isDebug: Boolean
    ) {
        initialize(context, appId, bizId, languageCode, packageName, isDebug, false)
    }

    /**
     * 配置初始化方法
     * [appId] 多语言 appId
     * [bizId] 多语言 bizId
     * [languageCode] 为业务游戏或软件选择的语言码，e.g.:zh-cn
     * [isDebug] 是否为调试阶段， true 时调用文案测试地址 false 时调用文案正式地址
     * [enableUpdate] 是否启用热更新, true为开
     */
    @Deprecated(message = "请使用initNew方法")
    fun initialize(
        context: Application,
        appId: String,
        bizId: String,
        languageCode: String,
        packageName: String,
        isDebug: Boolean = false,
        enableUpdate: Boolean = false
    ) {
        initialize(context, appId, bizId, languageCode, packageName, isDebug, enableUpdate, "")
    }


    /**
     * 配置初始化方法
     * [appId] 多语言 appId
     * [bizId] 多语言 bizId
     * [languageCode] 为业务游戏或软件选择的语言码，e.g.:zh-cn
     * [isDebug] 是否为调试阶段， true 时调用文案测试地址 false 时调用文案正式地址
     * [enableUpdate] 是否启用热更新, true为开
     * [bizPrefix] 自定义前缀, 为空时将根据 appId 与 bizId 生成
     */
    @Deprecated(message = "请使用initNew方法")
    fun initialize(
        context: Application,
        appId: String,
        bizId: String,
        languageCode: String,
        packageName: String,
        isDebug: Boolean = false,
        enableUpdate: Boolean = false,
        bizPrefix: String = ""
    ) {
        // Every deprecated initialize overload funnels into setup with activityRegister true,
        // filling unspecified options with false or an empty prefix.
        setup(context, appId, bizId, languageCode, packageName, isDebug, enableUpdate, bizPrefix, true)
    }

    // activityRegister 决定是否注册 Activity 生命周期回调以注入布局工厂
    fun setup(
        context: Application,
        appId: String,
        bizId: String,
        languageCode: String,
        packageName: String,
        isDebug: Boolean = false,
        enableUpdate: Boolean = false,
        bizPrefix: String = "",
        activityRegister: Boolean = true
    ) {
        // The order matters. loadConfig assigns the lateinit application that
        // registerActivityCallbacks uses, and initStringManager reads the config and application
        // that loadConfig sets.
        AppContext.init(context)

        loadConfig(context, appId, bizId, languageCode, packageName, isDebug, enableUpdate, bizPrefix)

        registerActivityCallbacks(activityRegister)

        initStringManager(bizPrefix)
    }

    private fun loadConfig(
        context: Application,
        appId: String,
        bizId: String,
        languageCode: String,
        packageName: String,
        isDebug: Boolean,
        enableUpdate: Boolean,
        bizPrefix: String
    ) {
        application = context
        this.languageCode = languageCode
        this.packageName = packageName
        this.isDebug = isDebug
        this.enableUpdate = enableUpdate

        // The asset name comes from bizPrefix when given, otherwise from a key built from the
        // appId and bizId arguments. A missing asset or bad JSON is printed and replaced by an
        // empty config, so setup continues.
        config = try {
            val gson = Gson()
            val configInfo = context.assets.open(
                LanguageConfig.configFileName(
                    bizPrefix.ifEmpty { LanguageConfig.cacheKey(appId, bizId) }
                )
            )
            InputStreamReader(configInfo).use { gson.fromJson(it, MultiLanguageConfig::class.java) }
        } catch (e: Exception) {
            e.printStackTrace()
            MultiLanguageConfig("", "", "", "", "", listOf())
        }

        SoraLog.info(
            "配置参数为：context:$context,appId:$appId,bizId:$bizId,languageCode:$languageCode,isDebug:$isDebug,enableUpdate:$enableUpdate" +
                    ",configInfo:$config"
        )
    }

    private fun initStringManager(bizPrefix: String) {
        // versionName 非空时，语言包与版本 url 需拼接版本号
        val supportVersion = config.versionName.isNotEmpty()

        val configHost = if (isDebug) config.hostDebug else config.hostRelease

        val languagePackUrl = if (supportVersion) {
            UrlPaths.languageConfigUrl(
                appVersion = config.versionName,
                host = configHost,
                bizId = config.bizId,
                appId = config.appId,
                langCode = languageCode
            )
        } else {
            UrlPaths.languageFileUrlNoVersion(
                host = configHost,
                bizId = config.bizId,
                appId = config.appId,
                langCode = languageCode
            )
        }

        val versionCheckUrl = if (supportVersion) {
            UrlPaths.versionManifestUrl(
                appVersion = config.versionName,
                host = configHost,
                bizId = config.bizId,
                appId = config.appId,
                langCode = languageCode
            )
        } else {
            UrlPaths.versionManifestUrlNoVersion(
                host = configHost,
                bizId = config.bizId,
                appId = config.appId,
                langCode = languageCode
            )
        }

        SoraLog.info("supportVersion为：$supportVersion")
        SoraLog.info("languageCode为：$languageCode")
        SoraLog.info("languageUrl为：$languagePackUrl")
        SoraLog.info("versionUrl为：$versionCheckUrl")

        // An unlisted language code is only logged; initialization still proceeds with it.
        if (!config.languageList.contains(languageCode)) {
            SoraLog.info("languageCode:${languageCode}不在languageList${config.languageList}范围")
        }

        // Unlike loadConfig, the asset prefix here falls back to a key built from the config's
        // appId and bizId rather than the setup arguments. The archive directory is the
        // application's cache directory.
        stringManager.initialize(
            context = application,
            assetFilePrefix = bizPrefix.ifEmpty { LanguageConfig.cacheKey(config.appId, config.bizId) },
            languageCode = this.languageCode,
            appVersion = config.versionName,
            languageUrl = languagePackUrl,
            versionUrl = versionCheckUrl,
            archiveDir = application.cacheDir.absolutePath,
            updateAllowed = enableUpdate
        )
    }

    private fun registerActivityCallbacks(register: Boolean) {
        if (!register) return

        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            // onActivityPreCreated exists only from API 29 (Q), so injection happens there on
            // newer versions and in onActivityCreated on older ones. The two SDK checks are
            // mutually exclusive, so each activity creation injects once.
            override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
                super.onActivityPreCreated(activity, savedInstanceState)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    injectLayoutFactory(activity)
                }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    injectLayoutFactory(activity)
                }
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }
        })
    }

    private fun injectLayoutFactory(activity: Activity) {
        // Only AppCompatActivity instances whose class name contains packageName are handled. With
        // packageName com.foo, com.foo.ui.MainActivity qualifies, while an activity whose class
        // name lacks that text is skipped. An empty packageName matches every class.
        if (activity !is AppCompatActivity) {
            return
        }
        val activityClassName = activity::class.java.name
        if (!activityClassName.contains(packageName)) {
            return
        }
        // The wrapped factory is the inflater's current Factory2 or, failing that, the AppCompat
        // delegate when it implements Factory2. If neither exists, nothing is changed.
        val factory = activity.layoutInflater.factory2 ?: activity.delegate as? LayoutInflater.Factory2 ?: return
        try {
            // Both mFactory and mFactory2 are set by reflection, each to its own wrapper around
            // the same factory, so views pass through a wrapper whichever field the inflater
            // consults. Any reflection failure is swallowed and the activity keeps its original
            // factories.
            LayoutInflater::class.java.getDeclaredField("mFactory").apply {
                isAccessible = true
            }
                .set(
                    activity.layoutInflater,
                    MultiLanguageLayoutFactory(factory, this)
                )
            LayoutInflater::class.java.getDeclaredField("mFactory2").apply {
                isAccessible = true
            }
                .set(
                    activity.layoutInflater,
                    MultiLanguageLayoutFactory(factory, this)
                )
        } catch (e: Exception) {
        }
    }

    /**
     * 多语言的枢纽 接口调用时可以切换当前多语言指向的语言

     *
     * [languageCode] 多语言切换的目标语言
     *
     * [bizPrefix] 不为空时可以自定义业务侧强绑定的加载文件
     *
     * [callback] 切换语言后执行的业务自定义回调
     *
     */
    fun switchLanguage(languageCode: String, bizPrefix: String = "", callback: (() -> Unit)? = null) {
        // The config is not reloaded, so only the language code changes. An empty bizPrefix falls
        // back to the appId/bizId key even if setup used a custom prefix. The callback runs right
        // after initialize returns.
        this.languageCode = languageCode
        initStringManager(bizPrefix)
        callback?.invoke()
    }
}
