/*
 * Declares callbacks that mirror Android Activity lifecycle, result, permission and back-press
 * events, so an implementer can receive them from whoever forwards them; this interface enforces
 * no call order.
 */
package com.torvinor.framework.base

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle

interface AppLifecycle {
    fun onStart()
    fun onResume()
    fun onPause()
    fun onStop()
    fun onDestroy()
    fun onNewIntent(intent: Intent?)
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    fun onConfigurationChanged(newConfig: Configuration?)
    fun onRestart()
    fun onSaveInstanceState(outState: Bundle?)
    /**
     * Every parameter is nullable, so implementers must handle null arrays as well as null entries
     * in permissions.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String?>?, grantResults: IntArray?)
    fun onBackPressed()
}
