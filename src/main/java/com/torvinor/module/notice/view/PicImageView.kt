/*
 * Supplies an ImageView that fires its click only when a finger is lifted inside its own bounds,
 * while other touch actions keep the usual ImageView handling. Each override first checks the
 * shared RuntimeDirector for its index and hands a redirected call to invocationDispatch.
 */
package com.torvinor.module.notice.view

import android.content.Context
import android.view.MotionEvent
import android.widget.ImageView
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class PicImageView(context: Context) : ImageView(context)
{
    override fun onTouchEvent(event: MotionEvent?): Boolean
    {
        if (runtimeDirector != null && runtimeDirector?.isRedirect(1) == true)
        {
            return runtimeDirector?.invocationDispatch(
                1, this, arrayOf(event)
            ) as Boolean
        }
        if (event?.action == MotionEvent.ACTION_UP)
        {
            // Bounds are strict: on a 300 px wide view a lift at x = 0 or x = 300 does not click.
            if (event.x > 0 && event.x < this.width && event.y > 0 && event.y < this.height)
            {
                performClick()
            }
            // ACTION_UP is consumed whether or not it clicked, so super never sees it.
            return true
        } else
        {
            return super.onTouchEvent(event)
        }
    }

    override fun performClick(): Boolean
    {
        if (runtimeDirector != null && runtimeDirector?.isRedirect(0) == true)
        {
            return runtimeDirector?.invocationDispatch(
                0, this, EmptyArgs.EMPTY
            ) as Boolean
        }

        return super.performClick()
    }

    companion object
    {
        // Shared by all instances; when null, both overrides run their local code.
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
