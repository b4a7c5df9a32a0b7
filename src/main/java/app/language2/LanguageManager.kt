/*
 * Looks up localized strings by key through one lazily created MultiLanguageRuntime, and builds
 * text whose {%n%} placeholders are filled with values or inline drawables. setLanguage sets the
 * runtime up for a language code and then marks the manager initialized. Every public method first
 * checks runtimeDirector: when one is set and isRedirect accepts that method's index, the call and
 * its arguments go to invocationDispatch, and the result is cast to the return type instead of
 * running the local body. The number inside a placeholder is never read; values fill the gaps in
 * the order given.
 */
package app.language2

import android.app.Application
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import app.log.SoraLog
import app.util.AppContext
import app.web.RuntimeConfigManager
import com.landaren.framework.sora.multilanguage.runtime.MultiLanguageRuntime
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import config.AppConfig
import java.util.Locale
import text.span.WeakDrawableSpan
import Shared.EmptyArgs

object LanguageManager {
    /**
     * Null by default, so every method runs its own body; once set, each method asks it, with a
     * fixed string id and its own index, whether to hand the call over.
     */
    var runtimeDirector: RuntimeDirector? = null
    const val APP_CODE = "cg"
    const val EN_US_CODE = "en-us"
    const val ZH_CN_CODE = "zh-CN"

    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls share one runtime;
     * getRuntime and getRuntimeInstance both end here.
     */
    private val runtimeLazy: Lazy<MultiLanguageRuntime> = lazy { MultiLanguageRuntime() }

    /**
     * Set to true only by the local path of setLanguage, or to any value by setInitialized; read
     * through isInitialized.
     */
    private var initialized = false

    /**
     * Fills the {%n%} placeholders in text with params by position. A null or empty text gives an
     * empty builder, and an exception gives the text unchanged.
     */
    fun buildFormattedText(text: String?, vararg params: Any?): StringBuilder {
        val director = runtimeDirector
        return if (director == null || !director.isRedirect("-26183352", 13)) {
            val builder = StringBuilder()
            if (text == null || text.length == 0) {
                return builder
            }
            return try {
                val regex = "\\{%(\\d+)%\\}".toRegex()
                if (regex.containsMatchIn(text)) {
                    // Split drops the placeholders and keeps the text between them; "Hi {%1%}!"
                    // gives ["Hi ", "!"], which the loop joins with one param as "Hi " + param +
                    // "!".
                    val split = regex.split(text)
                    var index = 0
                    for (str in split) {
                        builder.append(str)
                        // At most one param follows each piece, so missing params leave gaps empty
                        // and params beyond the number of pieces are never used.
                        if (index < params.size) {
                            builder.append(params[index])
                        }
                        index++
                    }
                } else {
                    builder.append(text)
                }
                builder
            } catch (e: Exception) {
                val stringBuilder = StringBuilder()
                stringBuilder.append(text)
                stringBuilder
            }
        } else {
            director.invocationDispatch(
                "-26183352",
                13,
                this,
                *arrayOf<Any?>(text, params)
            ) as StringBuilder
        }
    }

    /**
     * Looks text up as a key with getText, splits the result at the {%n%} placeholders and puts
     * one drawable after each piece. An empty key gives an empty builder; on an exception the
     * builder holds just the looked-up text.
     */
    fun buildSpannableWithImages(text: String?, @DrawableRes vararg drawableRes: Int): SpannableStringBuilder {
        val director = runtimeDirector
        return if (director == null || !director.isRedirect("-26183352", 11)) {
            val builder = SpannableStringBuilder()
            if (text == null || text.isEmpty()) {
                return builder
            }
            return try {
                val regex = "\\{%(\\d+)%\\}".toRegex()
                val split = regex.split(getText(text))
                var index = 0
                for (charSequence in split) {
                    builder.append(charSequence)
                    if (index < drawableRes.size) {
                        // A resource that yields no drawable adds neither a span nor a space, but
                        // still uses up its index.
                        val drawable = ContextCompat.getDrawable(AppContext.getContext(), drawableRes[index])
                        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                        val span = if (drawable != null) ImageSpan(drawable) else null
                        if (span != null) {
                            val length = builder.length
                            // The span needs a character to cover, so one space is appended and
                            // the image is set over it; 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE.
                            builder.append(" ")
                            builder.setSpan(span, length, builder.length, 17)
                        }
                    }
                    index++
                }
                builder
            } catch (e: Exception) {
                SpannableStringBuilder().append(getText(text))
            }
        } else {
            director.invocationDispatch(
                "-26183352",
                11,
                this,
                text,
                drawableRes
            ) as SpannableStringBuilder
        }
    }

