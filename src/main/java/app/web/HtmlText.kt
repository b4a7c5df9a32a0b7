package app.web

import android.text.Spanned
import androidx.core.text.HtmlCompat

/**
 * Turns the HTML in server and language texts (colour, bold, line breaks) into styled text.
 */
object HtmlText {

    /** Null gives empty text. */
    fun toSpanned(html: String?): Spanned = HtmlCompat.fromHtml(html ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)

    /** Like toSpanned, keeping the text's own line breaks, which HTML would fold into spaces. */
    fun convertStyledHtml(html: String): Spanned = toSpanned(html.replace("\n", "<br>"))
}

fun String.toSpanned(): Spanned = HtmlText.toSpanned(this)

fun convertStyledHtml(html: String): Spanned = HtmlText.convertStyledHtml(html)
