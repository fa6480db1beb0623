/*
 * Records which SDK versions have run on the device. It keeps the first and current SDK version
 * codes in analytics preferences, along with a bitmap of versions that have run, stored as Long
 * slots. initVersion must be called first: it sets versionName and compares the stored code with
 * currentVersion to classify the launch as first run, upgrade or same version. It then marks the
 * bitmap as needed and calls saveVersionInfo, which writes only the codes that changed.
 */
package com.ixtafen.event.version

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.ixtafen.remote_config.preferences.AnalyticsPreferences
import com.ixtafen.remote_config.preferences.PreferenceStore
import com.ixtafen.remote_config.util.AppVersionTracker

object VersionTracker {
    /**
     * Reading this before initVersion throws UninitializedPropertyAccessException.
     */
    lateinit var versionName: String

    private var firstVersion = 0
    private var currentVersion = 0
    private var previousVersion = 0
    private var isFirstRun = false
    /**
     * One bit per version code and 64 codes per slot; loadVersionBits resizes it to fit
     * currentVersion.
     */
    private var versionBits = LongArray(1)

    fun initVersion(context: Context) {
        // 与上一次 SDK 版本比较
        currentVersion = 37
        versionName = "1.3.10"
        val preferences = AnalyticsPreferences.getPreferences(context)
        // -1 means no SDK version code has been stored yet.
        var oldCode = preferences.getInt(CURRENT_VERSION, -1)
        // If the app is not on its first run but no SDK code is stored, the launch is treated as
        // an upgrade from code 1, so an existing install is not counted as a first run.
        if (oldCode == -1 && !AppVersionTracker.isFirstRun()) {
            oldCode = 1
        }

        val editor = preferences.edit()
        loadVersionBits(preferences, editor)
        if (oldCode == -1) {
            isFirstRun = true
            firstVersion = currentVersion
            previousVersion = firstVersion
            saveVersionBit(editor)
        } else if (oldCode != currentVersion) {
            isFirstRun = false
            previousVersion = oldCode
            // When the first-version key is missing, oldCode is used; for example, the install
            // above with oldCode forced to 1 gets firstVersion 1.
            firstVersion = preferences.getInt(FIRST_VERSION, oldCode)
            saveVersionBit(editor)
        } else {
            // Same version as last time: the bitmap is left unchanged, and saveVersionInfo returns
            // without writing.
            isFirstRun = false
            previousVersion = currentVersion
            firstVersion = preferences.getInt(FIRST_VERSION, oldCode)
        }

        saveVersionInfo(context)
    }

    @SuppressLint("CommitPrefEdits", "ApplySharedPref")
    private fun loadVersionBits(preferences: PreferenceStore, editor: SharedPreferences.Editor) {
        // Ceiling division; currentVersion 37 gives (37 + 63) / 64 = 1 slot.
        val slotCount = (currentVersion + 63) / 64
        versionBits = LongArray(slotCount)
        var index = 0
        while (index < slotCount) {
            val key = "$VERSIONS$index"
            // Stored slots are restored; missing ones are queued with 0 on the shared editor,
            // which is applied later by saveVersionBit.
            if (preferences.contains(key)) {
                versionBits[index] = preferences.getLong(key, 0L)
            } else {
                // 新添加的存储变量需要写入默认值
                editor.putLong(key, 0L)
            }
            index++
        }
    }

    // 在位图中标记当前版本已运行过
    private fun saveVersionBit(editor: SharedPreferences.Editor) {
        // Version 37 maps to slot 0, and the bit is shifted by 36 before it is ORed in.
        val index: Int = currentVersion / 64
        val bit: Int = currentVersion % 64
        if (index < versionBits.size) {
            versionBits[index] = versionBits[index] or (1L shl (bit - 1))
            editor.putLong("$VERSIONS$index", versionBits[index])
        }
        // Called even when no bit was set, so defaults queued by loadVersionBits are still
        // written.
        editor.apply()
    }

    fun saveVersionInfo(context: Context) {
        val preferences = AnalyticsPreferences.getPreferences(context)
        val editor = preferences.edit()
        // First run writes both codes; an upgrade writes only the current code; the same version
        // returns without editing.
        if (isFirstRun) {
            editor.putInt(FIRST_VERSION, firstVersion)
            editor.putInt(CURRENT_VERSION, currentVersion)
        } else if (currentVersion != previousVersion) {
            editor.putInt(CURRENT_VERSION, currentVersion)
        } else {
            return
        }

        editor.apply()
    }

    private const val CURRENT_VERSION = "libCurrentVersion"
    private const val FIRST_VERSION = "libFirstVersion"
    /**
     * Used as a prefix with the slot index appended, e.g. lib_version_codes0.
     */
    private const val VERSIONS = "lib_version_codes"
}
