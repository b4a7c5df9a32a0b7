/*
 * Image view that hands drawing and border styling to a RoundedDrawer created in each constructor.
 * Every public method first checks the shared m__m director. If that director is set and reports a
 * redirect for the fixed key and the method's own index, the call and its arguments go to
 * invocationDispatch. Otherwise the drawer does the work. Setters that change how the border or
 * corners look then call invalidate, so the next onDraw repaints with the new state.
 */
package ui.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import pool.Pool

open class RoundedImageView : AppCompatImageView {

    /**
     * Assigned in both constructors before init runs, so methods called later never see it
     * uninitialized.
     */
    var drawer: RoundedDrawer
    constructor(context: Context): super(context) {
        drawer = RoundedDrawer(this)
        init()
    }

    constructor(context: Context, attrs: AttributeSet):super(context, attrs) {
        drawer = RoundedDrawer(this)
        init()
    }

    /**
     * With no director, or no redirect for index 0, this returns at once and does nothing.
     */
    fun init() {
        val m = m__m
        if (m == null || !m.isRedirect("-b95c552", 0)) {
            return
        }
        m.invocationDispatch("-b95c552",0, this)
    }

    /**
     * Unlike the other setters this does not call invalidate, so a new pool takes effect only at
     * the next redraw triggered elsewhere.
     */
    fun setPool(pool: Pool) {
        val m = m__m
        if(m != null && m.isRedirect("-b95c552", 8)) {
            m.invocationDispatch("-b95c552",8, this, pool)
        } else {
            drawer.setPool(pool)
        }
    }

    /**
     * The values go to the drawer unchanged; nothing checks that left is at most right or top at
     * most bottom.
     */
    fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        val result = m__m;
            if(result != null && result.isRedirect("-b95c552", 3)) {
                result.invocationDispatch("-b95c552",3, this, left, top, right, bottom)
            } else {
                drawer.setBounds(left, top, right, bottom)
                this.invalidate()
            }
    }

    fun getBoundColor(): Int {
        val result = m__m
        // The redirected result is cast to Int, so a dispatcher that returns any other type throws
        // ClassCastException here; getBoundWidth behaves the same way.
        return if(result == null || !result.isRedirect("-b95c552", 6)) {
            return drawer.getBoundColor()
        } else {
            return result.invocationDispatch("-b95c552",6, this) as Int
        }
    }

    fun getBoundWidth(): Int {
        val result = m__m
        return if(result == null || !result.isRedirect("-b95c552", 4)) {
            return drawer.getBoundWidth()
        } else {
            return result.invocationDispatch("-b95c552",4, this) as Int
        }
    }

    /**
     * The superclass onDraw is never called, so only the drawer paints the view. Exceptions from
     * the drawer are printed and swallowed, so a failed draw leaves the canvas partly painted
     * instead of propagating.
     */
    override fun onDraw(canvas: Canvas) {
        val result = m__m
        if(result == null || !result.isRedirect("-b95c552", 1)) {
            try {
                drawer.draw(canvas)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            result.invocationDispatch("-b95c552",1, this, canvas)
        }
    }

    fun setBoundColor(@ColorInt color: Int) {
        val result = m__m;
        if(result != null && result.isRedirect("-b95c552", 7)) {
            result.invocationDispatch("-b95c552",7, this, color)
        } else {
            drawer.setBoundColor(color)
            this.invalidate()
        }
    }

    fun setBoundWidth(width: Int) {
        val result = m__m
        if(result != null && result.isRedirect("-b95c552", 5)) {
            result.invocationDispatch("-b95c552", 5, this,width)
        } else {
            drawer.setBoundWidth(width)
            this.invalidate()
        }
    }

    fun setCornerRadius(radius: Int) {
        val result = m__m;
        if(result != null && result.isRedirect("-b95c552", 2)) {
            result.invocationDispatch("-b95c552",2, this, radius)
        } else {
            drawer.setCornerRadius(radius)
            this.invalidate()
        }
    }

    /**
     * Shared by every instance, so setting or clearing the director changes routing for all views
     * of this class at once.
     */
    companion object {
        // Hotfix redirect hook, set by the patch runtime
        @JvmField
        var m__m: RuntimeDirector? = null
    }

}
