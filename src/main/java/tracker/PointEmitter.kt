/*
 * Buffers database-backed track points in memory and posts them to the server in batches of up to
 * ten through TrackRequest. startEmitterTask resets the sleep counter and enters circleEmitter,
 * which sends at once in background mode or when more than ten points wait, and otherwise sleeps
 * in five-second steps before sending what is left. Each successful post removes the sent points
 * by id, reports them to the listener and chains the next batch, while each failure restarts the
 * task until three failures in a row. The running flag is shared with the owner, and list edits go
 * through one lock.
 */
package tracker

import track.request.TrackRequest
import com.landaren.sora.tracker.entities.TrackPointInfo
import com.landaren.sora.tracker.greendao.DbTrackPointInfo
import logging.Logger
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * 发射器控制类
 * <p>
 * emitterTask -- startEmitterTask(isBackground)
 * 1、在后台时，直接提交
 * 2、在前台时，小于阈值开始计时等待，超过等待次数未达阈值，提交
 * 3、达到阈值，提交
 */
class PointEmitter(val trackRequest: TrackRequest) {
    companion object {
        /**
         * Cap on the in-memory list; addPoint skips new points once 100 are held.
         */
        val maxPointCount = 100
    }

    private var sleepCount = 0
    var listener: EmitterListener? = null

    /**
     * Written here and by the owner, which reads it to avoid starting a second task; cleared when
     * a run stops or gives up.
     */
    var running = false
    /**
     * 最大休眠次数
     */
    private val maxSleepCount = 5
    /**
     * 每次发射的上限value
     */
    private val maxEmitCount = 10
    /**
     * 休眠上限维持为5s
     */
    private val sleepIntervalMs = 5 * 1000L
    /**
     * 重试次数
     */
    private var failedCount = 0
    /**
     * After three failed posts in a row startEmitterTask gives up and resets the count to zero, so
     * a later start gets three more tries.
     */
    private val maxFailedCount = 3
    /**
     * 线程安全，存放emitter queue
     */
    private val trackPointsList = CopyOnWriteArrayList<DbTrackPointInfo>()
    private val lock = ReentrantLock()


    fun addPoint(pointInfo: DbTrackPointInfo) {
        lock.withLock {
            // At 100 held points the new point is not queued.
            if (trackPointsList.size < maxPointCount) {
                trackPointsList.add(pointInfo)
                Logger.instance.info("add point.. current point count : ${trackPointsList.size}")
            }
        }
    }
    fun replacePoints(points: List<DbTrackPointInfo>) {
        lock.withLock {
            // Removing first, then appending, keeps one copy of each given point and moves them to
            // the end of the list; no size cap is applied here.
            trackPointsList.removeAll(points)
            trackPointsList.addAll(points)
        }
    }

    /**
     * 轮询发射 休眠N秒内 或者N次休眠失败
     */
    private fun circleEmitter(sendBackground: Boolean = false) {
        // An interrupt from a cancelled Future ends the run before any send.
        if (Thread.currentThread().isInterrupted) {
            Logger.instance.info("thread track task cancel")
            return
        }
        val logger = Logger.instance
        logger.info("track point process $sendBackground trackPointsList.size:${trackPointsList.size}")

        // Example: 11 points, or any count in background mode, send at once; 10 or fewer in the
        // foreground wait.
        if (trackPointsList.size > maxEmitCount || sendBackground) {
            logger.info("EmitterTask circleEmitterPoint -> emitterTrackPoints")
            emitTrackPoints()
        } else {
            sleepCount++
            logger.info(" current sleep : $sleepCount")
            // sleepCount runs 1 to 4 here, so a foreground run sleeps at most four times, 20
            // seconds, before the fifth pass sends what remains.
            if (sleepCount < maxSleepCount) {
                logger.info("point count : ${trackPointsList.size}, continue sleeping")
                try {
                    Thread.sleep(sleepIntervalMs)
                    // Recursion rather than a loop; its depth is bounded by maxSleepCount.
                    circleEmitter(sendBackground)
                } catch (e: InterruptedException) {
                    running = false
                    logger.warn("thread track task cancel")
                }
            } else {
                if (trackPointsList.isNotEmpty()) {
                    logger.info("EmitterTask circleEmitterPoint -> sleep -> emitterTrackPoints")
                    emitTrackPoints()
                } else {
                   running = false
                   logger.info("EmitterTask Stop")
                }
            }
        }
    }

