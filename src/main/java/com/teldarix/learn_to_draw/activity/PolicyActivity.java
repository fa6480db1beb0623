package com.teldarix.learn_to_draw.activity;

import howtodraw.learntodraw.glow.joy.R;

/**
 * Shows the privacy policy as plain text.
 */
public class PolicyActivity extends TermsActivity {

    @Override
    protected int getTextResId() {
        // Overriding the text id is enough; the layout and onCreate from TermsActivity are reused.
        return R.string.policy_text;
    }
}
