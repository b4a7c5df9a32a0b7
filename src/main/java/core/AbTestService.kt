package core

/**
 * Fetches and caches the experiment results for abtest.AbTestManager.
 */
interface AbTestService {
    fun fetchExperimentsAsync(listener: ExperimentCallback)

    fun syncExperiments(): Boolean

    fun clearCache()
}

/**
 * Told whether the latest experiment results arrived.
 */
fun interface ExperimentCallback {
    fun onResult(isSuccess: Boolean)
}