    /**
     * 启动发射线程
     */
    fun startEmitterTask(sendBackground: Boolean = false) {
        // Three failures in a row end the retry chain started from onFailure.
        if (failedCount >= maxFailedCount) {
            Logger.instance.info("超出最大发送失败次数!")
            running = false
            failedCount = 0
            return
        }
        val logger = Logger.instance
        logger.info("EmitterTask Start $sendBackground ,${Thread.currentThread()}")
        running = true
        // Each start gets a fresh sleep budget.
        sleepCount = 0
        if (trackPointsList.isEmpty()) {
            // 埋点queue为空时回调给pointDBManager读取数据库
            listener?.onPointQueueEmpty()
            logger.info("EmitterTask Stop")
            running = false
        } else {
            circleEmitter(sendBackground)
        }
    }

    private fun emitTrackPoints() {
        if (trackPointsList.isEmpty()) return

        Logger.instance.info("emitterTrackPoints  ${trackPointsList.size}")
        // Batch size is min(size, 10): 23 points go out as 10, then 10, then 3 through the success
        // chain.
        val itemCount = if (trackPointsList.size > maxEmitCount) maxEmitCount else trackPointsList.size
        val copiedList: ArrayList<DbTrackPointInfo>
        lock.withLock {
            // Snapshot taken under the lock into new wrappers, so later list changes do not alter
            // the batch being posted.
            copiedList = ArrayList(trackPointsList.subList(0,itemCount).map { DbTrackPointInfo(it.id,it.trackPointInfo) })
        }
        Logger.instance.info("emitterTrackPoints copiedList size :  ${copiedList.size}")
        val sendList = ArrayList<TrackPointInfo>(copiedList.size)
        for(point in copiedList){
            sendList.add(point.trackPointInfo)
        }
        trackRequest.postTrackRequest(sendList, object : TrackRequest.RequestListener {
            override fun onSuccess() {
                var emitterWithError = false
                lock.withLock {
                    failedCount = 0
                    for (removed in copiedList) {
                        // Matching by id, not by object, so entries that replacePoints swapped in
                        // during the post still match.
                        val pointNeedRemove = trackPointsList.find { it.id == removed.id }
                        if (pointNeedRemove == null || !trackPointsList.remove(pointNeedRemove)) {
                            emitterWithError = true
                            Logger.instance.info("remove emitter point status false!!  stop emitter")
                        }
                        // Reported even when removal failed, so the listener sees every posted
                        // point.
                        listener?.onPointSent(removed)
                    }
                }
                if (trackPointsList.isNotEmpty()) {
                    // A missing point stops the chain instead of sending the next batch.
                    if (!emitterWithError) {
                        // The next batch goes out at once, without the sleep phase.
                        emitTrackPoints()
                    } else {
                        Logger.instance.info("emitterWithError is true --> stop emitter!")
                        running = false
                    }
                } else {
                    Logger.instance.info("emitter all count ! EmitterTask Stop")
                    running = false
                    // Lets the owner refill the list from storage.
                    listener?.onPointQueueEmpty()
                }
            }

            override fun onFailure() {
                // Retries in foreground mode whatever the original mode, so the retry may sleep
                // before resending.
                failedCount ++
                Logger.instance.info("emitter to server failed , emitterFailedCount : $failedCount")
                // 重新发送
                startEmitterTask()
            }
        })
    }

    /**
     * onPointSent is called while the list lock is held; onPointQueueEmpty is called without it.
     */
    interface EmitterListener {
        /**
         * 埋点发送成功 -> 从db和queue中移除数据
         * @param pointInfo DbTrackPointInfo
         */
        fun onPointSent(pointInfo: DbTrackPointInfo)

        /**
         * 当内存中没有数据的时候 去数据库中加载出全部数据
         */
        fun onPointQueueEmpty()
    }
}
