/*
 * Gives the anchor's push screen its base lifecycle. onCreate registers with the default EventBus
 * and then calls initView, and onDestroy unregisters before the base teardown. initView,
 * onMyNewEvent and onEvent are empty here, for subclasses to fill.
 */
package com.quavovo.latin100.activity;

import android.os.Bundle;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.quavovo.latin100.activity.common.BaseActivity;
import com.quavovo.latin100.util.EventMassage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the anchor's live-push screen: calls initView once the content is set, receives the
 * app's events on the main thread and the chat room's events from the chat SDK.
 */
public abstract class LivePushPlayActivity extends BaseActivity implements EMEventListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initView();
    }

    protected void initView() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyNewEvent(EventMassage<?> massage) {
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
