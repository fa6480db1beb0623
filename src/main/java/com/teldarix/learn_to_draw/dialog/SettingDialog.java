/*
 * Dimmed full-screen settings dialog. Its builder inflates dialog_setting, forwards policy, terms
 * and cancel clicks to one listener by view id, and sizes the content to a fixed 300 dp width at
 * full height.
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

public class SettingDialog extends Dialog {
    public SettingDialog(Context context) {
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
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // Backdrop darkened at 90%; lp.flags is replaced wholesale, and FLAG_FULLSCREEN is added
        // again by onCreate during the first show.
        lp.dimAmount = 0.9f;
        getWindow().setAttributes(lp);
        super.show();
    }

    public static class SettingDialogBuilder {
        private Context context;
        private DialogInterface.OnClickListener listener;

        public SettingDialogBuilder(Context context) {
            this.context = context;
        }

        public void setListener(DialogInterface.OnClickListener clickListener) {
            this.listener = clickListener;
        }

        /**
         * Handlers are wired only when a listener is already set, so a setListener call made after
         * this has no effect on a dialog already shown. Cancel only reports its id; closing the
         * dialog is up to the listener.
         */
        public final void showDialog() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Dialog dialog = new SettingDialog(context);
            View view = inflater.inflate(R.layout.dialog_setting, null);
            if (listener != null) {
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(dialog, v.getId());
                    }
                };
                view.findViewById(R.id.policy).setOnClickListener(clickListener);
                view.findViewById(R.id.terms).setOnClickListener(clickListener);
                view.findViewById(R.id.cancel).setOnClickListener(clickListener);
            }
            // 300 dp wide: at 1.5 px per dp, 450 px.
            int width = (int) (context.getResources().getDimension(R.dimen.dimen_1dp) * 300);
            // The width is a fixed pixel count derived from the dp dimension, and the height fills
            // the window.
            dialog.addContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
            dialog.show();
        }
    }

}
