/*
 * Assembles a report map for one call event from an action, a function name and an optional
 * parameters string and result string. The map also gets the account map and role string stored
 * earlier through setAccount or setRole. Those values live in companion fields that every caller
 * shares. setAccount and setRole delegate to setAccountInfo and setRoleInfo, so a redirect on
 * either layer takes effect. Each method checks m__m with its own index, 0 through 6, before
 * running its own body.
 */
package com.torvinor.support.base.utils


import android.text.TextUtils

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

@Deprecated("旧invoke/invokeReturn上报")
class ComboDataReportUtils {

    companion object {

        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * These are the action values that callers pass as the first argument of report.
         */
        const val ACTION_INVOKE = "invoke"
        const val ACTION_INVOKE_RETURN = "invokeReturn"
        const val ACTION_CALLBACK = "callback"

        /**
         * The field starts as an empty mutable map but is typed as a read-only Map, and
         * setAccountInfo may replace it with null or any other map.
         */
        @JvmField
        var accountInfo: Map<String, Any>? = mutableMapOf()
        @JvmField
        var roleInfo: String? = ""

        fun getAccountInfo(): Map<String, Any>? {
            val director = m__m
            if (director != null && director.isRedirect(0)) {
                @Suppress("UNCHECKED_CAST")
                return director.invocationDispatch(0, this, EmptyArgs.EMPTY) as Map<String, Any>?
            }
            return accountInfo
        }

        fun setAccountInfo(map: Map<String, Any>?) {
            val director = m__m
            if (director != null && director.isRedirect(1)) {
                director.invocationDispatch(1, this, arrayOf(map))
                return
            }
            accountInfo = map
        }

        fun getRoleInfo(): String? {
            val director = m__m
            if (director != null && director.isRedirect(2)) {
                return director.invocationDispatch(2, this, EmptyArgs.EMPTY) as String?
            }
            return roleInfo
        }

        fun setRoleInfo(info: String?) {
            val director = m__m
            if (director != null && director.isRedirect(3)) {
                director.invocationDispatch(3, this, arrayOf(info))
                return
            }
            roleInfo = info
        }

        fun report(
            action: String,
            funcName: String,
            parameters: String? = null,
            result: String? = null
        ) {
            val director = m__m
            if (director != null && director.isRedirect(6)) {
                director.invocationDispatch(6, this, arrayOf(action, funcName, parameters, result))
                return
            }
            // The function and action keys are always present. parameters and result are added
            // only when they are non-null, so neither key ever holds null.
            var reportMap: MutableMap<String, Any?> =
                    mutableMapOf<String, Any?>("function" to funcName, "action" to action)
            parameters?.let {
                reportMap.put("parameters", it)
            }
            result?.let {
                reportMap.put("result", it)
            }
            // The account entry is added only for a non-null, non-empty map, and getAccountInfo is
            // called a second time for the value. For example, action invoke with funcName login,
            // no parameters, an empty account map and role r1 gives a map with function, action
            // and role only.
            val account = getAccountInfo()
            if (account != null && account.isNotEmpty()) {
                reportMap.put("account", getAccountInfo())
            }
            // TextUtils.isEmpty is true for both null and the empty string, so an unset or cleared
            // role leaves out the role key.
            if (!TextUtils.isEmpty(getRoleInfo())) {
                reportMap.put("role", getRoleInfo())
            }
        }

        /**
         * Going through setAccountInfo rather than the field means a redirect on index 4 or on
         * index 1 can each intercept the write.
         */
        fun setAccount(account: Map<String, Any>?) {
            val director = m__m
            if (director != null && director.isRedirect(4)) {
                director.invocationDispatch(4, this, arrayOf(account))
                return
            }
            setAccountInfo(account)
        }

        fun setRole(info: String?) {
            val director = m__m
            if (director != null && director.isRedirect(5)) {
                director.invocationDispatch(5, this, arrayOf(info))
                return
            }
            setRoleInfo(info)
        }

    }
}
