package app.permission2

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * What a permission request shows: the reason given while the system asks, the reason shown
 * after a refusal (with the buttons of that dialog) and an optional tip view. With
 * [isForceReject], a refusal the system no longer asks about is reported at once, without the
 * rationale.
 */
class PermissionV2ShowInfo(
    val isForceReject: Boolean,
    val requestDescriptionText: String,
    val tips: String,
    val rejectDescription: String,
    val cancelText: String,
    val confirmText: String,
    val permissionTipsViewFunction: ((Context) -> View)?,
) {
    /** Builds the view shown over the request screen; by default the given tip view. */
    var tipProvider: ((Activity, PermissionV2Request) -> ViewGroup?)? =
        permissionTipsViewFunction?.let { function -> { activity, _ -> function(activity) as? ViewGroup } }
}
