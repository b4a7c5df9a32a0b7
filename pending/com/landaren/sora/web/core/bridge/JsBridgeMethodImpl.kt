/*
 * Routes calls from web pages to JsMethod handlers by name. Handlers come from two places: a map
 * built once, on first access, from instances of the listed classes; and per-name stacks of
 * instances registered at runtime, with the newest registration on top. dispatch resolves the name
 * and prefers the map entry over the stack top. It lets the optional interceptor veto the call,
 * and answers with a NOT_FOUND retcode when neither source has the name. Classes passed to
 * addMethodClass reach the map only if added before its first access.
 */
package com.landaren.sora.web.core.bridge

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import jscallback.JsCallback
import com.landaren.sora.web.core.bean.JSJsonParamsBean
import com.google.gson.Gson
import logging.Logger as AppLogger
import java.util.Stack
import webhost.IWebActivity
import jsmethod.JsMethod
import jsinterceptor.JsInterceptor
import jsmethods.JsMethodA
import jsmethods.JsMethodB

internal object JsBridgeMethodImpl {

    private val jsMethodClasses: ArrayList<Class<out JsMethod>> = arrayListOf(
        JsMethodA::class.java,
        JsMethodB::class.java,
    )

    private val methodStacks: MutableMap<String, Stack<JsMethod>> = mutableMapOf()
    private var interceptor: JsInterceptor? = null
    /**
     * Each class is created through its no-argument constructor and stored once per name it
     * reports; a name claimed by two classes keeps the later one.
     */
    private val methodMapLazy = lazy {
        val result = mutableMapOf<String, JsMethod>()
        jsMethodClasses.forEach { jsMethodClass ->
            val jsMethod = jsMethodClass.newInstance()
            jsMethod.names().forEach {
                AppLogger.log("JsBridgeMethodImpl methodMap key:$it")
                result[it] = jsMethod
            }
        }
        result
    }

    val getMethodMap
        get() = methodMapLazy.value

    fun clearMethods() {
        methodStacks.clear()
    }

    /**
     * 注册方法
     */
    fun <T : JsMethod> registerJsMethod(jsMethod: T) {
        jsMethod.names().forEach {
            // push returns the pushed object, so null here means no stack exists yet for this
            // name.
            if (methodStacks[it]?.push(jsMethod) == null) {
                methodStacks[it] = Stack()
                methodStacks[it]?.push(jsMethod)
            }
        }
    }

    /**
     * 注销方法
     */
    fun <T : JsMethod> unregisterJsMethod(jsMethod: T) {
        jsMethod.names().forEach {
            // Pops the top for each name whatever instance it holds, so unregisters must mirror
            // registers in reverse order; popping an emptied stack throws EmptyStackException.
            methodStacks[it]?.pop()
        }
    }


    /**
     * 注册方法
     */
    fun <T : JsMethod> registerJsMethodWithAutoDispose(
        lifecycleOwner: LifecycleOwner,
        jsMethod: T,
    ) {
        lifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {
            // Unregisters when the owner is destroyed, so the entry lives only as long as the
            // owner.
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                unregisterJsMethod(jsMethod)
            }
        })
        jsMethod.names().forEach {
            if (methodStacks[it]?.push(jsMethod) == null) {
                methodStacks[it] = Stack()
                methodStacks[it]?.push(jsMethod)
            }
        }
    }

    fun addMethodClass(jsClass: Class<out JsMethod>) {
        if (jsMethodClasses.contains(jsClass)) {
            return
        }
        jsMethodClasses.add(jsClass)
    }

    /**
     * 设置JsInterceptor
     */
    fun setInterceptor(jsInterceptor: JsInterceptor?) {
        interceptor = jsInterceptor
    }

    fun getInterceptor(): JsInterceptor? = interceptor


    /**
     * 方法分发
     */
    fun dispatch(host: IWebActivity, params: JSJsonParamsBean) {
        AppLogger.log("methodMap : method:${params.method} type:${params.type}")
        // method wins when not blank, else type; for method "" and type "share" the key is
        // "share".
        val type = if (params.method.isNotBlank()) params.method else if (params.type.isNotBlank()) params.type else ""

        var method = if ((methodStacks[type]?.size ?: 0) != 0) {
            methodStacks[type]?.peek()
        } else null

        val methodFromMethodMap = getMethodMap[type]

        // A map entry overrides any runtime registration under the same name.
        if (methodFromMethodMap != null) {
            method = methodFromMethodMap
        }
        if (method != null) {
            // Only an explicit false blocks the call; with no interceptor, null != false is true.
            if (interceptor?.intercept(host, params, method) != false) {
                method.handle(host, params)
            }
        } else {
            val bean = WebViewJsCallbackBean()
            bean.retcode = WebCallbackRetCode.NOT_FOUND.code
            JsCallback.send(
                host.getWebView(),
                params.callback,
                Gson().toJson(bean)
            )
        }
    }


}
