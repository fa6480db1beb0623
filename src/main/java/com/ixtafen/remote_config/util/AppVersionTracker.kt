/*
 * Works out, once per process, whether this launch is the first run, a run after the version code
 * changed, or a repeat of the stored version. It keeps the first-seen version, its name and a
 * random UUID in the "ew_analytics" preferences. init reads the package info and the "channel"
 * property, loads the stored version words, picks a branch on the stored "currentVersion" and then
 * calls persistState. The getters read lateinit fields, so they throw until init has run.
 */
package com.ixtafen.remote_config.util

import android.content.Context
import android.content.SharedPreferences
import com.ixtafen.remote_config.preferences.AnalyticsPreferences
import com.ixtafen.remote_config.preferences.PreferenceStore
import java.io.InputStream
import java.util.Properties
import java.util.UUID

object AppVersionTracker {

    private lateinit var packageName: String
    private var versionCode = 0
    private lateinit var versionName: String
    private lateinit var uuid: String
    private var channel: String? = null

    private var firstVersion = 0
    private lateinit var firstVersionName: String
    private var previousVersion = 0
    private var firstRun = false
    private var initialized = false

    /**
     * Holds one bit per version code seen, 64 per word, stored under version_codes0,
     * version_codes1 and so on; loadVersionCodes replaces the single zero word.
     */
    private var versionCodes = longArrayOf(0)
    /**
     * Bit (versionCode % 64) - 1 of word versionCode / 64 marks this version; for example
     * versionCode 70 sets bit 5 of word 1, and 128 sets bit 63 of word 2 (shl keeps the low six
     * bits of -1).
     */
    private fun markVersionCode(editor: SharedPreferences.Editor) {
        val index = versionCode / 64
        val offset = versionCode % 64
        if (index < versionCodes.size) {
            versionCodes[index] = versionCodes[index] or (1L shl (offset - 1))
            editor.putLong("version_codes$index", versionCodes[index])
        }
        // Applies every pending write on this editor, including the zero words queued by
        // loadVersionCodes.
        editor.apply()
    }

    private fun loadVersionCodes(store: PreferenceStore, editor: SharedPreferences.Editor) {
        // Loads versionCode / 64 + 1 words, the marked word included, for example 3 words for
        // versionCode 130 or 128; missing words are written as 0.
        val count = versionCode / 64 + 1
        versionCodes = LongArray(count)
        var i = 0
        while (i < count) {
            if (store.contains("version_codes$i")) {
                versionCodes[i] = store.getLong("version_codes$i", 0)
            } else {
                editor.putLong("version_codes$i", 0)
            }
            i++
        }
    }

    private fun loadProperties(): Properties {
        val properties = Properties()
        var inputStream: InputStream? = null
        try {
            // A missing resource yields null and an empty Properties, so channel stays null;
            // finally closes the stream even when load throws.
            inputStream = javaClass.classLoader?.getResourceAsStream("ewconfig.properties")
            inputStream?.let { properties.load(it) }
        } catch (ignored: Exception) {
            // nop
        } finally {
            inputStream?.close()
        }
        return properties
    }

    /**
     * 记录状态
     */
    fun persistState(context: Context) {
        val preferences = AnalyticsPreferences.getPreferences(context)
        val editor = preferences.edit()
        // A first run writes all four keys; later runs change only currentVersion, and write
        // nothing when it already equals versionCode.
        if (firstRun) {
            editor.putString("firstVersionName", firstVersionName)
            editor.putInt("firstVersion", firstVersion)
            editor.putInt("currentVersion", versionCode)
            editor.putString("uuid", uuid)
        } else {
            if (versionCode == previousVersion) {
                return
            }
            editor.putInt("currentVersion", versionCode)
        }
        editor.apply()
    }

    fun isFirstRun(): Boolean {
        return firstRun
    }

    fun getFirstVersionName(): String {
        return firstVersionName
    }

    fun getUuid(): String {
        return uuid
    }


    fun init(context: Context) {
        // The flag is set before any work, so any repeated call returns at once.
        if (initialized) {
            return
        }
        initialized = true
        val packageName = context.packageName
        val packageInfo = context.packageManager.getPackageInfo(packageName, 0)
        // versionName must be non-null, or the !! throws.
        val versionName = packageInfo.versionName!!
        val versionCode = packageInfo.versionCode
        setPackageName(packageName)
        this.versionCode = versionCode
        setVersionName(versionName)
        channel = loadProperties().getProperty("channel")
        val preferences = AnalyticsPreferences.getPreferences(context)
        // -1 means no version is stored, as after a fresh install, and selects the first-run
        // branch.
        val version = preferences.getInt("currentVersion", -1)
        val editor = preferences.edit()
        loadVersionCodes(preferences, editor)
        // First run: this version is also the first and the previous version, its bit is marked
        // and a new UUID is made.
        if (version == -1) {
            firstRun = true
            firstVersion = versionCode
            setFirstVersionName(versionName)
            previousVersion = firstVersion
            markVersionCode(editor)
            setUuid(UUID.randomUUID().toString())
        } else if (version != versionCode) {
            firstRun = false
            previousVersion = version
            firstVersion = preferences.getInt("firstVersion", version)
            setFirstVersionName(preferences.getString("firstVersionName", versionName))
            setUuid(preferences.getString("uuid", UUID.randomUUID().toString()))
            markVersionCode(editor)
        } else {
            firstRun = false
            previousVersion = versionCode
            firstVersion = preferences.getInt("firstVersion", version)
            setFirstVersionName(preferences.getString("firstVersionName", versionName))
            setUuid(preferences.getString("uuid", UUID.randomUUID().toString()))
        }
        // Runs after the branches so the fields it writes are already set.
        persistState(context)
    }

    fun setPackageName(name: String) {
        packageName = name
    }

    fun setFirstVersionName(name: String) {
        firstVersionName = name
    }

    fun setUuid(value: String) {
        uuid = value
    }

    fun setVersionName(name: String) {
        versionName = name
    }
}
