package com.landaRen.sdk.inner.api

/**
 * Where the inner-open configs keep what their last request fetched, one string per config name.
 */
interface IConfigInnerInterface {
    fun save(configName: String, value: String)

    /** The stored value, or "" when nothing was fetched yet. */
    fun load(configName: String): String
}
