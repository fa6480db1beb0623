/*
 * Holds the sp_tag string resource identifier as a compile-time int constant.
 */
package com.ixtafen.shared_preferences;

public final class R$string {
  public static final int sp_tag = 2131886348;

  private R$string() {}
}
