/*
 * Starts outside activities: a mailto feedback email whose subject carries app, version, device
 * and locale details, and a Play Store listing with fallbacks.
 */
package com.ixtafen.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Toast

import java.util.Locale

object IntentLauncher {

    @JvmStatic
    fun sendFeedbackEmail(context: Context, email: String, appName: String, versionName: String, versionAlias: String?) {
        // 只通过mail方式发送
        val uri = Uri.parse("mailto:$email")
        val intent = Intent(Intent.ACTION_SENDTO, uri)
        // If no activity resolves the mailto SENDTO intent, a toast is shown and nothing is
        // started, so startActivity cannot fail for lack of a mail app.
        val resInfo = context.packageManager.queryIntentActivities(intent, 0)
        if(resInfo.isEmpty()){
            Toast.makeText(context, "No mailbox ", Toast.LENGTH_SHORT).show()
            return
        }
        // The format resource receives the app name, the version name, the device model, the SDK
        // level and a "country-language" locale string, in that order.
        val info = context.getString(R.string.format_feedback_info,
                appName,
                versionName,
                Build.MODEL,
                Build.VERSION.SDK_INT,
                Locale.getDefault().country + "-" + Locale.getDefault().language)

        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
        // The alias is appended right after the info text with no separator. The subject is set
        // both as an extra and in the mailto query.
        if(versionAlias != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, "$info$versionAlias")
            intent.data = Uri.parse("mailto:$email?subject=$info$versionAlias")
        }else {
            intent.putExtra(Intent.EXTRA_SUBJECT, info)
            intent.data = Uri.parse("mailto:$email?subject=$info")
        }
        context.startActivity(intent)
    }


    @JvmStatic
    fun openStoreListing(context: Context, pkgName: String) {
        // Tries three targets in turn. First comes the Play Store app pinned by package name, then
        // any handler of the market URI, then the https listing page. NEW_TASK lets a non-activity
        // context start each one.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkgName"))

        intent.setPackage("com.android.vending")

        intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK)

        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkgName"))
            marketIntent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK)

            try {
                context.startActivity(marketIntent)
            } catch (e2: ActivityNotFoundException) {
                // This last attempt is not caught, so an ActivityNotFoundException here reaches
                // the caller.
                val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$pkgName"))
                webIntent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(webIntent)
            }
        }

    }
}
