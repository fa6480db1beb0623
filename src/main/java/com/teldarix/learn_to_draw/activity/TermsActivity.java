/*
 * Sets activity_text as content and fills its text view from getTextResId. Subclasses override
 * that method to show other text.
 */
package com.teldarix.learn_to_draw.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import howtodraw.learntodraw.glow.joy.R;

/**
 * Shows the terms of service as plain text.
 */
public class TermsActivity extends AppCompatActivity {

    /**
     * Read once in onCreate; the base returns the terms.
     */
    protected int getTextResId() {
        return R.string.terms_text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        ((TextView) findViewById(R.id.text)).setText(getTextResId());
    }
}
