/*
 * Shows the chat-page layout and writes a "chat is offline" notice into its text view; arguments
 * are ignored.
 */
package com.quavovo.latin100.activity.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavovo.latin100.base.BaseFragment;

import onez.latin100.R;

/**
 * 直播间聊天页面
 */
public class LiveMassageFragment extends BaseFragment {

    @Override
    protected void initBundle(Bundle bundle) {
    }

    @Override
    protected void initView() {
        // getView() is null before the view exists; a missing or non-TextView view leaves the text
        // unset.
        View tvChatOffline = (getView() != null) ? getView().findViewById(R.id.tv_chat_offline) : null;
        if (tvChatOffline instanceof TextView) {
            ((TextView) tvChatOffline).setText("聊天功能已下线");
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_live_massage_offline;
    }
}
