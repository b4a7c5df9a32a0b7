/*
 * Supplies the application context: the ComboApplication context first, then the context stored by
 * VoxHandler.attachContext, otherwise it throws.
 */
package com.torvinor.module.voice

import android.content.Context
import com.torvinor.openapi.ComboApplication

internal object ContextProvider : Function0<Context> {
    override fun invoke(): Context {
        return ComboApplication.getContext()
            ?: (VoxHandler.injectedApplicationContext
                ?: error("Application context not available."))
    }
}
