/*
 * A data class holding one radius; its equality, hash and string form depend only on that radius.
 */
package com.zennorio.scaffold.customize

import androidx.annotation.Keep

@Keep
data class NewsBackground(
    val radius: Int
) {

    override fun equals(other: Any?): Boolean {
        return this === other || other is NewsBackground && radius == other.radius
    }

    override fun hashCode(): Int {
        // The radius itself is the hash, so equal objects hash equally.
        return radius
    }

    override fun toString(): String {
        return "NewsBackground(radius=$radius)"
    }
}
