/*
 * Collects app-wide helpers: a shared main-thread Handler, date and number formatting,
 * underscore-to-camel conversion, unescaping of literal backslash-u sequences, simple input
 * dialogs, config loading, unzipping and signing of sorted parameters. Most functions first read
 * the file-private runtimeDirector. When it is set and isRedirect accepts the shared key with that
 * function's index, the call goes to invocationDispatch and the cast result is returned; otherwise
 * the local body runs. loadConfigMap reads a file or asset through readStreamToString and parses
 * it with jsonToStrMap. formatTimestamp chains getDateDisplayPattern, newDateFormat and
 * formatDate, and signParams builds one canonical string for signByKey.
 */
package app.util2

import android.app.Activity
import android.content.Context
import android.media.MediaCodecList
import android.os.Handler
import android.provider.Settings
import android.text.TextUtils
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.app.AlertDialog
import app.log.SoraLog
import app.web.RuntimeConfigManager
import app.language2.LanguageManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.landaRen.support.utils.HMACUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import config.AppConfig
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.URLEncoder
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.regex.Pattern
import java.util.zip.ZipInputStream
import Shared.EmptyArgs

/**
 * Most functions copy this into a local first, so the null check and the dispatch see the same
 * value; each one uses the same key with its own distinct index and forwards its receiver and
 * parameters.
 */
private var runtimeDirector: RuntimeDirector? = null

// 缓存 Handler，避免重复创建
private val mainHandlerLazy: Lazy<Handler> = lazy(MainHandlerFactory)

/**
 * The lazy value is only read when no redirect applies, so a redirected access never builds the
 * Handler.
 */
val mainHandler: Handler
    get() {
        var runtimeDirector = runtimeDirector
        val result: Handler
        if (runtimeDirector != null && runtimeDirector.isRedirect("-607441c", 0)) {
            result = runtimeDirector.invocationDispatch("-607441c", 0, null, *EmptyArgs.EMPTY) as Handler
        } else {
            result = mainHandlerLazy.value
        }
        return result
    }

/**
 * Holds one SimpleDateFormat per pattern string, filled by formatDateWithPattern; entries are
 * never removed, and each keeps the default Locale that was current when it was created.
 */
val dateFormatCache: MutableMap<String, SimpleDateFormat> = mutableMapOf()
    get() {
        var runtimeDirector = runtimeDirector
        val result: MutableMap<String, SimpleDateFormat>
        if (runtimeDirector != null && runtimeDirector.isRedirect("-607441c", 11)) {
            result = runtimeDirector.invocationDispatch("-607441c", 11, null, *EmptyArgs.EMPTY) as MutableMap<String, SimpleDateFormat>
        } else {
            result = field
        }
        return result
    }

private val hexCharRegex = "[0-9a-fA-F]"
/**
 * Pattern.matches needs the whole input to match, so this accepts exactly four hex digits: "00e9"
 * passes, "00g9" and "0e9" do not.
 */
private val hex4Regex =
    hexCharRegex + hexCharRegex + hexCharRegex + hexCharRegex

/**
 * Reads the secure setting display_notch_status with 0 as fallback and returns true only when the
 * value is 0, which includes devices where the setting is absent.
 */
fun hasDisplayNotch(context: Context): Boolean {
    var runtimeDirector = runtimeDirector
    val result: Boolean
    if (runtimeDirector != null && runtimeDirector.isRedirect("-607441c", 22)) {
        result = (runtimeDirector.invocationDispatch("-607441c", 22, null, context) as Boolean)
    } else {
        result = Settings.Secure.getInt(context.contentResolver, "display_notch_status", 0) == 0
    }
    return result
}

fun hasHevcDecoder(): Boolean {
    var runtimeDirector = runtimeDirector
    val result: Boolean
    if (runtimeDirector != null && runtimeDirector.isRedirect("-607441c", 1)) {
        result = runtimeDirector.invocationDispatch("-607441c", 1, null, *EmptyArgs.EMPTY) as Boolean
    } else {
        var found = false
        val codecCount = MediaCodecList.getCodecCount()
        for (i in 0 until codecCount) {
            val name = MediaCodecList.getCodecInfoAt(i).name
            // Stops at the first codec whose name contains both "decoder" and "hevc"; the match is
            // case-sensitive, so a name spelling it "HEVC" is not counted.
            if (name.contains("decoder") &&
                name.contains("hevc")
            ) {
                found = true
                break
            }
        }
        result = found
    }
    return result
}

