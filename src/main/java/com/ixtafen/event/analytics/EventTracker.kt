/*
 * Keeps the tracker's user properties in step with a JSON map saved in analytics preferences.
 * Construction restores that map into properties(). setProperty writes changed values back before
 * passing them to the base class. After restoring, construction either starts YFDataAgent or
 * queues the app-open event.
 */
package com.ixtafen.event.analytics

import android.app.Application
import android.content.Context
import com.ixtafen.event.EwEventSDK
import com.ixtafen.event.listener.EventListener
import com.ixtafen.remote_config.registry.CallbackRegistry
import com.ixtafen.remote_config.preferences.AnalyticsPreferences
import com.ixtafen.remote_config.util.AppVersionTracker
import com.ixtafen.remote_config.util.MainThreadHandler
import com.zenratra.sdk.dataacqu.YFDataAgent
import com.zenratra.sdk.dataacqu.listener.AcquInitCallBack
import org.json.JSONObject

internal class EventTracker(context: Application, analyticsPlatforms: Array<EwEventSDK.EventPlatform>, listeners: CallbackRegistry<EventListener>) : BaseEventTracker(listeners) {
    private val timestamps = HashMap<String, Long>()
    /**
     * Holds the saved copy of the property map; setProperty changes it and saves its whole
     * toString() under properties_map.
     */
    private val propertiesJson: JSONObject

    init {
        initPlatforms(analyticsPlatforms)
        val preferences = AnalyticsPreferences.getPreferences(context)
        val json = preferences.getString("properties_map", "{}")
        // A missing key gives the default "{}", and a stored string that is not valid JSON gives
        // an empty map instead of failing construction.
        propertiesJson = try {
            JSONObject(json)
        } catch (e: Exception) {
            JSONObject()
        }
        val iterator = propertiesJson.keys()
        while (iterator.hasNext()) {
            val key = iterator.next()
            // Restored values are strings, matching setProperty, which stores
            // propertyValue.toString().
            properties()[key] = propertiesJson.optString(key)
        }

        // Only one startup path runs, so ew_app_open and ew_first_version are recorded here only
        // when isYifanEnabled() is false.
        if (isYifanEnabled()) {
            YFDataAgent.init(context, object : AcquInitCallBack {})
        } else {
            recordAppOpen(context)
        }
    }

    private fun recordAppOpen(context: Context) {
        // Runs later on the main thread, after construction finishes, so setProperty and logEvent
        // act on a fully built tracker.
        MainThreadHandler.getInstance().post {
            // The value is set once; after it has been restored from preferences on a later
            // launch, it is not overwritten.
            if (!properties().containsKey("ew_first_version")) {
                setProperty(context, "ew_first_version", AppVersionTracker.getFirstVersionName())
            }
            logEvent(context, "ew_app_open")
        }
    }

    override fun setProperty(context: Context, propertyName: String, propertyValue: Any) {
        val newValue = propertyValue.toString()
        // The comparison uses the string form, so setting the number 5 when "5" is stored skips
        // the preference write, but super.setProperty still runs.
        if (newValue != properties()[propertyName]) {
            properties()[propertyName] = newValue
            propertiesJson.put(propertyName, newValue)
            AnalyticsPreferences.saveString(context, "properties_map", propertiesJson.toString())
        }

        super.setProperty(context, propertyName, propertyValue)
    }

    companion object
}
