/*
 * Tracks a window of the latest GOOD and BAD network samples and reports whether the BAD share
 * reaches a threshold. recordPoint appends to a lazily created PointDeque of the given capacity
 * and keeps goodCount and badCount in step with it. isBadRateReached reads only those counters,
 * and reset clears the deque and the counters together.
 */
package com.landaren.gamecloud.playcenter.third

import com.landaren.gamecloud.playcenter.third.PointDeque
import logging.Logger as AppLogger

/**
 * 定长队列，超过队列最大长度的时候会直接覆盖队首数据
 */
class BadNetworkQueue(
    private val capacity: Int
) {

    enum class PointHandle {
        BAD,
        GOOD
    }

    private var goodCount: Int = 0
    private var badCount: Int = 0

    private val pointQueueLazy: Lazy<PointDeque<PointHandle>> = lazy(PointQueueSupplier(this))

    val pointQueue get() = pointQueueLazy.value

    /**
     * 记录打点正常坏
     */
    fun recordPoint(point: PointHandle) {
        // 超过队列最大量
        if (pointQueue.size == capacity) {
            // When the deque is full, the sample at the head is taken out of the counts before
            // appending. For example, with capacity 3 holding GOOD, BAD, BAD, a new GOOD leaves
            // goodCount 1 and badCount 2.
            val first = pointQueue.peekFirst()
            if (first != null) {
                if (first == PointHandle.GOOD) {
                    goodCount--
                } else {
                    badCount--
                }
            }
        }
        pointQueue.addLast(point)
        if (point == PointHandle.GOOD) {
            goodCount++
        } else {
            badCount++
        }
        AppLogger.log("pullTrackPoint ${point.name} , length : $capacity count ($goodCount, $badCount)")
    }

    /**
     * 计算队列中差评率是否达到了设置的值
     */
    fun isBadRateReached(rate: Float): Boolean {
        // Divides by capacity rather than current size, so a partly filled window reads low: 3 BAD
        // out of 3 recorded with capacity 10 gives 0.3.
        return badCount.toFloat() / capacity >= rate
    }

    /**
     * 清空队列和重置计数
     */
    fun reset() {
        pointQueue.clear()
        goodCount = 0
        badCount = 0
    }

    private class PointQueueSupplier(private val queue: BadNetworkQueue) :
        () -> PointDeque<PointHandle> {

        override fun invoke(): PointDeque<PointHandle> {
            return PointDeque(queue.capacity)
        }
    }
}