/**
 * context is only forwarded to the redirect; the local path returns enableDebugPanel from
 * RuntimeConfigManager's current config.
 */
fun isDebugPanelEnabled(context: Context? = null): Boolean {
    var runtimeDirector = runtimeDirector
    val result: Boolean
    if (runtimeDirector != null && runtimeDirector.isRedirect("-607441c", 5)) {
        result = runtimeDirector.invocationDispatch("-607441c", 5, null, context) as Boolean
    } else {
        result = RuntimeConfigManager.getConfig().enableDebugPanel
    }
    return result
}

/**
 * Looks up a public field by name on class i4.a and reads it; for a missing class or field, or
 * denied access, the stack trace is printed and null is returned.
 */
fun Context.getReflectField(field: String): Any? {
    var runtimeDirector = runtimeDirector
    var result: Any? = null
    if (runtimeDirector != null && runtimeDirector.isRedirect("-607441c", 2)) {
        result = runtimeDirector.invocationDispatch("-607441c", 2, null, this, field)
    } else {
        try {

            // 获取字段
            val fieldClass = Class.forName("i4.a")
            val classField = fieldClass.getField(field)
            // On an instance field this get throws NullPointerException, which none of the catch
            // blocks handle, so it propagates to the caller.
            result = classField[null]
            // null 是对于静态字段，传入 null 或对象实例（这里静态字段传 null）
        } catch (e: ClassNotFoundException) {
            // 处理类未找到异常
            e.printStackTrace()
        } catch (e: NoSuchFieldException) {
            // 处理字段未找到异常
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            // 处理字段没有访问权限的异常
            e.printStackTrace()
        }
    }
    return result
}

fun getColorCompat(context: Context, colorResId: Int): Int {
    var runtimeDirector = runtimeDirector
    val result: Int
    if (runtimeDirector != null && runtimeDirector.isRedirect("-607441c", 4)) {
        result = runtimeDirector.invocationDispatch("-607441c", 4, null, context, colorResId) as Int
    } else {
        // Resources.getColor without a theme; an unknown id throws Resources.NotFoundException
        // rather than yielding a default color.
        result = context.resources.getColor(colorResId)
    }
    return result
}

/**
 * JvmName gives these extension wrappers their own JVM names, since they would otherwise compile
 * to the same name and parameter types as the top-level functions.
 */
@JvmName("getColorCompatOf")
fun Context.getColorCompat(colorResId: Int): Int = getColorCompat(this, colorResId)

@JvmName("getStringByIdOf")
fun Context.getStringById(stringRes: Int): String = getStringById(this, stringRes)

fun getStringById(context: Context, stringRes: Int): String {
    var runtimeDirector = runtimeDirector
    val result: String
    if (runtimeDirector != null && runtimeDirector.isRedirect("-607441c", 3)) {
        result = runtimeDirector.invocationDispatch("-607441c", 3, null, context, stringRes) as String
    } else {
        result = context.getString(stringRes)
    }
    return result
}

/**
 * 格式化浮点数到一位小数
 */
fun Float.formatFloatOneDecimal(): String {
    var runtimeDirector = runtimeDirector
    val result: String
    if (runtimeDirector != null && runtimeDirector.isRedirect("-607441c", 10)) {
        result =
            runtimeDirector.invocationDispatch("-607441c", 10, null, this@formatFloatOneDecimal) as String
    } else {
        // "#.#" drops trailing zeros and rounds half-even: 3.14f gives "3.1", 2.0f gives "2",
        // 2.25f gives "2.2"; the decimal separator follows the default locale.
        result = DecimalFormat("#.#").format(this@formatFloatOneDecimal)
    }
    return result
}

/**
 * 格式化浮点数到两位小数
 */
fun Float.formatFloatTwoDecimals(): String {
    var runtimeDirector = runtimeDirector
    val result: String
    if (runtimeDirector != null && runtimeDirector.isRedirect("-607441c", 9)) {
        result =
            runtimeDirector.invocationDispatch("-607441c", 9, null, this@formatFloatTwoDecimals) as String
    } else {
        // Same rules with up to two decimals: 3.14159f gives "3.14" and 1.5f gives "1.5".
        result = DecimalFormat("#.##").format(this@formatFloatTwoDecimals)
    }
    return result
}

