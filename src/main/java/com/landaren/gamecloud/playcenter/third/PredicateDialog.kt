/*
 * BackDismissDialog whose back-press decision is supplied from outside: interceptBackPress hands
 * the dialog itself to the predicate and returns its answer, so the predicate can dismiss the
 * dialog or finish the activity.
 */
package com.landaren.gamecloud.playcenter.third

import androidx.appcompat.app.AppCompatActivity
import app.dialog2.BackDismissDialog
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

/**
 * activity is only passed to the BackDismissDialog constructor and is not kept as a field.
 */
class PredicateDialog(activity: AppCompatActivity,
    private val predicate: (BackDismissDialog) -> Boolean) : BackDismissDialog(activity) {

    companion object {
        // Hotfix hook; calls go to it when it redirects this method
        @JvmField
        var m__m: RuntimeDirector? = null

    }

    override fun interceptBackPress(): Boolean {

        val runtimeDirector = com.landaren.gamecloud.playcenter.third.PredicateDialog.m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-61f67405", 0)) {
            val result = runtimeDirector.invocationDispatch("-61f67405", 0, this, *EmptyArgs.EMPTY)
            return result as Boolean
        }
        return predicate(this)
    }
}
