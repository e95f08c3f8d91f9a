/*
 * Customizes the GSY standard video player for live sessions, with a title, a live-status panel,
 * pause and refresh buttons, and progress views whose visibility depends on a live-status string
 * and an isLive flag. Chained setters store the title, status, background and live flag in fields
 * and also through SPHelp, and init reads most of those values back when the view is built.
 * refreshUI applies the current fields to the views, and updateStartImage reapplies icons and
 * visibility whenever the player refreshes its start icon. Button clicks either go to an
 * OnTaskClickListener or start playback.
 */
package com.quavovo.latin100.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.quavovo.latin100.interfaces.OnTaskClickListener;
import com.quavovo.latin100.util.RegularCheckUtil;
import com.quavovo.latin100.util.SPHelp;
import com.quavovo.latin100.util.StringUtil;
import com.quavovo.latin100.util.ToastUtil;
import com.alsabex.base.R;

public class LivePlayerView extends StandardGSYVideoPlayer {

    TextView mTvCurrent, mTvTotal, mTvOpenLive, mTvTitle, mTvLiveButton, mTvLiveStatus;
    private TextView mTvPlaySend;
    SeekBar mSbProgress;
    public LinearLayout mLlayLiveStatus;
    public RelativeLayout mLlayMassage;
    MyImageView mStart;

    private RecyclerView mRcMassage;

    private ImageView mImageRefresh, mImagePause;
    private EditText mEtPlayMassage;
    private RelativeLayout mLLaySend;
    private View mViewLine;
    private ProgressBar bottom_progressbar;

    private String groupId = "";
    private String title, liveStatus, playUrl = "";
    /**
     * Read only by refreshUI, where it gates the open-live button together with isLive.
     */
    private boolean isCanLive = false;
    public boolean isLive = false;
    /**
     * Drawable resource id used as the title background while isLive is true.
     */
    private int livestateBg;

    private OnTaskClickListener mOnTaskClickListener;

    /**
     * Each setter returns this for chaining and updates no views, so refreshUI must follow. All of
     * them except setCanLive, setOnTaskClickListener and setPlayUrl also write to SPHelp so init
     * can restore the value.
     */
    public LivePlayerView setCanLive(boolean canLive) {
        isCanLive = canLive;
        return this;
    }

    public LivePlayerView setGroupId(String groupId) {
        this.groupId = groupId;
        SPHelp.putString("groupId",getContext(),groupId);
        return this;
    }

    /**
     * Status codes handled in this class: "1" shows pause and refresh and hides the status panel,
     * "2" shows progress and the replay texts, and "3" makes the live button only show a toast.
     * Any other value shows the not-started texts.
     */
    public LivePlayerView setLiveStatus(String liveStatus) {
        this.liveStatus = liveStatus;
        SPHelp.putString("liveStatus",getContext(),liveStatus);
        return this;
    }

    public LivePlayerView setOnTaskClickListener(OnTaskClickListener onTaskClickListener) {
        this.mOnTaskClickListener = onTaskClickListener;
        return this;
    }

    public LivePlayerView setTitle(String title) {
        this.title = title;
        SPHelp.putString("title",getContext(),title);
        return this;
    }

    public LivePlayerView setLivestateBg(int livestateBg) {
        this.livestateBg = livestateBg;
        SPHelp.putInt("isLivestateBg",getContext(),livestateBg);
        return this;
    }

    public LivePlayerView setLive(boolean live) {
        isLive = live;
        SPHelp.putBoolean("isLive",getContext(),live);
        return this;
    }

    public LivePlayerView(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public LivePlayerView(Context context) {
        super(context);
    }

    public LivePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return onez.latin100.R.layout.view_play;
    }

