/*
 * Shows an about-us text loaded from the server by a single GET when the screen is created, below
 * a top view sized to the status bar. A back button listener is also set up.
 */
package com.quavovo.latin100.activity.mine.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavovo.latin100.activity.common.BaseActivity;
import com.quavovo.latin100.tools.HttpUtil;
import com.quavovo.latin100.util.FastJsonUtil;
import com.quavovo.latin100.util.HeightBarViewUtil;
import com.quavovo.latin100.util.StringUtil;
import com.quavovo.latin100.util.ToastUtil;
import com.alsabex.base.http.ApiClient;
import com.alsabex.base.http.ResultListener;

import onez.latin100.R;

public class AboutUsActivity extends BaseActivity {
    @Override
    protected boolean usesTransparentGestureNavigation() {
        // Returning true opts this screen into BaseActivity's transparent gesture-navigation
        // handling.
        return true;
    }

    private View mViewIndex;
    TextView tvAboutUs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ButterKnife.bind(this);
        initView();
        initListener();
        // Must be assigned before getAboutUs, because the success callback writes into it.
        tvAboutUs = findViewById(R.id.tv_about_us);
        getAboutUs();
    }

    private void getAboutUs() {
        ApiClient.requestNetGet(this, HttpUtil.ABOUT_US, new ResultListener() {
            @Override
            public void onSuccess(String data, String msg) {
                // Reads the "value" field from the returned JSON. A missing or empty value leaves
                // the text blank.
                String about = FastJsonUtil.getString(data, "value");
                tvAboutUs.setText(StringUtil.isEmpty(about) ? "" : about);
            }

            @Override
            public void onFailure(String data) {
                // On failure the returned data string is shown as a toast, and the text view keeps
                // its layout text.
                ToastUtil.showToast(data);
            }
        });
    }

    private void initListener() {
        BackButtonListener();
    }

    private void initView() {
        mViewIndex = findViewById(R.id.mine_top);
        HeightBarViewUtil.barHeight(this, mViewIndex);
    }

}
