/*
 * Shows a themed dialog built from an inflated layout that holds a title, a message and confirm
 * and cancel text views. The cancel view only dismisses the dialog. The confirm view dismisses it
 * and then runs the optional callback. The message, confirm and cancel views are public, so
 * callers can change them after construction.
 */
package com.quavovo.latin100.layout;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import onez.latin100.R;

public class TitleMessageDialog extends Dialog {

    public TextView message_tv;
    public TextView sure_tv;
    public TextView cancel_tv;

    /**
     * Passed to the constructor; a null callback is allowed and is skipped on confirm.
     */
    public interface SureButtonClick {
        void onSureButtonClick();
    }

    public TitleMessageDialog(Context context, String title, String message, String sure, SureButtonClick onSureButtonClick) {
        super(context, R.style.LoadingDialog);
        initView(context, title, message, sure, onSureButtonClick);
    }

    private void initView(Context context, String title, String message, String sure, final SureButtonClick onSureButtonClick) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_title_sure, null);
        TextView title_tv = view.findViewById(R.id.title_tv);
        title_tv.setText(title);
        message_tv = view.findViewById(R.id.message_tv);
        message_tv.setText(message);
        sure_tv = view.findViewById(R.id.sure_tv);
        sure_tv.setText(sure);
        cancel_tv = view.findViewById(R.id.cancel_tv);
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs before the callback, so the dialog is already closing when the
                // callback runs.
                dismiss();
                if (onSureButtonClick != null) {
                    onSureButtonClick.onSureButtonClick();
                }
            }
        });

        // MATCH_PARENT params make the inflated view fill the dialog window in both directions.
        setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }
}
