/*
 * Keeps the latest activity and application status in a singleton and broadcasts each change
 * through two java.util.Observable instances, one for each kind of status. The update methods
 * store the value before notifying, so an observer that reads the current status during
 * notification sees the new value. Observers are added and removed separately for each kind. reset
 * returns both statuses to UNKNOWN but leaves observers registered, while clearAll drops the
 * observers but keeps the statuses.
 */
package com.landaren.combo.framework

import java.util.Observable
import java.util.Observer

/**
 * @Description : 声明周期管理器
 */
object LifecycleManager {

    private var currentActivityStatus: ActivityStatus = ActivityStatus.UNKNOWN
    private var currentApplicationStatus: ApplicationStatus = ApplicationStatus.UNKNOWN

    private val activityStatusObservable = object : Observable() {

        // setChanged has to come first, because Observable skips notification while its changed
        // flag is unset; notifyObservers clears the flag again afterwards.
        fun onUpdate(status: ActivityStatus) {
            setChanged()
            notifyObservers(status)
        }

    }

    private val applicationStatusObservable = object : Observable() {

        fun onUpdate(status: ApplicationStatus) {
            setChanged()
            notifyObservers(status)
        }

    }

    fun clearAll() {
        clearAllActivityObservers()
        clearAllApplicationObservers()
    }

    fun clearAllActivityObservers() {
        activityStatusObservable.deleteObservers()
    }

    fun clearAllApplicationObservers() {
        applicationStatusObservable.deleteObservers()
    }

    fun reset() {
        currentActivityStatus = ActivityStatus.UNKNOWN
        currentApplicationStatus = ApplicationStatus.UNKNOWN
    }

    /**
     * 当前Activity状态
     */
    fun currentActivityStatus(): ActivityStatus {
        return currentActivityStatus
    }

    /**
     * 更新Activity状态
     */
    fun updateActivityStatus(status: ActivityStatus) {
        // There is no equality check here, so repeating the same activity status still notifies
        // every activity observer.
        currentActivityStatus = status
        activityStatusObservable.onUpdate(status)
    }

    /**
     * 当前Application状态
     */
    fun currentApplicationStatus(): ApplicationStatus {
        return currentApplicationStatus
    }

    /**
     * 更新Application状态
     */
    fun updateApplicationStatus(status: ApplicationStatus) {
        // A repeated application status is dropped, so two equal updates in a row produce only one
        // notification.
        if (status == currentApplicationStatus) {
            return
        }
        currentApplicationStatus = status
        applicationStatusObservable.onUpdate(status)
    }

    fun registerActivityObserver(observer: Observer) {
        activityStatusObservable.addObserver(observer)
    }

    fun registerApplicationObserver(observer: Observer) {
        applicationStatusObservable.addObserver(observer)
    }

    fun unregisterActivityObserver(observer: Observer) {
        activityStatusObservable.deleteObserver(observer)
    }

    fun unregisterApplicationObserver(observer: Observer) {
        applicationStatusObservable.deleteObserver(observer)
    }

}
