package com.landaren.gamecloud.playcenter.third

/**
 * A deque of at most [capacity] points: adding to a full one drops its head first, so it always
 * holds the latest points.
 */
class PointDeque<T>(private val capacity: Int) : java.util.ArrayDeque<T>(capacity) {

    override fun addLast(e: T) {
        if (size >= capacity) pollFirst()
        super.addLast(e)
    }
}
