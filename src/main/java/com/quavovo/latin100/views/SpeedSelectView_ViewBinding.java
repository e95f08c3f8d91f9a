/*
 * Binds SpeedSelectView's five speed labels and its panel container to the children found by id,
 * and routes a tap on any label to onViewClicked, which reads the view id to pick the speed. The
 * one-argument constructor uses the view itself as the place to search, which is how
 * ButterKnife.bind(this) in the view's constructors creates it. Each label is kept in its own
 * field so unbind can detach exactly the listeners installed here, after nulling every field on
 * the target.
 */
package com.quavovo.latin100.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import onez.latin100.R;

public class SpeedSelectView_ViewBinding implements Unbinder {
    private SpeedSelectView target;

    /**
     * One field per clickable label, each cleared by unbind once its listener is removed.
     */
    private View speed05View;
    private View speed075View;
    private View speed1View;
    private View speed125View;
    private View speed15View;

    public SpeedSelectView_ViewBinding(SpeedSelectView target) {
        this(target, target);
    }

    public SpeedSelectView_ViewBinding(final SpeedSelectView target, View source) {
        this.target = target;
        View view;
        // findRequiredView throws if the id is missing from the inflated layout, and castView
        // throws if the found view is not a TextView, so a broken layout fails while binding
        // rather than at first use.
        view = Utils.findRequiredView(source, R.id.tv_speed_0_5, "field 'mTvSpeed05' and method 'onViewClicked'");
        target.mTvSpeed05 = Utils.castView(view, R.id.tv_speed_0_5, "field 'mTvSpeed05'", TextView.class);
        speed05View = view;
        // ButterKnife's debouncing listener drops repeated taps that arrive in quick succession,
        // so a double tap reports a single speed change.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_speed_0_75, "field 'mTvSpeed075' and method 'onViewClicked'");
        target.mTvSpeed075 = Utils.castView(view, R.id.tv_speed_0_75, "field 'mTvSpeed075'", TextView.class);
        speed075View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_speed_1, "field 'mTvSpeed1' and method 'onViewClicked'");
        target.mTvSpeed1 = Utils.castView(view, R.id.tv_speed_1, "field 'mTvSpeed1'", TextView.class);
        speed1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_speed_1_25, "field 'mTvSpeed125' and method 'onViewClicked'");
        target.mTvSpeed125 = Utils.castView(view, R.id.tv_speed_1_25, "field 'mTvSpeed125'", TextView.class);
        speed125View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_speed_1_5, "field 'mTvSpeed15' and method 'onViewClicked'");
        target.mTvSpeed15 = Utils.castView(view, R.id.tv_speed_1_5, "field 'mTvSpeed15'", TextView.class);
        speed15View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The container has no click handler, so it is bound without a stored view field.
        target.mLlayAll = Utils.findRequiredViewAsType(source, R.id.llay_all, "field 'mLlayAll'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        SpeedSelectView target = this.target;
        // Guards against a double unbind: the first call nulled target, so a second one throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvSpeed05 = null;
        target.mTvSpeed075 = null;
        target.mTvSpeed1 = null;
        target.mTvSpeed125 = null;
        target.mTvSpeed15 = null;
        target.mLlayAll = null;

        // Detaching the listeners stops later taps from reaching the released view, whose fields
        // are already null.
        speed05View.setOnClickListener(null);
        speed05View = null;
        speed075View.setOnClickListener(null);
        speed075View = null;
        speed1View.setOnClickListener(null);
        speed1View = null;
        speed125View.setOnClickListener(null);
        speed125View = null;
        speed15View.setOnClickListener(null);
        speed15View = null;
    }
}
