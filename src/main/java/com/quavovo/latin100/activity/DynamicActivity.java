/*
 * Hosts the topic root fragment in a pager that cannot be swiped, and passes resume, pause,
 * destroy and back events on to it. Every GSY video is released on resume, on pause and on back,
 * so no player outlives a lifecycle change. The publish popup is created on first use and reused
 * after that. A publish result refreshes the fragment.
 */
package com.quavovo.latin100.activity;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.quavovo.latin100.activity.common.BaseActivity;
import com.quavovo.latin100.activity.topic.TopicRootFragment;
import com.quavovo.latin100.activity.topic.layout.PublishWindow;
import com.quavovo.latin100.adapter.XViewPageAdapter;
import com.quavovo.latin100.util.GestureNavigation;
import com.quavovo.latin100.views.XViewPage;

import java.util.ArrayList;
import java.util.List;

import onez.latin100.R;

public class DynamicActivity extends BaseActivity {

    private final GestureNavigation gestureNavigation = new GestureNavigation();

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs after every resume has finished, so the gesture navigation window settings are
        // applied again each time the screen returns.
        gestureNavigation.applyWindow(this);
    }

    @BindView(R.id.vp_page)
    XViewPage mVpPage;


    private PublishWindow mMoreWindow;

    private TopicRootFragment mTopicRootFragment;

    private XViewPageAdapter mAdapter;
    private List<Fragment> fgList;

    @Override
    protected boolean isRotatWindow() {
        return true;
    }

    @Override
    protected int initContentView() {
        return R.layout.activity_dynamic;
    }


    @Override
    protected void initXXView() {
        fgList = new ArrayList<>();
        //内容
        // After a recreation the pager shows the fragment the manager restored.
        mTopicRootFragment = restoredOr(TopicRootFragment.class, new TopicRootFragment());
        fgList.add(mTopicRootFragment);
        mAdapter = new XViewPageAdapter(getSupportFragmentManager(), fgList);
        mVpPage.setScroll(false).setAdapter(mAdapter);

        // Runs after the pager is set, with img_release passed as the view id.
        gestureNavigation.installScrollableContent(this, R.id.img_release);
    }

    @Override
    protected void onDestroy() {
        if (mTopicRootFragment != null) {
            // The fragment is told before super.onDestroy, while the activity is still intact.
            mTopicRootFragment.onXDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (mTopicRootFragment != null) {
            // The fragment is only notified, and back handling continues after it whatever the
            // fragment does.
            mTopicRootFragment.onBackPressed();
        }
        //释放所有
        GSYVideoManager.releaseAllVideos();
        // If a full-window video was showing, this back press only leaves that window and the
        // activity stays open.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mTopicRootFragment != null) {
            mTopicRootFragment.onXResume();
        }
        // Releasing here and in onPause means a video never keeps playing across pause and resume.
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mTopicRootFragment != null) {
            mTopicRootFragment.onXPause();
        }
        GSYVideoManager.releaseAllVideos();
    }


    public void showPublishWindow() {
        // Created and initialized once, then reused on later calls; it is anchored to the action
        // bar.
        if (mMoreWindow == null) {
            mMoreWindow = new PublishWindow(this);
            mMoreWindow.init();
        }
        mMoreWindow.showMoreWindow(findViewById(R.id.action_bar));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 with result 35 triggers a refresh; every other combination is ignored.
        if (requestCode == 1) {
            if (resultCode == 35) {
                if (mTopicRootFragment != null) mTopicRootFragment.refreshAfterPublish();
            }
        }
    }
}