    @Override
    protected void init(Context context) {
        // super.init runs first so the layout and the inherited views used below, such as
        // mProgressBar and mTotalTimeTextView, exist.
        super.init(context);
        mStart = (MyImageView) findViewById(R.id.start);
        mTvTitle = (TextView) findViewById(butterknife.R.id.title);

        mTvCurrent = (TextView) findViewById(onez.latin100.R.id.current);
        mTvTotal = (TextView) findViewById(onez.latin100.R.id.total);
        mSbProgress = (SeekBar) findViewById(R.id.progress);
        mTvOpenLive = (TextView) findViewById(onez.latin100.R.id.tv_open_live);
        mLLaySend = (RelativeLayout) findViewById(onez.latin100.R.id.llay_play_send);
        mViewLine = (View) findViewById(onez.latin100.R.id.view_line);
        mImagePause = (ImageView) findViewById(onez.latin100.R.id.img_pause);
        mImageRefresh = (ImageView) findViewById(onez.latin100.R.id.img_refresh);
        mEtPlayMassage = (EditText) findViewById(onez.latin100.R.id.et_play_massage);
        mLlayLiveStatus = (LinearLayout) findViewById(onez.latin100.R.id.llay_live_button);
        mTvPlaySend = (TextView) findViewById(onez.latin100.R.id.tv_play_send);
        bottom_progressbar = findViewById(onez.latin100.R.id.bottom_progressbar);
        mLlayMassage = (RelativeLayout) findViewById(onez.latin100.R.id.llay_live_massage);
        mTvLiveButton = (TextView) findViewById(onez.latin100.R.id.tv_live_bottom);
        mTvLiveStatus = (TextView) findViewById(onez.latin100.R.id.tv_live_status);
        mRcMassage = (RecyclerView) findViewById(onez.latin100.R.id.rc_live_massage);


        RegularCheckUtil.setBarHeightToView(getContext(), mViewLine);
        mLLaySend.setVisibility(GONE);
        // The status is read back from what setLiveStatus last persisted, not from the field.
        liveStatus = SPHelp.getString("liveStatus", getContext());
        // Any status but "2" hides every progress and time view, resets the custom bottom bar to 0
        // and shows the message list instead.
        if (!"2".equals(liveStatus)) {
            mProgressBar.setVisibility(INVISIBLE);
            mTvCurrent.setVisibility(INVISIBLE);
            mBottomProgressBar.setVisibility(INVISIBLE);
            mTotalTimeTextView.setVisibility(INVISIBLE);
            bottom_progressbar.setVisibility(INVISIBLE);
            bottom_progressbar.setProgress(0);
            setBottomProgressBarDrawable(null);

            mRcMassage.setVisibility(VISIBLE);
        } else {
            mProgressBar.setVisibility(VISIBLE);
            mTvCurrent.setVisibility(VISIBLE);
            mBottomProgressBar.setVisibility(VISIBLE);
            mTotalTimeTextView.setVisibility(VISIBLE);
            bottom_progressbar.setVisibility(VISIBLE);

            mRcMassage.setVisibility(GONE);
        }

        mTvOpenLive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports position 0 and the button's id; clicks are dropped while no listener is
                // set.
                if (mOnTaskClickListener != null) {
                    mOnTaskClickListener.onClick(0, onez.latin100.R.id.tv_open_live);
                }
            }
        });
        initRcyView();
        // Pause and refresh buttons appear only for status "1".
        mImagePause.setVisibility("1".equals(liveStatus) ? VISIBLE : GONE);
        mImageRefresh.setVisibility("1".equals(liveStatus) ? VISIBLE : GONE);
        //点击了播放按钮
        mImagePause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses when playing; when paused it resumes through the manager and marks the
                // state as playing; in any other state it starts playback.
                if (CURRENT_STATE_PLAYING == mCurrentState) {
                    onVideoPause();
                } else if (CURRENT_STATE_PAUSE == mCurrentState) {
                    getGSYVideoManager().start();
                    setStateAndUi(CURRENT_STATE_PLAYING);
                } else {
                    startPlayLogic();
                }
            }
        });

        mImageRefresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh calls startPlayLogic whatever the current state is.
                startPlayLogic();
            }
        });

        mTvPlaySend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Restores the live flag, title background and title persisted by the setters.
        isLive = SPHelp.getBoolean("isLive",getContext(),false);
        livestateBg =  SPHelp.getInt("isLivestateBg",getContext());
        title =  SPHelp.getString("title",getContext());

        // A background of 0 clears the title background when the session is not live.
        mTvTitle.setBackgroundResource(isLive?livestateBg:0);
        mTvTitle.setText(StringUtil.isEmpty(title) ? "" : title);

        mTvLiveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // For status "3" the button only shows a toast, and playback is not started.
                if ("3".equals(liveStatus)) {
                    ToastUtil.showToast("敬请期待");
                    return;
                }
                // Hiding the panel here is what lets updateStartImage show mStart for status "2".
                startPlayLogic();
                mLlayLiveStatus.setVisibility(GONE);
            }
        });

    }

    @Override
    protected void updateStartImage() {
        // While playing, both buttons get pause artwork; after an error or in any other state they
        // get play artwork. On auto-complete the icons are left alone and the status panel is
        // rebuilt instead.
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            mStart.setImageResource(onez.latin100.R.drawable.jc_pause_pressed);
            mImagePause.setImageResource(onez.latin100.R.mipmap.zant_zv);
        } else if (mCurrentState == CURRENT_STATE_ERROR) {
            mStart.setImageResource(onez.latin100.R.drawable.jc_play_pressed);
            mImagePause.setImageResource(onez.latin100.R.mipmap.kais_zv);
        } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            // Same panel rule as refreshUI: shown for a live session unless the status is "1".
            mLlayLiveStatus.setVisibility((isLive && !"1".equals(liveStatus)) ? VISIBLE : GONE);
            mTvLiveStatus.setText("2".equals(liveStatus) ? "直播已结束" : "直播未开始");
            mTvLiveButton.setText("2".equals(liveStatus) ? "观看回放" : "敬请期待");
            mTvLiveButton.setBackgroundResource("2".equals(liveStatus) ? onez.latin100.R.drawable.bg_live_blue : onez.latin100.R.drawable.bg_live_orange);
            mTvLiveStatus.setTextColor(getResources().getColor("2".equals(liveStatus) ? R.color.blue_1491FF : onez.latin100.R.color.wb_home_orange));
        } else {
            mStart.setImageResource(onez.latin100.R.drawable.jc_play_pressed);
            mImagePause.setImageResource(onez.latin100.R.mipmap.kais_zv);
        }

        // For every status but "1", each icon update zeroes and hides the custom bottom bar, even
        // for status "2", where init and refreshUI made it visible.
        if (!"1".equals(liveStatus)) {
            bottom_progressbar.setProgress(0);
            bottom_progressbar.setVisibility(GONE);
            setBottomProgressBarDrawable(null);
        }

        // The centre start button shows only for status "2" once the status panel is gone, for
        // example after the live button has been tapped.
        if ("2".equals(liveStatus) && mLlayLiveStatus.getVisibility() == GONE) {
            mStart.setVisibility(VISIBLE);
        } else {
            mStart.setVisibility(GONE);
        }
    }

    /**
     * Applies the current fields to the views; call it after the setters, since they only store
     * values.
     */
    public LivePlayerView refreshUI() {
        mTvTitle.setBackgroundResource(isLive?livestateBg:0);
        mTvTitle.setText(StringUtil.isEmpty(title) ? "" : title);

        // For mTvCurrent this is overridden by the status branch below, which runs later and so
        // decides its final visibility.
        mTvCurrent.setVisibility(isLive ? INVISIBLE : VISIBLE);
        mTvTotal.setVisibility(isLive ? INVISIBLE : VISIBLE);
        mSbProgress.setVisibility(isLive ? INVISIBLE : VISIBLE);
        // The open-live button needs both a live session and setCanLive(true).
        mTvOpenLive.setVisibility(isLive && isCanLive ? VISIBLE : GONE);
        mLlayLiveStatus.setVisibility((isLive && !"1".equals(liveStatus)) ? VISIBLE : GONE);

        mTvLiveStatus.setText("2".equals(liveStatus) ? "直播已结束" : "直播未开始");
        mTvLiveButton.setText("2".equals(liveStatus) ? "观看回放" : "敬请期待");
        mTvLiveButton.setBackgroundResource("2".equals(liveStatus) ? onez.latin100.R.drawable.bg_live_blue : onez.latin100.R.drawable.bg_live_orange);
        mTvLiveStatus.setTextColor(getResources().getColor("2".equals(liveStatus) ? R.color.blue_1491FF : onez.latin100.R.color.wb_home_orange));

        mLlayMassage.setVisibility(GONE);

        // Mirrors the status branch in init, but without resetting the bottom bar's progress or
        // touching the message list.
        if (!"2".equals(liveStatus)) {
            mProgressBar.setVisibility(INVISIBLE);
            mTvCurrent.setVisibility(INVISIBLE);
            bottom_progressbar.setVisibility(INVISIBLE);
            mBottomProgressBar.setVisibility(INVISIBLE);
            mTotalTimeTextView.setVisibility(INVISIBLE);
            setBottomProgressBarDrawable(null);
        } else {
            mProgressBar.setVisibility(VISIBLE);
            mTvCurrent.setVisibility(VISIBLE);
            mBottomProgressBar.setVisibility(VISIBLE);
            bottom_progressbar.setVisibility(VISIBLE);
            mTotalTimeTextView.setVisibility(VISIBLE);
        }
        mImagePause.setVisibility("1".equals(liveStatus) ? VISIBLE : GONE);
        mImageRefresh.setVisibility("1".equals(liveStatus) ? VISIBLE : GONE);
        return this;
    }

    public void initRcyView() {

    }

    public LivePlayerView setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
        return this;
    }
}
