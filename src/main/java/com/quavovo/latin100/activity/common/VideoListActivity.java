/*
 * Hosts VideoFragment as the whole content of the screen.
 */
package com.quavovo.latin100.activity.common;

import com.quavovo.latin100.activity.fragment.VideoFragment;
import com.quavovo.latin100.base.BaseActivity;

import onez.latin100.R;

/**
 * The home page's "视频" entry: a page holding VideoFragment, which brings its own title bar
 * (back closes this page), the 精选/最新/热门 tabs and the category and dance filters.
 */
public class VideoListActivity extends BaseActivity {

    @Override
    protected int initContentView() {
        return R.layout.activity_video_list_host;
    }

    @Override
    protected void initView() {
        // The fragment fills R.id.container and supplies the title bar, so this activity sets no
        // title.
        getSupportFragmentManager().beginTransaction().add(R.id.container, new VideoFragment()).commit();
    }

    @Override
    protected boolean isBarColor() {
        return true;
    }

    @Override
    protected boolean isImmersionBar() {
        return true;
    }
}
