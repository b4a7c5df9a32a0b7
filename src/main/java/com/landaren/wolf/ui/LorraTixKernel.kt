/*
 * Manages a full-screen overlay window that stacks page views above the foreground app, plus a
 * floating ball shown while the process is in the foreground. initialize stores the Application
 * and entry page and keeps a weak reference to the latest created or resumed AppCompatActivity.
 * Process ON_START and ON_STOP events show or hide the ball, and ON_STOP also hides the overlay.
 * openPage and showEntry attach the shared root FrameLayout to the WindowManager when state is
 * STATE_NONE and then push pages. A page's BackListener pops the top page, and popping the last
 * one detaches the root and resets state.
 */
package com.landaren.wolf.ui

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import runtime.support.HotfixActivityCallbacks
import app.floatingwidget.FloatingBallView
import java.lang.ref.WeakReference
import res.AppRes
import lorratix.dpToPx
import lorratix.getDrawableSafe

object LorraTixKernel {
    const val STATE_NONE = 1
    const val STATE_HIDDEN = 2
    const val STATE_VISIBLE = 3
    /**
     * STATE_NONE means the root is not attached to the window, STATE_HIDDEN means it is attached
     * but GONE, and STATE_VISIBLE means it is attached and shown.
     */
    private var state = STATE_NONE
    lateinit var application: Application
    /**
     * The last element is the top page; pushPage appends and popPage removes from the end.
     */
    private val pageStack = mutableListOf<PageView>()
    private var entryPage: PageView? = null
    var currentActivity: WeakReference<Activity>? = null
    /**
     * Guards startObserving so the ball is shown and the observer registered once per foreground
     * period.
     */
    private var observing = false

