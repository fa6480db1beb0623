/*
 * OptionDialog builder that puts layout_share inside a ShareDialog and forwards clicks on its five
 * share targets to the listener by view id.
 */
package com.teldarix.learn_to_draw.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import howtodraw.learntodraw.glow.joy.R;

public class ShareDialog extends FullScreenDialog {
    public ShareDialog(Context context) {
        super(context);
    }

    public static class ShareDialogBuilder extends OptionDialog{

        public ShareDialogBuilder(Context context) {
            super(context);
        }

        @Override
        protected View createContentView(LayoutInflater inflater) {
            return inflater.inflate(R.layout.layout_share, null);
        }

        @Override
        protected FullScreenDialog createDialog() {
            return new ShareDialog(context);
        }

        @Override
        protected void bindContent() {
            // rootView can find these views because showDialog has already added the share layout
            // to it. Their clicks fall to the default branch of onClick and then reach
            // onExtraClick.
            rootView.findViewById(R.id.facebook).setOnClickListener(this);
            rootView.findViewById(R.id.google).setOnClickListener(this);
            rootView.findViewById(R.id.twi).setOnClickListener(this);
            rootView.findViewById(R.id.ins).setOnClickListener(this);
            rootView.findViewById(R.id.more).setOnClickListener(this);
        }

        @Override
        protected boolean onExtraClick(int viewId) {
            switch (viewId) {
                case R.id.facebook:
                case R.id.google:
                case R.id.twi:
                case R.id.ins:
                case R.id.more:
                    listener.onClick(dialog, viewId);
                    return true;
                default:
                    return false;
            }
        }
    }

}
