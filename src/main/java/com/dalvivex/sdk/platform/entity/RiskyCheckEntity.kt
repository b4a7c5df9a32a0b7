/*
 * Describes a risk-check result: an action, a request id and, optionally, challenge parameters
 * held in the nested GeetestEntity. isGee tests those parameters and toGeeJson serialises them
 * into a JSONObject. The outer class and the nested class each have their own companion
 * runtimeDirector. Each accessor or method asks its own class's director through isRedirect(index)
 * before touching a field, and a true answer sends the call to invocationDispatch. The two index
 * spaces overlap: index 0 is GeetestEntity.challenge's getter in the nested class but action's
 * getter in the outer one.
 */
package com.dalvivex.sdk.platform.entity

import android.text.TextUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject
import Shared.EmptyArgs

class RiskyCheckEntity {

    /**
     * This director is for the outer class only. It covers indices 0 to 7 across action, id,
     * geetest, isGee and toGeeJson.
     */
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    /**
     * GeetestEntity is a nested class, not an inner one, so it holds no reference to a
     * RiskyCheckEntity. Its own companion's runtimeDirector shadows the outer one, so its indices
     * 0 to 7 are checked against its own director.
     */
    class GeetestEntity {

        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }

        var challenge: String = ""
            get() {
                var runtimeDirectorLocal: RuntimeDirector? = runtimeDirector
                return if ((runtimeDirectorLocal?.isRedirect(0) == true)) {
                    runtimeDirectorLocal.invocationDispatch(0, this, EmptyArgs.EMPTY) as String
                } else {
                    field
                }
            }
            set(value) {
                var runtimeDirectorLocal: RuntimeDirector? = runtimeDirector
                if ((runtimeDirectorLocal?.isRedirect(1) == true)) {
                    runtimeDirectorLocal.invocationDispatch(1, this, arrayOf(value))
                    return
                }
                field = value
            }

        var gt: String = ""
            get() {
                var runtimeDirectorLocal: RuntimeDirector? = runtimeDirector
                return if ((runtimeDirectorLocal?.isRedirect(2) == true)) {
                    runtimeDirectorLocal.invocationDispatch(2, this, EmptyArgs.EMPTY) as String
                } else {
                    field
                }
            }
            set(value) {
                var runtimeDirectorLocal: RuntimeDirector? = runtimeDirector
                if ((runtimeDirectorLocal?.isRedirect(3) == true)) {
                    runtimeDirectorLocal.invocationDispatch(3, this, arrayOf(value))
                    return
                }
                field = value
            }

        /**
         * new_captcha is stored and can be redirected through indices 4 and 5. toGeeJson does not
         * read it, though; it writes new_captcha as the boolean true.
         */
        var new_captcha: Int = 0
            get() {
                var runtimeDirectorLocal: RuntimeDirector? = runtimeDirector
                return if ((runtimeDirectorLocal?.isRedirect(4) == true)) {
                    runtimeDirectorLocal.invocationDispatch(4, this, EmptyArgs.EMPTY) as Int
                } else {
                    field
                }
            }
            set(value) {
                var runtimeDirectorLocal: RuntimeDirector? = runtimeDirector
                if ((runtimeDirectorLocal?.isRedirect(5) == true)) {
                    runtimeDirectorLocal.invocationDispatch(5, this, arrayOf(value))
                    return
                }
                field = value
            }

