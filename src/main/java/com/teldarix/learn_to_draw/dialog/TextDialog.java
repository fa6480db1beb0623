/*
 * Full-screen dialog that shows one text taken from a string resource. ConfirmDialog builds it
 * through the OptionDialog steps and attaches an optional dismiss listener once the dialog exists.
 */
package com.teldarix.learn_to_draw.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import howtodraw.learntodraw.glow.joy.R;

public class TextDialog extends FullScreenDialog {
    public TextDialog(Context context) {
        super(context);
    }

    public static class ConfirmDialog extends OptionDialog{
        /**
         * Zero keeps the text that layout_text_dialog defines.
         */
        private int textResId;
        private DialogInterface.OnDismissListener dismissListener;

        public ConfirmDialog(Context context) {
            super(context);
        }

        @Override
        protected View createContentView(LayoutInflater inflater) {
            TextView view = (TextView) inflater.inflate(R.layout.layout_text_dialog, null);
            if (textResId != 0) {
                view.setText(context.getString(textResId));
            }
            return view;
        }

        @Override
        protected FullScreenDialog createDialog() {
            return new TextDialog(context);
        }

        @Override
        protected void bindContent() {
            // Attached in bindContent because dialog is created only inside showDialog; the
            // listener then fires on any dismissal, including the close button.
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
        }

        /**
         * Both setters take effect only if they are called before showDialog.
         */
        public void setDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
        }

        public void setTextResId(int textResId) {
            this.textResId = textResId;
        }
    }

}
