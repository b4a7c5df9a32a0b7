/*
 * Sets a typeface chosen per language on a view tree and resolves the folder where font files
 * live. applyFont looks up the current language code in typefaceCache. On a miss it builds a
 * Typeface with ComboFontManager, then applyTypeface walks the hierarchy and sets it on every
 * TextView. getCurrentTypeface reads the same cache, so it returns null until applyFont has cached
 * a typeface for that language. getFontDirectory builds its path on getStorageRoot. Each member
 * except m__m checks for a redirect first.
 */
package app.util2

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.log.SoraLog
import com.landaren.zennorio.commonlib.utils.LanguageUtils
import com.landaren.combo.font.ComboFontManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.io.File
import Shared.EmptyArgs

object FontApplier {

    // Hotfix hook, set by the patch runtime
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Keys are language codes. A cached null counts as a miss, so a failed build is retried on the
     * next applyFont call.
     */
    var typefaceCache = HashMap<String, Typeface?>()
        @Suppress("UNCHECKED_CAST")
        get() {
            val runtimeDirector: RuntimeDirector? = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("1a2790e2", 0)) {
                return runtimeDirector.invocationDispatch("1a2790e2", 0, this, *EmptyArgs.EMPTY) as HashMap<String, Typeface?>
            }
            return field
        }
        set(value) {
            val runtimeDirector: RuntimeDirector? = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("1a2790e2", 1)) {
                runtimeDirector.invocationDispatch("1a2790e2", 1, this, value)
                return
            }
            field = value
        }

    fun applyFont(view: View) {
        var runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("1a2790e2", 2)) {
            runtimeDirector.invocationDispatch("1a2790e2", 2, this, view)
        } else {
            // Any exception from the language lookup, typeface creation or view walk is printed
            // and swallowed, which leaves the views unchanged.
            try {
                val lan = LanguageUtils.getSpLanguageCode(true)
                SoraLog.debug("applyFont: lan = $lan")
                var fontTf: Typeface? = typefaceCache[lan]
                if (fontTf == null) {
                    fontTf = ComboFontManager.createTypeface(view.context)
                    // An empty language code never enters the cache, so that case builds a fresh
                    // Typeface on every call.
                    if (lan.isNotEmpty()) {
                        typefaceCache.put(lan, fontTf)
                    }
                    SoraLog.debug("applyFont: fontTf = $fontTf")
                }
                if (fontTf != null) {
                    applyTypeface(view, fontTf)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun applyTypeface(view: View, typeface: Typeface) {
        var runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("1a2790e2", 4)) {
            runtimeDirector.invocationDispatch("1a2790e2", 4, this, view, typeface)
        } else if (view is TextView) {
            view.typeface = typeface
        } else if (view is ViewGroup) {
            for (index in 0 until view.childCount) {
                applyTypeface(view.getChildAt(index), typeface)
            }
        }
    }

    fun getStorageRoot(context: Context): String {
        var runtimeDirector: RuntimeDirector? = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect("1a2790e2", 5)) {
            runtimeDirector.invocationDispatch("1a2790e2", 5, this, context) as String
        } else if (context.getExternalFilesDir("") == null) {
            context.filesDir.absolutePath
        } else {
            context.getExternalFilesDir("")!!.absolutePath
        }
    }

    fun getFontDirectory(context: Context): String {
        var runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("1a2790e2", 6)) {
            return runtimeDirector.invocationDispatch("1a2790e2", 6, this, context) as String
        }
        val separator = File.separator
        // absolutePath drops the trailing slash, so a root R yields R/sdk/font plus exactly one
        // separator at the end. The result of mkdirs is not checked.
        val file = File("${getStorageRoot(context)}${separator}sdk${separator}font/")
        if (!file.exists()) {
            file.mkdirs()
        }
        return "${file.absolutePath}$separator"
    }

    fun getCurrentTypeface(): Typeface? {
        // With no director, or with one that does not redirect index 3, the let block yields null
        // and the elvis reads the cache. A redirected call returns the dispatched value, even a
        // null one, without reading the cache.
        return m__m?.let {
            if (it.isRedirect("1a2790e2", 3)) {
                return it.invocationDispatch("1a2790e2", 3, this, *EmptyArgs.EMPTY) as Typeface?
            }
            null
        } ?: typefaceCache[LanguageUtils.getSpLanguageCode(true)]
    }
}
