package com.landaren.zennorio.track

import androidx.annotation.Keep

/**
 * 平台特征
 *
 * @property cpu String cpu名称
 * @property cpu_core Int cpu核心数
 * @property cpu_freq Int cpu频率
 * @property gpu String gpu名称
 * @property available_storage Long 可用存储
 * @property disk List<DiskInfo> 磁盘信息列表
 * @property memory Long 内存
 */
@Keep
class PlatformFeatures(
    val cpu: String,
    val cpu_core: Int,
    val cpu_freq: Int,
    val gpu: String,
    val available_storage: Long,
    val disk: List<DiskInfo>,
    val memory: Long
)
