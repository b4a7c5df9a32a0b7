/*
 * Keeps a sliding window of the most recent GOOD or BAD check results, at most length entries,
 * with running counts of each kind so the failure share can be read without scanning. addPoint
 * evicts the oldest entry once the window is full, isBadRatioReached compares the bad count
 * against a threshold, and clear empties the window and the counts together.
 */
package com.landaren.gamecloud.playcenter.third

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.log.SoraLog
import Shared.EmptyArgs

/**
 * 打点任务信息队列
 */
class PointCheckQueue(private val length: Int, private val name: String) {

    enum class PointHandle {
        BAD,
        GOOD;

        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null

        }
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

    }

    /**
     * The deque is created on the first read of queue, with length as its initial capacity.
     */
    private val queueHolder: Lazy<ArrayDeque<PointHandle>> = lazy { ArrayDeque<PointHandle>(length) }
    /**
     * These counts mirror the queue contents and change only in addPoint and clear.
     */
    private var goodCount: Int = 0
    private var badCount: Int = 0

    val queue: ArrayDeque<PointHandle>
        get() {

            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect("-71f2acc0", 0)) {
                @Suppress("UNCHECKED_CAST")
                return runtimeDirector.invocationDispatch(
                    "-71f2acc0",
                    0,
                    this,
                    *EmptyArgs.EMPTY
                ) as ArrayDeque<PointHandle>
            }

            return queueHolder.value
        }

    fun addPoint(point: PointHandle) {

        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("-71f2acc0", 1)) {
            runtimeDirector.invocationDispatch("-71f2acc0", 1, this, point)
            return
        }
        // Evicting the oldest entry and decrementing its counter keeps the counts equal to the
        // window contents; with length 3 holding BAD, GOOD, GOOD, adding BAD drops the first BAD
        // and leaves counts (2, 1).
        if (queue.size == length) {
            // remove first
            when (queue.removeFirstOrNull()) {
                PointHandle.GOOD -> goodCount--
                PointHandle.BAD -> badCount--
                else -> {
                    // no-ops
                }
            }
        }
        queue.addLast(point)
        when (point) {
            PointHandle.GOOD -> goodCount++
            PointHandle.BAD -> badCount++
        }

        SoraLog.debug("QueueName : $name ,pullTrackPoint ${point.name} , length : $length count ($goodCount, $badCount)")
    }

    /**
     * 失败比例达到阈值
     */
    fun isBadRatioReached(ratio: Float): Boolean {

        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("-71f2acc0", 2)) {
            return runtimeDirector.invocationDispatch(
                "-71f2acc0",
                2,
                this,
                ratio
            ) as Boolean
        }
        // Divides by length rather than by the current size, so with length 10 and 3 BAD out of 4
        // points the share is 0.3, not 0.75.
        return (badCount / length.toFloat()) >= ratio
    }

    fun clear() {

        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("-71f2acc0", 3)) {
            runtimeDirector.invocationDispatch("-71f2acc0", 3, this, *EmptyArgs.EMPTY)
            return
        }
        queue.clear()
        // The counts must be zeroed together with the queue, or later evictions would decrement
        // them below the window contents.
        goodCount = 0
        badCount = 0
    }
}
