/*
 * Strips deprecated parameters from event parameter maps and drops wholly deprecated events from
 * event lists, using per-event rules read from fetched app settings. enable() sets the flag and
 * loads the rules into deprecatedEvents and deprecatedEventNames. Until then, both filter methods
 * return without touching their input. Each public method first checks
 * AccountRepositoryRegistry.isObjectCrashing, and any Throwable goes to handleThrowable instead of
 * reaching the caller.
 */
package analytics.deprecation

import androidx.annotation.RestrictTo
import annotation.retention.AccountRepositoryRegistry
import app.exception.AppConfig
import com.facebook.internal.FetchedAppSettingsManager
import H0.AppEvent
import org.json.JSONObject
import annotations.ApiMarker
import Y0.SdkState

/**
 * Removes deprecated params from events and drops events that are deprecated as a whole
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object DeprecatedParamFilter {
    /**
     * Gates both filters; it is set before loadConfig runs, so it stays true even if loading
     * fails.
     */
    private var enabled = false
    /**
     * Rules for events that keep existing but lose some parameters; loadConfig clears and refills
     * this list.
     */
    private val deprecatedEvents: MutableList<DeprecatedEvent> = ArrayList()
    /**
     * Names of events that filterEvents removes entirely.
     */
    private val deprecatedEventNames: MutableSet<String> = HashSet()

    class DeprecatedEvent(var eventName: String, var deprecatedParams: List<String>)

    @JvmStatic
    @ApiMarker
    fun enable() {
        if (AccountRepositoryRegistry.isObjectCrashing(DeprecatedParamFilter::class.java)) {
            return
        }
        try {
            enabled = true
            loadConfig()
        } catch (t: Throwable) {
            AccountRepositoryRegistry.handleThrowable(t, DeprecatedParamFilter::class.java)
        }
    }

    @JvmStatic
    @ApiMarker
    fun filterParams(parameters: MutableMap<String, String>, eventName: String) {
        if (AccountRepositoryRegistry.isObjectCrashing(DeprecatedParamFilter::class.java)) {
            return
        }
        try {
            if (!enabled) {
                return
            }
            // The keys are copied so that removing entries from the map does not disturb this
            // loop.
            val keys: List<String> = ArrayList(
                parameters.keys
            )
            // The rule list is iterated from a snapshot, so the loop does not walk the shared list
            // while loadConfig is refilling it.
            val events = ArrayList(deprecatedEvents)
            for (event in events) {
                if (event.eventName != eventName) {
                    continue
                }
                for (param in keys) {
                    // For example, a rule for "purchase" with ["a"] turns params {a, b} of a
                    // "purchase" event into {b}.
                    if (event.deprecatedParams.contains(param)) {
                        parameters.remove(param)
                    }
                }
            }
        } catch (t: Throwable) {
            AccountRepositoryRegistry.handleThrowable(t, DeprecatedParamFilter::class.java)
        }
    }

    @JvmStatic
    @ApiMarker
    fun filterEvents(events: MutableList<AppEvent>) {
        if (AccountRepositoryRegistry.isObjectCrashing(DeprecatedParamFilter::class.java)) {
            return
        }
        try {
            if (!enabled) {
                return
            }
            val iterator = events.iterator()
            while (iterator.hasNext()) {
                val event = iterator.next()
                if (deprecatedEventNames.contains(event.eventName)) {
                    // The iterator removes the event in place, so the caller's list is mutated
                    // directly.
                    iterator.remove()
                }
            }
        } catch (t: Throwable) {
            AccountRepositoryRegistry.handleThrowable(t, DeprecatedParamFilter::class.java)
        }
    }

    @Synchronized
    private fun loadConfig() {
        if (AccountRepositoryRegistry.isObjectCrashing(this)) {
            return
        }
        try {
            val settings = FetchedAppSettingsManager.queryAppSettings(
                AppConfig.appId, false
            ) ?: return
            val rawJson = settings.eventsJson
            if (rawJson != null && rawJson.isNotEmpty()) {
                val jsonObject = JSONObject(rawJson)
                deprecatedEvents.clear()
                for (key in jsonObject.keys()) {
                    // A value that is not a JSON object throws here. The Exception branch catches
                    // it, and any rules added so far are kept.
                    val jsonObj = jsonObject.getJSONObject(key)
                    if (jsonObj != null) {
                        val isDeprecatedEvent = jsonObj.optBoolean("is_deprecated_event")
                        // An event marked deprecated as a whole is not also given a parameter
                        // rule.
                        if (isDeprecatedEvent) {
                            deprecatedEventNames.add(key)
                            continue
                        }
                        val paramFilter = jsonObj.optJSONArray("deprecated_param")
                        val deprecatedParams: MutableList<String> = ArrayList()
                        val eventConfig = DeprecatedEvent(key, deprecatedParams)
                        if (paramFilter != null) {
                            eventConfig.deprecatedParams = SdkState.parseStringArray(paramFilter)
                        }
                        deprecatedEvents.add(eventConfig)
                    }
                }
            }
        } catch (e: Exception) {
            // swallow error
        } catch (t: Throwable) {
            AccountRepositoryRegistry.handleThrowable(t, this)
        }
    }
}
