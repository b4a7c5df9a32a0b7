/*
 * Holds one process-wide wallet state (free time, coin count, free-time end and the per-minute
 * coin rate) next to many session, order and device fields, each read and written through plain
 * getters and setters. updateWallet stores a server snapshot, marks the data loaded and runs every
 * block that whenLoaded queued before then. Both are synchronized on this object, so a block
 * cannot be queued between the flag flip and the drain. The other accessors take no lock; only
 * loaded, pendingOrderId, lastSyncTime and lastFetchTime are volatile, so their writes are seen by
 * other threads.
 */
package app.input

import app.log.SoraLog
import com.landaren.zennorio.commonlib.config.CloudConfig

/**
 * 钱包数据中心
 */
object WalletDataCenter {

    // ========== 核心钱包数据 ==========
    
    /** 免费时间 */
    private var freeTime: Long = 0L
    
    /** 金币数量 */
    private var coinCount: Long = 0L
    
    /** 是否已加载数据 */
    @Volatile
    private var loaded: Boolean = false
    
    /** 待执行的加载回调 */
    private var pendingCallbacks: MutableList<() -> Unit> = mutableListOf()

    /** 更新钱包数据，并执行所有等待加载的回调 */
    @Synchronized
    fun updateWallet(time: Long, coin: Long, timeEnd: Long, exchange: Int) {
        // Logs only time and coin; timeEnd and exchange are stored without being logged.
        SoraLog.debug("WalletDataCenter update freeTime : $time , coinCount : $coin")
        freeTime = time
        coinCount = coin
        // A negative end is stored as zero, e.g. timeEnd = -5 gives getFreeTimeEnd() = 0, while
        // 1200 stays 1200.
        freeTimeEnd = timeEnd.coerceAtLeast(0L)
        // The coins a minute costs, which the reward notices and tracking divide by. Assigned
        // before the callbacks, so a callback reading getMaxPendingCount sees the new value.
        maxPendingCount = exchange
        // Set before the callbacks run, so a callback that calls whenLoaded runs its block at
        // once. The lock is reentrant, so this does not deadlock, and the list being iterated is
        // not changed.
        loaded = true
        // Runs on the caller's thread while holding this object's lock. If a callback throws, the
        // later ones are skipped and the list is not cleared.
        pendingCallbacks.forEach { it() }
        // Clearing after the loop means each queued block runs once; a later updateWallet runs
        // only blocks queued since.
        pendingCallbacks.clear()
    }

    private var cacheVersion: Int = 0
    
    private var maxPendingCount: Int = 0
    
    @JvmField var sessionId: String = ""

    private var retryLevel: Int = 1
    
    @JvmField var retryLimit: Int = 0
    
    @JvmField var failCount: Int = 0
    
    @JvmField var maxAttempts: Int = 3

    private var freeTimeEnd: Long = 0L
    
    @JvmField var sessionType: Int = 0
    
    @JvmField var startTime: Long = 0L
    
    @JvmField var sessionStart: Long = 0L

    @JvmField var maxCoins: Int = 0
    
    @JvmField var vipLevel: Int = 10
    
    @JvmField var lastCoinTime: Long = 0L
    
    @JvmField var historyRecords: MutableList<Map<String, Any>> = mutableListOf()

    private var coinThreshold: Int = 0
    
    @JvmField var bonusCount: Int = 0
    
    @JvmField var adTimes: Int = 0

    private var versionCode: Int = 1
    
    private var currencyName: String = ""

    private var roleId: String = ""
    
    private var serverAddress: String = ""
    
    @JvmField var deviceId: String = ""
    
    @JvmField var region: String = ""
    
    private var packageName: String = ""
    
    @JvmField var language: String = ""
    
    @JvmField var separator: String = "-"
    
    private var vendor: String = ""

    @JvmField var sourceType: Int = 1
    
    @JvmField var cooldownSeconds: Int = 60
    
    @JvmField var stepSize: Int = 1
    
    private var batchSize: Int = 2

    private var uid: String = ""
    
    private var token: String = ""
    
    private var channel: String = ""
    
