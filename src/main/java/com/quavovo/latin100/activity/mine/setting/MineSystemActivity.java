/*
 * Settings screen. It saves the recording-playback switch, offers logout only to a signed-in user,
 * and opens push preferences. It shows and clears the cache size, shows the local version, and
 * lets the user pick an interface colour style. It opens the user-agreement and privacy pages from
 * linked spans and offers app sharing. Version checks start from a row click, and the results come
 * back through the VersionManager.LastVersion callbacks. The activity registers for those
 * callbacks in initListener and unregisters in onDestroy.
 */
package com.quavovo.latin100.activity.mine.setting;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.garderio.jurisdiction.utils.SpannableStringUtil;
import com.quavovo.latin100.activity.DisayActivity;
import com.quavovo.latin100.activity.common.BaseActivity;
import com.quavovo.latin100.bean.VersionResponse;
import com.quavovo.latin100.interfaces.OnCallBackListener;
import com.quavovo.latin100.manager.PushPreferences;
import com.quavovo.latin100.manager.VersionManager;
import com.quavovo.latin100.tools.ShareUtil;
import com.quavovo.latin100.tools.music.RecordingPlaybackPreferences;
import com.quavovo.latin100.util.DataCleanManager;
import com.quavovo.latin100.util.HeightBarViewUtil;
import com.quavovo.latin100.util.InterfaceStyleUtil;
import com.quavovo.latin100.util.RegularCheckUtil;
import com.quavovo.latin100.util.ToastUtil;
import com.quavovo.latin100.views.dialog.GeneralTipDialog;

import java.util.regex.Matcher;

import onez.latin100.R;

/**
 * Description： 设置页面
 */
public class MineSystemActivity extends BaseActivity implements View.OnClickListener, VersionManager.LastVersion {
    private View mView;
    private TextView mTvService;
    private TextView tvAllCache;
    private LinearLayout llayAllClear;
    private TextView mTvVersionName;
    private TextView mTvInterfaceColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();

