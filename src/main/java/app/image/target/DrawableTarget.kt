package app.image.target

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget

/** A Glide target for callers that only take the loaded resource: clearing the load does nothing. */
abstract class DrawableTarget<T : Any> : CustomTarget<T>() {
    override fun onLoadCleared(placeholder: Drawable?) {}
}
