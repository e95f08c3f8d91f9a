/*
 * Frame for PeriodFragment: on first creation it adds the fragment to the container; after
 * recreation it picks up the fragment the fragment manager restored. Each time the activity starts
 * it sets the fragment's title to "搜索结果".
 */
package com.quavovo.latin100.activity.course;

import android.os.Bundle;

import com.quavovo.latin100.activity.common.BaseActivity;

import onez.latin100.R;

/**
 * All lessons matching a search word: a frame holding PeriodFragment, which reads the "keyword"
 * extra of this activity's intent for each page it requests and brings its own title bar.
 */
public class PeriodFrameActivity extends BaseActivity {

    private PeriodFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list_host);
        // Adding only on a fresh start avoids a second fragment after recreation, when the manager
        // has already restored one into R.id.container.
        if (savedInstanceState == null) {
            fragment = new PeriodFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        } else {
            // Assumes the restored fragment in the container is a PeriodFragment.
            fragment = (PeriodFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The fragment's view, which holds the title, exists once the activity has started.
        fragment.setTitle("搜索结果");
    }
}
