/*
 * Shows a single message-center fragment in a pager that cannot be swiped. The header is
 * configured from two intent extras. "preferencesMode" turns the screen into a settings page,
 * "messageCategory" picks a category title, and when neither is present the plain message center
 * shows its action row. The header action opens the official-notice screen for the "official"
 * category, marks everything read in the plain message center, and does nothing in preferences
 * mode. All intent extras are passed on to the fragment.
 */
package com.quavovo.latin100.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.quavovo.latin100.activity.chat.MessageCenterFragment;
import com.quavovo.latin100.activity.common.MainHuanXinActivity;
import com.quavovo.latin100.adapter.XViewPageAdapter;
import com.quavovo.latin100.manager.PushPreferences;
import com.quavovo.latin100.util.HeightBarViewUtil;
import com.quavovo.latin100.views.XViewPage;

import java.util.ArrayList;
import java.util.List;

import onez.latin100.R;

public class AddFragmentActivity extends MainHuanXinActivity {

    @BindView(R.id.vp_page)
    XViewPage mVpPage;


    private XViewPageAdapter mAdapter;
    private List<Fragment> fgList;

    @Override
    protected boolean usesTransparentGestureNavigation() {
        return true;
    }

    @Override
    protected int initContentView() {
        return R.layout.activity_massage;
    }


    @Override
    protected void initView() {
        HeightBarViewUtil.barHeight(this, findViewById(R.id.action_bar));
        findViewById(R.id.back).setOnClickListener(view -> finish());
        String mode = getIntent().getStringExtra("preferencesMode");
        String mark_send_type = getIntent().getStringExtra("messageCategory");
        // The action row starts visible only when both extras are absent; the blocks below may
        // show it again.
        findViewById(R.id.message_actions).setVisibility(
                (mode == null && mark_send_type == null) ? View.VISIBLE : View.GONE);
        // A mode of "messages" gives the message-settings title; any other non-null mode gives the
        // push-settings title.
        if (mode != null) {
            ((TextView) findViewById(R.id.title)).setText(
                    mode.equals("messages") ? "消息设置" : "推送设置");
        }
        // In any non-"messages" preferences mode, the row is shown with a disabled "restore
        // defaults" button, so it never fires.
        if (mode != null && !mode.equals("messages")) {
            findViewById(R.id.message_actions).setVisibility(View.VISIBLE);
            TextView readAll = findViewById(R.id.message_read_all);
            readAll.setText("恢复默认");
            readAll.setEnabled(false);
        }
        // The title comes from the entry at the same index; for example, "interaction" is at index
        // 2 and gets the third text. An unknown category leaves the layout's own title.
        if (mode == null && mark_send_type != null) {
            String[] CATEGORY = { "official", "recommendation", "interaction", "membership", "order" };
            String[] TEXT = { "系统消息", "内容推荐", "互动消息", "会员消息", "订单消息" };
            for (int i = 0; i < CATEGORY.length; i++) {
                if (CATEGORY[i].equals(mark_send_type)) {
                    ((TextView) findViewById(R.id.title)).setText(TEXT[i]);
                }
            }
            // Only the official category shows the row again, here relabelled as an entry to
            // official notices.
            if ("official".equals(mark_send_type)) {
                TextView readAll = findViewById(R.id.message_read_all);
                findViewById(R.id.message_actions).setVisibility(View.VISIBLE);
                readAll.setText("官方通知");
            }
        }
        findViewById(R.id.message_read_all).setOnClickListener(view -> {
            // Any preferences mode makes the button inert, whatever its label.
            if (mode != null) return;
            if (mode == null && "official".equals(mark_send_type)) {
                Intent intent = new Intent(this, NewMessageActivity.class);
                intent.putExtra("isMassage", true);
                startActivity(intent);
            } else {
                // Reached only with no mode and a category other than "official", or with no
                // category at all, which is the plain message center.
                PushPreferences.readAll(this, view);
            }
        });

        fgList = new ArrayList<>();
        MessageCenterFragment ft = new MessageCenterFragment();

        // The fragment gets the same extras, so it sees the same mode and category as the header.
        ft.setArguments(getIntent().getExtras());
        fgList.add(ft);
        mAdapter = new XViewPageAdapter(getSupportFragmentManager(), fgList);
        // With only one page, swiping and the switch animation are turned off.
        mVpPage.setScroll(false).setSwitchAnimation(false).setAdapter(mAdapter);
        mVpPage.setOffscreenPageLimit(1);
    }

}
