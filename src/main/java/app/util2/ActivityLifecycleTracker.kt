/*
 * Receives every Activity lifecycle callback and, unless redirected, does nothing with it. Each
 * override first reads the shared companion field m__m. If that RuntimeDirector is set and
 * isRedirect answers true for the common key and the callback's own index (0 to 6), the override
 * passes itself and its arguments to invocationDispatch and returns. Because each callback has its
 * own index, each one can be redirected separately.
 */
package app.util2

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * The class is open, so subclasses can override callbacks; an override that does not call super
 * never consults m__m.
 */
open class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks
{

	//region 生命周期函数

	override fun onActivityResumed(activity : Activity)
	{
		// Reading m__m once into a local means the null check, isRedirect and invocationDispatch
		// all use the same director, even if the field is reassigned meanwhile.
		val redirector = m__m
		if (redirector != null && redirector.isRedirect("-136d33f2", 0)) {
			redirector.invocationDispatch("-136d33f2", 0, this, activity)
			return
		}
	}

	override fun onActivityStarted(activity : Activity)
	{
		val redirector = m__m
		if (redirector != null && redirector.isRedirect("-136d33f2", 1)) {
			redirector.invocationDispatch("-136d33f2", 1, this, activity)
			return
		}
	}

	override fun onActivityDestroyed(activity : Activity)
	{
		val redirector = m__m
		if (redirector != null && redirector.isRedirect("-136d33f2", 2)) {
			redirector.invocationDispatch("-136d33f2", 2, this, activity)
			return
		}
	}

	override fun onActivitySaveInstanceState(
	    activity : Activity,
	    outState : Bundle
	)
	{
		val redirector = m__m
		if (redirector != null && redirector.isRedirect("-136d33f2", 3)) {
			redirector.invocationDispatch("-136d33f2", 3, this, activity, outState)
			return
		}
	}

	override fun onActivityStopped(activity : Activity)
	{
		val redirector = m__m
		if (redirector != null && redirector.isRedirect("-136d33f2", 4)) {
			redirector.invocationDispatch("-136d33f2", 4, this, activity)
			return
		}
	}

	override fun onActivityCreated(
	    activity : Activity,
	    savedInstanceState : Bundle?,
	)
	{
		val redirector = m__m
		if (redirector != null && redirector.isRedirect("-136d33f2", 5)) {
			// savedInstanceState is forwarded as given, including null when the Activity is
			// created for the first time.
			redirector.invocationDispatch("-136d33f2", 5, this, activity, savedInstanceState)
			return
		}
	}

	override fun onActivityPaused(activity : Activity)
	{
		val redirector = m__m
		if (redirector != null && redirector.isRedirect("-136d33f2", 6)) {
			redirector.invocationDispatch("-136d33f2", 6, this, activity)
			return
		}
	}

	//endregion
	companion object
	{
		// @JvmField exposes this as a plain static field; while it is null, every callback is a
		// no-op.
		@JvmField
		var m__m : RuntimeDirector? = null
	}
}