    /**
     * Read once, when the object is first initialized; a later change in CloudConfig shows up only
     * through setCloudType.
     */
    @JvmField var cloudType: String = if (CloudConfig.isFeatureDisabled()) "1" else "2"

    @JvmField var orderId: String = ""
    
    /**
     * Volatile, so a value set on one thread is seen by the next read on another, without the
     * object's lock.
     */
    @Volatile
    private var pendingOrderId: String = ""
    
    @JvmField var productId: String = ""
    
    @JvmField var currency: String = ""

    /** -1 表示未设置 */
    @Volatile
    private var lastSyncTime: Long = -1L
    
    /** -1 表示未设置 */
    @Volatile
    private var lastFetchTime: Long = -1L


    // ========== Getters and Setters ==========
    
    fun setHistoryRecords(records: MutableList<Map<String, Any>>) {
        // Keeps the caller's list itself, so later changes the caller makes to it show through
        // getHistoryRecords.
        historyRecords = records
    }

    fun getAdTimes(): Int = adTimes

    fun setAdTimes(times: Int) {
        adTimes = times
    }

    fun getSessionId(): String = sessionId

    /**
     * Unlike updateWallet, this neither locks nor runs queued callbacks. Setting true makes later
     * whenLoaded calls run at once but leaves earlier queued blocks waiting for the next
     * updateWallet; setting false makes whenLoaded queue again.
     */
    fun setLoaded(isLoaded: Boolean) {
        loaded = isLoaded
    }

    fun isLoaded(): Boolean = loaded

    fun getLastSyncTime(): Long = lastSyncTime

    fun setSessionId(id: String) {
        sessionId = id
    }

    fun getVersionCode(): Int = versionCode

    fun getOrderId(): String = orderId

    fun setVipLevel(level: Int) {
        vipLevel = level
    }

    fun setRoleId(id: String) {
        roleId = id
    }

    fun getLastCoinTime(): Long = lastCoinTime

    /**
     * Returns the live queue, so blocks added or removed through it change what the next
     * updateWallet runs.
     */
    fun getPendingCallbacks(): MutableList<() -> Unit> = pendingCallbacks

    fun getToken(): String = token

    fun setSeparator(sep: String) {
        separator = sep
    }

    /**
     * Already clamped to zero or more by updateWallet; the field has no other setter.
     */
    fun getFreeTimeEnd(): Long = freeTimeEnd

    fun getRegion(): String = region

    fun setCoinThreshold(threshold: Int) {
        coinThreshold = threshold
    }

    fun getPendingOrderId(): String = pendingOrderId

    fun setLastCoinTime(time: Long) {
        lastCoinTime = time
    }

    fun setLastFetchTime(time: Long) {
        lastFetchTime = time
    }

    fun getSessionStart(): Long = sessionStart

    fun setMaxAttempts(attempts: Int) {
        maxAttempts = attempts
    }

    fun getFreeTime(): Long = freeTime

    fun setStepSize(size: Int) {
        stepSize = size
    }

    fun setOrderId(id: String) {
        orderId = id
    }

    fun getCloudType(): String = cloudType

    fun setRetryLevel(level: Int) {
        retryLevel = level
    }

    fun setPendingOrderId(id: String) {
        pendingOrderId = id
    }

    fun getStartTime(): Long = startTime

    fun getCacheVersion(): Int = cacheVersion

    fun setMaxCoins(coins: Int) {
        maxCoins = coins
    }

    fun getProductId(): String = productId

    fun setStartTime(time: Long) {
        startTime = time
    }

    fun setUid(uid: String) {
        WalletDataCenter.uid = uid
    }

    fun getSourceType(): Int = sourceType

    fun setVersionCode(code: Int) {
        versionCode = code
    }

    fun getUid(): String = uid

    /**
     * Set by updateWallet's exchange argument or by setMaxPendingCount, whichever ran last.
     */
    fun getMaxPendingCount(): Int = maxPendingCount

    fun setSessionType(type: Int) {
        sessionType = type
    }

    fun setCacheVersion(version: Int) {
        cacheVersion = version
    }

