/*
 * Confirm callback for area selection. It returns to the main activity with CLEAR_TOP, but only
 * when the chosen game id differs from the previous one, so picking the same area does nothing.
 */
package com.landaren.zennorio.ui

import android.content.Intent
import com.landaren.zennorio.main.MiHoYoCloudMainActivity

class AreaSwitchAction(
    private val activity: SettingsActivity
) : Function2<String, String, Unit> {

    override fun invoke(prevGameId: String, nextGameId: String) {
        if (prevGameId != nextGameId) {
            Intent(activity, MiHoYoCloudMainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            }.let {
                activity.startActivity(it)
            }
        }
    }

}
