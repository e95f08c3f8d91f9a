/*
 * Butter Knife binding for the live-detail activity. The constructor finds each view by resource
 * ID under a root view and assigns it to a field of the activity. unbind() nulls those fields
 * again and fails if called a second time. The field list here has to match both the activity's
 * fields and its layout.
 */
package com.quavovo.latin100.activity.live;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.zhangyf.gift.RewardLayout;

import onez.latin100.R;

/**
 * The bound activity is held in target until unbind() clears it.
 */
public class LiveDetailActivity_ViewBinding implements Unbinder {
    private LiveDetailActivity target;

    /**
     * Binds against the window's decor view, so the activity's layout must be set first or the
     * required lookups throw.
     */
    public LiveDetailActivity_ViewBinding(LiveDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public LiveDetailActivity_ViewBinding(LiveDetailActivity target, View source) {
        this.target = target;

        // Each required lookup throws if its ID is missing from source or the view is not of the
        // given class, so layout edits that remove or retype these views fail at bind time.
        target.mTb = Utils.findRequiredViewAsType(source, R.id.mTb, "field 'mTb'", TabLayout.class);
        target.mVp = Utils.findRequiredViewAsType(source, R.id.mVp, "field 'mVp'", ViewPager.class);
        target.ll_layout = Utils.findRequiredViewAsType(source, R.id.ll_layout, "field 'll_layout'", LinearLayout.class);
        target.iv_left_icon = Utils.findRequiredViewAsType(source, R.id.iv_left_icon, "field 'iv_left_icon'", ImageView.class);
        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
        // The title is bound through the Butter Knife library's own resource ID, not the app's R,
        // so the layout must use that ID for this view.
        target.title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'title'", TextView.class);
        target.tv_text = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tv_text'", TextView.class);
        target.ivFmbg = Utils.findRequiredViewAsType(source, R.id.iv_fmbg, "field 'ivFmbg'", ImageView.class);
        target.rllZbwks = Utils.findRequiredViewAsType(source, R.id.rll_zbwks, "field 'rllZbwks'", RelativeLayout.class);
        target.ll_wkstag = Utils.findRequiredViewAsType(source, R.id.ll_wkstag, "field 'll_wkstag'", LinearLayout.class);
        target.ivFmbg1 = Utils.findRequiredViewAsType(source, R.id.iv_fmbg1, "field 'ivFmbg1'", ImageView.class);
        target.fullscreen1 = Utils.findRequiredViewAsType(source, R.id.fullscreen1, "field 'fullscreen1'", ImageView.class);
        target.iv_jingxiang = Utils.findRequiredViewAsType(source, R.id.iv_jingxiang, "field 'iv_jingxiang'", ImageView.class);
        // rewardLayout is bound to the view with ID llgiftcontent, and that view must be the gift
        // library's RewardLayout.
        target.rewardLayout = Utils.findRequiredViewAsType(source, R.id.llgiftcontent, "field 'rewardLayout'", RewardLayout.class);
        // LiveVideoSpView is in this same package, which is why it needs no import. The layout
        // must declare it under live_view.
        target.live_view = Utils.findRequiredViewAsType(source, R.id.live_view, "field 'live_view'", LiveVideoSpView.class);
        target.tv_djs = Utils.findRequiredViewAsType(source, R.id.tv_djs, "field 'tv_djs'", TextView.class);
        target.rl_bottom_an = Utils.findRequiredViewAsType(source, R.id.rl_bottom_an, "field 'rl_bottom_an'", RelativeLayout.class);
        target.title_right_iv = Utils.findRequiredViewAsType(source, R.id.title_right_iv, "field 'title_right_iv'", ImageView.class);
        target.rllZhibozhong = Utils.findRequiredViewAsType(source, R.id.rll_zhibozhong, "field 'rllZhibozhong'", RelativeLayout.class);
    }

    /**
     * Clears every field bound above so the activity no longer holds its views.
     */
    @Override
    public void unbind() {
        LiveDetailActivity target = this.target;
        // Nulling target first makes a repeated unbind() throw here, not clear the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTb = null;
        target.mVp = null;
        target.ll_layout = null;
        target.iv_left_icon = null;
        target.back = null;
        target.title = null;
        target.tv_text = null;
        target.ivFmbg = null;
        target.rllZbwks = null;
        target.ll_wkstag = null;
        target.ivFmbg1 = null;
        target.fullscreen1 = null;
        target.iv_jingxiang = null;
        target.rewardLayout = null;
        target.live_view = null;
        target.tv_djs = null;
        target.rl_bottom_an = null;
        target.title_right_iv = null;
        target.rllZhibozhong = null;
    }
}