    /**
     * Takes the text as given rather than as a key, and can size the icons: with iconSize 24 each
     * icon is bounded to 24 by 24, while 0 or less keeps each drawable's intrinsic size.
     */
    fun buildSpannedWithImages(
        sequence: CharSequence?,
        iconSize: Int,
        @DrawableRes vararg iconRes: Int
    ): SpannableStringBuilder {
        val director = runtimeDirector
        return if (director == null || !director.isRedirect("-26183352", 12)) {
            val builder = SpannableStringBuilder()
            if (sequence == null || sequence.isEmpty()) {
                return builder
            }
            return try {
                // The sequence is copied into a Spanned, so a plain String is split the same way
                // and any spans it already carries are kept.
                val parts = SpannableStringBuilder(sequence).splitByRegex("\\{%(\\d+)%\\}".toRegex())
                var index = 0
                for (charSequence in parts) {
                    builder.append(charSequence)
                    if (index < iconRes.size) {
                        val drawable = ContextCompat.getDrawable(AppContext.getContext(), iconRes[index])
                        if (drawable != null) {
                            // 指定了 iconSize 时使用正方形尺寸，否则使用图片原始尺寸
                            val width = if (iconSize > 0) iconSize else drawable.intrinsicWidth
                            val height = if (iconSize > 0) iconSize else drawable.intrinsicHeight
                            drawable.setBounds(0, 0, width, height)
                            // Appends a single space carrying the icon span, with the same flag
                            // value as in buildSpannableWithImages.
                            builder.append(" ", WeakDrawableSpan(drawable), 17)
                        }
                    }
                    index++
                }
                builder
            } catch (e: Exception) {
                SpannableStringBuilder().append(sequence)
            }
        } else {
            director.invocationDispatch(
                "-26183352",
                12,
                this,
                sequence,
                iconSize,
                iconRes
            ) as SpannableStringBuilder
        }
    }

    /**
     * Returns the shared lazy runtime, creating it on the first call.
     */
    fun getRuntime(): MultiLanguageRuntime {
        val director = runtimeDirector
        return if (director == null || !director.isRedirect("-26183352", 2)) {
            runtimeLazy.value
        } else {
            director.invocationDispatch(
                "-26183352",
                2,
                this,
                EmptyArgs.EMPTY
            ) as MultiLanguageRuntime
        }
    }

    /**
     * A null or empty key returns default without touching the runtime; otherwise the runtime
     * gives the string for the key, or default.
     */
    fun getText(key: String?, default: String = ""): String {
        val director = runtimeDirector
        return if (director == null || !director.isRedirect("-26183352", 7)) {
            if (key == null || key.isEmpty()) {
                default
            } else {
                getRuntime().getStringOrDefault(key, default)
            }
        } else {
            director.invocationDispatch(
                "-26183352",
                7,
                this,
                *arrayOf<Any?>(key, default)
            ) as String
        }
    }

    /**
     * The app argument is not read on the local path; the pattern matches names that start with
     * "cg_language_" and end in "json".
     */
    fun getLanguageFilePattern(app: Application): String {
        val director = runtimeDirector
        return if (director == null || !director.isRedirect("-26183352", 5)) {
            "^cg_language_.*.json$"
        } else {
            director.invocationDispatch(
                "-26183352",
                5,
                this,
                *arrayOf<Any>(app)
            ) as String
        }
    }

    /**
     * On the local path this returns the same instance as getRuntime; only its redirect index
     * differs.
     */
    fun getRuntimeInstance(): MultiLanguageRuntime {
        val director = runtimeDirector
        return if (director == null || !director.isRedirect("-26183352", 6)) {
            getRuntime()
        } else {
            director.invocationDispatch(
                "-26183352",
                6,
                this,
                EmptyArgs.EMPTY
            ) as MultiLanguageRuntime
        }
    }