fun formatDateWithPattern(timestamp: Long, pattern: String): String {
    var runtimeDirector = runtimeDirector
    val result: String
    if (runtimeDirector != null && runtimeDirector.isRedirect("-607441c", 12)) {
        result =
            runtimeDirector.invocationDispatch("-607441c", 12, null, timestamp, pattern) as String
    } else {

        // A formatter is created only for a pattern not seen before; an invalid pattern makes the
        // constructor throw IllegalArgumentException, and nothing is cached.
        val sdf = dateFormatCache.getOrPut(pattern) {
            SimpleDateFormat(pattern, Locale.getDefault())
        }
        result = sdf.format(timestamp)
    }
    return result
}

fun formatTimestamp(timestamp: Long): String {
    var runtimeDirector = runtimeDirector
    val result: String
    if (runtimeDirector != null && runtimeDirector.isRedirect("-607441c", 13)) {
        result = runtimeDirector.invocationDispatch("-607441c", 13, null, timestamp) as String
    } else {
        // Unlike formatDateWithPattern, this builds a fresh SimpleDateFormat on every call, so a
        // changed display pattern or default locale takes effect at once.
        val dateFormat =
            newDateFormat(getDateDisplayPattern())

        result = formatDate(timestamp, dateFormat)
    }
    return result
}

fun formatDate(timestamp: Long, dateFormat: SimpleDateFormat): String {
    var runtimeDirector = runtimeDirector
    val result: String
    if (runtimeDirector != null && runtimeDirector.isRedirect("-607441c", 14)) {
        result = runtimeDirector.invocationDispatch(
            "-607441c",
            14,
            null,
            timestamp,
            dateFormat
        ) as String
    } else {
        // DateFormat.format accepts the boxed Long because it treats any Number as epoch
        // milliseconds.
        result = dateFormat.format(timestamp)
    }
    return result
}

fun getDateDisplayPattern(): String {
    var runtimeDirector = runtimeDirector
    val result: String
    if (runtimeDirector != null && runtimeDirector.isRedirect("-607441c", 16)) {
        result = runtimeDirector.invocationDispatch("-607441c", 16, null, *EmptyArgs.EMPTY) as String
    } else {
        // Regional fallback only: isOversea picks month-first "M/d/yyyy", otherwise year-first
        // "yyyy-M-d", both with 24-hour time.
        val defaultPattern = if (AppConfig.isOversea) {
            "M/d/yyyy HH:mm"
        } else {
            "yyyy-M-d HH:mm"
        }

        // The default goes to LanguageManager.getText under date_display_formatter, and the suffix
        // is always appended; its quoted parts are literal, so the output ends with "(UTC", the
        // ZZZZZ zone offset and ")".
        result = LanguageManager.getText("date_display_formatter", defaultPattern) +
                " '(UTC'ZZZZZ')'"
    }
    return result
}

fun newDateFormat(pattern: String): SimpleDateFormat {
    var runtimeDirector = runtimeDirector
    val result: SimpleDateFormat
    if (runtimeDirector != null && runtimeDirector.isRedirect("-607441c", 15)) {
        result =
            runtimeDirector.invocationDispatch("-607441c", 15, null, pattern) as SimpleDateFormat
    } else {
        result = SimpleDateFormat(pattern, Locale.getDefault())
    }
    return result
}

fun padTwoDigits(value: Long): String {
    var runtimeDirector = runtimeDirector
    val result: String
    if (runtimeDirector != null && runtimeDirector.isRedirect("-607441c", 17)) {
        result = runtimeDirector.invocationDispatch("-607441c", 17, null, value) as String
    } else {
        // Zero and negative values both give "00"; 7 gives "07", 12 gives "12", and larger values
        // are not cut, so 123 gives "123".
        if (value > 0) {
            result = if (value < 10) {
                "0$value"
            } else {
                "$value"
            }
        } else {
            result = "00"
        }
    }
    return result
}

// ---------------------- 下划线转驼峰 ----------------------
/**
 * 简单下划线转驼峰扩展函数
 */
