/*
 * Reads the installed version in init and compares it with the stored "currentVersion". The result
 * is a first run, an upgrade or the same version. It fires the matching callback and sets
 * firstVersion and previousVersion. It also records each seen version code as one bit in Long
 * words saved under "version_codes" plus the word index. init must run before the lateinit fields
 * or saveVersions are used. saveVersions persists the new current version, at once when save is
 * true or later when called.
 */
package com.ixtafen.util

import android.content.Context
import android.content.SharedPreferences

import com.ixtafen.shared_preferences.SharedPrefsWrapper
import com.ixtafen.shared_preferences.SpHelper

/**
 * Check and save versions HISTORY.
 */
object VersionTracker {
    @JvmStatic
    lateinit var packageName: String
    @JvmStatic
    lateinit var versionName: String
    private var versionCode = 0
    @JvmStatic
    lateinit var flavor: String
    /** 第一个起始版本 */
    @JvmStatic
    var firstVersion = 0
        private set
    /** 上一个版本 */
    @JvmStatic
    var previousVersion = 0
        private set
    private var isFirstRun = false

    /**
     * Each Long covers 64 version codes. Word i holds codes from 64·i to 64·i+63.
     */
    private var versionBits = longArrayOf(0L)


    private var loggingEnabled = true


    @JvmStatic
    val isLoggingEnabled: Boolean
        get() = loggingEnabled

    private fun markVersionSeen(editor: SharedPreferences.Editor) {
        // For example, code 130 gives index 2 and bitIndex 2, so bit 1 of word 2 is set.
        val index = versionCode / 64
        val bitIndex = versionCode % 64
        // An exact multiple of 64 takes bit 63 of its word, since shl keeps the low six bits of -1.
        if (index < versionBits.size) {
            versionBits[index] = versionBits[index] or (1L shl (bitIndex - 1))
            editor.putLong("version_codes" + index, versionBits[index])
        }
        // Applying here also commits the zero placeholders that loadVersionBits put on the same
        // editor.
        editor.apply()
    }

    @JvmStatic
    fun saveVersions(context: Context) {
        val editor = SpHelper.getPrefsWrapper(context).edit()
        if (isFirstRun) {
                editor.putInt("firstVersion", firstVersion)
                editor.putInt("currentVersion", versionCode)
        } else {
            // In the same-version case, init sets previousVersion to versionCode, so this returns
            // without writing. After an upgrade the two differ and the new code is stored.
            if(versionCode == previousVersion) return
            editor.putInt("currentVersion", versionCode)
        }
        editor.apply()
    }

    private fun loadVersionBits(prefs: SharedPrefsWrapper, editor: SharedPreferences.Editor) {
        // Up to the marked word, e.g. code 130 or 128 needs 3 words.
        val count = versionCode / 64 + 1
        versionBits = LongArray(count)
        for (i in 0 until count) {
            if (prefs.contains("version_codes" + i)) {
                versionBits[i] = prefs.getLong("version_codes" + i, 0L)
            } else {
                editor.putLong("version_codes" + i, 0L)
            }
        }
    }

    @JvmStatic
    fun init(context: Context, logging: Boolean, flavor: String, save: Boolean = false, onFirstStart: ((Int, String) -> Unit)? = null, onUpgrade: ((Int, Int) -> Unit)? = null) {
        VersionTracker.loggingEnabled = logging
        VersionTracker.flavor = flavor

        val packageName = context.packageName
        val pm = context.packageManager
        val info = pm.getPackageInfo(packageName, 0)
        // Throws if the package has no version name.
        val versionName = info.versionName!!
        val versionCode = info.versionCode
        VersionTracker.packageName = packageName
        VersionTracker.versionCode = versionCode
        VersionTracker.versionName = versionName
        DebugLog.setEnabled(logging)

        val prefs = SpHelper.getPrefsWrapper(context)
        val currentVersion = prefs.getInt("currentVersion", -1)
        val editor = prefs.edit()
        loadVersionBits(prefs, editor)
        // -1 means no version was stored yet, which marks a first run. Only this branch and the
        // upgrade branch mark the version bit and apply the editor.
        if (currentVersion == -1) {
            isFirstRun = true
            previousVersion = versionCode
            firstVersion = versionCode
            markVersionSeen(editor)
            if(onFirstStart != null) {
                onFirstStart(versionCode, versionName)
            }
        } else if (currentVersion != versionCode) {
            isFirstRun = false
            // For example, stored 12 and installed 15 give previousVersion 12 and onUpgrade(15,
            // 12). A later saveVersions writes 15.
            previousVersion = currentVersion
            // A missing firstVersion falls back to the stored current version.
            firstVersion = prefs.getInt("firstVersion", currentVersion)
            markVersionSeen(editor)
            if(onUpgrade != null) {
                onUpgrade(versionCode, currentVersion)
            }
        } else {
            isFirstRun = false
            previousVersion = versionCode
            firstVersion = prefs.getInt("firstVersion", currentVersion)
        }
        if (save) {
            saveVersions(context)
        }
    }

}
