package lifecycle

import Aa.d_2

interface LifecycleBinder {

    fun bindObserver(observer: AppHolder)

    /**
     * Defaults to null, meaning no status for that class.
     */
    fun <T : PayTaskData> findStatus(statusClass: d_2<T>): T? = null
}
