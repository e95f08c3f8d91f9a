/*
 * Binds a list of TopicBean posts into feed rows. Each row shows the avatar, name and time, text
 * with clickable phone, URL and hashtag links, a picture grid, an inline video player, a nested
 * comment list, and praise, comment, share and delete actions. getView reuses or inflates a row,
 * sizes the player to a 16:9 box at screen width, fills its data in adapterDataApplyColoursDrawing
 * and configures the player in videoPlayerSet. Player callbacks update the shared isPlay, isFull
 * and curPlayer state, and they create, drive or release a single VideoOrientationController. The
 * host activity must forward onConfigurationChanged, onBackPressed and onDestroy to reach that
 * controller. Deletions and red packet taps go to listeners set by the owner.
 */
package com.quavovo.latin100.activity.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.quavovo.latin100.activity.chat.search.SearchMoreTopicActivity;
import com.quavovo.latin100.activity.common.BaseActivity;
import com.quavovo.latin100.activity.common.WebViewActivity;
import com.quavovo.latin100.activity.topic.layout.LinearLayoutForListView;
import com.quavovo.latin100.activity.topic.layout.PictureGridLayout;
import com.quavovo.latin100.activity.topic.layout.PraiseTextView;
import com.quavovo.latin100.bean.CommentBean;
import com.quavovo.latin100.bean.TopicBean;
import com.quavovo.latin100.interfaces.OnCallBackGetResult;
import com.quavovo.latin100.interfaces.OnCallBackListener;
import com.quavovo.latin100.layout.SureOrCancelDialog;
import com.quavovo.latin100.manager.FaceManager;
import com.quavovo.latin100.tools.HttpUtil;
import com.quavovo.latin100.tools.LogUtil;
import com.quavovo.latin100.tools.ShareUtil;
import com.quavovo.latin100.tools.ValueUtil;
import com.quavovo.latin100.util.DensityUtils;
import com.quavovo.latin100.util.GlideLoadImageUtils;
import com.quavovo.latin100.util.ToastUtil;
import com.quavovo.latin100.videoPlayer.SampleCoverVideo;
import com.quavovo.latin100.videoPlayer.VideoOrientationController;
import com.quavovo.latin100.views.SpannableTextView;
import com.quavovo.latin100.views.autolinklibrary.AutoLinkMode;
import com.quavovo.latin100.views.autolinklibrary.AutoLinkOnClickListener;
import com.quavovo.latin100.views.autolinklibrary.AutoLinkTextView;
import com.alsabex.base.http.ApiClient;
import com.alsabex.base.http.ResultListener;

import java.util.HashMap;
import java.util.List;

import onez.latin100.R;

public class TopicAdapter extends BaseAdapter {

    /**
     * Also passed to setPlayTag in videoPlayerSet, so every player created by this adapter carries
     * the same tag.
     */
    public static final String TAG = "TopicAdapter";
    private BaseActivity mContext;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private List<TopicBean> list;
    private DisplayImageOptions options;
    private String userId;
    private TopicBeanDeleteListener onTopicBeanDeleteListener;
    private FaceManager faceManager;
    private int face_item_size;
    private PictureGridLayout.RedPacketClickListener onRedPacketClickListener;

    /**
     * Reads the current user id, face manager, rect image options and tiny face size from the
     * application. If any lookup throws, the exception is swallowed and the fields not yet
     * assigned keep their default null or zero values.
     */
    public TopicAdapter(BaseActivity mContext, List<TopicBean> list) {

        try {
            this.list = list;
            this.mContext = mContext;
            this.userId = mContext.getITopicApplication().getMyUserBeanManager().getUserId();
            this.faceManager = mContext.getITopicApplication().getFaceManager();
            this.options = mContext.getITopicApplication().getOtherManage().getRectDisplayImageOptions();
            // getDimension returns pixels as a float and the cast truncates, so 20.6 px becomes
            // 20.
            face_item_size = (int) mContext.getResources().getDimension(R.dimen.face_tiny_item_size);
        } catch (Exception e) {
        }
    }

    /**
     * Only stored here; isHeadView reports whether one has been set, and getView does not read it.
     */
    private View headView;

    public void setHeadView(View headView) {
        this.headView = headView;
    }

    public boolean isHeadView() {
        return headView != null;
    }

