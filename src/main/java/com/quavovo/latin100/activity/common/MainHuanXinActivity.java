/*
 * Base of the main screens: keeps the application in mApp, subscribes to EventBus for the whole
 * life of the activity and then calls initView. It also offers starting the audio service and
 * empty hooks for its broadcasts and for app events.
 */
package com.quavovo.latin100.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.tools.music.AudioPlayerService;
import com.quavovo.latin100.util.EventMassage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the main screens: holds the application, receives the app's events on the main thread,
 * starts the audio service, and calls initView once the content view is set.
 */
public abstract class MainHuanXinActivity extends BaseActivity {

    protected ITopicApplication mApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = getITopicApplication();
        // Paired with the unregister in onDestroy; onMyEvent gives this class the subscriber
        // method that EventBus requires at registration.
        EventBus.getDefault().register(this);
        // Runs after mApp is set and the subscription exists, so initView may use both.
        initView();
    }

    protected void initView() {
    }

    /**
     * Starts the audio playback service; subclasses then register for its broadcasts.
     */
    public void initService() {
        startService(new Intent(getApplicationContext(), AudioPlayerService.class));
    }

    /**
     * Playback broadcasts from the audio service; subclasses update their views.
     */
    protected void doAudioReceive(Context context, Intent intent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyEvent(EventMassage music) {
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
