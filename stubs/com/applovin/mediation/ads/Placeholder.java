/* Stand-in for the AppLovin MAX SDK (not served by any registry): the placeholder creative the
 * stand-in ads show, the word "Ad" centred on a solid colour. */
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

final class Placeholder {
    static final int BACKGROUND = Color.parseColor("#FFE082");
    static final int TEXT = Color.parseColor("#3E2723");

    private Placeholder() {
    }

    static TextView create(Context context, float textSizeSp) {
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        label.setTextSize(textSizeSp);
        label.setTextColor(TEXT);
        label.setBackgroundColor(BACKGROUND);
        return label;
    }
}
