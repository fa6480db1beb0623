/*
 * Checks that the terms and policy screens each put their own string resource into their view with
 * id text.
 */
package com.teldarix.learn_to_draw.activity;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import howtodraw.learntodraw.glow.joy.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TermsActivityTest {

    @Test
    public void termsAndPolicyShowTheirTexts() {
        // Both screens go through setup(), so their text is in place before the views are read.
        Activity terms = Robolectric.buildActivity(TermsActivity.class).setup().get();
        Activity policy = Robolectric.buildActivity(PolicyActivity.class).setup().get();
        assertEquals(terms.getString(R.string.terms_text), ((TextView) terms.findViewById(R.id.text)).getText().toString());
        assertEquals(policy.getString(R.string.policy_text), ((TextView) policy.findViewById(R.id.text)).getText().toString());
    }
}
