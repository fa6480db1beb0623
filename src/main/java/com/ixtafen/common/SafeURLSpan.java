package com.ixtafen.common;

import android.content.Intent;
import android.net.Uri;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;

/**
 * A link that opens its URL and, when nothing may handle it, only logs.
 */
public class SafeURLSpan extends URLSpan {
    public SafeURLSpan(String url) {
        super(url);
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getURL()));
        // Catching here keeps a tap on a link that no app can open, such as an unknown scheme,
        // from crashing the view.
        try {
            widget.getContext().startActivity(intent);
        } catch (Exception e) {
            Log.w("SafeURLSpan", "no activity for " + getURL(), e);
        }
    }
}
