/*
 * Routes analytics calls through one object to a tracker. Before init, calls go to a default
 * tracker built on the shared callback registry. Init replaces it with an EventTracker for the
 * given platforms and the same registry, then records the first-run version and the configured
 * channel as user properties. Each EventPlatform constant wraps the same entry points and sets its
 * onlyThisPlatform flag for the duration of the call.
 */
package com.ixtafen.event

import android.app.Application
import android.content.Context
import android.os.Bundle
import com.ixtafen.event.analytics.BaseEventTracker
import com.ixtafen.event.analytics.EventTracker
import com.ixtafen.event.listener.EventListener
import com.ixtafen.event.version.VersionTracker
import com.ixtafen.remote_config.EwAnalyticsSDK
import com.ixtafen.remote_config.callback.RemoteConfigCallback
import com.ixtafen.remote_config.registry.CallbackRegistry
import com.ixtafen.remote_config.util.AppVersionTracker
import com.ixtafen.remote_config.util.MainThreadHandler
import java.io.InputStream
import java.util.Properties

object EwEventSDK {

    /**
     * The same registry is passed to both the default tracker and the one init builds, so whatever
     * it holds carries over when the tracker is swapped.
     */
    private val callbacks = CallbackRegistry<EventListener>()
    /**
     * Stays null until init runs; until then getImpl falls back to defaultImpl.
     */
    private var impl: EventTracker? = null
    private val defaultImpl: BaseEventTracker = BaseEventTracker(callbacks)
    /**
     * Each public entry point resolves the tracker here at call time, so a call made after init
     * reaches the new tracker.
     */
    private fun getImpl(): BaseEventTracker = impl ?: defaultImpl

    /**
     * The tracker that events go to, e.g. getEventLogger().logEvent(context, "pay_ok", params).
     */
    @JvmStatic
    fun getEventLogger(): BaseEventTracker = getImpl()

    private var config: RemoteConfigCallback? = null

    /**
     * 获取firebase分析平台
     */
    @JvmStatic
    val firebase = EventPlatform.FIREBASE

    /**
     * 获取远程配置回调接口实例
     */
    @JvmStatic
    fun getConfig(): RemoteConfigCallback? {
        return config
    }

    /**
     * 获取友盟分析平台
     */
    @JvmStatic
    val umeng = EventPlatform.UMENG

    /**
     * 获取易帆分析平台
     */
    @JvmStatic
    val yifan = EventPlatform.YIFAN

    private var platforms: Array<EventPlatform> = arrayOf()

    /**
     * 初始化事件SDK
     */
    @JvmStatic
    fun init(application: Application, platforms: Array<EventPlatform>) {
        // Both version trackers are set up before the posted block reads isFirstRun and
        // getFirstVersionName, so their state exists when those reads happen.
        AppVersionTracker.init(application)
        VersionTracker.initVersion(application)
        // The channel is read once per init call. It is null when the properties file or its
        // "channel" key is absent.
        val channel = loadConfigProperties().getProperty("channel")
        // Calling init again builds a fresh tracker that shares the same callbacks; the earlier
        // one is no longer reachable through getImpl.
        impl = EventTracker(application, platforms, callbacks)

        // impl is assigned before this block, so the property writes inside go to the new tracker
        // rather than the default one.
        MainThreadHandler.runOnMainThread {
            if (AppVersionTracker.isFirstRun()) {
                setUserPropertyString(application, "ew_first_version",
                    AppVersionTracker.getFirstVersionName())
            }
            // The channel is written only when it differs from the current "ew_channel" parameter.
            // For example, if the file says "gp" and getParameter returns "gp", nothing is
            // written.
            if (channel != null && channel != getParameter("ew_channel")) {
                setUserPropertyString(application, "ew_channel", channel)
            }
        }
    }

    /**
     * Returns an empty Properties when the class loader is null or the resource is missing. If
     * load throws partway, whatever was already read is returned.
     */
    private fun loadConfigProperties(): Properties {
        val properties = Properties()
        var stream: InputStream? = null
        try {
            stream = javaClass.classLoader?.getResourceAsStream("ewconfig.properties")
            stream?.let { properties.load(it) }
        } catch (e: Exception) {
            // 读取失败时返回已加载的内容
        } finally {
            // Closes the stream in finally so it is released whether load succeeds or throws.
            stream?.close()
        }
        return properties
    }