        Switch recordingPlaybackSwitch = findViewById(R.id.recording_playback_switch);
        // The initial state is set before the listener is attached, so restoring the saved value
        // neither saves it again nor shows the dialog.
        recordingPlaybackSwitch.setChecked(RecordingPlaybackPreferences.isEnabled(this));
        recordingPlaybackSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            RecordingPlaybackPreferences.setEnabled(this, isChecked);
            // The preference is saved on every change; the explanation dialog appears only when
            // playback is turned on.
            if (isChecked) {
                new AlertDialog.Builder(this)
                    .setTitle(R.string.recording_playback_title)
                    .setMessage(R.string.recording_playback_description)
                    .setPositiveButton(R.string.recording_playback_understood, null)
                    .show();
            }
        });

        View logoutBtn = findViewById(R.id.setting_logout_btn);
        String userID = getUserID();
        // The logout row is hidden when the user ID is null or only whitespace.
        logoutBtn.setVisibility(userID == null || userID.trim().isEmpty() ? View.GONE : View.VISIBLE);
        logoutBtn.setOnClickListener(v -> {
            // Clears the stored user through the bean manager, then closes this screen.
            getITopicApplication().getMyUserBeanManager().clean();
            finish();
        });

        findViewById(R.id.setting_push_preferences).setOnClickListener(v ->
                PushPreferences.show(this));

        initListener();
    }

    private void initListener() {
        BackButtonListener();
        // Registers this activity to receive the check results in isLastVersion, notLastVersion
        // and versionNetworkFail; onDestroy removes it.
        getITopicApplication().getVersionManager().setOnLastVersion(this);
        findViewById(R.id.setting_ll3).setOnClickListener(this);
        findViewById(R.id.setting_ll5).setOnClickListener(this);
        findViewById(R.id.setting_share_app).setOnClickListener(this);
        findViewById(R.id.setting_interface_color).setOnClickListener(this);
    }

    private void initView() {
        mView = findViewById(R.id.mine_top);
        mTvService = findViewById(R.id.tv_service);
        tvAllCache = findViewById(R.id.tv_all_cache);
        llayAllClear = findViewById(R.id.setting_clear);
        mTvVersionName = findViewById(R.id.tv_version_name);
        mTvInterfaceColor = findViewById(R.id.tv_interface_color);
        HeightBarViewUtil.barHeight(this, mView);
        // One try covers both lines, so an exception while sizing the cache also leaves the
        // version name unset.
        try {
            //缓存计算
            tvAllCache.setText(DataCleanManager.getTotalCacheSize(this));
            //获取版本名称
            mTvVersionName.setText("V" + RegularCheckUtil.getLocalVersionName(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTvInterfaceColor.setText(InterfaceStyleUtil.getStyleTitle(this));
        llayAllClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipDialog();
            }
        });

        // Each part of tv_service's text that matches either bracketed title becomes clickable in
        // blue, and the click handler receives the matched text.
        SpannableStringUtil.SpannableClick(this, "《用户协议》|《隐私政策》", mTvService.getText().toString(),
                mTvService, R.color.blue_color, new SpannableStringUtil.OnSpannTextClickListener() {
                    @Override
                    public void onClick(View v, int position, String TextContent, Matcher matcher) {
                        Bundle bundle = new Bundle();
                        // Any match other than the user-agreement title opens the privacy page,
                        // each with its own URL and title passed to DisayActivity.
                        if ("《用户协议》".equals(TextContent)) {
                            bundle.putString("url", "https://www.dance-app.example/web/xieyi.html");
                            bundle.putString("title", "用户协议");
                            startActivity(new Intent(MineSystemActivity.this, DisayActivity.class).putExtras(bundle));

                        } else {
                            bundle.putString("url", "https://www.dance-app.example/web/yinsi.html");
                            bundle.putString("title", "隐私政策");
                            startActivity(new Intent(MineSystemActivity.this, DisayActivity.class).putExtras(bundle));
                        }

                    }
                });
    }

    public void clerhc() {
        DataCleanManager.clearAllCache(this);
        // Shows "0M" directly instead of measuring the cache again after clearing.
        tvAllCache.setText("0M");
        ToastUtil.showCompactToast("清除缓存成功");
    }

    /***
     * 清楚缓存提示框
     *
     */
    private void showTipDialog() {
        // Cache clearing runs only from the confirm callback. Dismissing the dialog clears
        // nothing.
        new GeneralTipDialog(new GeneralTipDialog.Builder().contentText("确定要清除缓存吗?").sureText("确定").
                context(this).callBackListener(new OnCallBackListener<Object>() {
            @Override
            public void callBack(Object data) {
                clerhc();
            }
        })).show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_ll3:
                // Only starts the check; the outcome arrives later through the LastVersion
                // callbacks below.
                getITopicApplication().getVersionManager().checkNewVersion(this, false);
                break;
            case R.id.setting_ll5:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.setting_share_app:
                ShareUtil shareUtil = new ShareUtil(this);
                shareUtil.setTitle("拉丁一百-拉丁舞者必备的App");
                shareUtil.setUrl("https://www.dance-app.example/app.html");
                shareUtil.setImageUrl(null);
                shareUtil.showBottomPopupWin();
                break;
            case R.id.setting_interface_color:
                showInterfaceStylePicker();
                break;
        }
    }

    private void showInterfaceStylePicker() {
        // Array order gives the indices exchanged with InterfaceStyleUtil: 0, 1 and 2. For
        // example, choosing the third entry passes which = 2 to saveAndApply, and getStyle
        // returning 2 pre-checks that entry.
        String[] styles = {"自动", "浅色", "深色"};
        new AlertDialog.Builder(this)
                .setTitle("界面颜色")
                .setSingleChoiceItems(styles, InterfaceStyleUtil.getStyle(this), (dialog, which) -> {
                    // The dialog closes and the label updates before the choice is saved and
                    // applied.
                    dialog.dismiss();
                    mTvInterfaceColor.setText(styles[which]);
                    InterfaceStyleUtil.saveAndApply(this, which);
                })
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so a late check result is not delivered to a
        // destroyed activity.
        getITopicApplication().getVersionManager().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void isLastVersion() {
        showErrorToast("已经是最新版本了");
    }

    @Override
    public void versionNetworkFail(String msg) {
        // The failure message is ignored and a generic error toast is shown instead.
        showErrorToast();
    }

    @Override
    public void notLastVersion(VersionResponse.VersionBean version) {
        // A newer version is handed straight to the download flow with this activity as context.
        getITopicApplication().getVersionManager().downLoadNewVersion(version, this);
    }

    @Override
    protected int[] gestureNavigationBottomBarIds() {
        // tv_service is listed as a bottom-bar view for BaseActivity's gesture-navigation
        // handling.
        return new int[] {R.id.tv_service};
    }

    @Override
    protected boolean usesTransparentGestureNavigation() {
        return true;
    }
}
