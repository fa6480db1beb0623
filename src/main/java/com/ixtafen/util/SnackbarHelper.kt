/*
 * Shows long-duration snackbars with caller-given colours and a message of up to three lines. One
 * kind has an "OK" action whose handler does nothing beyond the snackbar's own dismissal. The
 * other kind has a settings action that opens this app's details page through PermissionHelper.
 */
package com.ixtafen.util

import android.content.Context
import android.view.View
import android.widget.TextView

import com.google.android.material.snackbar.Snackbar

object SnackbarHelper {
    @JvmStatic
    fun showSnackbar(
        view: View,
        msg: Int,
        actionTextColor: Int,
        backgroundColor: Int,
        msgTextColor: Int) {
        val snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_LONG)
        snackbar.setAction("OK") { onActionClick(it)  }
        snackbar.setActionTextColor(actionTextColor)

        snackbar.view.setBackgroundColor(backgroundColor)
        // The message TextView is found by the snackbar_text id. The !! throws if the snackbar
        // layout has no such view.
        val body = snackbar.view.findViewById<TextView>(R.id.snackbar_text)!!
        body.maxLines = 3
        body.setTextColor(msgTextColor)
        snackbar.show()
    }

    private fun onActionClick(v: View) {

    }

    @JvmStatic
    fun showSnackbarWithSettings(
        context: Context,
        view: View,
        msg: Int,
        actionTextColor: Int,
        backgroundColor: Int,
        msgTextColor: Int) {
        val snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_LONG)
        // Clicking the action calls openAppSettings with the given context, so the settings page
        // opens from this snackbar.
        snackbar.setAction(R.string.permission_setting) { onSettingsClick(context, it) }
        snackbar.setActionTextColor(actionTextColor)

        snackbar.view.setBackgroundColor(backgroundColor)
        val text = snackbar.view.findViewById<TextView>(R.id.snackbar_text)!!
        text.maxLines = 3
        text.setTextColor(msgTextColor)
        snackbar.show()
    }

    private fun onSettingsClick(context: Context, v: View) {
        PermissionHelper.openAppSettings(context)
    }
}
