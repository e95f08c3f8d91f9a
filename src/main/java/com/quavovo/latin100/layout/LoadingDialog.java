/*
 * Builds the whole dialog in its constructor: it inflates the loading layout under the loading
 * style and keeps the message view. setMessage can then fill that view and make it visible at any
 * time, before or after show.
 */
package com.quavovo.latin100.layout;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import onez.latin100.R;

/**
 * Spinner dialog shown while a request runs; the message line stays hidden until setMessage.
 */
public class LoadingDialog extends Dialog {
    private TextView tv_msg;

    /**
     * cancelable decides whether Back closes it; a tap outside never does.
     */
    public LoadingDialog(Context context, boolean cancelable) {
        super(context, R.style.LoadingDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        tv_msg = view.findViewById(R.id.tv_msg);
        setContentView(view);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        tv_msg.setText(message);
        tv_msg.setVisibility(View.VISIBLE);
    }
}
