/*
 * Holds ten settings for an SDK patch dialog: ids, update and period numbers, the dialog's title,
 * content and count, and a Long first-alert value. It gives them the members a Kotlin data class
 * would have: read-write properties, positional components, copy, toString, hashCode and equals.
 * Every member first reads the shared companion field m__m. When m__m is non-null and its
 * isRedirect accepts the member's index, the member returns or forwards whatever
 * invocationDispatch gives and skips its own body. While m__m is null, each member works only on
 * the private backing fields.
 */
package app.patch

import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * @ 介绍 ：SDK弹框配置
 */

class ExecutingCloudSdkPatchDialogConfig(
    patchStrategyId: Int = -1,
    taskId: String = "",
    updateType: Int,
    patchTotalNumPeriod: Int,
    patchPeriodType: Int,
    patchPeriodDay: Int,
    patchDialogTitle: String,
    patchDialogContent: String,
    patchDialogNum: Int,
    patchPeriodDialogFirstAlert: Long
) {
    // Backing fields, read directly by componentN, copy, equals, hashCode and toString
    private var _patchStrategyId: Int = patchStrategyId
    private var _taskId: String = taskId
    private var _updateType: Int = updateType
    private var _patchTotalNumPeriod: Int = patchTotalNumPeriod
    private var _patchPeriodType: Int = patchPeriodType
    private var _patchPeriodDay: Int = patchPeriodDay
    private var _patchDialogTitle: String = patchDialogTitle
    private var _patchDialogContent: String = patchDialogContent
    private var _patchDialogNum: Int = patchDialogNum
    private var _patchPeriodDialogFirstAlert: Long = patchPeriodDialogFirstAlert

    /**
     * Getters and setters use consecutive indexes. For the n-th property in declaration order,
     * counting from 0, the getter passes 2n and the setter passes 2n+1. So patchStrategyId uses 0
     * and 1, and patchPeriodDialogFirstAlert uses 18 and 19.
     */
    var patchStrategyId: Int
        get() {
            // m__m is read once into a local. This keeps the null check, isRedirect and
            // invocationDispatch on the same object even if the shared field is reassigned between
            // these steps.
            val director = m__m
            if (director != null && director.isRedirect("749073e6", 0)) {
                // The dispatched result is cast to Int. A null or non-Int result throws here; it
                // does not fall back to the backing field.
                return director.invocationDispatch("749073e6", 0, this) as Int
            }
            return _patchStrategyId
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect("749073e6", 1)) {
                // A redirected setter passes this and the new value, then returns without writing
                // _patchStrategyId. A later unredirected read therefore still sees the old value.
                director.invocationDispatch("749073e6", 1, this, value)
                return
            }
            _patchStrategyId = value
        }

    var taskId: String
        get() {
            val director = m__m
            if (director != null && director.isRedirect("749073e6", 2)) {
                // Same pattern as above with indexes 2 and 3. The result must be a non-null
                // String, or the cast throws.
                return director.invocationDispatch("749073e6", 2, this) as String
            }
            return _taskId
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect("749073e6", 3)) {
                director.invocationDispatch("749073e6", 3, this, value)
                return
            }
            _taskId = value
        }

    var updateType: Int
        get() {
            val director = m__m
            if (director != null && director.isRedirect("749073e6", 4)) {
                return director.invocationDispatch("749073e6", 4, this) as Int
            }
            return _updateType
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect("749073e6", 5)) {
                director.invocationDispatch("749073e6", 5, this, value)
                return
            }
            _updateType = value
        }

    var patchTotalNumPeriod: Int
        get() {
            val director = m__m
            // Indexes 6 and 7 belong to the fourth property, matching the 2n and 2n+1 rule with n
            // equal to 3.
            if (director != null && director.isRedirect("749073e6", 6)) {
                return director.invocationDispatch("749073e6", 6, this) as Int
            }
            return _patchTotalNumPeriod
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect("749073e6", 7)) {
                director.invocationDispatch("749073e6", 7, this, value)
                return
            }
            _patchTotalNumPeriod = value
        }

    var patchPeriodType: Int
        get() {
            val director = m__m
            if (director != null && director.isRedirect("749073e6", 8)) {
                return director.invocationDispatch("749073e6", 8, this) as Int
            }
            return _patchPeriodType
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect("749073e6", 9)) {
                director.invocationDispatch("749073e6", 9, this, value)
                return
            }
            _patchPeriodType = value
        }

    var patchPeriodDay: Int
        get() {
            val director = m__m
            // Getter index 10 and setter index 11 are for the sixth property, patchPeriodDay.
            if (director != null && director.isRedirect("749073e6", 10)) {
                return director.invocationDispatch("749073e6", 10, this) as Int
            }
            return _patchPeriodDay
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect("749073e6", 11)) {
                director.invocationDispatch("749073e6", 11, this, value)
                return
            }
            _patchPeriodDay = value
        }

    var patchDialogTitle: String
        get() {
            val director = m__m
            if (director != null && director.isRedirect("749073e6", 12)) {
                return director.invocationDispatch("749073e6", 12, this) as String
            }
            return _patchDialogTitle
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect("749073e6", 13)) {
                director.invocationDispatch("749073e6", 13, this, value)
                return
            }
            _patchDialogTitle = value
        }

    var patchDialogContent: String
        get() {
            val director = m__m
            if (director != null && director.isRedirect("749073e6", 14)) {
                // The dispatched value replaces the stored title content text entirely. The
                // backing field is neither read nor updated on this path.
                return director.invocationDispatch("749073e6", 14, this) as String
            }
            return _patchDialogContent
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect("749073e6", 15)) {
                director.invocationDispatch("749073e6", 15, this, value)
                return
            }
            _patchDialogContent = value
        }

    var patchDialogNum: Int
        get() {
            val director = m__m
            if (director != null && director.isRedirect("749073e6", 16)) {
                return director.invocationDispatch("749073e6", 16, this) as Int
            }
            return _patchDialogNum
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect("749073e6", 17)) {
                director.invocationDispatch("749073e6", 17, this, value)
                return
            }
            _patchDialogNum = value
        }

    var patchPeriodDialogFirstAlert: Long
        get() {
            val director = m__m
            if (director != null && director.isRedirect("749073e6", 18)) {
                // The cast needs a boxed Long. A boxed Int from invocationDispatch throws here; it
                // is not widened.
                return director.invocationDispatch("749073e6", 18, this) as Long
            }
            return _patchPeriodDialogFirstAlert
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect("749073e6", 19)) {
                director.invocationDispatch("749073e6", 19, this, value)
                return
            }
            // Only this write changes what equals, hashCode, toString and component10 report when
            // they are not redirected, because they read the backing field and not the property.
            _patchPeriodDialogFirstAlert = value
        }

    /**
     * Components follow constructor order and take indexes 20 to 29. Because they read backing
     * fields, redirecting a getter alone does not change what destructuring such as val (id, task)
     * = config yields. The component's own index must be redirected too.
     */
    operator fun component1(): Int {
        val director = m__m
        if (director != null && director.isRedirect("749073e6", 20)) {
            return director.invocationDispatch("749073e6", 20, this) as Int
        }
        return _patchStrategyId
    }

    operator fun component2(): String {
        val director = m__m
        if (director != null && director.isRedirect("749073e6", 21)) {
            return director.invocationDispatch("749073e6", 21, this) as String
        }
        return _taskId
    }

    operator fun component3(): Int {
        val director = m__m
        if (director != null && director.isRedirect("749073e6", 22)) {
            return director.invocationDispatch("749073e6", 22, this) as Int
        }
        return _updateType
    }

    operator fun component4(): Int {
        val director = m__m
        if (director != null && director.isRedirect("749073e6", 23)) {
            return director.invocationDispatch("749073e6", 23, this) as Int
        }
        return _patchTotalNumPeriod
    }

    operator fun component5(): Int {
        val director = m__m
        if (director != null && director.isRedirect("749073e6", 24)) {
            return director.invocationDispatch("749073e6", 24, this) as Int
        }
        return _patchPeriodType
    }

    operator fun component6(): Int {
        val director = m__m
        if (director != null && director.isRedirect("749073e6", 25)) {
            return director.invocationDispatch("749073e6", 25, this) as Int
        }
        return _patchPeriodDay
    }

    operator fun component7(): String {
        val director = m__m
        if (director != null && director.isRedirect("749073e6", 26)) {
            return director.invocationDispatch("749073e6", 26, this) as String
        }
        return _patchDialogTitle
    }

    operator fun component8(): String {
        val director = m__m
        if (director != null && director.isRedirect("749073e6", 27)) {
            return director.invocationDispatch("749073e6", 27, this) as String
        }
        return _patchDialogContent
    }

    operator fun component9(): Int {
        val director = m__m
        if (director != null && director.isRedirect("749073e6", 28)) {
            return director.invocationDispatch("749073e6", 28, this) as Int
        }
        return _patchDialogNum
    }

    /**
     * Tenth and last component, index 29, returns the Long first-alert value under the same Long
     * cast rule as its getter.
     */
    operator fun component10(): Long {
        val director = m__m
        if (director != null && director.isRedirect("749073e6", 29)) {
            return director.invocationDispatch("749073e6", 29, this) as Long
        }
        return _patchPeriodDialogFirstAlert
    }

    /**
     * The default arguments are taken from the backing fields at the call, before the redirect
     * check. A redirected copy therefore receives ten fully resolved values and never sees which
     * ones the caller omitted.
     */
    fun copy(
        patchStrategyId: Int = _patchStrategyId,
        taskId: String = _taskId,
        updateType: Int = _updateType,
        patchTotalNumPeriod: Int = _patchTotalNumPeriod,
        patchPeriodType: Int = _patchPeriodType,
        patchPeriodDay: Int = _patchPeriodDay,
        patchDialogTitle: String = _patchDialogTitle,
        patchDialogContent: String = _patchDialogContent,
        patchDialogNum: Int = _patchDialogNum,
        patchPeriodDialogFirstAlert: Long = _patchPeriodDialogFirstAlert
    ): ExecutingCloudSdkPatchDialogConfig {
        val director = m__m
        if (director != null && director.isRedirect("749073e6", 30)) {
            // Arguments follow this in constructor order, so the receiver of index 30 sees this
            // followed by the ten values from patchStrategyId to patchPeriodDialogFirstAlert.
            return director.invocationDispatch(
                "749073e6", 30, this, patchStrategyId, taskId, updateType, patchTotalNumPeriod,
                patchPeriodType, patchPeriodDay, patchDialogTitle, patchDialogContent, patchDialogNum,
                patchPeriodDialogFirstAlert
            ) as ExecutingCloudSdkPatchDialogConfig
        }
        // Builds a separate instance. The receiver is left unchanged, and later setter calls on
        // either object do not affect the other's backing fields.
        return ExecutingCloudSdkPatchDialogConfig(
            patchStrategyId, taskId, updateType, patchTotalNumPeriod, patchPeriodType, patchPeriodDay,
            patchDialogTitle, patchDialogContent, patchDialogNum, patchPeriodDialogFirstAlert
        )
    }

    override fun toString(): String {
        val director = m__m
        if (director != null && director.isRedirect("749073e6", 32)) {
            return director.invocationDispatch("749073e6", 32, this) as String
        }
        // Fields appear in constructor order as name=value pairs. String values are inserted as
        // they are, without quotes, so a title containing a comma or parenthesis makes the output
        // ambiguous to parse.
        return "ExecutingCloudSdkPatchDialogConfig(patchStrategyId=$_patchStrategyId, taskId=$_taskId" +
            ", updateType=$_updateType, patchTotalNumPeriod=$_patchTotalNumPeriod" +
            ", patchPeriodType=$_patchPeriodType, patchPeriodDay=$_patchPeriodDay" +
            ", patchDialogTitle=$_patchDialogTitle, patchDialogContent=$_patchDialogContent" +
            ", patchDialogNum=$_patchDialogNum, patchPeriodDialogFirstAlert=$_patchPeriodDialogFirstAlert)"
    }

    override fun hashCode(): Int {
        val director = m__m
        if (director != null && director.isRedirect("749073e6", 33)) {
            return director.invocationDispatch("749073e6", 33, this) as Int
        }
        // Combines fields in constructor order, multiplying the running value by 31 before each
        // addition. Int arithmetic wraps silently on overflow. For example, patchStrategyId 2
        // gives 62, plus the taskId hash h gives 62+h, which is then multiplied by 31 before
        // updateType is added. Equal configs under equals always give equal values here, because
        // both read the same ten backing fields.
        return ((((((((_patchStrategyId * 31 + _taskId.hashCode()) * 31 + _updateType) * 31 +
            _patchTotalNumPeriod) * 31 + _patchPeriodType) * 31 + _patchPeriodDay) * 31 +
            _patchDialogTitle.hashCode()) * 31 + _patchDialogContent.hashCode()) * 31 +
            _patchDialogNum) * 31 + _patchPeriodDialogFirstAlert.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        val director = m__m
        if (director != null && director.isRedirect("749073e6", 34)) {
            return director.invocationDispatch("749073e6", 34, this, other) as Boolean
        }
        // A reference match returns true at once, without comparing the ten fields.
        if (this === other) {
            return true
        }
        // The class is final, so this check passes only for another
        // ExecutingCloudSdkPatchDialogConfig. It also returns false for null.
        if (other !is ExecutingCloudSdkPatchDialogConfig) {
            return false
        }
        // Fields are compared in constructor order, and the first difference returns false.
        // Strings use ==, which compares content, not identity.
        if (_patchStrategyId != other._patchStrategyId) {
            return false
        }
        if (_taskId != other._taskId) {
            return false
        }
        if (_updateType != other._updateType) {
            return false
        }
        if (_patchTotalNumPeriod != other._patchTotalNumPeriod) {
            return false
        }
        if (_patchPeriodType != other._patchPeriodType) {
            return false
        }
        if (_patchPeriodDay != other._patchPeriodDay) {
            return false
        }
        if (_patchDialogTitle != other._patchDialogTitle) {
            return false
        }
        if (_patchDialogContent != other._patchDialogContent) {
            return false
        }
        if (_patchDialogNum != other._patchDialogNum) {
            return false
        }
        // All nine earlier fields matched, so the result depends only on the Long first-alert
        // values.
        return _patchPeriodDialogFirstAlert == other._patchPeriodDialogFirstAlert
    }

    companion object {
        @JvmField var m__m: RuntimeDirector? = null
    }
}
