/*
 * Builds its content once in the constructor under the loading dialog's style. The message and
 * confirm label are set on the inflated view; cancel closes the dialog, and confirm closes it and
 * then calls back. The view is set as content with match-parent size.
 */
package com.quavovo.latin100.layout;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import onez.latin100.R;

/**
 * Confirm dialog with a message, a confirm button with the given text and a cancel button; cancel
 * only dismisses.
 */
public class SureOrCancelDialog extends Dialog {

    public interface SureButtonClick {
        void onSureButtonClick();
    }

    public SureOrCancelDialog(Context context, String message, String sure, SureButtonClick onSureButtonClick) {
        super(context, R.style.LoadingDialog);
        // onSureButtonClick is called without a null check on a confirm tap, so it must not be
        // null.
        initView(context, message, sure, onSureButtonClick);
    }

    private void initView(Context context, String message, String sure, final SureButtonClick onSureButtonClick) {
        // Inflated without a parent, so the view's size comes from the params given to
        // setContentView below.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sure_or_cancel, null);
        TextView message_tv = view.findViewById(R.id.message_tv);
        message_tv.setText(message);
        TextView sure_tv = view.findViewById(R.id.sure_tv);
        sure_tv.setText(sure);
        view.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed first, so the callback may open another dialog or finish the activity.
                dismiss();
                onSureButtonClick.onSureButtonClick();
            }
        });
        // Match-parent params make the content fill whatever window size the style gives.
        setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }
}
