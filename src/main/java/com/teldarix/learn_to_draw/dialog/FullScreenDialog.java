/*
 * Full-screen dimmed dialog and an abstract builder, OptionDialog, that assembles its contents in
 * a fixed order. showDialog gets the dialog from createDialog, inflates the shared layout_dialog
 * frame, centres the subclass view from createContentView in it, and adds optional positive and
 * negative buttons. It then attaches everything, calls bindContent and shows. The builder is the
 * click listener for every wired view: close dismisses, the two buttons map to DialogInterface
 * constants for the listener, and other ids go to onExtraClick.
 */
package com.teldarix.learn_to_draw.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import howtodraw.learntodraw.glow.joy.R;

public class FullScreenDialog extends Dialog {
    public FullScreenDialog(Context context) {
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
        // lp.flags is overwritten rather than OR-ed; FLAG_FULLSCREEN returns through onCreate
        // during the first show.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.85f;
        getWindow().setAttributes(lp);
        super.show();
    }

    public static abstract class OptionDialog implements View.OnClickListener {
        protected Context context;
        protected FullScreenDialog dialog;
        protected View rootView;
        /**
         * Zero means unset; showDialog reads both, so their setters must be called before it.
         */
        private int positiveTextId, negativeTextId;
        protected DialogInterface.OnClickListener listener;

        public OptionDialog(Context context) {
            this.context = context;
        }

        protected abstract View createContentView(LayoutInflater inflater);

        protected abstract FullScreenDialog createDialog();

        protected abstract void bindContent();

        /**
         * Hook for clicks on ids other than close and the two buttons; onClick ignores its return
         * value.
         */
        protected boolean onExtraClick(int viewId) {return false;}

        public void setButtonListener(DialogInterface.OnClickListener clickListener) {
            this.listener = clickListener;
        }

        public void setNegativeText(int textId) {
            this.negativeTextId = textId;
        }

        public void setPositiveText(int textId) {
            this.positiveTextId = textId;
        }

        public final void showDialog() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = createDialog();
            rootView = inflater.inflate(R.layout.layout_dialog, null);
            FrameLayout contentContainer = rootView.findViewById(com.google.android.material.R.id.content);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            View contentView = createContentView(inflater);
            contentView.setLayoutParams(params);
            contentContainer.addView(contentView);
            rootView.findViewById(R.id.close).setOnClickListener(this);
            // Button layout depends on the text ids: no positive text gives no button row,
            // positive only uses dialog_button_1, and both use dialog_button_2. A negative text
            // without a positive one shows nothing.
            if (positiveTextId != 0) {
                View buttons;
                if (negativeTextId == 0) {
                    buttons = inflater.inflate(R.layout.dialog_button_1, null);
                } else {
                    buttons = inflater.inflate(R.layout.dialog_button_2, null);
                }
                FrameLayout buttonContainer = rootView.findViewById(R.id.buttons);
                buttonContainer.addView(buttons);
                // The button ids are looked up only after the row is added to rootView, because
                // they live in the inflated button layout.
                rootView.findViewById(R.id.dialog_positive).setOnClickListener(this);
                ((TextView) rootView.findViewById(R.id.dialog_positive)).setText(positiveTextId);
                if (negativeTextId != 0) {
                    rootView.findViewById(R.id.dialog_negative).setOnClickListener(this);
                    ((TextView) rootView.findViewById(R.id.dialog_negative)).setText(negativeTextId);
                }
            }
            dialog.addContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // bindContent runs after the content is attached but before show, so subclasses can
            // find views in rootView and use dialog.
            bindContent();
            dialog.show();
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.close:
                    // Only the close button dismisses here; the positive and negative cases leave
                    // dismissing to the listener.
                    dialog.dismiss();
                    break;
                case R.id.dialog_positive:
                    if (listener != null) {
                        listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                    break;
                case R.id.dialog_negative:
                    if (listener != null) {
                        listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                    break;
                default:
                    onExtraClick(v.getId());
            }

        }
    }
}
