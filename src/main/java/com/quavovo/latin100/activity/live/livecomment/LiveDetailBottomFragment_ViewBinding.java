/*
 * Binds the views of a live-detail layout to fields of LiveDetailBottomFragment, then clears them
 * again. The constructor finds each view id inside the given root view, casts the view to the
 * field's declared type and stores it on the target. unbind later nulls each of those fields and
 * drops the target reference. The two must run in that order, once each, because unbind throws
 * when the bindings are already cleared.
 */
package com.quavovo.latin100.activity.live.livecomment;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kaisengao.likeview.like.KsgLikeView;
import com.quavovo.latin100.util.SuperRecycler;

import onez.latin100.R;

public class LiveDetailBottomFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields are filled in. unbind sets it to null, and that null is how a
     * repeated unbind is detected.
     */
    private LiveDetailBottomFragment target;

    /**
     * source is the inflated root view, and every lookup below searches only inside it.
     */
    public LiveDetailBottomFragment_ViewBinding(LiveDetailBottomFragment target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if the id is absent from source or the
        // view is not of the requested class. A layout change that removes or retypes one of these
        // views therefore fails here, at construction, not later at first use. The string argument
        // only describes the field in that error.
        target.tvTitle1 = Utils.findRequiredViewAsType(source, R.id.tv_title1, "field 'tvTitle1'", TextView.class);
        target.tvLivtTime = Utils.findRequiredViewAsType(source, R.id.tv_livt_time, "field 'tvLivtTime'", TextView.class);
        target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
        target.llJj = Utils.findRequiredViewAsType(source, R.id.ll_jj, "field 'llJj'", ScrollView.class);
        target.ll_pinglun = Utils.findRequiredViewAsType(source, R.id.ll_pinglun, "field 'll_pinglun'", LinearLayout.class);
        target.llTaolun = Utils.findRequiredViewAsType(source, R.id.ll_taolun, "field 'llTaolun'", RelativeLayout.class);
        target.llBangdan = Utils.findRequiredViewAsType(source, R.id.ll_bangdan, "field 'llBangdan'", RelativeLayout.class);
        target.llZaixian = Utils.findRequiredViewAsType(source, R.id.ll_zaixian, "field 'llZaixian'", RelativeLayout.class);
        target.rv_recycle1 = Utils.findRequiredViewAsType(source, R.id.rv_recycle1, "field 'rv_recycle1'", SuperRecycler.class);
        target.rv_recycle2 = Utils.findRequiredViewAsType(source, R.id.rv_recycle2, "field 'rv_recycle2'", RecyclerView.class);
        target.rv_recycle3 = Utils.findRequiredViewAsType(source, R.id.rv_recycle3, "field 'rv_recycle3'", RecyclerView.class);
        target.iv_fenxaing = Utils.findRequiredViewAsType(source, R.id.iv_fenxaing, "field 'iv_fenxaing'", ImageView.class);
        target.iv_dianzan = Utils.findRequiredViewAsType(source, R.id.iv_dianzan, "field 'iv_dianzan'", LinearLayout.class);
        target.zan = Utils.findRequiredViewAsType(source, R.id.zan, "field 'zan'", ImageView.class);
        target.iv_liwu = Utils.findRequiredViewAsType(source, R.id.iv_liwu, "field 'iv_liwu'", ImageView.class);
        target.et_send = Utils.findRequiredViewAsType(source, R.id.et_send, "field 'et_send'", EditText.class);
        target.iv_lwz = Utils.findRequiredViewAsType(source, R.id.iv_lwz, "field 'iv_lwz'", ImageView.class);
        target.iv_shoucang = Utils.findRequiredViewAsType(source, R.id.iv_shoucang, "field 'iv_shoucang'", ImageView.class);
        target.tv_gkcs = Utils.findRequiredViewAsType(source, R.id.tv_gkcs, "field 'tv_gkcs'", TextView.class);
        target.tv_dzs = Utils.findRequiredViewAsType(source, R.id.tv_dzs, "field 'tv_dzs'", TextView.class);
        target.live_dianzan = Utils.findRequiredViewAsType(source, R.id.live_dianzan, "field 'live_dianzan'", KsgLikeView.class);
    }

    @Override
    public void unbind() {
        LiveDetailBottomFragment target = this.target;
        // After the first unbind the target is null, so a second call throws instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so the binder itself no longer holds the fragment.
        this.target = null;

        // Nulling each view field lets the old view hierarchy be released while the fragment
        // object lives on. Code that reads these fields after unbind sees null.
        target.tvTitle1 = null;
        target.tvLivtTime = null;
        target.webview = null;
        target.llJj = null;
        target.ll_pinglun = null;
        target.llTaolun = null;
        target.llBangdan = null;
        target.llZaixian = null;
        target.rv_recycle1 = null;
        target.rv_recycle2 = null;
        target.rv_recycle3 = null;
        target.iv_fenxaing = null;
        target.iv_dianzan = null;
        target.zan = null;
        target.iv_liwu = null;
        target.et_send = null;
        target.iv_lwz = null;
        target.iv_shoucang = null;
        target.tv_gkcs = null;
        target.tv_dzs = null;
        target.live_dianzan = null;
    }
}
