/*
 * Holds the SDK's environment selection in one process-wide object. init must run once before the
 * other members. It loads the environment list and the runtime settings from two asset JSON files,
 * picks the current environment from the package's default env, seeds the production config from
 * preferences and hands the package config JSON to the extern module context. setEnv later
 * switches environments through loadConfig, which shows a toast and falls back to the current
 * environment when nothing matches.
 */
package com.landaren.combo.config

import android.annotation.SuppressLint
import android.content.Context
import android.widget.Toast

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.landaren.combo.framework.extern.ExternModulesManager
import com.landaren.combo.utils.PackageAreaEnvUtils

import java.util.ArrayList

import org.json.JSONObject

/**
 * The error toast goes through Toast.makeText(...).show().
 */
@SuppressLint("ShowToast")
object ConfigCenter {
    /**
     * Empty until init, so environment lookups made before then find nothing.
     */
    private var configs: List<EnvConfig> = ArrayList()

    private lateinit var currentConfig: EnvConfig

    private lateinit var runtimeConfigValue: RuntimeConfig

    private val prodConfigValue = ComboProdConfig()

    private fun loadEnvConfiguration(context: Context): List<EnvConfig> {
        return context.assets.open("server_env_config.json")
            .bufferedReader().use {
                Gson().fromJson(it.readText(), object : TypeToken<List<EnvConfig>>() {}.type)
            }
    }

    private fun loadRuntimeConfiguration(context: Context): RuntimeConfig {
        return context.assets.open("runtime_config.json")
            .bufferedReader().use { RuntimeConfig(it.readText()) }
    }

    fun init(context: Context) {
        // Set first because the error toast and the lazy package config both read this context.
        applicationContext = context
        this.configs = loadEnvConfiguration(context)
        this.runtimeConfigValue = loadRuntimeConfiguration(context)
        // The default env must appear in the asset list, because the not-found fallback returns
        // currentConfig, which has not been set yet at this point.
        this.currentConfig = loadConfig(
            PackageAreaEnvUtils.getDefaultConfigEnv(context)
        )
        prodConfigValue.init(applicationContext)

        ExternModulesManager.comboExternContext.packageConfig = packageConfigJSONObject()
    }

    // 只指定env时的选环境逻辑
    fun loadConfig(env: Int): EnvConfig {
        // The first entry with a matching env wins. Example: with envs 1 and 2 listed,
        // loadConfig(3) shows a toast and returns the current environment, so setEnv(3) leaves the
        // environment unchanged.
        return configs.firstOrNull { it.env == env } ?: run {
            showErrorToast("cannot find env: $env in runtime configurations.")
            currentConfig
        }
    }

    fun loadConfig(env: Int, gameBiz: String): EnvConfig {
        // An empty biz means the match is made on env alone.
        if (gameBiz == "") {
            return loadConfig(env)
        }
        return configs.firstOrNull { it.env == env && it.gameBiz == gameBiz} ?: run {
            showErrorToast("cannot find env=$env && biz=$gameBiz in runtime configurations.")
            currentConfig
        }
    }

    fun setEnv(env: Int) {
        currentConfig = loadConfig(env)
    }

    fun setEnv(env: Int, gameBiz: String) {
        currentConfig = loadConfig(env, gameBiz)
    }

    @JvmName("currentConfig")
    internal fun currentConfig(): EnvConfig {
        return currentConfig
    }

    @JvmName("configurations")
    fun configurations(): List<EnvConfig> {
        return configs
    }

    @JvmName("runtimeConfig")
    internal fun runtimeConfig(): RuntimeConfig {
        return runtimeConfigValue
    }

    @JvmName("prodConfig")
    internal fun prodConfig(): ComboProdConfig {
        return prodConfigValue
    }

    private lateinit var applicationContext: Context

    /**
     * Built on first access, which the last step of init triggers.
     */
    private val packageConfigValue by lazy {
        PackageConfig(applicationContext)
    }

    @JvmName("packageConfig")
    internal fun packageConfig(): PackageConfig {
        return packageConfigValue
    }

    @JvmName("packageConfigJSONObject")
    internal fun packageConfigJSONObject(): JSONObject {
        return packageConfigValue.packageConfig()
    }

    private fun showErrorToast(msg: String) {
        Toast.makeText(
            applicationContext,
            msg,
            Toast.LENGTH_SHORT
        ).show()
    }
}
