/*
 * Shows five playback-speed choices, 0.5x through 1.5x, highlights the chosen one in blue and the
 * rest in white, and reports a tapped speed to a callback. Positions 0 to 4 in mTextViewList map
 * one-to-one to the speeds 0.5, 0.75, 1, 1.25 and 1.5, and selectPosition holds the index that
 * refershUI paints. A tap updates the highlight through onViewClicked; outside code sets it with
 * setSpeedIndexRefershUI. openAnim toggles the panel and showAnim reports whether it is visible.
 */
package com.quavovo.latin100.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavovo.latin100.interfaces.OnCallBackListener;
import com.quavovo.latin100.util.DensityUtils;
import com.quavovo.latin100.util.HiddenAnimUtils;

import java.util.ArrayList;
import java.util.List;

import onez.latin100.R;

public class SpeedSelectView extends LinearLayout {
    @BindView(R.id.tv_speed_0_5)
    TextView mTvSpeed05;
    @BindView(R.id.tv_speed_0_75)
    TextView mTvSpeed075;
    @BindView(R.id.tv_speed_1)
    TextView mTvSpeed1;
    @BindView(R.id.tv_speed_1_25)
    TextView mTvSpeed125;
    @BindView(R.id.tv_speed_1_5)
    TextView mTvSpeed15;
    @BindView(R.id.llay_all)
    LinearLayout mLlayAll;

    private OnCallBackListener mOnCallBackListener;
    /**
     * Default index 2 is the 1x entry.
     */
    private int selectPosition = 2;
    private List<TextView> mTextViewList;

    public SpeedSelectView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_speed_select, this);
        ButterKnife.bind(this);
        // init runs after binding because it copies the bound fields; called earlier, the list
        // would hold nulls.
        init();
    }

    public SpeedSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_speed_select, this);
        ButterKnife.bind(this);
        init();
    }

    public SpeedSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_speed_select, this);
        ButterKnife.bind(this);
        init();
    }

    public SpeedSelectView setOnCallBackListener(OnCallBackListener onCallBackListener) {
        mOnCallBackListener = onCallBackListener;
        return this;
    }

    private void init() {
        // Order matters: each list index must match the position values used by onViewClicked and
        // getIndex.
        mTextViewList = new ArrayList<>();
        mTextViewList.add(mTvSpeed05);
        mTextViewList.add(mTvSpeed075);
        mTextViewList.add(mTvSpeed1);
        mTextViewList.add(mTvSpeed125);
        mTextViewList.add(mTvSpeed15);
    }

    @OnClick({R.id.tv_speed_0_5, R.id.tv_speed_0_75, R.id.tv_speed_1, R.id.tv_speed_1_25, R.id.tv_speed_1_5})
    public void onViewClicked(View view) {
        // Defaults match the 1x entry and are kept if the id matches no case.
        int position = 2;
        float speed = 1F;
        switch (view.getId()) {
            case R.id.tv_speed_0_5:
                position = 0;
                speed = 0.5F;
                break;
            case R.id.tv_speed_0_75:
                position = 1;
                speed = 0.75F;
                break;
            case R.id.tv_speed_1:
                position = 2;
                speed = 1F;
                break;
            case R.id.tv_speed_1_25:
                position = 3;
                speed = 1.25F;
                break;
            case R.id.tv_speed_1_5:
                position = 4;
                speed = 1.5F;
                break;
        }
        // Only with a listener registered is the new position stored and the highlight redrawn;
        // without one the tap changes nothing on screen.
        if (null != mOnCallBackListener) {
            mOnCallBackListener.callBack(speed);
            selectPosition = position;
            refershUI();
        }
    }

    public SpeedSelectView setSpeedIndexRefershUI(float speed) {
        selectPosition = getIndex(speed);
        refershUI();
        return this;
    }

    private SpeedSelectView refershUI() {
        for (TextView mTextView : mTextViewList) {
            // Compares references, so exactly the view at selectPosition turns blue;
            // selectPosition must stay within 0 to 4 or get throws.
            if (mTextViewList.get(selectPosition) == mTextView) {
                mTextView.setTextColor(getResources().getColor(R.color.blue_color));
            } else {
                mTextView.setTextColor(getResources().getColor(R.color.white_color));
            }
        }
        return this;
    }

    // Toggles the speed panel with a horizontal show/hide animation
    public void openAnim() {
        int[] viewSize = DensityUtils.getViewSize(mLlayAll);
        // Passes the first element of the measured panel size; each call flips the panel between
        // shown and hidden.
        HiddenAnimUtils.newHInstance(getContext(), mLlayAll, null, viewSize[0],true).toggle();
    }

    public boolean showAnim() {
        return mLlayAll.getVisibility() == VISIBLE;
    }

    private int getIndex(float f) {
        // Exact float comparison: a value like 1.1F matches no case and falls back to index 2, the
        // 1x entry.
        if (f == 0.5F) {
            return 0;
        }
        if (f == 0.75F) {
            return 1;
        }
        if (f == 1F) {
            return 2;
        }
        if (f == 1.25F) {
            return 3;
        }
        if (f == 1.5F) {
            return 4;
        }
        return 2;
    }
}
