/*
 * Opens the real-name verification page in the SDK web view from three login screens, each passing
 * its own activity class name with the same URL, arguments and localized title. openBrowser
 * instead hands off to VerifyWebManager's Korea flow. One lazily created instance serves all
 * callers.
 */
package com.dalvivex.sdk.platform.module.realname

import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.constants.MDKOverSeaDomain
import com.dalvivex.sdk.platform.module.other.passport.VerifyWebManager
import com.dalvivex.sdk.platform.module.web.WebManager

class RealNameManager {
	fun open() {
		WebManager.getInstance().load(
			MDKOverSeaDomain.getVietnamRealNameUrl(),
			"com.dalvivex.sdk.platform.module.login.AccountLoginActivity",
			null,
			7,
			OSTools.getString("title_realname")
		)
	}

	fun openBrowser(openType: Boolean) {
		VerifyWebManager.openKoreaRealNameWeb(openType)
	}

	fun openFromMore() {
		WebManager.getInstance().load(
			MDKOverSeaDomain.getVietnamRealNameUrl(),
			"com.dalvivex.sdk.platform.module.login.MoreLoginActivity",
			null,
			7,
			OSTools.getString("title_realname")
		)
	}

	fun openFromSelectUi() {
		WebManager.getInstance().load(
			MDKOverSeaDomain.getVietnamRealNameUrl(),
			"com.dalvivex.sdk.platform.module.login.SelectUiActivity",
			null,
			7,
			OSTools.getString("title_realname")
		)
	}

	companion object {
		@Volatile
		private var INSTANCE: RealNameManager? = null

		/**
		 * Double-checked locking reads the volatile field into a local once and rechecks it under
		 * the lock only when null, so at most one instance is built and other threads see it fully
		 * constructed.
		 */
		val instance: RealNameManager
			get() {
				var instance = INSTANCE
				if (instance == null) {
					synchronized(this) {
						instance = INSTANCE
						if (instance == null) {
							instance = RealNameManager()
							INSTANCE = instance
						}
					}
				}
				return instance!!
			}
	}
}
