package wolf.config

/** The monitors the debug tools open at start, by feature name ("exception", "net"); the monitor adds those it opened. */
class MonitorConfig(private val enabled: MutableSet<String> = linkedSetOf()) {
    fun enabledMonitors(): MutableSet<String> = enabled
}
