/*
 * Ties a network-state callback to the period when an activity is resumed. bindToResume adds a
 * lifecycle observer that puts the callback into NetworkStateMonitor.listeners on resume and takes
 * it out on pause.
 */
@file:JvmName("NetworkUtilsKt")

package com.landaren.zennorio.commonlib.utils

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.util2.NetworkStateMonitor

var runtimeDirector: RuntimeDirector? = null

private var observerDirector: RuntimeDirector? = null

 fun AppCompatActivity.bindToResume(listener: ((isConnected: Boolean, isInBackground: Boolean) -> Unit)) {
    if (runtimeDirector?.isRedirect("-35ef5b54", 0)==true) {
        runtimeDirector?.invocationDispatch("-35ef5b54", 0,null,this,listener)
    return; }
    // The observer stays attached, so the callback is added again on every resume that follows a
    // pause.
    lifecycle.addObserver(object : LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            if (observerDirector?.isRedirect("-5eb2bbc", 0)==true) {
                observerDirector?.invocationDispatch("-5eb2bbc", 0,this)
                return; }
            // The same lambda object is used for both add and remove, so onPause removes exactly
            // the instance added here.
            NetworkStateMonitor.listeners.add(listener)
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPause() {
            if (observerDirector?.isRedirect("-5eb2bbc", 1)==true) {
                observerDirector?.invocationDispatch("-5eb2bbc", 1,this)
                return; }
            NetworkStateMonitor.listeners.remove(listener)
        }
    })
}
