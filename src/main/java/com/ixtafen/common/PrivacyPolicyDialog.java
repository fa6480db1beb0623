package com.ixtafen.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

public class PrivacyPolicyDialog {
    /**
     * Uses the flagged overload on API 24 and above; older releases only have the one-argument
     * form.
     */
    private static CharSequence fromHtmlCompat(@NonNull String content) {
        return Build.VERSION.SDK_INT >= 24
                ? Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY)
                : Html.fromHtml(content);
    }

    /**
     * Keeps the same start, end and flags so the new span covers exactly the old link text; the
     * new span is set before the old one is removed.
     */
    private static void replaceUrlSpan(SpannableStringBuilder builder, URLSpan span) {
        int start = builder.getSpanStart(span);
        int end = builder.getSpanEnd(span);
        int flags = builder.getSpanFlags(span);
        SafeURLSpan safeURLSpan = new SafeURLSpan(span.getURL());
        builder.setSpan(safeURLSpan, start, end, flags);
        builder.removeSpan(span);
    }

    /**
     * Same as passing canBack as false, so the cancel view stays hidden.
     */
    public static Pair<AlertDialog, View> showPolicyDialog(@NonNull final Activity activity,
                                                           @Nullable PrivacyPolicyListener listener) {
        return showPolicyDialog(activity, listener, false);
    }

    public static Pair<AlertDialog, View> showPolicyDialog(@NonNull final Activity activity,
                                                           @Nullable PrivacyPolicyListener listener,
                                                           boolean canBack) {
        // A null listener becomes the base class with empty callbacks, so the handlers below need
        // no null checks.
        final PrivacyPolicyListener policyListener = listener == null
                ? new PrivacyPolicyListener() : listener;

        final View view = activity.getLayoutInflater().inflate(R.layout.ewc_dialog_private_policy, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.EwcPrivateDialog)
                .setView(view).create();
        // Consumes every back-key event, down and up, so back never cancels the dialog; onBack
        // fires once per press, on the down event only.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                boolean back = keyCode == KeyEvent.KEYCODE_BACK;
                if (back && event.getAction() == KeyEvent.ACTION_DOWN) {
                    policyListener.onBack();
                }
                return back;
            }
        });
        // With back also consumed, only the accept handler below dismisses the dialog itself.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.windowAnimations = R.style.EwcDialogAnimation;

        view.findViewById(R.id.ewc_pp_accept)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismisses before notifying, so onAccept runs with the dialog already
                        // closing.
                        dialog.dismiss();
                        policyListener.onAccept();
                    }
                });
        // The cancel handler calls onCancel without dismissing, leaving closing to the listener or
        // to the caller holding the returned dialog.
        if (canBack) {
            View vCancel = view.findViewById(R.id.ewc_pp_cancel);
            vCancel.setVisibility(View.VISIBLE);
            vCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    policyListener.onCancel();
                }
            });
        }
        TextView tvFooter = view.findViewById(R.id.ewc_pp_footer);
        // Makes the link spans in the footer respond to taps.
        tvFooter.setMovementMethod(LinkMovementMethod.getInstance());
        String text = activity.getResources().getString(R.string.ewc_pp_footer);
            text = text.replaceAll("ew://ixtafen.com", "ew://" + activity.getPackageName());
        // The cast depends on fromHtml returning a SpannableStringBuilder; any other Spanned type
        // would throw ClassCastException.
        SpannableStringBuilder strBuilder = (SpannableStringBuilder) fromHtmlCompat(text);
        // getSpans returns an array, so spans can be replaced while looping over it.
        for (URLSpan span : strBuilder.getSpans(0, strBuilder.length(), URLSpan.class)) {
            replaceUrlSpan(strBuilder, span);
        }
        tvFooter.setText(strBuilder);

        dialog.show();

        return Pair.create(dialog, view);
    }

    /**
     * Base listener with empty callbacks; callers subclass it and override only the events they
     * need.
     */
    public static class PrivacyPolicyListener {

        public void onAccept() {

        }

        public void onCancel() {

        }

        public void onBack() {

        }
    }
}