    private val manager by lazy {
        FloatingBallView(application)
    }
    /**
     * ON_STOP only hides the overlay, so the page stack and the attached window survive a trip to
     * the background.
     */
    val applicationLifecycle = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onForeground() {
            startObserving()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onBackground() {
            stopObserving()
            hideIfVisible()
        }
    }
    /**
     * One root is reused across attach and detach cycles.
     */
    private val rootLayout by lazy {
        FrameLayout(application).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            background =
                getDrawableSafe(context, AppRes.WolfDrawable.wolf_transparent_black)
        }
    }

    /**
     * Must run before anything reads application, including the lazy manager and rootLayout, which
     * capture it on first use.
     */
    fun initialize(application_: Application, entryPage: PageView?) {
        application = application_
        this.entryPage = entryPage
        application.registerActivityLifecycleCallbacks(object : HotfixActivityCallbacks() {
            override fun onActivityResumed(activity: Activity) {
                if (activity is AppCompatActivity) {
                    currentActivity = WeakReference(activity)
                }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (activity is AppCompatActivity) {
                    currentActivity = WeakReference(activity)
                }
            }
        })
    }

    fun registerLifecycle() {
        // A re-added observer is brought up to the current state and may receive ON_START again;
        // the observing flag makes that replay a no-op.
        ProcessLifecycleOwner.get().lifecycle.removeObserver(applicationLifecycle)
        ProcessLifecycleOwner.get().lifecycle.addObserver(applicationLifecycle)
    }

    fun openPage(clazz: Class<out View>?, params: Any? = null) {
        // A null class, or a class that createPage rejects, returns without touching the window or
        // stack.
        val page = createPage(clazz ?: return) ?: return
        params?.let {
            page.setEntryParams(params)
        }
        // In STATE_HIDDEN or STATE_VISIBLE the root is already attached, so the page is only
        // stacked on top.
        if (state == STATE_NONE) {
            getWindowManager().addView(rootLayout, createLayoutParams())
        }
        pushPage(page)
    }

    fun isShowing(): Boolean {
        return state == STATE_VISIBLE
    }

    // Moves the overlay one step on: attach the entry page, show the hidden overlay, or hide the visible one.
    fun applyState() {
        when (state) {
            STATE_NONE -> {
                showEntry()
            }

            STATE_HIDDEN -> {
                showOverlay()
            }

            STATE_VISIBLE -> {
                hideOverlay()
            }
        }
    }

    private fun startObserving() {
        if (observing) return
        observing = true
        manager.show()
        registerLifecycle()
    }

    private fun stopObserving() {
        observing = false
        manager.hide()
    }

    fun hideIfVisible() {
        if (state != STATE_VISIBLE) return
        hideOverlay()
    }

    private fun showEntry() {
        // The ball is hidden while attaching; if entryPage is null or not a View, the function
        // returns with the ball still hidden and observing false.
        stopObserving()
        entryPage?.let {
            if (it !is View) return
            getWindowManager().addView(rootLayout, createLayoutParams())
            pushPage(entryPage!!)
            startObserving()
        }
    }

    private fun showOverlay() {
        state = STATE_VISIBLE
        rootLayout.visibility = View.VISIBLE
    }

    private fun hideOverlay() {
        state = STATE_HIDDEN
        rootLayout.visibility = View.GONE
    }

    // Instantiates the view only if it or its direct superclass implements PageView.
    private fun createPage(clazz: Class<out View>): PageView? {
        var pageView: PageView? = null
        // Only directly declared interfaces are checked: a View declaring PageView matches here,
        // its subclass matches in the superclass loop, and a grandchild returns null.
        val interfaces = clazz.interfaces
        for (interfaceClass in interfaces) {
            if (interfaceClass == PageView::class.java) {
                // Requires a public constructor taking a single Context, and it is given the
                // Application context.
                pageView = clazz.getConstructor(Context::class.java)
                    .newInstance(application) as PageView
                break
            }
        }
        if (pageView == null) {
            val superInterfaces = clazz.superclass!!.interfaces
            for (interfaceClass in superInterfaces) {
                if (interfaceClass == PageView::class.java) {
                    pageView = clazz.getConstructor(Context::class.java)
                        .newInstance(application) as PageView
                    break
                }
            }
        }
        pageView ?: return null
        // pushPage and popPage rely on the page being a View to add and remove it.
        if (pageView !is View) return null
        return pageView
    }

    private fun bindListener(view: PageView) {
        view.setEventListener(BackListener())
    }

    private fun pushPage(pageView: PageView) {
        pageStack.add(pageView)
        if (pageView is View) {
            bindListener(pageView)
            rootLayout.addView(
                pageView,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                ).apply {
                    // Each page starts 50 dp below the top, leaving a strip of the root's
                    // translucent background visible.
                    topMargin = dpToPx(50F)
                }
            )
            state = STATE_VISIBLE
        }
    }

    private fun popPage() {
        // Always pops the top page, whichever page's listener fired.
        val pageView = pageStack.removeAt(pageStack.size - 1)
        rootLayout.removeView(pageView as View)
        if (pageStack.isEmpty()) {
            state = STATE_NONE

            val windowManager = getWindowManager()
            // The same rootLayout is re-added by the next openPage or showEntry.
            windowManager.removeView(rootLayout)
        }
    }

    private fun getWindowManager(): WindowManager {
        return application.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }

    private fun createLayoutParams(): WindowManager.LayoutParams {
        return WindowManager.LayoutParams().apply {
            // From Android 8.0 the older system window types are refused for apps, so
            // TYPE_APPLICATION_OVERLAY is used there.
            var widgetType = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                widgetType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            }
            type = widgetType
            flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            format = PixelFormat.RGBA_8888
            gravity = Gravity.TOP or Gravity.START
            height = WindowManager.LayoutParams.MATCH_PARENT
            width = WindowManager.LayoutParams.MATCH_PARENT
            x = 0
            y = 0
            windowAnimations = android.R.style.Animation_Toast
        }
    }

    /**
     * Each pushed page gets its own instance, but every instance pops whatever page is currently
     * on top.
     */
    class BackListener : PageView.BackListener {
        override fun onBack() {
            popPage()
        }
    }
}
