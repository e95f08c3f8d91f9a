/*
 * Collects a red packet amount and passes it to the SureButtonClick callback. The sure button
 * parses the trimmed text. On anything not above zero it shows a toast and keeps the dialog open;
 * otherwise it dismisses first and then calls back, so the caller's next step runs with the dialog
 * already closed. Cancel never calls back.
 */
package com.quavovo.latin100.activity.topic.layout;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quavovo.latin100.util.ToastUtil;

import onez.latin100.R;

/**
 * Asks for the amount of a red packet for a topic's author; confirm hands the amount (yuan) to
 * the caller, cancel only dismisses. Paying is left to the caller.
 */
public class RedPacketDialog extends Dialog {

    /**
     * Receives the amount exactly as parsed; for example, "12.5" arrives as 12.5.
     */
    public interface SureButtonClick {
        void onSureButtonClick(float amount);
    }

    public RedPacketDialog(Activity activity, SureButtonClick onSureButtonClick) {
        super(activity, R.style.LoadingDialog);
        initView(activity, onSureButtonClick);
    }

    private void initView(Activity activity, final SureButtonClick onSureButtonClick) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_red_packet, null);
        final EditText amountEt = view.findViewById(R.id.amount_et);
        view.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.sure_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float amount = parseAmount(amountEt.getText().toString().trim());
                // Empty text and "abc" (both 0 from parseAmount), "0" and "-3" all land here and
                // keep the dialog open.
                if (amount <= 0) {
                    ToastUtil.showToast("请输入正确的金额");
                    return;
                }
                dismiss();
                onSureButtonClick.onSureButtonClick(amount);
            }
        });
        // The inflated layout fills the dialog window in both directions.
        setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * The typed amount, or 0 when the text is not a number.
     */
    private static float parseAmount(String text) {
        // parseFloat accepts a sign and a decimal point, so "-3" parses here and is rejected by
        // the caller's amount check instead.
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
