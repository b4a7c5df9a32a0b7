package com.landaren.wolf.ui

interface PageView {
    // Pages that take no entry params can keep this no-op.
    fun setEntryParams(params: Any) {
    }

    /**
     * The kernel sets a fresh BackListener on every pushed page.
     */
    fun setEventListener(listener: BackListener?)
    fun getEventListener(): BackListener?

    interface BackListener {
        fun onBack()
    }
}
