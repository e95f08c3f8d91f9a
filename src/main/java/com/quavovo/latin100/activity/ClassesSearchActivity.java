/*
 * Hosts a course list fragment under a search field and hands it the typed query on demand.
 * initData adds the fragment with viewType 1, then wires the send button and the keyboard's search
 * action to search(), which passes the trimmed text to refreshData and hides the keyboard. The
 * field takes focus and the keyboard opens as the last step of data setup.
 */
package com.quavovo.latin100.activity;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.quavovo.latin100.activity.fragment.NewOnlineCourseFragment;
import com.quavovo.latin100.base.BaseActivity;
import com.quavovo.latin100.util.GestureNavigation;
import com.quavovo.latin100.util.HeightBarViewUtil;

import onez.latin100.R;

/**
 * Course search of the online classes: a search bar over NewOnlineCourseFragment in its search
 * form (viewType 1, no filter bar), which lists the courses (course/getlist) matching the word.
 */
public class ClassesSearchActivity extends BaseActivity {
    /**
     * Assigned in initData before any listener that calls search() is attached, so search() always
     * finds it set.
     */
    private NewOnlineCourseFragment fragment;
    private EditText searchbar_et;

    @Override
    protected int initContentView() {
        return R.layout.activity_music_order_search;
    }

    @Override
    protected boolean usesTransparentGestureNavigation() {
        return true;
    }

    @Override
    protected boolean isBarColor() {
        return GestureNavigation.isSupported();
    }

    @Override
    protected void initView() {
        super.initView();
        // The spacer is sized to the bar height only when gesture navigation is supported, the
        // same test isBarColor uses.
        if (GestureNavigation.isSupported()) {
            HeightBarViewUtil.barHeight(this, findViewById(R.id.view_index));
        }
        searchbar_et = findViewById(R.id.searchbar_et);
        searchbar_et.setHint("搜索课程");
    }

    @Override
    protected void initData() {
        super.initData();
        fragment = new NewOnlineCourseFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("viewType", 1);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();

        findViewById(R.id.send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        searchbar_et.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
            }
            // Returning false leaves every editor action unconsumed, so the editor's default
            // handling still runs after a search.
            return false;
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        searchbar_et.requestFocus();
        showKeyboard(searchbar_et);
    }

    private void search() {
        // Leading and trailing spaces are trimmed before the text reaches refreshData. The
        // keyboard is hidden after the refresh call.
        fragment.refreshData(searchbar_et.getText().toString().trim());
        hideKeyboard();
    }
}
