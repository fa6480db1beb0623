/*
 * Full-screen dialog dimmed to 90% that previews a bitmap and offers new-work, my-work and five
 * share targets. SaveDialogBuilder inflates save_dialog, fills in the preview and the button
 * texts, and registers itself as the click listener on seven views. Each click is forwarded to one
 * DialogInterface listener, keyed by view id.
 */
package com.teldarix.learn_to_draw.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import howtodraw.learntodraw.glow.joy.R;

public class SaveDialog extends Dialog {
    public SaveDialog(Context context) {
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
        lp.dimAmount = 0.9f;
        getWindow().setAttributes(lp);
        super.show();
    }


    public static class SaveDialogBuilder implements View.OnClickListener{
        protected Context context;
        protected SaveDialog dialog;
        protected View rootView;
        protected DialogInterface.OnClickListener listener;
        /**
         * Shown in R.id.img and read only in showDialog, so set it first; a null value leaves the
         * ImageView empty.
         */
        private Bitmap previewBitmap;

        public SaveDialogBuilder(Context context) {
            this.context = context;
        }

        public void setPreviewBitmap(Bitmap previewBitmap) {
            this.previewBitmap = previewBitmap;
        }

        public void setListener(DialogInterface.OnClickListener clickListener) {
            this.listener = clickListener;
        }


        /**
         * Each call creates a new SaveDialog and points dialog and rootView at it.
         */
        public final void showDialog() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new SaveDialog(context);
            rootView = inflater.inflate(R.layout.save_dialog, null);
            ((ImageView) rootView.findViewById(R.id.img)).setImageBitmap(previewBitmap);
            // The positive and negative texts come from fixed string resources here, not from
            // setters.
            rootView.findViewById(R.id.dialog_positive).setOnClickListener(this);
            ((TextView) rootView.findViewById(R.id.dialog_positive)).setText(R.string.new_work);
            ((TextView) rootView.findViewById(R.id.dialog_negative)).setText(R.string.my_work_Lower);
            rootView.findViewById(R.id.dialog_negative).setOnClickListener(this);
            rootView.findViewById(R.id.facebook).setOnClickListener(this);
            rootView.findViewById(R.id.google).setOnClickListener(this);
            rootView.findViewById(R.id.ins).setOnClickListener(this);
            rootView.findViewById(R.id.twi).setOnClickListener(this);
            rootView.findViewById(R.id.more).setOnClickListener(this);
            dialog.addContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            dialog.show();
        }

        @Override
        public void onClick(View v) {
            listener.onClick(dialog, v.getId());
        }
    }

}
