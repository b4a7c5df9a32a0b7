/*
 * Connects point recording to storage and sending: track saves each point in the database and adds
 * it to the PointEmitter on a background executor, then starts a send run. Runs that need a refill
 * go through a main-looper Handler that loads a batch from the database into the emitter before
 * starting it. The emitter's listener deletes each sent row and asks for another refill while rows
 * remain. startEmitterTask checks the emitter's running flag to avoid submitting a second task
 * while one runs.
 */
package tracker

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import app.tracking.TrackPointDbManager
import track.request.TrackRequest
import com.landaren.sora.tracker.entities.TrackPointInfo
import com.landaren.sora.tracker.greendao.DbTrackPointInfo
import logging.Logger
import track.threads.TrackExecutors
import java.util.concurrent.Callable
import java.util.concurrent.Future
import java.util.concurrent.FutureTask

class TrackLogicCenter(context: Context, trackRequest: TrackRequest, dbName: String? = null) {
    class EmitterConfig {
        var sendBackground = false
        /**
         * Row count passed to the database query on refill; 100 / 2 gives 50.
         */
        var sleepLimit = PointEmitter.maxPointCount / 2
    }

    private val trackPointDao = TrackPointDbManager()
    private val pointEmitter: PointEmitter
    init {
        trackPointDao.open(context, dbName)
        Logger.instance.setEnabled(true)
        pointEmitter = PointEmitter(trackRequest).apply {
            listener = object : PointEmitter.EmitterListener {
                // The listener reads handler only when called, after construction has set it, even
                // though handler is declared below.
                override fun onPointQueueEmpty() {
                    val dbCount = trackPointDao.countAll()
                    Logger.instance.info("pointQueueIsEmpty db point : $dbCount")
                    // A plain foreground config triggers the reload, so the refill run may wait
                    // out the sleep phase.
                    if (dbCount > 0) {
                        handler.sendMessage(Message.obtain().apply {
                            obj = EmitterConfig()
                        })
                    }
                }

                override fun onPointSent(pointInfo: DbTrackPointInfo) {
                    // 执行完毕,持久化db删除
                    trackPointDao.delete(pointInfo.id)
                }
            }
        }
    }

    /**
     * 记录点
     * @param pointInfo 存储内容
     * @param emitterConfig 发射配置
     */
    fun track(pointInfo: TrackPointInfo, emitterConfig: EmitterConfig) {
        //1.存储埋点到数据库
        val dbTrackPointInfo = DbTrackPointInfo().apply {
            trackPointInfo = pointInfo
        }

        TrackExecutors.getLazyExecutor().execute {
            // Storing before queueing puts the row in the database before the emitter can send the
            // point and delete it by id.
            trackPointDao.insert(dbTrackPointInfo)
            pointEmitter.addPoint(dbTrackPointInfo)

            //2.开启循环发射
            if (emitterConfig.sendBackground) {
                Logger.instance.info("track all point for background or foreground")
                // Background requests go through the handler so the queue is reloaded from the
                // database first.
                handler.sendMessage(Message.obtain().apply {
                    obj = emitterConfig
                })
            } else {
                // Starts only if no task is running; otherwise the point added above joins the
                // current run.
                startEmitterTask()
            }
        }
    }

    fun flushAll() {
        // 取出所有点 并且标明后台发射
        handler.sendMessage(Message.obtain().apply {
            obj = EmitterConfig().apply {
                this.sendBackground = true
            }
        })
    }

    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            with(msg.obj) { if (this is EmitterConfig) {
                // 小于sleepLimit的埋点放入queue
                with(trackPointDao.query(sleepLimit)) {
                    // Replaces queued copies of the loaded rows; the run then starts in the
                    // message's mode.
                    pointEmitter.replacePoints(this)
                    Logger.instance.info("load point from db! Emitter Start !points size:${count()}")
                }
                startEmitterTask(sendBackground)
            }}
        }
    }

    // 延迟重新发射
    private var pendingTask : Future<*>? = null
    /**
     * Synchronized so the running check and the submit happen together for callers on the executor
     * and main threads.
     */
    @Synchronized
    private fun startEmitterTask(sendBackground: Boolean = false) {
        Logger.instance.info("startEmitterTask $sendBackground")
        if (sendBackground) {
            pendingTask?.let {
                // cancel(true) interrupts the running task, so a background flush replaces it with
                // a new one.
                Logger.instance.info("cancel lastTask result: ${it.cancel(true)}")
                pointEmitter.running = false
            }
        }
        if (!pointEmitter.running) {
            // Set before submitting so a call arriving before the task starts does not submit
            // another.
            pointEmitter.running = true
            pendingTask = TrackExecutors.getEmitterExecutor().submit(FutureTask(Callable { pointEmitter.startEmitterTask(sendBackground) }))
        }
    }
}
