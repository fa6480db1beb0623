/*
 * Shares a saved PNG through a content URI, either to one specific app chosen by a dialog button
 * or through the system chooser. shareToApp looks for an installed activity that matches the
 * target package and shows a not-installed toast when it finds none.
 */
package com.teldarix.learn_to_draw.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import howtodraw.learntodraw.glow.joy.R;

import java.io.File;
import java.util.List;

public class ShareUtil {
    public static void onShareTargetClick(DialogInterface dialog, int which, Context context, String file) {
        // Maps the clicked button's id to a package name and its not-installed message; "more"
        // passes a null package to open the plain chooser, and any other id does nothing.
        switch (which) {
            case R.id.facebook:
                shareToApp("com.facebook.katana", R.string.facebook_not_install, context, file);
                break;
            case R.id.google:
                shareToApp("com.google.android.apps.plus", R.string.google_not_install, context, file);
                break;
            case R.id.ins:
                shareToApp("com.instagram.android", R.string.ins_not_install, context, file);
                break;
            case R.id.twi:
                shareToApp("com.twitter.android", R.string.twi_not_install, context, file);
                break;
            case R.id.more:
                shareToApp(null, 0, context, file);
                break;
        }
    }

    private static void shareToApp(String packageName, int errorTip, Context context, String file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        // The file is exposed through the FileProvider authority named in resources, not as a raw
        // path.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getResources().getString(R.string.authorities), new File(file)));
        boolean hasInstallApp = false;
        if (packageName != null) {
            List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, 0);
            if (!resInfoList.isEmpty()) {
                for (ResolveInfo resInfo : resInfoList) {
                    // The match is a substring test against the lowercased package name or
                    // activity class name, so the target strings must be lowercase; the first
                    // match wins.
                    if (resInfo.activityInfo.packageName.toLowerCase().contains(packageName) || resInfo.activityInfo.name.toLowerCase().contains(packageName)) {
                        // Limits the intent to the matched package so that the chooser offers only
                        // that app.
                        intent.setPackage(resInfo.activityInfo.packageName);
                        hasInstallApp = true;
                        break;
                    }
                }
            }
        } else {
            //通过系统分享
            hasInstallApp = true;
        }
        if (!hasInstallApp) {
            // errorTip is shown only here, so the 0 passed for the plain chooser is never used.
            Toast.makeText(context, errorTip, Toast.LENGTH_SHORT).show();
        } else {
            context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.share_msg)));
        }
    }
}