fun String.toCamelCase(): String {
    var runtimeDirector = runtimeDirector
    val result: String
    if (runtimeDirector != null && runtimeDirector.isRedirect("-607441c", 18)) {
        result =
            runtimeDirector.invocationDispatch("-607441c", 18, null, this@toCamelCase) as String
    } else {
        // Text without an underscore comes back unchanged, so an already camel-cased "userName"
        // passes as is.
        if (!this@toCamelCase.contains("_")) {
            result = this@toCamelCase
        } else {
            // Only trailing empty pieces are dropped, and the first piece is never changed:
            // "user_name_id" gives "userNameId", "a_b_" gives "aB", "_a" gives "A", "a__b" gives
            // "aB", and "User_name" gives "UserName".
            val realList = split("_".toRegex()).dropLastWhile { it.isEmptyText() }.toTypedArray()

            for (i in 1 until realList.size) {
                realList[i] = realList[i].capitalize()
            }

            var sb = StringBuilder()
            for (itemPart in realList) {
                sb.append(itemPart)
            }
            result = sb.toString()
        }
    }
    return result
}

/**
 * Because it is declared in this package, calls on a String in this file resolve to this function
 * rather than to the default-imported standard library one of the same name.
 */
private fun String.capitalize(): String {
    var runtimeDirector = runtimeDirector
    val result: String
    if (runtimeDirector != null && runtimeDirector.isRedirect("-607441c", 19)) {
        result =
            runtimeDirector.invocationDispatch("-607441c", 19, null, this@capitalize) as String
    } else {
        val array = this@capitalize.toCharArray()

        // Upper-cases the first character when there is one: 'n' becomes 'N'.
        if (array.isNotEmpty()) array[0] = Character.toUpperCase(array[0])
        result = array.joinToString("")
    }
    return result
}

fun String.isEmptyText() : Boolean{
    var runtimeDirector = runtimeDirector
    val result: Boolean
    if (runtimeDirector != null && runtimeDirector.isRedirect("-607441c", 21)) {
        result = runtimeDirector.invocationDispatch("-607441c", 21, null, this@isEmptyText) as Boolean
    } else {
       // True only for length zero; whitespace such as " " counts as text.
       result =  TextUtils.isEmpty(this)
    }
    return result
}

fun decodeUnicodeEscapes(str:String):String{
    var runtimeDirector = runtimeDirector
    val result: String
    if (runtimeDirector != null && runtimeDirector.isRedirect("-607441c", 23)) {
        result = runtimeDirector.invocationDispatch("-607441c", 23, null,str) as String
    } else {
        var sb = StringBuilder()
        var i = 0
        while(i < str.length){
            var part = str.substring(i)
            if(part.isUnicodeEscape()){
                sb.append(part.unicodeEscapeToChar())
                i+=6
            }else{
                sb.append(str,i,i+1)
                i++
            }
        }

        var sbStr = sb.toString()

        if(sbStr.contains("\\\u3000")){
            sbStr  = sbStr.replace("\\\\\u3000".toRegex(),"\u3000")
        }
        if(sbStr.contains("\\n")){
            sbStr  = sbStr.replace("\\\\n".toRegex(),"\n")
        }
       result = sbStr
    }
    return result
}

/**
 * Checks only the start of the text: it must be a backslash-u followed by four hex digits, and
 * anything after those six chars is ignored, which is why the caller can pass the whole remaining
 * tail.
 */
private fun String.isUnicodeEscape() : Boolean{
    var runtimeDirector = runtimeDirector
    val result: Boolean
    if (runtimeDirector != null && runtimeDirector.isRedirect("-607441c", 24)) {
        result = runtimeDirector.invocationDispatch("-607441c", 24, null, this@isUnicodeEscape) as Boolean
    } else {
        if(isNullOrEmpty()){
            result =  false
        }else {
            if(!startsWith("\\u")){
                result =  false
            }else{
                result =  if(length < 6){
                    false
                }else{
                    var sub = substring(2,6)
                    Pattern.matches(hex4Regex, sub)
                }
            }
        }
    }
    return result
}

private fun String.unicodeEscapeToChar() : String{
    var runtimeDirector = runtimeDirector
    val result: String
    if (runtimeDirector != null && runtimeDirector.isRedirect("-607441c", 25)) {
        result = runtimeDirector.invocationDispatch("-607441c", 25, null, this@unicodeEscapeToChar) as String
    }else{
        // Integer.decode reads the "0x" prefix as hexadecimal, and four hex digits stay within 0
        // to 0xFFFF, so toChar loses nothing: "0041" gives 65, that is "A".
        result =  java.lang.Integer.decode("0x" + substring(2,6)).toChar().toString()
    }
    return result
}

