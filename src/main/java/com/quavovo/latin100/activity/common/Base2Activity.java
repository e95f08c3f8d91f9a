/*
 * Ties one EventBus subscription to the activity's lifetime. It registers in onCreate before the
 * base setup and unregisters in onDestroy before the base teardown, and posted EventMassage
 * objects are delivered to onEvent.
 */
package com.quavovo.latin100.activity.common;

import android.os.Bundle;

import com.quavovo.latin100.util.EventMassage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the landscape and portrait live room screens (LiveDetailHorizontalActivity,
 * LiveDetailVerticalActivity): BaseActivity (layout and data hooks, toast, the current user's id,
 * name and avatar, zhendong, hideNavigationBar, hideKeyboard, and the mContext field set in
 * onCreate) plus an EventBus subscription for the whole life of the screen. The live room's
 * events (chat messages, start and end of the broadcast, online list) reach onEvent on the main
 * thread.
 */
public abstract class Base2Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before the hooks run in super.onCreate, so events posted while the subclass
        // sets itself up are not lost.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no event reaches a screen that is tearing down;
        // a subclass that overrides onDestroy must call super for this to happen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Subclasses override this to handle the events; an override needs no @Subscribe of its own.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMassage massage) {
    }
}
