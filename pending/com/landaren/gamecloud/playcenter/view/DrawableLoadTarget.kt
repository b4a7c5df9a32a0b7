/*
 * Receives a loaded drawable and puts it in the view's imageView; on failure it logs and shows the
 * error drawable if one was given.
 */
package com.landaren.gamecloud.playcenter.view

import android.graphics.drawable.Drawable
import P.n_2
import Q.f_2
import app.log.SoraLog

private class DrawableLoadTarget(private val view: FloatClickExpandViewV2) : n_2<Drawable>() {
    override fun onResourceReady(resource: Drawable, transition: f_2<in Drawable>?) {
        FloatClickExpandViewV2.getBinding(view).imageView.setImageDrawable(resource)
    }
    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        SoraLog.debug("Load failed")
        // A null error drawable leaves the current image in place.
        errorDrawable?.let { FloatClickExpandViewV2.getBinding(view).imageView.setImageDrawable(it) }
    }
}
