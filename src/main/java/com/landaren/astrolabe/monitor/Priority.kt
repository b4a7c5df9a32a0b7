package com.landaren.astrolabe.monitor

/** How urgently a stored monitor event is uploaded; the value is what the database keeps. */
enum class Priority(val value: Int) {
    NORMAL(0), HIGH(1)
}
