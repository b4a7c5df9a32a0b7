/*
 * Keeps blurred backgrounds in process-wide state: a map of BitmapDrawables keyed by activity
 * class name, the most recently stored drawable, and a separate home bitmap. blurAndCache removes
 * the activity's entry and asks Blurry to capture and blur a view asynchronously.
 * cacheBlurredBitmap then stores the result under that key and as the last drawable.
 * restoreDrawable makes an activity's cached drawable the last one again. The deprecated home path
 * blurs at radius 200 and keeps non-null results in homeKVBitmap, which later calls return without
 * blurring again.
 */
package app.blur

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import app.log.SoraLog
import jp.wasabeef.blurry.Blurry

object BlurredBitmapCache {

    /**
     * Keyed by class name, so two instances of one activity class share a single entry.
     */
    private val drawableByActivity = mutableMapOf<String, BitmapDrawable>()
    private var lastDrawable: BitmapDrawable? = null
    private var homeKVBitmap: Bitmap? = null

    fun getDrawable(activity: Activity): BitmapDrawable? {
        return drawableByActivity[activity.javaClass.name]
    }

    fun getLastDrawable(): BitmapDrawable? {
        return lastDrawable
    }

    fun getHomeKVBitmap(): Bitmap?{
        return homeKVBitmap;
    }

    fun setLastDrawable(drawable: BitmapDrawable) {
        lastDrawable = drawable
    }

    fun setHomeKVBitmap(bitmap: Bitmap?) {
        homeKVBitmap = bitmap
    }

    fun putDrawable(activity: Activity, drawable: BitmapDrawable) {
        val key = activity.javaClass.name
        drawableByActivity[key] = drawable
        lastDrawable = drawable
    }

    /**
     * A null blur result leaves both the map and lastDrawable as they were.
     */
    fun cacheBlurredBitmap(activity: Activity, blurred: Bitmap?) {
        if (blurred == null) {
            return
        }
        val drawable = BitmapDrawable(activity.resources, blurred)
        val key = activity.javaClass.name
        drawableByActivity[key] = drawable
        lastDrawable = drawable
    }

    fun blurAndCache(activity: Activity, source: View) {
        // The old entry is removed first, so while the blur is pending, or if it yields null,
        // getDrawable returns null for this activity instead of a stale drawable; lastDrawable is
        // not cleared.
        drawableByActivity.remove(activity.javaClass.name)
        // The view is blurred at radius 4 with sampling 16 and tinted with #1A000000, black at
        // alpha 0x1A, about 10 percent.
        val def = Blurry.with(activity)
            .radius(4)
            .sampling(16)
            .color(Color.parseColor("#1A000000"))
            .capture(source)
        def.getAsync { blurred ->
            cacheBlurredBitmap(activity, blurred)
        }
    }

    /**
     * Serves as the default callback so updateHomeKVBlurredBitmap can be called without a
     * listener.
     */
    object EmptyBitmapCallback : (Bitmap?) -> Unit {
         fun onBitmapReady(value: Bitmap?) {
            // no-op
        }

        override fun invoke(value: Bitmap?) {
            onBitmapReady(value)
        }
    }

    @Deprecated(message = "禁用 - 模糊半径太大，低内存机型会OOM")
    fun updateHomeKVBlurredBitmap(context: Context,source: View,onComplete: (Bitmap?) -> Unit = EmptyBitmapCallback){
        SoraLog.debug("updateHomeKVBlurredBitmapCache");
        Blurry.with(context)
            .radius(200)
            .color(0)
            .capture(source)
            .getAsync { blurred ->
                notifyBlurredComplete(onComplete,blurred)
            }
    }

    /**
     * The callback always runs, even with null, but only a non-null bitmap replaces homeKVBitmap,
     * so a failed blur keeps the previous one.
     */
    private fun notifyBlurredComplete(onComplete: (Bitmap?) -> Unit , bitmap: Bitmap?){
        onComplete.invoke(bitmap)
        if(bitmap == null){
            return
        }
        homeKVBitmap = bitmap
    }


    @Deprecated(message = "禁用 - 模糊半径太大，低内存机型会OOM")
    fun getHomeKVBlurredBitmap(context: Context, source: View, onComplete: (Bitmap?) -> Unit){
        // Once set, the cached bitmap is returned whatever the source view is; only
        // setHomeKVBitmap(null) forces a new blur on the next call.
        if(homeKVBitmap != null){
            SoraLog.debug("getHomeKVBlurredBitmap use cache");
            onComplete.invoke(homeKVBitmap);
            return;
        }
        updateHomeKVBlurredBitmap(context,source,onComplete);
    }


    /**
     * Without a cached entry for this activity class, lastDrawable keeps its current value.
     */
    fun restoreDrawable(activity: Activity) {
        val key = activity.javaClass.name
        val cached = drawableByActivity[key]
        if (cached != null) {
            lastDrawable = cached
            return
        }
    }
}
