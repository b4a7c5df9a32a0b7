/*
 * Keeps the current Activity behind a WeakReference in one shared holder object, which
 * SingletonHolder creates and the companion hands out. The companion, SingletonHolder and each
 * instance method consult an m__m director before doing their own work. Two separate m__m fields
 * are involved: one in the companion and one in SingletonHolder.
 */
package app.util2

import android.app.Activity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.lang.ref.WeakReference
import Shared.EmptyArgs

class CurrentActivityHolder
{
	fun getActivity(): Activity? {
		val redirector = m__m
		return if (redirector != null && redirector.isRedirect("-167a5722", 1)) {
			redirector.invocationDispatch("-167a5722", 1, this, *EmptyArgs.EMPTY) as Activity?
		} else {
			// Null both when nothing has been set and when the referenced Activity has already
			// been garbage-collected.
			activityRef?.get()
		}
	}

	fun setActivity(activity : Activity?) {
		val redirector = m__m
		if (redirector != null && redirector.isRedirect("-167a5722", 0)) {
			redirector.invocationDispatch("-167a5722", 0, this, activity)
			return
		}
		// Passing null stores a WeakReference whose get() returns null, rather than setting
		// activityRef itself to null.
		activityRef = WeakReference(activity)
	}

	@JvmField
	var activityRef : WeakReference<Activity?>? = null

	companion object {
		@JvmField
		var m__m : RuntimeDirector? = null

		/**
		 * Fixed once, when the companion initializes, to whatever SingletonHolder.getInstance
		 * returned at that moment.
		 */
		private val instance = SingletonHolder.getInstance()

		@JvmStatic
		fun sharedInstance(): CurrentActivityHolder {
			val redirector = m__m
			return if (redirector != null && redirector.isRedirect("-167a5722", 2)) {
				redirector.invocationDispatch("-167a5722", 2, null, *EmptyArgs.EMPTY) as CurrentActivityHolder
			} else {
				instance
			}
		}

		fun getInstance(): CurrentActivityHolder {
			val redirector = m__m
			return if (redirector != null && redirector.isRedirect("387696a6", 0)) {
				redirector.invocationDispatch("387696a6", 0, this, *EmptyArgs.EMPTY) as CurrentActivityHolder
			} else {
				// Falls through to sharedInstance, which makes its own redirect check under a
				// different key.
				sharedInstance()
			}
		}
	}

	object SingletonHolder {
		@JvmField
		var m__m : RuntimeDirector? = null

		private val instance = CurrentActivityHolder()
		fun getInstance(): CurrentActivityHolder {
			val redirector = m__m
			return if (redirector != null && redirector.isRedirect("57086241", 0)) {
				redirector.invocationDispatch("57086241", 0, this, *EmptyArgs.EMPTY) as CurrentActivityHolder
			} else {
				instance
			}
		}
	}
}