    /**
     * The redirected path leaves initialized as it was; only the local path sets it to true, after
     * setup returns.
     */
    fun setLanguage(app: Application, language: String = "zh-cn") {
        var language = language
        val director = runtimeDirector
        if (director == null || !director.isRedirect("-26183352", 3)) {
            // An empty code falls back to "en-us" when AppConfig.isOversea is true and to "zh-CN"
            // otherwise, and is then lower-cased with Locale.ROOT, so "zh-CN" reaches setup as
            // "zh-cn".
            language = if (language.isEmpty()) {
                if (AppConfig.isOversea) "en-us" else "zh-CN"
            } else {
                language
            }
            val toLowerCase = language.toLowerCase(Locale.ROOT)
            SoraLog.debug("lCode = $toLowerCase")
            // The sixth argument is true only when the configured appEnv.env is 0, 4, 5 or 7.
            getRuntime().setup(
                app,
                "YOUR_APP_ID",
                "clgm_global",
                toLowerCase,
                "com.example.cloudgames.app",
                intArrayOf(0, 4, 5, 7).contains(RuntimeConfigManager.getConfig().appEnv.env),
                true,
                "cg"
            )
            initialized = true
            return
        }
        director.invocationDispatch(
            "-26183352",
            3,
            this,
            *arrayOf<Any>(app, language)
        )
    }

    /**
     * Reports the flag set by setLanguage or setInitialized, unless the call is redirected.
     */
    fun isInitialized(): Boolean {
        val director = runtimeDirector
        return if (director == null || !director.isRedirect("-26183352", 0)) {
            initialized
        } else {
            director.invocationDispatch(
                "-26183352",
                0,
                this,
                EmptyArgs.EMPTY
            ) as Boolean
        }
    }

    /**
     * Overwrites the flag directly, without setting up or resetting the runtime.
     */
    fun setInitialized(value: Boolean) {
        val director = runtimeDirector
        if (director == null || !director.isRedirect("-26183352", 1)) {
            initialized = value
        } else {
            director.invocationDispatch(
                "-26183352",
                1,
                this,
                java.lang.Boolean.valueOf(value)
            )
        }
    }

    /**
     * Formats key with args through the runtime and returns default for a null or empty key. With
     * checkKeyExist, the raw translation comes back whenever its placeholder count differs from
     * args.size.
     */
    fun translate(key: String?, args: Array<Any>, default: String = "", checkKeyExist: Boolean = false): String {
        val director = runtimeDirector
        if (director == null || !director.isRedirect("-26183352", 9)) {
            if (key == null || key.length == 0) {
                return default
            }
            if (checkKeyExist) {
                try {
                    val regex = "\\{%(\\d+)%\\}".toRegex()
                    val translate = getRuntime().getString(key)
                    // 译文中的占位符数量与传入参数数量不一致时，直接返回译文
                    if (regex.findAll(translate).toList().size != args.size) {
                        return translate
                    }
                } catch (e: Exception) {
                    // A failed lookup or match is only printed; the method then goes on to
                    // formatString as if checkKeyExist were false.
                    e.printStackTrace()
                }
            }
            return getRuntime().formatString(key, args, default)
        }
        return director.invocationDispatch(
            "-26183352",
            9,
            this,
            *arrayOf<Any?>(key, args, default, java.lang.Boolean.valueOf(checkKeyExist))
        ) as String
    }

    /**
     * The text of key with args put in its placeholders in order; with no args, the plain text.
     */
    fun translate(key: String?, vararg args: Any): String =
        if (args.isEmpty()) getText(key) else translate(key, arrayOf(*args))

    /**
     * Gives the same result as the vararg translate: the plain text when there are no args,
     * otherwise the formatted text.
     */
    fun getString(key: String?, vararg args: Any): String = translate(key, *args)

    /**
     * result is treated as a key to look up, not as finished text.
     */
    fun formatArgs(result: String?, vararg args: Any): String = translate(result, *args)

    fun format(textKey: String?, vararg args: Any): String = translate(textKey, *args)
}
