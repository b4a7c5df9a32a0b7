package com.landaren.mmkv

import com.tencent.mmkv.MMKV

/** Whether a store is opened by one process or shared between processes, as MMKV's mode flag. */
enum class ProcessMode(val nativeType: Int) {
    SingleProcess(MMKV.SINGLE_PROCESS_MODE),
    MultiProcess(MMKV.MULTI_PROCESS_MODE)
}
