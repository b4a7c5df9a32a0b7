package i18n

import app.language2.LanguageManager

/**
 * The localized texts by key, as the screens read them: the language runtime's text for a key,
 * with placeholders filled in order.
 */
object ResourceTextProvider {

    fun getText(key: String): String = LanguageManager.getText(key)

    fun getString(key: String): String = LanguageManager.getText(key)

    /** The text of key, or default when the language has no such key. */
    fun getStringOrDefault(key: String, default: String): String = LanguageManager.getText(key, default)

    fun getFormatString(key: String, args: Array<Any>): String = LanguageManager.translate(key, args)
}
