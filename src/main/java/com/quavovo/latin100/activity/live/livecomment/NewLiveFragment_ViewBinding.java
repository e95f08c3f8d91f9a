/*
 * Binds the four views NewLiveFragment uses to its fields, then clears them again.
 * ButterKnife.bind in NewLiveFragment.onCreateView creates it, and the returned Unbinder is
 * unbound in onDestroyView, once only.
 */
package com.quavovo.latin100.activity.live.livecomment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import onez.latin100.R;

public class NewLiveFragment_ViewBinding implements Unbinder {
    private NewLiveFragment target;

    /**
     * Each lookup throws, naming the field, if the id is missing from source or the view has
     * another type.
     */
    public NewLiveFragment_ViewBinding(NewLiveFragment target, View source) {
        this.target = target;

        target.activityFirstFragment = Utils.findRequiredViewAsType(source, R.id.activity_first_fragment, "field 'activityFirstFragment'", RelativeLayout.class);
        target.listState = Utils.findRequiredViewAsType(source, R.id.live_list_state, "field 'listState'", TextView.class);
        target.rvRecycle = Utils.findRequiredViewAsType(source, R.id.rv_recycle, "field 'rvRecycle'", RecyclerView.class);
        target.smart = Utils.findRequiredViewAsType(source, R.id.smart, "field 'smart'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        NewLiveFragment target = this.target;
        // After the first call the target is null, so a second unbind throws rather than passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Fragment code that runs after this point sees null for listState, rvRecycle and smart.
        target.activityFirstFragment = null;
        target.listState = null;
        target.rvRecycle = null;
        target.smart = null;
    }
}
