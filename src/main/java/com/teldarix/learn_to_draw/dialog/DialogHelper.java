/*
 * Full-screen dialog with a dimmed backdrop, plus a builder that shows it with the
 * new_or_edit_layout content and forwards its two button clicks to one listener. The dialog sets
 * FLAG_FULLSCREEN when it is created and applies its dim settings just before showing.
 */
package com.teldarix.learn_to_draw.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import howtodraw.learntodraw.glow.joy.R;

public class DialogHelper extends Dialog {
    public DialogHelper(Context context) {
        super(context, R.style.Dialog);
    }

    private void applyFullScreen() {
        int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flags, flags);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyFullScreen();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The assignment replaces all window flags rather than adding one; on the first show,
        // Dialog.show runs onCreate after this line, and that adds FLAG_FULLSCREEN back.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.85f;
        getWindow().setAttributes(lp);
        super.show();
    }

    public static class AlertDialogBuilder {
        private Context context;
        private DialogInterface.OnClickListener listener;

        public AlertDialogBuilder(Context context) {
            this.context = context;
        }

        public void setListener(DialogInterface.OnClickListener clickListener) {
            this.listener = clickListener;
        }

        /**
         * Each call builds and shows a new dialog. The listener gets the clicked view's id
         * (R.id.continue_ or R.id.renew) as its which argument, not a DialogInterface constant,
         * and no click dismisses the dialog here. If no listener was set before this call, the
         * buttons get no handler.
         */
        public final void showDialog() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Dialog dialog = new DialogHelper(context);
            View view = inflater.inflate(R.layout.new_or_edit_layout, null);
            if (listener != null) {
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(dialog, v.getId());
                    }
                };
                view.findViewById(R.id.continue_).setOnClickListener(clickListener);
                view.findViewById(R.id.renew).setOnClickListener(clickListener);
            }
            dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            dialog.show();
        }
    }

}
