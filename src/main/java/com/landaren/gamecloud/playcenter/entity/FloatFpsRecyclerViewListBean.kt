/*
 * Carries a nullable default frame rate and a nullable list of frame rates, with data-class style
 * members for destructuring, copy, equality, hashing and text. Each member checks the shared
 * static m__m. When it reports a redirect for this class key and member index, the member returns
 * the cast result of invocationDispatch instead of running its own body. Both properties are
 * read-only after construction.
 */
package com.landaren.gamecloud.playcenter.entity

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

/**
 * default falls back to 60 only when the argument is omitted, and an explicit null stays null;
 * because fps_list follows it and has no default, callers that pass only the list must name it.
 */
@Keep
class FloatFpsRecyclerViewListBean(
    default: Int? = 60,
    fps_list: List<Int>?,
) {
    companion object {
        @JvmField var m__m: RuntimeDirector? = null
    }

    val default: Int? = default
        get() {
            val corp = m__m
            return if (corp != null && corp.isRedirect("79e85eb8", 0)) {
                corp.invocationDispatch("79e85eb8", 0, this, *EmptyArgs.EMPTY) as Int?
            } else field
        }

    val fps_list: List<Int>? = fps_list
        get() {
            val corp = m__m
            return if (corp != null && corp.isRedirect("79e85eb8", 1)) {
                corp.invocationDispatch("79e85eb8", 1, this, *EmptyArgs.EMPTY) as List<Int>?
            } else field
        }

    operator fun component1(): Int? {
        val corp = m__m
        return if (corp != null && corp.isRedirect("79e85eb8", 2)) {
            corp.invocationDispatch("79e85eb8", 2, this, *EmptyArgs.EMPTY) as Int?
        } else default
    }

    operator fun component2(): List<Int>? {
        val corp = m__m
        return if (corp != null && corp.isRedirect("79e85eb8", 3)) {
            corp.invocationDispatch("79e85eb8", 3, this, *EmptyArgs.EMPTY) as List<Int>?
        } else fps_list
    }

    /**
     * Unlike the constructor, copy(default = null) keeps null rather than restoring 60, because
     * the argument is given explicitly.
     */
    fun copy(default: Int? = this.default, fps_list: List<Int>? = this.fps_list): FloatFpsRecyclerViewListBean {
        val corp = m__m
        return if (corp != null && corp.isRedirect("79e85eb8", 4)) {
            corp.invocationDispatch(
                "79e85eb8",
                4,
                this,
                default,
                fps_list,
            ) as FloatFpsRecyclerViewListBean
        } else FloatFpsRecyclerViewListBean(default, fps_list)
    }

    override fun equals(other: Any?): Boolean {
        val corp = m__m
        if (corp != null && corp.isRedirect("79e85eb8", 8)) {
            return corp.invocationDispatch("79e85eb8", 8, this, other) as Boolean
        }
        if (this === other) return true
        if (other !is FloatFpsRecyclerViewListBean) return false
        if (default != other.default) return false
        // List equality is element-wise and ordered, so [30, 60] and [60, 30] differ, while two
        // null lists match.
        if (fps_list != other.fps_list) return false
        return true
    }

    override fun hashCode(): Int {
        val corp = m__m
        // With default 60 and a null list this gives 60 * 31 + 0 = 1860; a null in either slot
        // contributes 0.
        return if (corp != null && corp.isRedirect("79e85eb8", 7)) {
            corp.invocationDispatch("79e85eb8", 7, this, *EmptyArgs.EMPTY) as Int
        } else (default?.hashCode() ?: 0) * 31 + (fps_list?.hashCode() ?: 0)
    }

    override fun toString(): String {
        val corp = m__m
        return if (corp != null && corp.isRedirect("79e85eb8", 6)) {
            corp.invocationDispatch("79e85eb8", 6, this, *EmptyArgs.EMPTY) as String
        } else "FloatFpsRecyclerViewListBean(default=$default, fps_list=$fps_list)"
    }
}
