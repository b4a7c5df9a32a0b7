/*
 * Carries a user's accept or deny decision on one agreement and flattens it into a string map.
 * Callers set the id, version, operation, token and uid, then call toMap, which reads each value
 * through its getter. Each accessor and toMap first asks the companion's m__m whether its slot is
 * redirected and, if so, returns the result of invocationDispatch for this instance instead.
 */
package com.torvinor.module.ua.data

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class OperateAgreementEntity {

    companion object {
        /**
         * Lives in the companion, so one value governs every instance; slots 0 to 9 are the
         * property getters and setters in order and 10 is toMap.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    var agreementId: Int = 0
        get() {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(0)) {
                    return runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY) as Int
                }
            }
            return field
        }
        set(value) {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(1)) {
                    runtimeDirector.invocationDispatch(1, this, arrayOf(value))
                    return
                }
            }
            field = value
        }
    var agreementVersion: Int = 0
        get() {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(2)) {
                    return runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY) as Int
                }
            }
            return field
        }
        set(value) {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(3)) {
                    runtimeDirector.invocationDispatch(3, this, arrayOf(value))
                    return
                }
            }
            field = value
        }

    var operation: String = ""
        get() {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(4)) {
                    return runtimeDirector.invocationDispatch(4, this, EmptyArgs.EMPTY) as String
                }
            }
            return field
        }
        set(value) {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(5)) {
                    runtimeDirector.invocationDispatch(5, this, arrayOf(value))
                    return
                }
            }
            field = value
        }

    /**
     * Nullable but starting as ""; toMap turns null into "" so the map never holds null.
     */
    var token: String? = ""
        get() {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(6)) {
                    return runtimeDirector.invocationDispatch(6, this, EmptyArgs.EMPTY) as String?
                }
            }
            return field
        }
        set(value) {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(7)) {
                    runtimeDirector.invocationDispatch(7, this, arrayOf(value))
                    return
                }
            }
            field = value
        }
    var uid: String? = ""
        get() {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(8)) {
                    return runtimeDirector.invocationDispatch(8, this, EmptyArgs.EMPTY) as String?
                }
            }
            return field
        }
        set(value) {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(9)) {
                    runtimeDirector.invocationDispatch(9, this, arrayOf(value))
                    return
                }
            }
            field = value
        }

    fun toMap(): Map<String, String> {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(10)) {
                @Suppress("UNCHECKED_CAST")
                return runtimeDirector.invocationDispatch(10, this, EmptyArgs.EMPTY) as Map<String, String>
            }
        }

        // The ints become decimal strings and the keys are snake_case. Example: id 3, version 2,
        // operation "ACCEPT", token null and uid "u1" give agreement_id "3", agreement_version
        // "2", operation "ACCEPT", token "" and uid "u1". HashMap gives no key order.
        val map: HashMap<String, String> = HashMap()
        map["agreement_id"] = "$agreementId"
        map["agreement_version"] = "$agreementVersion"
        map["operation"] = operation

        map["token"] = token ?: ""
        map["uid"] = uid ?: ""
        return map
    }

    /**
     * These strings are what toMap writes under "operation" when that field holds one of them;
     * nothing here checks that it does.
     */
    object Operation {
        /**
         * ACCEPT：接受
         */
        const val ACCEPT = "ACCEPT"

        /**
         * DENY：拒绝
         */
        const val DENY = "DENY"
    }
}