/**
 * 自动给数字格式化带逗号, 如 1,234,567
 */
fun Long.formatNumberWithCommas() : String {
    var runtimeDirector = runtimeDirector
    val result: String
    if (runtimeDirector != null && runtimeDirector.isRedirect("-607441c", 20)) {
        result =
            runtimeDirector.invocationDispatch("-607441c", 20, null, this@formatNumberWithCommas) as String
    } else {
       // Grouping and separator follow the default locale, and negatives keep their sign: -1234
       // gives "-1,234" in an English locale.
       result =  DecimalFormat("#,###").format(this)
    }
    return result
}

/**
 * 弹出带输入框的对话框
 * @param items 为弹出对话框的输入框数量以及其提示文字
 * @param callback 用于接受所有输入框中的数据
 */
fun Activity?.createTextInputDialog(items : Array<String>, callback: (List<String>)->Unit) : AlertDialog.Builder?{
    var runtimeDirector = runtimeDirector
    val result: AlertDialog.Builder?
    if (runtimeDirector != null && runtimeDirector.isRedirect("-607441c", 29)) {
        result =
            runtimeDirector.invocationDispatch("-607441c", 29, null, this@createTextInputDialog,items,callback) as AlertDialog.Builder?
    } else {
        if (this == null) {
            result = null
        } else {
            val scrollView = ScrollView(this)
            val parent = LinearLayout(this)
            parent.orientation = LinearLayout.VERTICAL
            for (hint in items) {
                val editText = EditText(this)
                editText.hint = hint
                parent.addView(editText)
            }
            scrollView.addView(parent)

            result = AlertDialog.Builder(this).run {
                setTitle("请输入")
                setIcon(android.R.drawable.ic_dialog_info)
                setView(scrollView)
                // The confirm action sits in the negative button slot; a click dismisses the
                // dialog and then passes every EditText's text in view order, one entry per hint,
                // with empty strings included and an empty list when items is empty.
                setNegativeButton("确定") { dialog, _ ->
                    dialog.dismiss()
                    callback.invoke(mutableListOf<String>().also {
                        for (i in 0 until parent.childCount) {
                            val view = parent.getChildAt(i)
                            if (view is EditText) {
                                it.add(view.text.toString())
                            }
                        }
                    })
                }
            }
        }
    }
    return result
}

/**
 * Returns an unshown builder, or null for a null Activity; selectedIndex is the pre-checked row,
 * and any tap dismisses the dialog and reports the tapped index, so there is no separate confirm
 * button.
 */
fun Activity?.createSingleChoiceDialog(items: Array<String>, selectedIndex:Int = 0, callback: (Int)->Unit) : AlertDialog.Builder?  {
    var runtimeDirector = runtimeDirector
    val result: AlertDialog.Builder?
    if (runtimeDirector != null && runtimeDirector.isRedirect("-607441c", 31)) {
        result =
            runtimeDirector.invocationDispatch("-607441c", 31, null, this@createSingleChoiceDialog,items,selectedIndex,callback) as AlertDialog.Builder?
    } else {
        if (this == null) {
            result = null
        } else {
            result = AlertDialog.Builder(this).run {
                setTitle("请选择")
                setIcon(android.R.drawable.ic_dialog_info)

                setSingleChoiceItems(items,selectedIndex){ dialog,index ->
                    dialog.dismiss()
                    callback.invoke(index)
                }
            }
        }
    }
    return result
}

/**
 * Each inner array needs at least two strings, [0] as hint and [1] as prefilled text, or
 * ArrayIndexOutOfBoundsException is thrown while the views are built; the callback gets the
 * possibly edited texts in row order.
 */
fun Activity?.createTwoFieldInputDialog(items : Array<Array<String>>, callback: (List<String>)->Unit) : AlertDialog.Builder?{
    var runtimeDirector = runtimeDirector
    val result: AlertDialog.Builder?
    if (runtimeDirector != null && runtimeDirector.isRedirect("-607441c", 30)) {
        result =
            runtimeDirector.invocationDispatch("-607441c", 30, null, this@createTwoFieldInputDialog,items,callback) as AlertDialog.Builder?
    } else {
        if (this == null) {
            result = null
        } else {
            val scrollView = ScrollView(this)
            val parent = LinearLayout(this)
            parent.orientation = LinearLayout.VERTICAL
            for (hintAndText in items) {
                val editText = EditText(this)
                editText.hint = hintAndText[0]
                editText.setText(hintAndText[1])
                parent.addView(editText)
            }
            scrollView.addView(parent)

            result = AlertDialog.Builder(this).run {
                setTitle("请输入")
                setIcon(android.R.drawable.ic_dialog_info)
                setView(scrollView)
                setNegativeButton("确定") { dialog, _ ->
                    dialog.dismiss()
                    callback.invoke(mutableListOf<String>().also {
                        for (i in 0 until parent.childCount) {
                            val view = parent.getChildAt(i)
                            if (view is EditText) {
                                it.add(view.text.toString())
                            }
                        }
                    })
                }
            }
        }
    }
    return result
}

