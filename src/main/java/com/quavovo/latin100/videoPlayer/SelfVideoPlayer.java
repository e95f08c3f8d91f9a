/*
 * Player view with a title, time labels, a seek bar and an open-live button, drawing on resources
 * from three R classes. The chained setters only store values, and refreshUI applies them, so
 * refreshUI must run after setTitle, setLive and setLivestateBg. In live mode it hides the time
 * and progress views, strips the progress drawables and shows the open-live button, whose clicks
 * go to the OnTaskClickListener. startPlay prepares the video through the base class.
 */
package com.quavovo.latin100.videoPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavovo.latin100.interfaces.OnTaskClickListener;
import com.quavovo.latin100.util.HeightBarViewUtil;
import com.quavovo.latin100.util.StringUtil;
import com.quavovo.latin100.views.MyImageView;
import com.alsabex.base.R;

public class SelfVideoPlayer extends CenteredProgressGSYVideoPlayer {

    /**
     * Message layout hidden in init; it is public so callers can show it.
     */
    public RelativeLayout mLlayMassage;
    private String title;
    /**
     * Background resource put on the title only in live mode; refreshUI clears it with 0
     * otherwise.
     */
    private int livestateBg;
    MyImageView mStart;
    TextView mTvTitle;
    TextView mTvCurrent;
    TextView mTvTotal;
    TextView mTvOpenLive;
    SeekBar mSbProgress;
    /**
     * May be null, in which case open-live clicks do nothing.
     */
    private OnTaskClickListener mOnTaskClickListener;
    private View viewLine;
    private boolean isLive = false;

    public SelfVideoPlayer setOnTaskClickListener(OnTaskClickListener mOnTaskClickListener) {
        this.mOnTaskClickListener = mOnTaskClickListener;
        return this;
    }

    public SelfVideoPlayer setTitle(String title) {
        this.title = title;
        return this;
    }


    public SelfVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public SelfVideoPlayer(Context context) {
        super(context);
    }

    public SelfVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public SelfVideoPlayer setLivestateBg(int bg) {
        this.livestateBg = bg;
        return this;
    }

    public SelfVideoPlayer setLive(boolean isLive) {
        this.isLive = isLive;
        return this;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mStart = findViewById(R.id.start);
        mTvTitle = findViewById(butterknife.R.id.title);
        mTvCurrent = findViewById(onez.latin100.R.id.current);
        mTvTotal = findViewById(onez.latin100.R.id.total);
        mSbProgress = findViewById(R.id.progress);
        viewLine = findViewById(R.id.view_line);
        mTvOpenLive = findViewById(onez.latin100.R.id.tv_open_live);
        mLlayMassage = findViewById(onez.latin100.R.id.llay_live_massage);
        HeightBarViewUtil.barHeight(getContext(), viewLine);
        mTvOpenLive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTaskClickListener != null) {
                    // The listener receives position 0 and the id of the open-live view.
                    mOnTaskClickListener.onClick(0, onez.latin100.R.id.tv_open_live);
                }
            }
        });
        mLlayMassage.setVisibility(GONE);
    }


    @Override
    protected void updateStartImage() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            mStart.setImageResource(onez.latin100.R.drawable.jc_pause_pressed);
        } else if (mCurrentState == CURRENT_STATE_ERROR) {
            mStart.setImageResource(onez.latin100.R.drawable.jc_play_pressed);
        } else {
            mStart.setImageResource(onez.latin100.R.drawable.jc_play_pressed);
        }
    }

    /**
     * With isLive true the time labels and seek bar become INVISIBLE, so they keep their space;
     * with it false the open-live button becomes GONE. A null or empty title shows as an empty
     * string.
     */
    public SelfVideoPlayer refreshUI() {
        mTvTitle.setBackgroundResource(isLive ? livestateBg : 0);
        mTvTitle.setText(StringUtil.isEmpty(title) ? "" : title);
        mTvCurrent.setVisibility(isLive ? INVISIBLE : VISIBLE);
        mTvTotal.setVisibility(isLive ? INVISIBLE : VISIBLE);
        mSbProgress.setVisibility(isLive ? INVISIBLE : VISIBLE);
        mTvOpenLive.setVisibility(isLive ? VISIBLE : GONE);
        if (isLive) {
            // Drawables removed here are not put back by a later refreshUI call with isLive false.
            mProgressBar.setProgressDrawable(null);
            mProgressBar.setThumb(null);
            mBottomProgressBar.setProgressDrawable(null);
            mTotalTimeTextView.setVisibility(GONE);
        }
        return this;
    }

    public void startPlay() {
        // Prepares the video through the base class; nothing else is set up here.
        prepareVideo();
    }

    @Override
    public int getLayoutId() {
        return onez.latin100.R.layout.view_play;
    }
}
