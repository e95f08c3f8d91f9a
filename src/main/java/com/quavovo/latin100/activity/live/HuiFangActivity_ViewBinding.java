/*
 * Butter Knife binding for the replay activity. The constructor looks up each view by resource ID
 * in a root view and stores it in a field of the activity. unbind() sets every one of those fields
 * back to null. The activity keeps this object after binding and must call unbind() once, for
 * example when it is destroyed, so the view references are released. The class must be kept in
 * step with the activity's fields and its layout.
 */
package com.quavovo.latin100.activity.live;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kaisengao.likeview.like.KsgLikeView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quavovo.latin100.videoPlayer.SampleCoverVideo;

import onez.latin100.R;

/**
 * Holds a single activity from construction until unbind(). Each field bound in the constructor
 * has a matching null assignment in unbind().
 */
public class HuiFangActivity_ViewBinding implements Unbinder {
    /**
     * Is null once unbind() has run, and the second-call check relies on that.
     */
    private HuiFangActivity target;

    /**
     * Uses the window's decor view as the lookup root, so the activity's content view must already
     * be set. Otherwise the required lookups find nothing and throw.
     */
    public HuiFangActivity_ViewBinding(HuiFangActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Any field whose ID is missing from source, or whose view has the wrong class, makes the
     * required lookup throw. A layout change that drops or retypes one of these IDs therefore
     * fails here at bind time, not later.
     */
    public HuiFangActivity_ViewBinding(HuiFangActivity target, View source) {
        this.target = target;

        // The field tvTitle is bound to the view with ID tv_extra, not a title ID, so check this
        // pairing before you rename either one.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_extra, "field 'tvTitle'", TextView.class);
        target.tvTitle1 = Utils.findRequiredViewAsType(source, R.id.tv_title1, "field 'tvTitle1'", TextView.class);
        target.tvLivtTime = Utils.findRequiredViewAsType(source, R.id.tv_livt_time, "field 'tvLivtTime'", TextView.class);
        target.tvCishu = Utils.findRequiredViewAsType(source, R.id.tv_cishu, "field 'tvCishu'", TextView.class);
        target.tvLeft = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tvLeft'", TextView.class);
        // viewLeft and viewRight are bound as plain View with no type check, so any view class in
        // the layout is accepted for these two IDs.
        target.viewLeft = Utils.findRequiredView(source, R.id.view_left, "field 'viewLeft'");
        target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
        target.viewRight = Utils.findRequiredView(source, R.id.view_right, "field 'viewRight'");
        target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
        target.rvRecycle = Utils.findRequiredViewAsType(source, R.id.rv_recycle, "field 'rvRecycle'", RecyclerView.class);
        target.rllJj = Utils.findRequiredViewAsType(source, R.id.rll_jj, "field 'rllJj'", NestedScrollView.class);
        target.rllPl = Utils.findRequiredViewAsType(source, R.id.rll_pl, "field 'rllPl'", LinearLayout.class);
        target.ll_pl = Utils.findRequiredViewAsType(source, R.id.ll_pl, "field 'll_pl'", LinearLayout.class);
        target.ivShoucang = Utils.findRequiredViewAsType(source, R.id.iv_shoucang, "field 'ivShoucang'", ImageView.class);
        // Library like-animation view, bound by its concrete type, so the layout must declare
        // exactly this class or a subclass.
        target.live_dianzan = Utils.findRequiredViewAsType(source, R.id.live_dianzan, "field 'live_dianzan'", KsgLikeView.class);
        // The playback surface is the app's own video player class and must appear under
        // video_view in the layout.
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", SampleCoverVideo.class);
        target.mTvSlowDown = Utils.findRequiredViewAsType(source, R.id.tv_slow_down, "field 'mTvSlowDown'", TextView.class);
        target.mTvReset = Utils.findRequiredViewAsType(source, R.id.tv_reset, "field 'mTvReset'", TextView.class);
        target.mTvAccelerate = Utils.findRequiredViewAsType(source, R.id.tv_accelerate, "field 'mTvAccelerate'", TextView.class);
        target.iv_fmbg = Utils.findRequiredViewAsType(source, R.id.iv_fmbg, "field 'iv_fmbg'", ImageView.class);
        target.rll_fm = Utils.findRequiredViewAsType(source, R.id.rll_fm, "field 'rll_fm'", RelativeLayout.class);
        target.tv_huifang = Utils.findRequiredViewAsType(source, R.id.tv_huifang, "field 'tv_huifang'", TextView.class);
        target.mSbIndex = Utils.findRequiredViewAsType(source, R.id.sb_index, "field 'mSbIndex'", SeekBar.class);
        target.mTvIndexBar = Utils.findRequiredViewAsType(source, R.id.tv_index_bar, "field 'mTvIndexBar'", TextView.class);
        // The refresh container comes from the SmartRefreshLayout library. Its class in the layout
        // must match this import.
        target.smart = Utils.findRequiredViewAsType(source, R.id.smart, "field 'smart'", SmartRefreshLayout.class);
        target.iv_fenxaing = Utils.findRequiredViewAsType(source, R.id.iv_fenxaing, "field 'iv_fenxaing'", ImageView.class);
        target.zan = Utils.findRequiredViewAsType(source, R.id.zan, "field 'zan'", ImageView.class);
        // iv_dianzan is named like an image but is bound as a LinearLayout, so the layout must use
        // a LinearLayout for that ID.
        target.iv_dianzan = Utils.findRequiredViewAsType(source, R.id.iv_dianzan, "field 'iv_dianzan'", LinearLayout.class);
        target.iv_liwu = Utils.findRequiredViewAsType(source, R.id.iv_liwu, "field 'iv_liwu'", ImageView.class);
        target.et_send = Utils.findRequiredViewAsType(source, R.id.et_send, "field 'et_send'", EditText.class);
        target.iv_lwz = Utils.findRequiredViewAsType(source, R.id.iv_lwz, "field 'iv_lwz'", ImageView.class);
        target.title_right_iv = Utils.findRequiredViewAsType(source, R.id.title_right_iv, "field 'title_right_iv'", ImageView.class);
        target.tv_dzs = Utils.findRequiredViewAsType(source, R.id.tv_dzs, "field 'tv_dzs'", TextView.class);
    }

    /**
     * Releases the activity's view references so the views can be garbage-collected. After this,
     * any use of those fields in the activity sees null.
     */
    @Override
    public void unbind() {
        HuiFangActivity target = this.target;
        // Calling unbind() twice throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clears the held reference first, so a second call is detected even though the fields are
        // nulled only afterwards.
        this.target = null;

        target.tvTitle = null;
        target.tvTitle1 = null;
        target.tvLivtTime = null;
        target.tvCishu = null;
        target.tvLeft = null;
        target.viewLeft = null;
        target.tvRight = null;
        target.viewRight = null;
        target.webview = null;
        target.rvRecycle = null;
        target.rllJj = null;
        target.rllPl = null;
        target.ll_pl = null;
        target.ivShoucang = null;
        target.live_dianzan = null;
        target.mVideoView = null;
        target.mTvSlowDown = null;
        target.mTvReset = null;
        target.mTvAccelerate = null;
        target.iv_fmbg = null;
        target.rll_fm = null;
        target.tv_huifang = null;
        target.mSbIndex = null;
        target.mTvIndexBar = null;
        target.smart = null;
        target.iv_fenxaing = null;
        target.zan = null;
        target.iv_dianzan = null;
        target.iv_liwu = null;
        target.et_send = null;
        target.iv_lwz = null;
        target.title_right_iv = null;
        target.tv_dzs = null;
    }
}
