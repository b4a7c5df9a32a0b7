/*
 * Wraps a no-argument action so that invoking the wrapper runs the action and then dismisses the
 * view held by the FloatViewManager instance. If m__m accepts key "-590e61f" with index 0, the
 * patch runs in place of both steps.
 */
package com.landaren.gamecloud.playcenter.main

import com.landaren.gamecloud.playcenter.view.FloatViewManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class FloatHideWrapper(@JvmField val action:()->Unit):Function0<Unit>{

    companion object {

        // Hotfix hook: when set, calls are handed to the installed patch.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke() {
        val director = m__m
        if(director != null && director.isRedirect("-590e61f",0)){
            director.invocationDispatch("-590e61f",0,this,*emptyArray<Any>())
        }else{
            action()
            // Runs only after action returns, so an exception thrown by action leaves the view
            // shown.
            FloatViewManager.getInstance().dismissView()
        }
    }
}
