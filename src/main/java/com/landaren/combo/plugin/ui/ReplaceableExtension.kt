/*
 * Binds a ComboElement onto a TextView, setting visibility, click handler, text and hint; other
 * View types are left unchanged.
 */
package com.landaren.combo.plugin.ui

import android.view.View
import android.widget.TextView
import org.json.JSONObject

/**
 * Every click passes this one shared empty payload.
 */
private val EMPTY = JSONObject()

internal fun View.applyComboElement(element: ComboElement) {

    if (this is TextView) {

        this.visibility = if (element.visible) {
            View.VISIBLE
        } else {
            View.GONE
        }

        this.setOnClickListener { view -> element.invocation(EMPTY, null) }

        this.text = element.text
        this.hint = element.hintText

    }

}
