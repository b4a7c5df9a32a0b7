/*
 * Builds a ViewHostBuilder through a Builder or the build DSL, then makes FloatingWindow instances
 * by handing a fresh ViewFactoryImpl, bound to this host, the activity, fragment or view group to
 * attach to.
 */
package app.ui.dsl

import android.app.Activity
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import floatingwindow.FloatingWindow
import floatingwindow.ViewFactory
import annotations.ApiMarker
import viewfactory.ViewFactoryImpl

public class ViewHostBuilder internal constructor() : ViewHostBase() {
    public companion object {
        @ApiMarker
        @JvmStatic
        public fun builder() : Builder {
            return Builder()
        }

        /**
         * The block configures the Builder before create() runs, so its settings are applied
         * before the host exists.
         */
        public inline fun build(obj: Builder.() -> Unit) : ViewHostBuilder =
            builder().apply(obj).create()
    }

    public fun forActivity(activity: Activity) : FloatingWindow {
        return factory().init(activity)
    }

    public fun forFragment(fragment: Fragment) : FloatingWindow {
        return factory().init(fragment)
    }

    public fun forGroup(group: ViewGroup) : FloatingWindow {
        return factory().init(group)
    }

    // A new factory bound to this host is created on every call.
    public fun factory() : ViewFactory<FloatingWindow> {
        return ViewFactoryImpl(this)
    }

    public class Builder : ViewHostBase.BaseBuilder<Builder, ViewHostBuilder>() {
        /**
         * Because the constructor is internal, this is how code in other modules gets a host.
         */
        override fun build() : ViewHostBuilder {
            return ViewHostBuilder()
        }
    }
}
