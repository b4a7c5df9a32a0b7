/*
 * Keeps at most one Checkable child checked at a time and reports the selection by view id.
 * Children added through addView get a click listener that calls check(id). check unchecks the
 * previous id, checks the new one and stores it through setCheckedId, which is the only place that
 * notifies the listener. A child that is already checked when it is added takes over the
 * selection. Each method first asks the shared runtimeDirector whether to hand the call to
 * invocationDispatch, and if so it skips its own body.
 */
package com.landaren.zennorio.commonlib.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.LinearLayout
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

/**
 * 自定义选中组件哦（一次只能有一个选中的）
 */
class CheckableRadioGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        if (orientation == HORIZONTAL) {
            orientation = HORIZONTAL
        }
    }

    /**
     * Id of the checked view, or -1 when nothing is checked; check(-1) and clearCheck set it back
     * to -1.
     */
    private var checkedId: Int = -1
    private var onCheckedChangeListener: OnCheckedChangeListener? = null
    /**
     * Set while the listener runs, so a check() made from inside onCheckedChanged still updates
     * checkedId but triggers no nested callback.
     */
    private var notifying = false

    fun getCheckedId(): Int {
        if (runtimeDirector?.isRedirect("-4ff17560", 2) == true) {
            return runtimeDirector?.invocationDispatch("-4ff17560", 2, this, *EmptyArgs.EMPTY) as Int
        }
        return checkedId
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        if (runtimeDirector?.isRedirect("-4ff17560", 4) == true) {
            runtimeDirector?.invocationDispatch("-4ff17560", 4, this, listener)
            return
        }
        onCheckedChangeListener = listener
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if (runtimeDirector?.isRedirect("-4ff17560", 0) == true) {
            runtimeDirector?.invocationDispatch("-4ff17560", 0, this, child, index, params)
            return
        }

        // A child that arrives already checked replaces the current selection: the old id is
        // unchecked first, then setCheckedId records the child's id and fires the listener.
        if (child is Checkable) {
            if (child.isChecked) {
                notifying = true
                if (checkedId != -1) {
                    setViewChecked(checkedId, false)
                }
                notifying = false
                setCheckedId(child.id)
            }
        }
        super.addView(child, index, params)

        // Replaces any click listener the child already had, so every tap on a Checkable child
        // goes through check() instead of the child's own handler.
        child?.setOnClickListener { view -> onChildClick(this, view) }
    }

    fun check(id: Int) {
        if (runtimeDirector?.isRedirect("-4ff17560", 1) == true) {
            runtimeDirector?.invocationDispatch("-4ff17560", 1, this, id)
            return
        }

        // Selecting the id that is already checked does nothing, so a second tap on the same child
        // keeps it checked instead of toggling it. Example: with checkedId 5, check(7) unchecks 5,
        // checks 7 and reports 7, and a second check(7) returns here.
        if (id != -1 && id == checkedId) {
            return
        }

        if (checkedId != -1) {
            setViewChecked(checkedId, false)
        }

        if (id != -1) {
            setViewChecked(id, true)
        }

        setCheckedId(id)
    }

    fun clearCheck() {
        if (runtimeDirector?.isRedirect("-4ff17560", 3) == true) {
            runtimeDirector?.invocationDispatch("-4ff17560", 3, this, *EmptyArgs.EMPTY)
            return
        }

        check(-1)
    }

    private fun setCheckedId(id: Int) {
        if (runtimeDirector?.isRedirect("-4ff17560", 5) == true) {
            runtimeDirector?.invocationDispatch("-4ff17560", 5, this, id)
            return
        }

        checkedId = id

        if (!notifying) {
            notifying = true
            onCheckedChangeListener?.onCheckedChanged(this, id)
            notifying = false
        }
    }

    fun setViewChecked(id: Int, checked: Boolean) {
        if (runtimeDirector?.isRedirect("-4ff17560", 6) == true) {
            runtimeDirector?.invocationDispatch("-4ff17560", 6, this, id, checked)
            return
        }

        // findViewById searches all descendants, so nested Checkables can be set by id; ids that
        // are missing or not Checkable are ignored.
        val checkedView = findViewById<View>(id)
        if (checkedView != null && checkedView is Checkable) {
            checkedView.isChecked = checked
        }
    }

    /**
     * Collects Checkable views depth-first, including ones nested in child ViewGroups; a Checkable
     * that is also a ViewGroup is added and then searched as well.
     */
    fun findCheckables(group: ViewGroup): List<View> {
        if (runtimeDirector?.isRedirect("-4ff17560", 7) == true) {
            return runtimeDirector?.invocationDispatch("-4ff17560", 7, this, group) as List<View>
        }

        val result = mutableListOf<View>()
        val childCount = group.childCount
        for (index in 0 until childCount) {
            val child = group.getChildAt(index)
            if (child is Checkable) {
                result.add(child)
            }
            if (child is ViewGroup) {
                result.addAll(findCheckables(child))
            }
        }

        return result
    }

    interface OnCheckedChangeListener {
        fun onCheckedChanged(radioGroup: CheckableRadioGroup, checkedId: Int)
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

        /**
         * Children without an id (-1) are skipped, because check(-1) would clear the selection
         * instead of selecting the child.
         */
        private fun onChildClick(group: CheckableRadioGroup, child: View?) {
            if (runtimeDirector?.isRedirect("-4ff17560", 8) == true) {
                runtimeDirector?.invocationDispatch("-4ff17560", 8, null, group, child)
                return
            }

            if (child != null && child is Checkable) {
                val checkedId = child.id
                if (checkedId != -1) {
                    group.check(checkedId)
                }
            }

        }
    }
}