/**
 * Prefers the file at path and falls back to the bundled asset defaultAssetsPath only when that
 * file does not exist.
 */
fun loadConfigMap(context: Context,path:String,	defaultAssetsPath:String):Map<String,String>?{
    var runtimeDirector = runtimeDirector
    val result: Map<String, String>?
    if (runtimeDirector != null && runtimeDirector.isRedirect("-607441c", 26)) {
        result =
            runtimeDirector.invocationDispatch("-607441c", 26, null, context,path,defaultAssetsPath) as Map<String, String>?
    } else {
        try {
            val fileTxtStr: String
            val file = File(path)
            if (!file.exists()) {  // 没有文件就从assets文件夹里面找
                val inputStream = context.assets.open(defaultAssetsPath)
                fileTxtStr = readStreamToString(inputStream)
            } else {
                val inputStream = FileInputStream(file)
                fileTxtStr = readStreamToString(inputStream)
            }

            // Returns from inside try: text that is not a JSON object of strings gives null, while
            // the catch below turns any IOException into an empty map.
            return fileTxtStr.jsonToStrMap()
        } catch (e: IOException) {
            // A missing asset also ends up here, since FileNotFoundException is an IOException.
            SoraLog.warn("load resource failed", e)
            return hashMapOf()
        }
    }
    return result

}

/**
 * 将InputStream转换为String
 *
 * @param inputStream 输入流
 * @return 字符串
 */
fun readStreamToString(inputStream: InputStream?):String{
    var runtimeDirector = runtimeDirector
    val result: String
    if (runtimeDirector != null && runtimeDirector.isRedirect("-607441c", 27)) {
        result = runtimeDirector.invocationDispatch("-607441c", 27, null,inputStream) as String
    } else {
        if(inputStream == null){
            result = ""
        }else {
            // InputStreamReader without a charset uses the platform default, UTF-8 on Android;
            // lines are appended without their breaks, so multi-line text comes back as one line.
            val reader = BufferedReader(InputStreamReader(inputStream))
            val stringBuilder = StringBuilder()
            var line: String?

            while (reader.readLine().also { line = it } != null) {
                // 处理每一行的数据
                stringBuilder.append(line)
            }

            // Closing the reader also closes the stream that was passed in, so callers must not
            // read from it afterwards.
            reader.close()
            result = stringBuilder.toString()
        }
    }
    return result
}

fun File.ensureFileExists(): Boolean {
    var runtimeDirector = runtimeDirector
    val result: Boolean
    if (runtimeDirector != null && runtimeDirector.isRedirect("-607441c", 28)) {
        result = runtimeDirector.invocationDispatch("-607441c", 28, null, this@ensureFileExists) as Boolean
    } else {
        result = try {
            // A path without a parent makes parentFile null, and the resulting
            // NullPointerException is caught and gives false; a parent that cannot be created
            // makes createNewFile throw, which also gives false.
            if (!parentFile.exists()) {
                parentFile.mkdirs()
            }
            if (!exists()) {
                createNewFile()
            }
            true
        } catch (e: Exception) {
            false
        }
    }
    return result
}


/**
 * 解压缩文件
 * @param zipFilePath 压缩包的路径
 * @param targetDir 压缩包最终需要释放的路径
 */
