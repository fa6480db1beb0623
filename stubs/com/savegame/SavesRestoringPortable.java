/* Stand-in for the com.savegame save-restoring hook (not served by any registry): the app calls
 * it first thing in Application.onCreate. There are no saves to restore here, so it does
 * nothing. */
package com.savegame;

import android.content.Context;

public final class SavesRestoringPortable {
    private SavesRestoringPortable() {
    }

    public static void DoSmth(Context context) {
    }
}