        /**
         * toGeeJson copies success into the JSON unchanged, as an Int.
         */
        var success: Int = 0
            get() {
                var runtimeDirectorLocal: RuntimeDirector? = runtimeDirector
                return if ((runtimeDirectorLocal?.isRedirect(6) == true)) {
                    runtimeDirectorLocal.invocationDispatch(6, this, EmptyArgs.EMPTY) as Int
                } else {
                    field
                }
            }
            set(value) {
                var runtimeDirectorLocal: RuntimeDirector? = runtimeDirector
                if ((runtimeDirectorLocal?.isRedirect(7) == true)) {
                    runtimeDirectorLocal.invocationDispatch(7, this, arrayOf(value))
                    return
                }
                field = value
            }
    }


    /**
     * geetest is declared first but guarded by indices 4 and 5, while action and id take 0 to 3.
     * When geetest is null, isGee answers false and toGeeJson writes only request_id.
     */
    var geetest: GeetestEntity? = null
        get() {
            var runtimeDirectorLocal: RuntimeDirector? = runtimeDirector
            return if ((runtimeDirectorLocal?.isRedirect(4) == true)) {
                runtimeDirectorLocal.invocationDispatch(4, this, EmptyArgs.EMPTY) as GeetestEntity?
            } else {
                field
            }
        }
        set(value) {
            var runtimeDirectorLocal: RuntimeDirector? = runtimeDirector
            if ((runtimeDirectorLocal?.isRedirect(5) == true)) {
                runtimeDirectorLocal.invocationDispatch(5, this, arrayOf(value))
                return
            }
            field = value
        }

    var action: String = ""
        get() {
            var runtimeDirectorLocal: RuntimeDirector? = runtimeDirector
            return if ((runtimeDirectorLocal?.isRedirect(0) == true)) {
                runtimeDirectorLocal.invocationDispatch(0, this, EmptyArgs.EMPTY) as String
            } else {
                field
            }
        }
        set(value) {
            var runtimeDirectorLocal: RuntimeDirector? = runtimeDirector
            if ((runtimeDirectorLocal?.isRedirect(1) == true)) {
                runtimeDirectorLocal.invocationDispatch(1, this, arrayOf(value))
                return
            }
            field = value
        }

    var id: String = ""
        get() {
            var runtimeDirectorLocal: RuntimeDirector? = runtimeDirector
            return if ((runtimeDirectorLocal?.isRedirect(2) == true)) {
                runtimeDirectorLocal.invocationDispatch(2, this, EmptyArgs.EMPTY) as String
            } else {
                field
            }
        }
        set(value) {
            var runtimeDirectorLocal: RuntimeDirector? = runtimeDirector
            if ((runtimeDirectorLocal?.isRedirect(3) == true)) {
                runtimeDirectorLocal.invocationDispatch(3, this, arrayOf(value))
                return
            }
            field = value
        }


    /**
     * Returns true only when geetest exists and its gt is non-empty, and TextUtils.isEmpty treats
     * null as empty too. For example, a geetest whose gt was never set gives false, because gt
     * starts empty. The geetest getter is read twice here, so a redirected getter answers both
     * reads.
     */
    fun isGee(): Boolean {
        var runtimeDirectorLocal: RuntimeDirector? = runtimeDirector
        return if ((runtimeDirectorLocal?.isRedirect(6) == true)) {
            runtimeDirectorLocal.invocationDispatch(6, this, EmptyArgs.EMPTY) as Boolean
        } else {
            return geetest != null && !TextUtils.isEmpty(geetest?.gt ?: "")
        }
    }


    /**
     * Always writes request_id from id. The four challenge keys appear only when geetest is
     * non-null.
     */
    fun toGeeJson(): JSONObject {
        var runtimeDirectorLocal: RuntimeDirector? = runtimeDirector
        return if ((runtimeDirectorLocal?.isRedirect(7) == true)) {
            runtimeDirectorLocal.invocationDispatch(7, this, EmptyArgs.EMPTY) as JSONObject
        } else {
            val jsonObject = JSONObject()
            // let works on a single read of the geetest getter. All four puts therefore come from
            // the same object, even if a redirect or another thread changes the property.
            geetest?.let {
                jsonObject.put("success", it.success)
                jsonObject.put("challenge", it.challenge)
                jsonObject.put("gt", it.gt)
                // This is a fixed boolean true, independent of the new_captcha field.
                jsonObject.put("new_captcha", true)
            }
            // request_id is the only key written outside the let block, so no challenge key
            // overwrites it or is overwritten by it.
            jsonObject.put("request_id", id)
            return jsonObject
        }
    }


}
