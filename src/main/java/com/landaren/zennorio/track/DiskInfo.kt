package com.landaren.zennorio.track

import androidx.annotation.Keep

/**
 * 磁盘信息
 *
 * @property bytes_total String 磁盘大小
 */
@Keep
class DiskInfo(
    val bytes_total: String
)
