/*
 * Serves files over HTTP on a fixed local port. A path under /font/ is read from the downloaded
 * font directory, unless ComboFontManager says to use assets. Any request that finds no file there
 * is looked up in the app assets under "sdk". Every reply, even one with no file behind it, gets
 * status OK and the same cross-origin headers.
 */
package com.torvinor.support.localhttp

import android.content.Context
import com.torvinor.framework.utils.ComboLog
import com.landaren.combo.font.ComboFontManager
import fi.iki.elonen.NanoHTTPD
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

class WiMoTransferServer(private val mContext: Context) : NanoHTTPD(PORT) {
    override fun serve(session: IHTTPSession?): Response {
        ComboLog.d("serve:${Thread.currentThread()}|${session?.uri}")
        var inputStream : InputStream? = null
        val uri = session?.uri
        if (uri != null) {
            // When useAssetsFont is set, or the path is not under /font/, the lookup goes straight
            // to the assets.
            if (uri.startsWith("/font/") && !ComboFontManager.useAssetsFont) {
                try {
                    val fontParentPath = ComboFontManager.getFontParentPath(mContext)
                    // For example, "/font/a.ttf" becomes the font parent path with "a.ttf"
                    // appended.
                    val file = File("$fontParentPath${uri.replace("/font/", "")}")
                    // only files inside the font directory are served
                    val fontDirPath = File(fontParentPath).canonicalPath
                    val fontDirPrefix = if (fontDirPath.endsWith(File.separator)) fontDirPath else fontDirPath + File.separator
                    // The file is opened only when its canonical path lies under the font
                    // directory; a path that resolves elsewhere falls through to the assets
                    // lookup.
                    if (file.canonicalPath.startsWith(fontDirPrefix)) {
                        inputStream = FileInputStream(file)
                    }
                } catch (e: Exception) {
                    // fall back to the bundled assets
                }
            }
            if (inputStream == null) {
                try {
                    // For example, "/font/a.ttf" is looked up as the asset "sdk/font/a.ttf".
                    inputStream = mContext.assets.open("sdk${uri}")
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }

        // The status is OK and the MIME type empty whether or not a stream was found.
        val response = newChunkedResponse(Response.Status.OK, "", inputStream)
        response.addHeader("Access-Control-Allow-Origin", "*")
        response.addHeader("Access-Control-Allow-Headers", "X-Requested-With")
        response.addHeader("Access-Control-Allow-Methods", "PUT,POST,GET,DELETE,OPTIONS")
        return response
    }

    override fun start() {
        super.start()
        ComboLog.d("start")
    }

    override fun stop() {
        super.stop()
        ComboLog.d("stop")
    }

    companion object {
        const val PORT = 1221
    }
}
