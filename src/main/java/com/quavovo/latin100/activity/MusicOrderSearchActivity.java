/*
 * Hosts a SongListSquareFragment under a search bar and forwards the typed text to the fragment's
 * refresh, then hides the keyboard. Text is forwarded either from the send button or from the
 * keyboard's search action. The fragment is added in initData before either listener is attached,
 * so both listeners always have a fragment to call. When GestureNavigation reports support, the
 * view_index view is sized by HeightBarViewUtil.barHeight.
 */
package com.quavovo.latin100.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.quavovo.latin100.activity.fragment.SongListSquareFragment;
import com.quavovo.latin100.base.BaseActivity;
import com.quavovo.latin100.util.GestureNavigation;
import com.quavovo.latin100.util.HeightBarViewUtil;

import onez.latin100.R;

public class MusicOrderSearchActivity extends BaseActivity {
    /**
     * Set in initData and used by both search listeners; it is null before then.
     */
    SongListSquareFragment fragment;
    @BindView(R.id.searchbar_et)
    EditText searchbar_et;
    @BindView(R.id.send_btn)
    Button send_btn;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.view_index)
    View mViewIndex;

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
        // view_index is resized only under the same condition that makes isBarColor true.
        if (GestureNavigation.isSupported()) {
            HeightBarViewUtil.barHeight(this, findViewById(R.id.view_index));
        }
    }

    @Override
    protected void initData() {
        super.initData();
        fragment = new SongListSquareFragment();
        fragment.setType(1);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is passed exactly as typed, without trimming, and refresh is called
                // even when the field is empty.
                String trim = searchbar_et.getText().toString();
                fragment.refresh(trim, "", "");
                hideKeyboard();
            }
        });

        searchbar_et.setFocusable(true);
        searchbar_et.setFocusableInTouchMode(true);
        searchbar_et.requestFocus();
        searchbar_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String trim = searchbar_et.getText().toString();
                    fragment.refresh(trim, "", "");
                    hideKeyboard();
                }
                // Returning false leaves the editor to continue its default handling of the
                // action.
                return false;
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Focus is requested above, so the keyboard opens on the search field as the screen
        // appears.
        showKeyboard(searchbar_et);
    }

    @Override
    protected int initContentView() {
        return R.layout.activity_music_order_search;
    }
}
