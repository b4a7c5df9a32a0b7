/*
 * Unregisters the current SDK account, choosing the path by account type. Guest accounts are
 * deleted on the server first, through a signed request built from the device id and guest uid.
 * Only a successful response removes the local record and calls back. Other non-zero types are
 * removed locally and the callback runs at once. removeCurrentAccount decides where the local
 * record is removed: through AccountManager when passport is on, otherwise through the DAO.
 */
package com.dalvivex.sdk.platform.module.unregister

import account.AccountManager
import com.torvinor.framework.utils.ComboLog
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.callback.UnRegisterCallback
import com.dalvivex.sdk.platform.common.db.dao.AccountEntityDao
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl
import com.dalvivex.sdk.platform.common.http.OverSeaProgressSubscriber
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.VisitorDeleteEvent

object UnRegisterManager {
	val ACCOUNT_ENTITY_DAO: AccountEntityDao = AccountEntityDaoImpl()

	private fun guestDelete(callback: UnRegisterCallback?) {
		val data: MutableMap<String, Any?> =
			HashMap<String, Any?>().apply {
				put(
					"device",
					SdkConfig.getInstance().getGameConfig().getDeviceId()
				)
			}

		val currentAccountEntity = SdkConfig.getInstance().getCurrentAccountEntity()
		if (currentAccountEntity != null) {
			data.put("guest_id", currentAccountEntity.getUid())
		} else {
			data.put("guest_id", null)
		}

		UnRegisterService.guestDelete(HttpCompleteUtils.completeSign(data))
			.subscribe(object : OverSeaProgressSubscriber<Any?>() {
				override fun call(o: Any?) {
					ComboLog.i("guest delete success")
					MDKOSTracker.traceVisitorDelete(VisitorDeleteEvent.STAGE_DELETE_SUCCESS)
					// Local removal waits for the server to confirm; on error only the failure
					// stage is traced and the callback is never invoked.
					removeCurrentAccount(true)

					if (callback != null) {
						callback.onSuccess()
					}
				}

				override fun onError(e: Throwable?) {
					super.onError(e)
					MDKOSTracker.traceVisitorDelete(VisitorDeleteEvent.STAGE_DELETE_FAILED)
				}
			})
	}

	/**
	 * isGuest only matters when passport is off; with passport on, the current account is deleted
	 * through AccountManager whatever its type. A non-guest account whose uid is null is left in
	 * place.
	 */
	private fun removeCurrentAccount(isGuest: Boolean) {
		if (PassportOSHelper.isOpenPassport()) {
			val accountEntity = SdkConfig.getInstance().getCurrentAccountEntity()
			if (accountEntity == null) return
			AccountManager.deleteAccount(accountEntity)
		} else if (isGuest) {
			if (SdkConfig.getInstance()
					.getCurrentAccountEntity() != null
			) ACCOUNT_ENTITY_DAO.deleteGuestAccountEntity()
		} else {
			val accountEntity = SdkConfig.getInstance().getCurrentAccountEntity()
			if (accountEntity != null) {
				val uid = accountEntity.getUid()
				if (uid != null) {
					ACCOUNT_ENTITY_DAO.deleteByUid(uid)
				}
			}
		}
	}

	@JvmStatic
	fun unRegister(callback: UnRegisterCallback?) {
		// With no current account, or with type 0, nothing happens and the callback is not called,
		// so callers cannot expect a callback for every call.
		val accountEntity = SdkConfig.getInstance().getCurrentAccountEntity()
		if (accountEntity != null) {
			when (accountEntity.getType()) {
				// type 0 has nothing to unregister
				0 -> {}
				AccountEntity.TYPE_GUEST -> guestDelete(callback)
				else -> {
					removeCurrentAccount(false)
					if (callback != null) {
						callback.onSuccess()
					}
				}
			}
		}
	}
}
