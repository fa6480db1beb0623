/*
 * OptionDialog builder that puts layout_noad_dialog inside a NoAdDialog. bindContent adds no
 * handlers, so only the close button, and any buttons set through setPositiveText and
 * setNegativeText, respond to clicks.
 */
package com.teldarix.learn_to_draw.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import howtodraw.learntodraw.glow.joy.R;

public class NoAdDialog extends FullScreenDialog {
    public NoAdDialog(Context context) {
        super(context);
    }

    public static class NoAdDialogBuilder extends OptionDialog{

        public NoAdDialogBuilder(Context context) {
            super(context);
        }

        @Override
        protected View createContentView(LayoutInflater inflater) {
            return inflater.inflate(R.layout.layout_noad_dialog, null);
        }

        @Override
        protected FullScreenDialog createDialog() {
            return new NoAdDialog(context);
        }

        @Override
        protected void bindContent() {

        }
    }

}
