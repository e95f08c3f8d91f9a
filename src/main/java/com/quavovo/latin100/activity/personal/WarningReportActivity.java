/*
 * Builds one radio button per entry of REASONS at start-up, and on submit turns the checked button
 * back into its reason text through the id it was given. The reason, the screen title, the
 * optional details and the current user id go out in one JSON post. A failure only shows the
 * server's message and keeps the form open.
 */
package com.quavovo.latin100.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alsabex.base.http.ApiClient;
import com.alsabex.base.http.ResultListener;
import com.quavovo.latin100.activity.common.BaseActivity;

import java.util.HashMap;

import onez.latin100.R;

/**
 * Report form opened from the "more" sheet of a live or replay room, with the extra "title"
 * (e.g. "举报直播间") shown as the screen title. The user picks one reason and may add details.
 * Submitting sends the report to the live service; the screen closes once the server accepts it.
 */
public class WarningReportActivity extends BaseActivity {
    /**
     * The order here fixes each button's id: entry i gets id i + 1, so the fourth reason has id 4.
     * Reordering the array changes which text a given button sends.
     */
    private static final String[] REASONS = {
            "色情低俗", "政治敏感", "违法犯罪", "广告骚扰", "侮辱谩骂", "侵犯权益", "其他"
    };

    /**
     * Stays the generic label when the opener passes no "title" extra; it is shown as the heading
     * and is also sent with the report.
     */
    private String title = "举报";
    private RadioGroup rgReason;
    private EditText etContent;

    @Override
    protected int initContentView() {
        return R.layout.activity_warning_report;
    }

    @Override
    protected void initBundle(Bundle extras) {
        String t = extras.getString("title");
        if (t != null) {
            title = t;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        rgReason = findViewById(R.id.rg_reason);
        etContent = findViewById(R.id.et_content);
        for (int i = 0; i < REASONS.length; i++) {
            RadioButton button = new RadioButton(this);
            // Ids start at 1; 0 is not a valid view id.
            button.setId(i + 1);
            button.setText(REASONS[i]);
            rgReason.addView(button);
        }
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // -1 means no button is checked; this early return keeps REASONS from being indexed at -2
        // below.
        if (rgReason.getCheckedRadioButtonId() == -1) {
            toast("请选择举报原因");
            return;
        }
        hideKeyboard(etContent);
        HashMap<String, Object> map = new HashMap<>();
        map.put("currentUserId", getUserID());
        map.put("title", title);
        // Undoes the +1 from initData: a checked id of 4 reads REASONS[3].
        map.put("reason", REASONS[rgReason.getCheckedRadioButtonId() - 1]);
        map.put("content", etContent.getText().toString());
        ApiClient.requestNetJsonPost(mContext, "https://api.liveapp.example/api/live/report/add", "", map, new ResultListener() {
            @Override
            public void onSuccess(String resultJson, String resultDesp) {
                toast("举报已提交，我们会尽快核实处理");
                finish();
            }

            @Override
            public void onFailure(String resultError) {
                toast(resultError);
            }
        });
    }
}
