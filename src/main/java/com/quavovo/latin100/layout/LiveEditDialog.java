/*
 * Dialog with one edit field and a submit button, using the LoadingDialog style, full width and
 * wrap-content height. The caller's SubmitClickDataListener receives the EditText once, during
 * construction, through onEditText. On each submit tap it receives the field and its current text
 * through onSubmit. Tapping the dialog's root view hides the soft keyboard.
 */
package com.quavovo.latin100.layout;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import onez.latin100.R;

public class LiveEditDialog extends Dialog {

    public TextView tv_submit;
    public EditText tv_edittext;

    public LiveEditDialog(Context context, SubmitClickDataListener listener) {
        super(context, R.style.LoadingDialog);
        initView(context, listener);
    }

    private void initView(final Context context, final SubmitClickDataListener onSureButtonClick) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View parentView = inflater.inflate(R.layout.dialog_edit, null);
        parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击空余地方关闭键盘
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The window token is null until the field is attached to a window, so the
                // keyboard is hidden only while the dialog is showing and an input method service
                // exists.
                if (imm != null && tv_edittext.getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(tv_edittext.getWindowToken(), 0);
                }
            }
        });
        tv_edittext = (EditText) parentView.findViewById(R.id.tv_edittext);
        tv_submit = (TextView) parentView.findViewById(R.id.tv_submit);
        // This runs once, after both views are found and before setContentView, so the listener
        // can configure the field before the dialog is shown.
        onSureButtonClick.onEditText(tv_edittext);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at tap time and may be empty. The dialog is not dismissed here,
                // so it stays open unless the listener closes it.
                onSureButtonClick.onSubmit(tv_edittext, tv_edittext.getText().toString());
            }
        });
        setContentView(parentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public interface SubmitClickDataListener {
        void onEditText(EditText editText);

        void onSubmit(EditText editText, String editStr);
    }

}
