/*
 * Holds a context, preference name, mutable value and optional factory, with no behaviour
 * declared.
 */
package com.ixtafen.shared_preferences

import android.content.Context

open class PrefDelegate<T>(
  private val context: Context,
  private val spName: String,
  private var value: T,
  private val factory: (() -> T)? = null) {



}
