package com.landaren.platform.utilities

import java.util.UUID

/**
 * lifecycleId 生成与管理工具
 *
 * 格式：a{lang}{timestamp}{did}{uuid4}
 * - a: 固定前缀
 * - lang: "os" (OS区域) 或 "cn" (CN区域)
 * - timestamp: 毫秒级时间戳
 * - did: deviceId 前8位 (不足补0，超出截取前8位)
 * - uuid4: uuid4 前8位
 *
 * 示例：aos1733567890123abcd1234efgh5678
 */
object LifecycleIdHelper {

    enum class AREA { CN, OS }

    /**
     * Both ids are set, cleared and updated independently. An empty value means not yet
     * initialised or cleared.
     */
    var lifecycleId: String = ""
        private set
    var lifecycleIdExSsr: String = ""
        private set

    /**
     * 生成 lifecycleId
     *
     * @param area 区域 (CN 或 OS)
     * @param deviceId 设备ID
     * @return 生成的 lifecycleId
     */
    private fun generateLifecycleId(area: AREA, deviceId: String): String {
        // 1. 构造 "a" + lang 前缀
        val prefix = when (area) {
            AREA.CN -> "acn"  // CN区域使用 "cn"
            AREA.OS -> "aos"     // OS区域使用 "os"
        }

        // 2. 获取时间戳（毫秒级）
        val timestamp = System.currentTimeMillis()

        // 3. 处理 deviceId：取前8位，不足补0
        val did = normalizeToEightChars(deviceId)

        // 4. 生成 uuid4，取前8位
        val uuid4 = UUID.randomUUID().toString()
        // UUID text is 8-4-4-4-12 hex, so the first 8 characters are hex digits with no dash. It
        // is always longer than 8, so only the truncate branch applies.
        val uuidPart = normalizeToEightChars(uuid4)

        // 5. 拼接成最终的 lifecycleId
        return "$prefix$timestamp$did$uuidPart"
    }

    /**
     * 初始化 lifecycleId
     *
     * @param area 区域
     * @param deviceId 设备ID
     */
    fun initLifecycleId(area: AREA, deviceId: String) {
        // Each call yields a new id because the timestamp and uuid part change. Calling it again
        // replaces the previous id.
        lifecycleId = generateLifecycleId(area, deviceId)
    }

    /** The primary id (lifecycleId) under the names its callers use. */
    @JvmStatic
    fun getPrimaryLifecycleId(): String = lifecycleId

    @JvmStatic
    fun initPrimaryLifecycleId(area: AREA, deviceId: String) = initLifecycleId(area, deviceId)

    /** The secondary id (lifecycleIdExSsr), carried by payments as pay_lifecycle_id. */
    @JvmStatic
    fun getSecondaryLifecycleId(): String = lifecycleIdExSsr

    /**
     * 初始化 lifecycleIdExSsr
     *
     * @param area 区域
     * @param deviceId 设备ID
     */
    fun initLifecycleIdExSsr(area: AREA, deviceId: String) {
        lifecycleIdExSsr = generateLifecycleId(area, deviceId)
    }

    /**
     * 清除 lifecycleId
     */
    fun clearLifecycleId() {
        lifecycleId = ""
    }

    /**
     * 清除 lifecycleIdExSsr
     */
    fun clearLifecycleIdExSsr() {
        lifecycleIdExSsr = ""
    }

    /**
     * 设置 lifecycleId
     */
    fun updateLifecycleId(lifecycleId: String) {
        // The value is stored as given, with no format check against the generated layout.
        this.lifecycleId = lifecycleId
    }

    /**
     * 设置 lifecycleIdExSsr
     */
    fun updateLifecycleIdExSsr(lifecycleId: String) {
        this.lifecycleIdExSsr = lifecycleId
    }

    /**
     * 标准化字符串为8字符：不足补0，超出截前8位
     */
    fun normalizeToEightChars(str: String?): String {
        // Example: "abc" becomes "abc00000", and "0123456789" becomes "01234567".
        if (str == null) return "00000000"
        return when {
            str.length == 8 -> str
            str.length > 8 -> str.substring(0, 8)
            else -> str.padEnd(8, '0')
        }
    }
}
