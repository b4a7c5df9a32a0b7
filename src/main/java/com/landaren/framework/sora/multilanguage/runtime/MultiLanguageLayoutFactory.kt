/*
 * Wraps an existing LayoutInflater.Factory2 so that text views it inflates get localized text.
 * Each request goes first to the wrapped factory. When that yields a TextView, its multiText
 * attribute, and for an EditText also multiHint, is read as a string resource reference. That
 * resource's text is passed to MultiLanguageRuntime.getStringOrDefault, and the result replaces
 * the view's text or hint.
 */
package com.landaren.framework.sora.multilanguage.runtime

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView

class MultiLanguageLayoutFactory(
    private val factory: LayoutInflater.Factory2,
    private val multiLanguageRuntime: MultiLanguageRuntime
) :
    LayoutInflater.Factory2 {

    companion object {
        private const val namespaceUri = "http://schemas.android.com/apk/multi.language"
        private const val textAttrName = "multiText"
        private const val hintAttrName = "multiHint"
    }

    override fun onCreateView(
        parent: View?,
        name: String,
        context: Context,
        attrs: AttributeSet
    ): View? {
        val view = factory.onCreateView(parent, name, context, attrs)
        // EditText is a TextView subclass, so it must be matched first. A null or non-text view
        // falls to the no-op branch and is returned unchanged, leaving creation to the inflater.
        when (view) {
            is EditText -> {
                applyText(view, context, attrs)
                applyHint(view, context, attrs)
            }

            is TextView -> {
                applyText(view, context, attrs)
            }

            else -> {
                // no-op
            }
        }

        return view
    }

    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        return onCreateView(null, name, context, attrs)
    }

    private fun applyText(view: TextView, context: Context, attrs: AttributeSet) {
        val resourceId = attrs.getAttributeResourceValue(namespaceUri, textAttrName, 0)
        // Zero means the attribute is absent or is not a resource reference, so the text from the
        // normal layout attributes is kept.
        if (resourceId == 0) {
            return
        }

        // The resource's resolved text, not its name, becomes the lookup id for the runtime.
        val fallbackString = context.getString(resourceId)
        view.text = multiLanguageRuntime.getStringOrDefault(fallbackString)
    }

    private fun applyHint(view: EditText, context: Context, attrs: AttributeSet) {
        val resourceId = attrs.getAttributeResourceValue(namespaceUri, hintAttrName, 0)
        if (resourceId == 0) {
            return
        }

        val fallbackString = context.getString(resourceId)
        view.hint = multiLanguageRuntime.getStringOrDefault(fallbackString)
    }
}
