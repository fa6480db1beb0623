/*
 * Writes Log.i lines that setEnabled can switch off; VersionTracker.init sets it from its logging
 * flag. When a tag is too long, debug logs under the shortened tag and moves the full tag into the
 * message text.
 */
package com.ixtafen.util

import android.util.Log

object DebugLog {

    private var enabled = true

    private fun buildMessage(msg: String, args: Array<out Any?>, tag: String?): String {
        val sb = if (tag == null) StringBuffer("$msg: ") else StringBuffer("$tag $msg: ")
        // Each argument is preceded by a tab. A null argument prints as "null".
        args.forEach { sb.append("\t").append(it?.toString()) }
        return sb.toString()
    }

    /**
     * Tags of up to 23 characters pass through. Longer ones are cut to 22: a 30-character tag
     * containing "tag" in any case keeps its first 19 characters plus "Tag", and any other keeps
     * its first 22.
     */
    private fun truncateTag(tag: String): String {
        return when {
            tag.length > 23 -> when {
                tag.contains("tag", true) -> tag.substring(0, 22 - 3) + "Tag"
                else -> tag.substring(0, 22)
            }
            else -> tag
        }
    }

    @JvmStatic
    fun debug(tag: String, msg: String, vararg outs: Any?) {
        if (!enabled) {
            return
        }
        val shortTag = truncateTag(tag)
        if (shortTag == tag) {
            Log.i(tag, buildMessage(msg, outs, null))
        } else {
            Log.i(shortTag, buildMessage(msg, outs, tag))
        }
    }

    fun setEnabled(value: Boolean) {
        enabled = value
    }

}
