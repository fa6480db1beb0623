package com.ixtafen.event.analytics

import android.content.Context
import android.os.Bundle
import com.ixtafen.event.EwEventSDK
import com.ixtafen.event.listener.EventListener
import com.ixtafen.remote_config.registry.CallbackRegistry
import com.ixtafen.remote_config.util.DebugLog
import com.umeng.analytics.MobclickAgent

/**
 * Sends events to the analytics platforms set by initPlatforms, each with its own default event
 * parameters and the user properties. A call made through an EventPlatform whose
 * onlyThisPlatform flag is set reaches that platform only.
 */
open class BaseEventTracker(listeners: CallbackRegistry<EventListener>) {
    private var platforms: Array<EwEventSDK.EventPlatform> = arrayOf()
    private val defaultParameters = HashMap<EwEventSDK.EventPlatform, HashMap<String, Any>>()
    private val properties = HashMap<String, String>()

    /**
     * Replaces the platform list rather than adding to it; default parameters of dropped platforms
     * stay stored but are no longer sent.
     */
    fun initPlatforms(platforms: Array<EwEventSDK.EventPlatform>) {
        this.platforms = platforms
    }

    fun isYifanEnabled(): Boolean = platforms.contains(EwEventSDK.EventPlatform.YIFAN)

    /**
     * The user properties, sent with every event (Umeng has no call of its own for them).
     */
    fun properties(): MutableMap<String, String> = properties

    private fun targets(): List<EwEventSDK.EventPlatform> {
        // The first platform in enum order whose onlyThisPlatform is set restricts every call to
        // it; if that platform was not initialized, calls reach none.
        val only = EwEventSDK.EventPlatform.values().firstOrNull { it.onlyThisPlatform }
        return platforms.filter { only == null || it == only }
    }

    fun addDefaultEventParameters(context: Context, key: String, value: Any) {
        // Only the current targets get the parameter, so with onlyThisPlatform set the other
        // platforms keep their old values.
        targets().forEach { defaultParameters.getOrPut(it) { HashMap() }[key] = value }
    }

    fun removeDefaultEventParameters(context: Context, key: String) {
        targets().forEach { defaultParameters[it]?.remove(key) }
    }

    /**
     * A user property of that name, else a default event parameter, else "".
     */
    fun getParameter(key: String): String =
        properties[key] ?: defaultParameters.values.firstNotNullOfOrNull { it[key] }?.toString() ?: ""

    open fun setProperty(context: Context, propertyName: String, propertyValue: Any) {
        properties[propertyName] = propertyValue.toString()
    }

    fun logEvent(context: Context, event: String) {
        logEventWithMap(context, event, emptyMap())
    }

    fun logEvent(context: Context, event: String, params: Map<String, Any>) {
        logEventWithMap(context, event, params)
    }

    fun logEventWithBundle(context: Context, event: String, params: Bundle) {
        val map = HashMap<String, Any>()
        for (key in params.keySet()) {
            // Null bundle values are dropped, since the map holds only non-null values.
            params.get(key)?.let { map[key] = it }
        }
        logEventWithMap(context, event, map)
    }

    fun logEventWithMap(context: Context, event: String, params: Map<String, Any>) {
        targets().forEach { platform ->
            val all = HashMap<String, Any>(properties)
            defaultParameters[platform]?.let { all.putAll(it) }
            all.putAll(params)
            when (platform) {
                EwEventSDK.EventPlatform.UMENG -> MobclickAgent.onEventObject(context, event, all)
                // this app bundles no Firebase or Yifan analytics SDK
                else -> DebugLog.info("no SDK for $platform", event, all)
            }
        }
    }
}
