/*
 * A singleton factory function that creates a fresh PermissionTipsLayout from the given activity
 * and permission request on every call.
 */
package com.landaren.combo.account

import android.app.Activity
import app.permission2.PermissionV2Request
import com.landaren.combo.views.PermissionTipsLayout

internal object PermissionTipsLayoutFactory : (Activity, PermissionV2Request) -> PermissionTipsLayout {

    override fun invoke(
        act: Activity,
        request: PermissionV2Request
    ): PermissionTipsLayout {
        return PermissionTipsLayout(act, request)
    }
}
