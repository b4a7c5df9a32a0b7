/*
 * Handles a Glide drawable load for an ImageView. When the load is ready, the drawable is set on
 * the view and, when it is a GifDrawable, given a loop count of 0 and started. When the resource
 * is cleared, any GIF the view holds is stopped before the placeholder replaces it. Failed loads
 * change nothing.
 */
package pay.dialog

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.resource.gif.GifDrawable
import app.log.SoraLog
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Glide target that shows the loaded drawable and starts it if it is an animated GIF.
 */
class DrawableImageTarget(view: ImageView) : CustomViewTarget<ImageView, Drawable>(view) {
    override fun onResourceCleared(drawable: Drawable?) {
        (view.drawable as? GifDrawable)?.stop()
        view.setImageDrawable(drawable)
        SoraLog.debug("setupStorePage: character onResourceCleared")
    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        view.setImageDrawable(resource)
        // A non-GIF drawable makes the cast throw, which lands in the catch. The static image set
        // above stays shown.
        try {
            (resource as GifDrawable).setLoopCount(0)
            (resource as GifDrawable).start()
        } catch (e: Exception) {
            e.printStackTrace()
            SoraLog.debug("setupStorePage: character onResourceReady Exception: " + e.message)
        }
    }

    /**
     * The view keeps its current image, and errorDrawable is not applied.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {
        // Load failures are ignored.
    }
}
