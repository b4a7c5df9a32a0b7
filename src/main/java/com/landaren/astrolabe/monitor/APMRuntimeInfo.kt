/*
 * Reads runtime monitoring flags from the app's own content provider, at the authority made of the
 * package name plus AstrolabeProvider. It parses the JSON string in the first row's content column
 * and copies two booleans into APMRuntimeInfo.INSTANCE. Any Throwable is caught silently, which
 * leaves the flags unchanged.
 */
package com.landaren.astrolabe.monitor

import android.annotation.SuppressLint
import android.app.Application
import android.net.Uri
import android.util.Log
import org.json.JSONObject

@SuppressLint("Recycle", "Range")
fun getAPMRuntimeInfo(app: Application) {
    try {
        val begin = System.currentTimeMillis()
        val uri = Uri.parse("content://${app.packageName}.AstrolabeProvider")
        app.contentResolver.query(
            uri,
            null,
            null,
            null,
            null
        )?.let {
            // Only the first row is read. With an empty cursor, or a JSON string missing either
            // key, the earlier values stay as they were.
            if (it.moveToFirst()) {
                val content = it.getString(it.getColumnIndex("content"))
                with(JSONObject(content)) {
                    APMRuntimeInfo.INSTANCE.isServiceEnvDebug = getBoolean("isServiceEnvDebug")
                    APMRuntimeInfo.INSTANCE.isLogcatOpen = getBoolean("isLogcatOpen")
                }
            }
            it.close()
        }
        Log.v(
            "APMRuntimeInfo", "provider spend time:${System.currentTimeMillis() - begin}" +
                    " is_service_env_debug:${APMRuntimeInfo.INSTANCE.isServiceEnvDebug}"
        )
    } catch (t: Throwable) {

    }
}
