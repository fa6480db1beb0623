/*
 * Requests runtime permissions and classifies the outcome. It keeps a per-permission "already
 * asked" flag in SpHelper, plus the last request code in memory, which checkPermissionResult later
 * matches against.
 */
package com.ixtafen.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.ixtafen.shared_preferences.SpHelper

object PermissionHelper {
    /**
     * Holds the code of the most recent request. Results carrying any other code are reported as
     * unrelated.
     */
    private var requestCode = 261

    /**
     * @return 0: 已有权限
     *         1: 无权限，但已申请/申请中
     *         2: 无权限，且不可再申请
     */
    @JvmStatic
    fun checkAndRequestPermission(activity: Activity, permission: String, requestCode: Int, permissionKey: String? = null): Int {
        val key = permissionKey ?: permission
        val hasPermission = ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
        if (hasPermission) {
            return 0
        }
        val hadRequest = SpHelper.getBoolean(activity, key, false)
        // On the very first request, rationale is also false. The stored flag therefore separates
        // "never asked" (request, 1) from "asked and the system will no longer show the dialog"
        // (2).
        return if (hadRequest && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            2
        } else {
            // The flag is stored before requesting, so a later denial with no rationale is read as
            // permanent.
            SpHelper.putBoolean(activity, key, true)
            ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
            PermissionHelper.requestCode = requestCode
            1
        }
    }

    @JvmStatic
    fun requestWriteStorage(activity: Activity): Int {
        // Uses its own preference key, so this flag is independent of one stored under the plain
        // permission name.
        return checkAndRequestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 0x261, "permission_write_storage")
    }

    @JvmStatic
    fun openAppSettings(context: Context) {
        val intent = Intent()
        // NEW_TASK is needed when context is not an activity. The package Uri opens this app's own
        // details page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri = Uri.fromParts("package", context.packageName, null)
        intent.data = uri
        context.startActivity(intent)
    }

    /**
     * @return 0: 无关结果
     *         1: 授予权限
     *         2: 拒绝权限
     */
    @JvmStatic
    fun checkPermissionResult(requestCode: Int, grantResults: IntArray): Int {
        return when {
            PermissionHelper.requestCode != requestCode -> 0  //无关的权限请求结果
            (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) -> 1 //允许权限
            else -> 2 //拒绝权限
        }
    }
}