fun unzipFile(zipFilePath:String,targetDir:String){
    // Writes entries one by one under targetDir; the first entry that resolves outside it aborts
    // with IOException after earlier entries were written, and the success log is only reached
    // when every entry was processed.
    var runtimeDirector = runtimeDirector
    if (runtimeDirector != null && runtimeDirector.isRedirect("-607441c", 34)) {
        runtimeDirector.invocationDispatch("-607441c", 34, null, zipFilePath, targetDir)
    } else {
        //流的读取
        ZipInputStream(FileInputStream(zipFilePath)).use { inputStream ->
            //压缩数据的组成单位 作用:可看成压缩文件（zipfile）中的一个文件用于表示一组数据
            var zipEntry = inputStream.nextEntry
            val baseDir = File(targetDir, "")
            while (zipEntry != null) {
                val  outputFile = File(targetDir, zipEntry.name)
                // Compares canonical paths, so an entry "../x" under targetDir /data/out resolves
                // to /data/x and is rejected.
                if (!outputFile.isInsideDir(baseDir)) {
                    throw IOException("Zip entry is outside of the target dir: ${zipEntry.name}")
                }
                if (zipEntry.isDirectory) {
                    outputFile.mkdirs()
                }else{
                    // Parents are created here too, since a file entry can arrive before its
                    // directory entry or without one; copyTo stops at the end of the current
                    // entry.
                    outputFile.parentFile?.mkdirs()
                    FileOutputStream(outputFile).use { outputStream ->
                        inputStream.copyTo(outputStream)
                    }
                }
                // closeEntry skips any unread rest of the entry before nextEntry moves on, and use
                // closes the zip stream even when the loop throws.
                inputStream.closeEntry()
                zipEntry = inputStream.nextEntry
            }
        }

        SoraLog.debug("unzipFile: unzip success, targetDir=$targetDir")
    }
}

/**
 * Has no redirect check. The separator is appended so a sibling such as /data/outside does not
 * count as inside /data/out, and the directory itself counts as inside.
 */
private fun File.isInsideDir(dir: File): Boolean {
    val dirPath = dir.canonicalPath
    val prefix = if (dirPath.endsWith(File.separator)) dirPath else dirPath + File.separator
    val path = canonicalPath
    return path == dirPath || path.startsWith(prefix)
}


/**
 * 将分钟数转换为毫秒数
 */
fun minutesToMillis(minutes: Int): Long {
    var runtimeDirector = runtimeDirector
    val result: Long
    if (runtimeDirector != null && runtimeDirector.isRedirect("-607441c", 33)) {
        result =
            runtimeDirector.invocationDispatch("-607441c", 33, null, minutes) as Long
    } else {
        // minutes * 60 is computed in Int and widened to Long at the multiplication by 1000L; 5
        // gives 300000.
        result = minutes * 60 * 1000L
    }
    return result
}

/**
 * 对参数进行签名
 */
fun signParams(
    params: Map<String, *>,
    secret: String?
): String? {
    var runtimeDirector = runtimeDirector
    val result: String?
    if (runtimeDirector != null && runtimeDirector.isRedirect("-607441c", 8)) {
        result = runtimeDirector.invocationDispatch("-607441c", 8, null, params,secret) as String?
    } else {
        // Keys are sorted in natural String order and joined as key=value pairs with "&": {b=2,
        // a=1} signs "a=1&b=2", a null value is written as "null", and an empty map signs an empty
        // string.
        val keys = ArrayList(params.keys)
        keys.sort()
        val sb = StringBuilder()
        for (key in keys) {
            sb.append(key).append("=").append(params[key]).append("&")
        }
        val str = sb.toString()
        // Removes only the single separator left after the last pair.
        val finalStr = str.removeSuffix("&")
        result = signByKey(finalStr, secret)
    }
    return result
}

/**
 * URL 编码扩展函数
 *
 */
fun String.urlEncode(): String {
    var runtimeDirector = runtimeDirector
    val result: String
    if (runtimeDirector != null && runtimeDirector.isRedirect("-607441c", 7)) {
        result = runtimeDirector.invocationDispatch("-607441c", 7, null, this@urlEncode) as String
    } else {
        // The one-argument URLEncoder.encode uses the platform default charset, UTF-8 on Android,
        // and form encoding, so spaces become "+".
        result = URLEncoder.encode(this)
    }
    return result
}

/**
 * A JSON object of strings as a map, or null when the text is no such object.
 */
fun String.jsonToStrMap(): Map<String, String>? =
    runCatching { Gson().fromJson<Map<String, String>>(this, object : TypeToken<Map<String, String>>() {}.type) }
        .getOrNull()

/**
 * The HMAC-SHA256 of text under the secret, in hex.
 */
fun signByKey(text: String, secret: String?): String = HMACUtils.sha256HMAC(text, secret)
