/*
 * Holds diagnostic reporting settings: retry and timing values fixed at construction, plus mutable
 * switches for enabling and path filtering.
 */
package app.diagnostic

class DiagnosticConfig(
    val intervalMs: Int,
    val timeoutMs: Int,
    val maxRetries: Int
) {
    var enabled: Boolean = true
    var disabledPaths: List<String> = listOf()
    var domainRegionEnabled = false
    override fun toString(): String {
        return "enabled: $enabled" + "\ndisabledPaths: $disabledPaths" + "\ndomainRegionEnable: $domainRegionEnabled"
    }
}