    /**
     * 用于定义事件追踪平台
     */
    enum class EventPlatform(val value: EwAnalyticsSDK.AnalyticsPlatform) {
        FIREBASE(EwAnalyticsSDK.AnalyticsPlatform.FIREBASE),
        UMENG(EwAnalyticsSDK.AnalyticsPlatform.UMENG),
        YIFAN(EwAnalyticsSDK.AnalyticsPlatform.YIFAN);

        /**
         * 用于标记新增的公用参数或用户属性只属于当前平台
         */
        var onlyThisPlatform: Boolean = false

        private fun runWithOnlyThisPlatform(action: () -> Unit) {
            // The flag is set around the shared call so the tracker can scope the change to this
            // platform, and reset even if the action throws. Calls on two threads share one enum
            // constant's flag.
            onlyThisPlatform = true
            try {
                action()
            } finally {
                onlyThisPlatform = false
            }
        }

        /**
         * 添加公用参数。
         *
         * @param context 上下文
         * @param key 添加为事件公用参数的key
         * @param value 公用参数的值
         */
        fun addDefaultEventParameters(context: Context, key: String, value: Any) {
            runWithOnlyThisPlatform {
                // This goes through the object's own entry point, so it reaches whichever tracker
                // getImpl returns while the flag is set.
                EwEventSDK.addDefaultEventParameters(context, key, value)
            }
        }

        /**
         * 只在当前平台追踪事件
         *
         * @param context 上下文
         * @param event 事件名称
         */
        fun logEvent(context: Context, event: String) {
            runWithOnlyThisPlatform {
                EwEventSDK.logEvent(context, event)
            }
        }

        /**
         * 只在当前平台追踪事件
         *
         * @param context 上下文
         * @param event 事件名称
         * @param params 参数包
         */
        fun logEvent(context: Context, event: String, params: Bundle) {
            runWithOnlyThisPlatform {
                // Resolves to the outer object's logEventWithBundle, because the enum has no
                // member of that name.
                logEventWithBundle(context, event, params)
            }
        }

        /**
         * 只在当前平台追踪事件
         *
         * @param context 上下文
         * @param event 事件名称
         * @param params 参数包
         */
        fun logEvent(context: Context, event: String, params: Map<String, Any>) {
            runWithOnlyThisPlatform {
                logEventWithMap(context, event, params)
            }
        }

        /**
         * 删除公共事件属性。
         *
         * @param context 上下文
         * @param key 需要删除的公用参数key
         */
        fun removeDefaultEventParameters(context: Context, key: String) {
            runWithOnlyThisPlatform {
                EwEventSDK.removeDefaultEventParameters(context, key)
            }
        }

        /**
         * 设置用户属性。
         *
         * @param context 上下文
         * @param propertyName 用户属性的键
         * @param propertyValue 用户属性的值
         */
        fun setUserProperty(context: Context, propertyName: String, propertyValue: Any) {
            runWithOnlyThisPlatform {
                EwEventSDK.setUserProperty(context, propertyName, propertyValue)
            }
        }
    }

    @JvmStatic
    fun addDefaultEventParameters(context: Context, key: String, value: Any) {
        getImpl().addDefaultEventParameters(context, key, value)
    }

    @JvmStatic
    fun logEvent(context: Context, event: String) {
        getImpl().logEvent(context, event)
    }

    @JvmStatic
    fun logEventWithBundle(context: Context, event: String, params: Bundle) {
        getImpl().logEventWithBundle(context, event, params)
    }

    @JvmStatic
    fun logEventWithMap(context: Context, event: String, params: Map<String, Any>) {
        getImpl().logEventWithMap(context, event, params)
    }

    /**
     * 获取公用参数值。
     *
     * @param key 需要获取的公用参数key
     */
    @JvmStatic
    fun getParameter(key: String) : String {
        // Returns a non-null String for any key. What it returns for an unknown key is decided by
        // the tracker.
        return getImpl().getParameter(key)
    }

    @JvmStatic
    fun removeDefaultEventParameters(context: Context, key: String) {
        getImpl().removeDefaultEventParameters(context, key)
    }

    @JvmStatic
    fun setUserProperty(context: Context, propertyName: String, propertyValue: Any) {
        // User properties are stored through the tracker's setProperty; every user-property path
        // in this object ends here.
        getImpl().setProperty(context, propertyName, propertyValue)
    }

    @JvmStatic
    fun setUserPropertyString(context: Context, propertyName: String, propertyValue: String) {
        // Only narrows the value type to String; it follows the same path as setUserProperty.
        setUserProperty(context, propertyName, propertyValue)
    }
}
