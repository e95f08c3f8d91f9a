/*
 * Binds LiveListModel items into adapter_live_list rows and guards row taps with several checks
 * before opening a replay or live screen. convert sizes the cover to 16:9, sets the label, icon
 * and background from liveStatus, and installs the click handler. Status 3 opens HuiFangActivity
 * directly. Any other status disables taps and asks VipManager first, and the answer is dropped if
 * setClick has run since the check began.
 */
package com.quavovo.latin100.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavovo.latin100.activity.live.HuiFangActivity;
import com.quavovo.latin100.activity.live.LiveDetailActivity;
import com.quavovo.latin100.activity.model.LiveListModel;
import com.quavovo.latin100.manager.VipManager;
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.util.DensityUtils;
import com.quavovo.latin100.util.GlideLoadImageUtils;

import java.util.List;

import onez.latin100.R;

public class LiveListAdapter extends BaseQuickAdapter<LiveListModel, BaseViewHolder> {
    /**
     * Starts at -500 so the first tap passes even when elapsedRealtime is 0: 0 - (-500) = 500,
     * which is not less than 500.
     */
    private long lastEntryClickAt = -500;
    private int entryGeneration;
    private boolean isEntryPageActive;
    /**
     * Starts false, so no tap does anything until setClick(true). A non-replay tap sets it false
     * again, blocking taps until the next setClick(true).
     */
    boolean isclick = false;
    public LiveListAdapter(List<LiveListModel> data) {
        super(R.layout.adapter_live_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final LiveListModel item) {
        ImageView img = helper.getView(R.id.iv_img);
        RelativeLayout.LayoutParams ly = (RelativeLayout.LayoutParams) img.getLayoutParams();
        // With a 1080px screen where 25dp converts to 75px, the width is 1005 and the height is
        // 1005 * 9 / 16 = 565 after integer division.
        ly.width = (int) (DensityUtils.getWidthInPx(mContext) - DensityUtils.dip2px(mContext, 25));
        ly.height = ly.width * 9 / 16;

        ly.rightMargin = 0;
        img.setLayoutParams(ly);
        GlideLoadImageUtils.glideLoadFilletErrorImageUtils(mContext, item.getCoverImg(), helper.getView(R.id.iv_img), -1,DensityUtils.dip2px(mContext,10));
        if (item.getLiveStatus() == 2) {
            helper.setText(R.id.tv_text,"直播中");
            helper.setImageResource(R.id.iv_left_icon, R.mipmap.ic_zbz1);
            helper.setBackgroundRes(R.id.ll_layout,R.drawable.live1);
        }
        if (item.getLiveStatus() == 1) {
            helper.setText(R.id.tv_text,"未开始");
            helper.setImageResource(R.id.iv_left_icon, R.mipmap.ic_khf1);
            helper.setBackgroundRes(R.id.ll_layout,R.drawable.live2);

        }

        if (item.getLiveStatus() == 3) {
            helper.setText(R.id.tv_text,"可回放");
            helper.setImageResource(R.id.iv_left_icon, R.mipmap.ic_weikais);
            helper.setBackgroundRes(R.id.ll_layout,R.drawable.live3);

        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isclick) {
                    return;
                }
                long now = SystemClock.elapsedRealtime();
                if (now - lastEntryClickAt < 500) {
                    return;
                }
                if (!Constant.checkLogined(mContext)) {
                    return;
                }
                // The time is recorded only after the login check passes, so a tap rejected for
                // login does not restart the 500ms window.
                lastEntryClickAt = now;
                if (item.getLiveStatus() == 3) {
                    Intent intent = new Intent(mContext, HuiFangActivity.class);
                    intent.putExtra("item",item);
                    mContext.startActivity(intent);
                }else {
                    isclick = false;
                    isVip(item);
                }

            }
        });

    }

    public void setClick(boolean clicks) {
        // Each call bumps the generation, so a VIP check already in flight sees a mismatch when it
        // answers and opens nothing.
        entryGeneration++;
        isEntryPageActive = clicks;
        isclick = clicks;
    }

    private void isVip(LiveListModel item) {
        int generation = entryGeneration;
        VipManager.getInstance().checkVip(0, new VipManager.VipCallback() {
            @Override
            public void onResult(boolean isVip) {
                // The answer may come after the page is gone. Nothing opens if the context is not
                // an Activity, the Activity is finishing or destroyed, setClick(false) was called,
                // or setClick ran again after the check started.
                if (!(mContext instanceof Activity)) {
                    return;
                }
                Activity activity = (Activity) mContext;
                if (activity.isFinishing() || activity.isDestroyed()
                        || !isEntryPageActive || generation != entryGeneration) {
                    return;
                }
                Intent intent = new Intent(mContext, LiveDetailActivity.class);
                intent.putExtra("item",item);
                intent.putExtra("isVip",isVip);
                mContext.startActivity(intent);
            }
        });
    }
}