    fun getBonusCount(): Int = bonusCount

    fun setToken(token: String) {
        WalletDataCenter.token = token
    }

    fun getFailCount(): Int = failCount

    fun setMaxPendingCount(count: Int) {
        maxPendingCount = count
    }

    fun setLastSyncTime(time: Long) {
        lastSyncTime = time
    }

    fun getVendor(): String = vendor

    fun setFailCount(count: Int) {
        failCount = count
    }

    fun getLastFetchTime(): Long = lastFetchTime

    fun getSessionType(): Int = sessionType

    fun getLanguage(): String = language

    /**
     * Replaces the queue; blocks in the old list are no longer run unless they are also in the new
     * one.
     */
    fun setPendingCallbacks(callbacks: MutableList<() -> Unit>) {
        pendingCallbacks = callbacks
    }

    fun getServerAddress(): String = serverAddress

    fun getSeparator(): String = separator

    fun getCurrencyName(): String = currencyName

    fun setLanguage(lang: String) {
        language = lang
    }

    fun setPackageName(name: String) {
        packageName = name
    }

    fun setVendor(vendorName: String) {
        vendor = vendorName
    }

    fun setSourceType(type: Int) {
        sourceType = type
    }

    fun getCoinCount(): Long = coinCount

    fun getMaxAttempts(): Int = maxAttempts

    fun setCooldownSeconds(seconds: Int) {
        cooldownSeconds = seconds
    }

    fun getRetryLevel(): Int = retryLevel

    fun getRoleId(): String = roleId

    fun getCurrency(): String = currency

    fun setChannel(ch: String) {
        channel = ch
    }

    fun setServerAddress(address: String) {
        serverAddress = address
    }

    fun getStepSize(): Int = stepSize

    fun getBatchSize(): Int = batchSize

    fun getMaxCoins(): Int = maxCoins

    fun setSessionStart(time: Long) {
        sessionStart = time
    }

    fun setCurrencyName(name: String) {
        currencyName = name
    }

    fun getDeviceId(): String = deviceId

    fun setRegion(reg: String) {
        region = reg
    }

    fun getCooldownSeconds(): Int = cooldownSeconds

    fun setCurrency(curr: String) {
        currency = curr
    }

    fun setBonusCount(count: Int) {
        bonusCount = count
    }

    fun setBatchSize(size: Int) {
        batchSize = size
    }

    fun setProductId(id: String) {
        productId = id
    }

    fun getCoinThreshold(): Int = coinThreshold

    fun setDeviceId(id: String) {
        deviceId = id
    }

    fun setRetryLimit(limit: Int) {
        retryLimit = limit
    }

    /**
     * The same mutable list, only typed as read-only; callers holding a MutableList reference can
     * still change it.
     */
    fun getHistoryRecords(): List<Map<String, Any>> = historyRecords

    fun getChannel(): String = channel

    fun getPackageName(): String = packageName

    fun getVipLevel(): Int = vipLevel

    /** 已加载则立即执行，否则排队等待 updateWallet */
    @Synchronized
    fun whenLoaded(block: () -> Unit) {
        // Reads the volatile flag under the lock, so this check and updateWallet's drain cannot
        // interleave.
        if (loaded) {
            // Runs on the calling thread while the lock is held, so a slow block delays
            // updateWallet and other whenLoaded callers.
            block()
        } else if (block !in pendingCallbacks) {
            pendingCallbacks.add(block)
        }
    }

    fun getRetryLimit(): Int = retryLimit

    fun setCloudType(type: String) {
        cloudType = type
    }

    /** The float page's super-resolution row: 0 off, 1 on, 2 hidden. */
    var superResolutionState: Int = 0

    /** The float page's quality mode: 1 quality first, 2 fluency first. */
    var qualityMode: Int = 1

    /** The session's settings as the net-state report carries them. */
    var quality: Int = 0
    /**
     * These plain properties have no custom accessors and no lock; updateWallet does not touch
     * them.
     */
    var ticketNum: Int = 0
    var expireAt: Long = 0L
    var coinNum: Long = 0L
    var lastPayTime: Long = 0L
}
