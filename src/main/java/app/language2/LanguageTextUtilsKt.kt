package app.language2

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.CharacterStyle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import com.landaren.framework.sora.multilanguage.runtime.MultiLanguageLayoutFactory

fun Spanned.splitByRegex(regex: Regex): MutableList<Spanned> {
	return splitMatches(regex)
}

// Wraps the activity's existing inflater factory (or its delegate) so inflated views get localized text.
fun AppCompatActivity.applyLanguageFactory() {
	if (!LanguageManager.isInitialized()) {
		return
	}
	val coreFactory = layoutInflater.factory2 ?: (delegate as? LayoutInflater.Factory2) ?: return
	if (layoutInflater.factory2 != null) {
		layoutInflater.allowFactoryReset()
	}
	layoutInflater.factory2 = MultiLanguageLayoutFactory(coreFactory, LanguageManager.getRuntimeInstance())
}

// The inflater accepts a factory only once; clearing its flag lets the existing one be wrapped.
private fun LayoutInflater.allowFactoryReset() {
	val field = LayoutInflater::class.java.getDeclaredField("mFactorySet")
	field.isAccessible = true
	field.setBoolean(this, false)
}

private fun Spanned.splitMatches(regex: Regex): MutableList<Spanned> {
	val parts = mutableListOf<Spanned>()
	val matcher = regex.toPattern().matcher(this)
	var lastEnd = 0
	while (matcher.find()) {
		// Empty pieces are skipped, so adjacent or leading matches add nothing: "a,,b" split on
		// "," gives "a" and "b".
		if (lastEnd != matcher.start()) {
			parts += copySpannedRange(lastEnd, matcher.start())
		}
		lastEnd = matcher.end()
	}
	// With no match the whole text is one part; empty text yields an empty list.
	if (lastEnd < length) {
		parts += copySpannedRange(lastEnd, length)
	}
	return parts
}

private fun Spanned.copySpannedRange(start: Int, end: Int): Spanned {
	val text = SpannableStringBuilder(subSequence(start, end))
	getSpans(start, end, CharacterStyle::class.java).forEach { span ->
		val spanStart = getSpanStart(span) - start
		val spanEnd = getSpanEnd(span) - start
		val flags = getSpanFlags(span)
		// Only spans lying fully inside the copied range are carried over.
		if (spanStart >= 0 && spanEnd <= text.length) {
			text.setSpan(span, spanStart, spanEnd, flags)
		}
	}
	return text
}
