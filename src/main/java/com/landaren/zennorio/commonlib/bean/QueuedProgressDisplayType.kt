/*
 * Lists which queue facts (position, queue length, estimated wait) a queued-progress display
 * shows; each constant's value is a shared prefix plus its own name.
 */
package com.landaren.zennorio.commonlib.bean

enum class QueuedProgressDisplayType(val value:String) {
    UNSPECIFIED("QUEUED_PROGRESS_DISPLAY_UNSPECIFIED"), // 未指定
    POSITION_LENGTH_TIME("QUEUED_PROGRESS_DISPLAY_POSITION_LENGTH_TIME"), // 位置、队列长度、预估等待时间
    POSITION_LENGTH("QUEUED_PROGRESS_DISPLAY_POSITION_LENGTH"), // 位置，队列长度
    POSITION_TIME("QUEUED_PROGRESS_DISPLAY_POSITION_TIME"), // 位置，预估等待时间
    LENGTH_TIME("QUEUED_PROGRESS_DISPLAY_LENGTH_TIME"), // 队列长度，预估等待时间
    TIME("QUEUED_PROGRESS_DISPLAY_TIME"); // 预估等待时间
}
