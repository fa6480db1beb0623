package com.teldarix.learn_to_draw.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.ixtafen.util.IntentLauncher;
import com.teldarix.learn_to_draw.dialog.TextDialog;

import howtodraw.learntodraw.glow.joy.R;

public class CacheManager {
    /**
     * The rating dialog: its positive button opens the app's store listing; either button closes
     * it. The caller shows it.
     */
    public static TextDialog.ConfirmDialog createEvaluateDialog(final Activity activity) {
        TextDialog.ConfirmDialog dialog = new TextDialog.ConfirmDialog(activity);
        dialog.setTextResId(R.string.evaluate);
        dialog.setPositiveText(R.string.rate);
        dialog.setNegativeText(R.string.later);
        // Both buttons reach this listener. The activity is captured, so the store listing opens
        // with the running app's own package name.
        dialog.setButtonListener((d, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                IntentLauncher.openStoreListing(activity, activity.getPackageName());
            }
            d.dismiss();
        });
        return dialog;
    }
}