    @Override
    public int getCount() {
        // The list is the caller's own instance, so items the owner adds or removes show up after
        // notifyDataSetChanged.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself boxed as an Integer, not the bean; callers that need the
        // bean index the list directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Points at the holder most recently bound by getView. The callbacks built in videoPlayerSet
     * capture their own holder parameter instead of reading this field.
     */
    ViewHolder holder;

    /**
     * Set true in onPrepared and false on completion. Together with curPlayer it gates
     * onConfigurationChanged and onDestroy.
     */
    protected boolean isPlay;
    /**
     * Follows the player's enter and quit fullscreen callbacks and is cleared when playback
     * completes.
     */
    protected boolean isFull;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has its views found and its link handling set up through the
        // holder in its tag, so only new rows go through viewHolderData.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_topic, null);
            viewHolderData(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The player fills the screen width with a 1280:720 ratio. On a 1080 px wide screen, 1080
        // * 720 / 1280 is 607.5, which integer division truncates to 607 px.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.mVideoPlayer.getLayoutParams();
        layoutParams.width = (int) DensityUtils.getWidthInPx(mContext);
        layoutParams.height = layoutParams.width * 720 / 1280;
        holder.mVideoPlayer.setLayoutParams(layoutParams);
        // Reset on every bind, so a recycled row always starts with a transparent text background.
        holder.content.setBackgroundColor(Color.TRANSPARENT);

        /**----------------数据赋值---------------*/
        adapterDataApplyColoursDrawing(holder, position);
        /**------------初始化视频播放-------------*/
        holder.mVideoPlayer.setOnCallBackListener(new OnCallBackGetResult() {
            // Reports whether playback may proceed. It refuses with an error toast when this post
            // has no video URL.
            @Override
            public boolean isSuccess() {
                if (TextUtils.isEmpty(list.get(position).getVideourl())) {
                    ToastUtil.showToast("视频链接错误");
                    return false;
                }
                return true;
            }
        });
        this.videoPlayerSet(holder, position);

        // A tap anywhere on the row opens the detail screen with position 0. Request code 0 sends
        // the result back to the hosting activity.
        convertView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, TopicDetailActivity.class);
                intent.putExtra("TopicBean", list.get(position));
                intent.putExtra("position", 0);
                mContext.startActivityForResult(intent, 0);
            }
        });
        return convertView;
    }

    /**
     * Rebinds the row's player to this post on every getView. It sets the cover, URL, fullscreen
     * handling and the callbacks that keep the adapter's play state and orientation controller in
     * step.
     */
    private void videoPlayerSet(final ViewHolder holder, final int position) {

        TopicBean topicBean = list.get(position);

        holder.mVideoPlayer.loadCoverImage(topicBean.getCover(), R.drawable.cover_gray);
        //隐藏title
        holder.mVideoPlayer.getTitleTextView().setVisibility(View.GONE);

        //隐藏返回键
        holder.mVideoPlayer.getBackButton().setVisibility(View.GONE);

        // The second argument turns on caching while playing. No cache path or headers are given,
        // and the empty title is not seen because the title view is hidden.
        holder.mVideoPlayer.setUpLazy(topicBean.getVideourl(), true, null, null, "");

        //设置全屏按键功能
        holder.mVideoPlayer.getFullscreenButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resolveFullBtn(holder.mVideoPlayer);
            }
        });

        // Automatic rotation and landscape locking are off here; orientation is handled instead by
        // VideoOrientationController, which is created in onPrepared.
        holder.mVideoPlayer.setRotateViewAuto(false);
        holder.mVideoPlayer.setLockLand(false);
        //设置播放标志
        holder.mVideoPlayer.setPlayTag(TAG);
        //根据视频尺寸自动选择全屏方向
        holder.mVideoPlayer.setAutoFullWithSize(true);
        //失去音频焦点时不释放
        holder.mVideoPlayer.setReleaseWhenLossAudio(false);
        //关闭全屏动画
        holder.mVideoPlayer.setShowFullAnimation(false);
        //可触摸滑动调整
        holder.mVideoPlayer.setIsTouchWiget(true);
        holder.mVideoPlayer.setUsePlayerSeekOverlay(true);
        //全屏时显示锁屏按钮
        holder.mVideoPlayer.setNeedLockFull(true);
        // Together with the play tag, this marks which list position owns the current playback
        // when rows are recycled.
        holder.mVideoPlayer.setPlayPosition(position);
        //播放控制callback，播放进度、全屏、播放暂停、错误等等
        holder.mVideoPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onClickStartIcon(String url, Object... objects) {
                super.onClickStartIcon(url, objects);
            }

            @Override
            public void onPrepared(String url, Object... objects) {
                // The fullscreen state is read after prepare and passed to initOrientationUtils as
                // needLock. curPlayer and isPlay are set before the controller is built, and the
                // controller is built before TopicAdapter.this.onPrepared, which returns early
                // when no controller exists.
                super.onPrepared(url, objects);

                Debuger.printfLog("onPrepared");
                //需要在Prepared以后
                boolean isFull = holder.mVideoPlayer.getCurrentPlayer().isIfCurrentIsFullscreen();
                if (!holder.mVideoPlayer.getCurrentPlayer().isIfCurrentIsFullscreen()) {
                    GSYVideoManager.instance().setNeedMute(false);
                }
                //开始播放了才能旋转和全屏
                curPlayer = (StandardGSYVideoPlayer) objects[1];
                isPlay = true;
                initOrientationUtils(holder.mVideoPlayer, isFull);
                TopicAdapter.this.onPrepared();
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                // Unmutes, returns the controller to portrait and calls clearSpeed on the row.
                // isFull is cleared first, so isFull() already reads false during these steps.
                super.onQuitFullscreen(url, objects);
                isFull = false;
                GSYVideoManager.instance().setNeedMute(false);
                TopicAdapter.this.onQuitFullscreen();
                clearSpeed(holder);
            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {
                super.onEnterFullscreen(url, objects);
                GSYVideoManager.instance().setNeedMute(false);
                isFull = true;
                // The first callback argument is cast to String and shown as the fullscreen title.
                holder.mVideoPlayer.getCurrentPlayer().getTitleTextView().setText((String) objects[0]);
                clearSpeed(holder);
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                // Drops curPlayer and both flags, then lets the outer onAutoComplete end and
                // release the orientation controller.
                super.onAutoComplete(url, objects);
                curPlayer = null;
                isPlay = false;
                isFull = false;
                TopicAdapter.this.onAutoComplete();
                clearSpeed(holder);
            }
        });
    }

    /**
     * Set only in onPrepared and cleared on completion. clearCache, onConfigurationChanged and
     * onDestroy all check it for null.
     */
    private StandardGSYVideoPlayer curPlayer;

    /**
     * At most one exists per adapter. It is replaced on each prepare and nulled on completion and
     * in onDestroy.
     */
    protected VideoOrientationController orientationController;

    /**
     * Always false. Its value is passed to each new VideoOrientationController.
     */
    public boolean getListNeedAutoLand() {
        return false;
    }


    /**
     * Before the first prepare no controller exists, so only the window fullscreen happens. The
     * two flags passed to startWindowFullscreen mean no action bar and with status bar.
     */
    private void resolveFullBtn(final StandardGSYVideoPlayer mVideoPlayer) {

        if (orientationController != null)
            resolveFull();

        mVideoPlayer.startWindowFullscreen(mContext, false, true);
    }

    /**
     * Does nothing until a player has been prepared.
     */
    public void clearCache() {
        if (curPlayer != null) {
            curPlayer.getCurrentPlayer().clearCurrentCache();
        }
    }

    public boolean isFull() {
        return isFull;
    }

    /**
     * Releases the previous controller before replacing it, so that two controllers never act on
     * the screen at once.
     */
    private void initOrientationUtils(StandardGSYVideoPlayer mVideoPlayer, boolean needLock) {
        if (orientationController != null) {
            orientationController.release();
        }
        orientationController = new VideoOrientationController(
                mContext, mVideoPlayer, getListNeedAutoLand()
        );
        orientationController.setInitialLandscape(needLock);
    }

    private void resolveFull() {
        if (orientationController != null) {
            orientationController.enterLandscapeByClick();
        }
    }

    /**
     * Named like the player callback but private. It only moves the controller back to portrait.
     */
    private void onQuitFullscreen() {
        if (orientationController != null) {
            orientationController.exitToPortrait();
        }
    }

    /**
     * Also reached from the player's completion callback. Releasing and nulling the controller
     * makes later orientation calls no-ops until the next prepare.
     */
    public void onAutoComplete() {
        if (orientationController != null) {
            orientationController.onPlaybackEnded();
            orientationController.release();
            orientationController = null;
        }
        isPlay = false;
    }

    /**
     * A no-op when no video has been prepared or the controller has already been released.
     */
    public void onPrepared() {
        if (orientationController == null) {
            return;
        }

        orientationController.onPlaybackReady();
    }

    /**
     * Forwards rotation only while a prepared player and its controller exist. The two flags
     * passed on mean do not hide the action bar and do hide the status bar.
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        boolean shouldRefreshBar = isPlay && curPlayer != null && orientationController != null;
        if (!shouldRefreshBar) {
            return;
        }

        OrientationUtils orientationUtils = orientationController.getOrientationUtils();

        curPlayer.onConfigurationChanged(activity, newConfig, orientationUtils, false, true);
    }

    /**
     * Returns null before the first prepare and after completion or onDestroy.
     */
    public OrientationUtils getOrientationUtils() {
        return orientationController == null ? null : orientationController.getOrientationUtils();
    }

    /**
     * Only returns the controller to portrait. It does not report whether the back press was
     * consumed.
     */
    public void onBackPressed() {
        if (orientationController != null) {
            orientationController.exitToPortrait();
        }
    }

    /**
     * Call this from the host activity's teardown. It releases the prepared player and then the
     * controller, and it nulls the controller so later calls do nothing.
     */
    public void onDestroy() {
        if (isPlay && curPlayer != null) {
            curPlayer.getCurrentPlayer().release();
        }
        if (orientationController != null) {
            orientationController.release();
            orientationController = null;
        }
    }

    /**
     * Runs after each fullscreen change and on completion. A null holder is ignored.
     */
    public void clearSpeed(final ViewHolder holder) {
        if (holder == null) {
            return;
        }
        holder.mVideoPlayer.onXDestroy();
        holder.mVideoPlayer.refreshSpeed();

    }

    private void adapterDataApplyColoursDrawing(final ViewHolder holder, final int position) {
        final TopicBean bean = list.get(position);
        // The avatar URL is built from the stored file name, with a 4 dp corner radius converted
        // to pixels and a default user photo.
        GlideLoadImageUtils.glideLoadFilletErrorImageUtils(mContext,
                ValueUtil.getQiniuUrlByFileName(bean.getMemberAvatar(), true),
                holder.avator,
                R.drawable.user_photo, DensityUtils.dip2px(mContext, 4.0F));
        holder.content.setAutoLinkText(faceManager.convertNormalStringToSpannableString(mContext, bean.getContent()), TextView.BufferType.SPANNABLE);

        // A new comment adapter is created on every bind, so recycled rows never keep another
        // post's comments.
        holder.linearLayoutForListView.setAdapter(new CommentItemAdapter(mContext, bean.getComments()));
        // Posts without a video URL hide the player entirely.
        holder.mVideoPlayer.setVisibility(TextUtils.isEmpty(bean.getVideourl()) ? View.GONE : View.VISIBLE);
        holder.header_eye.setText(bean.getReadcount() + "");
        // The read count appears only from 100 upward, so "99" is hidden and "100" is shown. The
        // value must be a numeric string for parseInt.
        holder.header_eye.setVisibility(Integer.parseInt(bean.getReadcount()) >= 100 ? View.VISIBLE : View.GONE);
        holder.header_name.setText(bean.getMemberName());
        holder.header_time.setText(bean.getTimeString());
        // A null or empty comment list hides the nested list.
        holder.linearLayoutForListView.setVisibility(bean.getComments() == null || bean.getComments().isEmpty() ? View.GONE : View.VISIBLE);
        holder.review_count_btn.setText("评论  " + bean.getCommentCount());

        holder.pictureGridLayout.setPictures(mContext, bean.getPicture(), bean, options);
        // The same red packet listener is handed to every row's grid at bind time.
        holder.pictureGridLayout.setOnRedPacketClickListener(onRedPacketClickListener);

        // 点赞状态
        holder.zan_count_btn.setPraiseState(mContext, bean);
        holder.praise_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点赞或取消点赞
                PraiseTextView praiseTextView = v.findViewById(R.id.zan_count_btn);
                // Looks up the praise view inside the tapped container, so a tap anywhere in
                // praise_ll toggles the bean's praise state.
                praiseTextView.clickPraise(mContext, bean);
            }
        });

        // 跳入动态详情评论
        holder.comment_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, TopicDetailActivity.class);
                intent.putExtra("TopicBean", bean);
                intent.putExtra("position", 1);
                mContext.startActivityForResult(intent, 0);
            }
        });

        //设置头像绑定事件
        holder.avator.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mContext.jumpToHisInfoActivity(bean.getMemberId(), bean.getMemberName(), bean.getMemberAvatar());
            }
        });

        // 进入当前动态分享
        holder.share_ll.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ShareUtil shareUtil = new ShareUtil(mContext);
                shareUtil.setContent(bean.getContent());
                shareUtil.setContent("拉丁一百");
                String img = "https://www.topicshare.example/share/topic?id=" + bean.getTopicId();
                shareUtil.setUrl(img);
                String imageUrl = null;
                if (bean.getPicture() != null && !bean.getPicture().isEmpty()) {
                    imageUrl = bean.getPicture().get(0).findSmallUrl();
                } else if (!TextUtils.isEmpty(bean.getCover())) {
                    imageUrl = ValueUtil.getQiniuUrlByFileName(bean.getCover(), true);
                }
                shareUtil.setImageUrl(imageUrl);
                shareUtil.showBottomPopupWin();
                // 分享回调
                shareUtil.setOnCallBackListener(new OnCallBackListener() {

                    @Override
                    public void callBack(Object obj) {
                        // 累加分享数
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("topicid", bean.getTopicId());
                        ApiClient.requestNetPost(mContext, HttpUtil.SHARE_TOPIC_NUMBER, "", params, new ResultListener() {

                            @Override
                            public void onSuccess(String msg, String data) {
                            }

                            @Override
                            public void onFailure(String error) {
                            }
                        });
                    }
                });
            }
        });
        // 删除按钮（只能删除自己的动态）
        holder.delete_btn.setVisibility(userId.equals(bean.getMemberId()) ? View.VISIBLE : View.GONE);
        holder.delete_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // After confirmation the bean is handed to the owner's listener. The adapter does
                // not remove it from the list itself.
                new SureOrCancelDialog(mContext, "删除掉该条动态", "好", new SureOrCancelDialog.SureButtonClick() {
                    @Override
                    public void onSureButtonClick() {
                        if (onTopicBeanDeleteListener != null) {
                            onTopicBeanDeleteListener.onTopicBeanDeleteClick(bean);
                        }
                    }
                }).show();
            }
        });
        // The content view takes its own clicks for links, so it repeats the row's navigation to
        // detail position 0.
        holder.content.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, TopicDetailActivity.class);
                intent.putExtra("TopicBean", bean);
                intent.putExtra("position", 0);
                mContext.startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * Runs once per inflated row. It finds the child views and sets up link colours and link click
     * handling, which stay with the row through recycling.
     */
    private void viewHolderData(ViewHolder holder, View convertView) {
        holder.avator = (ImageView) convertView.findViewById(R.id.avator);
        holder.header_name = (TextView) convertView.findViewById(R.id.header_name);
        holder.content = convertView.findViewById(R.id.content);
        holder.header_time = (TextView) convertView.findViewById(R.id.header_time);
        holder.header_eye = (TextView) convertView.findViewById(R.id.header_eye);
        holder.zan_count_btn = (PraiseTextView) convertView.findViewById(R.id.zan_count_btn);
        holder.review_count_btn = (TextView) convertView.findViewById(R.id.review_count_btn);
        holder.pictureGridLayout = (PictureGridLayout) convertView.findViewById(R.id.pictureGridLayout);
        holder.delete_btn = (TextView) convertView.findViewById(R.id.delete_btn);
        holder.mVideoPlayer = convertView.findViewById(R.id.video_item_player);

        holder.mVideoPlayer.setSeekHapticsEnabled(true);

        holder.praise_ll = convertView.findViewById(R.id.praise_ll);
        holder.comment_ll = convertView.findViewById(R.id.comment_ll);
        holder.share_ll = convertView.findViewById(R.id.share_ll);
        holder.linearLayoutForListView = convertView.findViewById(R.id.linearLayoutForListView);
        holder.linearLayoutForListView.setDisableDivider(true);

        // Only phone, URL and hashtag matches become links.
        holder.content.addAutoLinkMode(
                AutoLinkMode.MODE_PHONE,
                AutoLinkMode.MODE_URL,
                AutoLinkMode.MODE_HASHTAG);

        holder.content.setUrlModeColor(mContext.getResources().getColor(R.color.blue_color));
        holder.content.setPhoneModeColor(mContext.getResources().getColor(R.color.blue_color));
        holder.content.setMentionModeColor(mContext.getResources().getColor(R.color.blue_color));
        holder.content.setHashtagModeColor(mContext.getResources().getColor(R.color.blue_color));
        holder.content.setSelectedStateColor(mContext.getResources().getColor(R.color.blue_color));
        holder.content.setFocusable(false);

        // A phone number opens the dialer with a tel: URI, a URL opens WebViewActivity, and a
        // hashtag opens a topic search with the match as keyword.
        holder.content.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
            @Override
            public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText) {
                if (autoLinkMode.equals(AutoLinkMode.MODE_PHONE)) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.DIAL");
                    intent.setData(Uri.parse("tel:" + matchedText));
                    mContext.startActivity(intent);
                } else if (autoLinkMode.equals(AutoLinkMode.MODE_URL)) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("url", matchedText);
                    mContext.startActivity(intent);
                } else if (autoLinkMode.equals(AutoLinkMode.MODE_HASHTAG)) {
                    LogUtil.e(matchedText);
                    Intent intent = new Intent(mContext, SearchMoreTopicActivity.class);
                    intent.putExtra("keyword", matchedText);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * Caches each row's child views so that recycled rows skip findViewById.
     */
    public static class ViewHolder {
        private ImageView avator;
        private TextView header_name;
        private AutoLinkTextView content;
        private TextView header_time;
        private TextView review_count_btn;
        private TextView header_eye;
        private TextView delete_btn;
        private PraiseTextView zan_count_btn;
        private SampleCoverVideo mVideoPlayer;
        private PictureGridLayout pictureGridLayout;
        private LinearLayoutForListView linearLayoutForListView;
        private View praise_ll;
        private View comment_ll;
        private View share_ll;
    }

    public void setOnTopicBeanDeleteListener(TopicBeanDeleteListener onTopicBeanDeleteListener) {
        this.onTopicBeanDeleteListener = onTopicBeanDeleteListener;
    }

    public TopicBeanDeleteListener getOnTopicBeanDeleteListener() {
        return onTopicBeanDeleteListener;
    }

    /**
     * The owner implements this to carry out a confirmed deletion.
     */
    public interface TopicBeanDeleteListener {
        void onTopicBeanDeleteClick(TopicBean bean);
    }


    /**----------------动态下的评论列表---------------*/
    public class CommentItemAdapter extends BaseAdapter {
        private List<CommentBean> cellReviewList;
        private BaseActivity mContext;
        private LayoutInflater mLayoutInflater;

        public CommentItemAdapter(BaseActivity mContext, List<CommentBean> cellReviewList) {
            this.mContext = mContext;
            this.cellReviewList = cellReviewList;
            this.mLayoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // A null comment list counts as empty.
            return cellReviewList == null ? 0 : cellReviewList.size();
        }

        @Override
        public String getItem(int position) {
            // Always null; getView reads beans straight from the list.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.listview_review_textview, null);
            }
            // The inflated layout is reused as is; every call overwrites its text from the bean.
            final CommentBean bean = cellReviewList.get(position);
            SpannableTextView commentTv = (SpannableTextView) convertView.findViewById(R.id.comment_tiny_tv);
            // The first listener opens the commenter's profile, and the second opens the profile
            // of the member being replied to.
            commentTv.setCommentItem(bean, new SpannableTextView.MemberClickListener() {
                @Override
                public void onMemberClick(CommentBean commentBean) {
                    mContext.jumpToHisInfoActivity(commentBean.getMemberId(), commentBean.getMemberName(), commentBean.getMemberAvatar());
                }
            }, new SpannableTextView.MemberClickListener() {
                @Override
                public void onMemberClick(CommentBean commentBean) {
                    mContext.jumpToHisInfoActivity(commentBean.getToMemberId(), commentBean.getToMemberName(), commentBean.getToMemberAvatar());
                }
            });
            // The comment body is appended after the text set by setCommentItem, using the tiny
            // face size read in the outer constructor.
            commentTv.append(faceManager.convertNormalStringToSpannableString(mContext, bean.getContent(), face_item_size));
            return convertView;
        }
    }

    /**
     * Returns whatever was last set, or null.
     */
    public PictureGridLayout.RedPacketClickListener getOnRedPacketClickListener() {
        return onRedPacketClickListener;
    }

    /**
     * The listener is applied to grids only when rows are bound, so set it before binding or call
     * notifyDataSetChanged afterwards.
     */
    public void setOnRedPacketClickListener(PictureGridLayout.RedPacketClickListener onRedPacketClickListener) {
        this.onRedPacketClickListener = onRedPacketClickListener;
    }
}
