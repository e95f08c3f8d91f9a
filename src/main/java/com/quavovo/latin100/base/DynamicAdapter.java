/*
 * Binds TopicBean rows in a RecyclerView through MyBaseAdapter's hooks. initContentView gives the
 * row layout, myViewholder wraps it, and onBaseBindViewHolder fills every part of the row on each
 * bind. It clears the picture grid and comment list first, because holders are recycled. Inline
 * playback keeps adapter-wide state (curPlayer, isPlay, isFull, orientationController) set by the
 * player callbacks. The host must forward onConfigurationChanged, onBackPressed and onDestroy for
 * rotation and release to work. The context must be an Activity, because it is cast to one when a
 * video is prepared.
 */
package com.quavovo.latin100.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.quavovo.latin100.activity.topic.TopicDetailActivity;
import com.quavovo.latin100.bean.TopicBean;
import com.quavovo.latin100.interfaces.OnCallBackGetResult;
import com.quavovo.latin100.manager.FaceManager;
import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.tools.HttpUtil;
import com.quavovo.latin100.tools.ShareUtil;
import com.quavovo.latin100.tools.ValueUtil;
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.util.DensityUtils;
import com.quavovo.latin100.util.GlideLoadImageUtils;
import com.quavovo.latin100.util.ToastUtil;
import com.quavovo.latin100.videoPlayer.SampleCoverVideo;
import com.quavovo.latin100.videoPlayer.VideoOrientationController;
import com.alsabex.base.http.ApiClient;
import com.alsabex.base.http.ResultListener;

import java.util.HashMap;
import java.util.List;

import onez.latin100.R;

/**
 * 动态（话题）列表的adapter (RecyclerView). Each row shows the author (avatar, name, time, read
 * count), the text, the pictures or the inline video, the praise / comment / share bar, a delete
 * button on the current member's own topics and the first comments (rows of DynamicItemAdapter).
 * A praise tap is handed to the host through getAddOnClickListener as (position, TopicBean); the
 * host sends the request and refreshes. Inline videos play with the tag "DynamicAdapter" and the
 * row's adapter position, which the hosts' scroll listeners check.
 */
public class DynamicAdapter extends MyBaseAdapter<TopicBean, DynamicAdapter.ViewHolder> {

    public static final String TAG = "DynamicAdapter";

    /**
     * Turns topic text into a spannable for display, and is also handed to each comment row
     * together with face_item_size, the face_tiny_item_size dimension in pixels.
     */
    private final FaceManager faceManager;
    private final int face_item_size;
    /**
     * Null until setOnTopicBeanDeleteListener is called; until then, confirming a delete does
     * nothing.
     */
    private TopicBeanDeleteListener onTopicBeanDeleteListener;

    /**
     * isPlay and isFull follow the most recent playback callbacks of any row.
     */
    private boolean isPlay;
    private boolean isFull;
    /**
     * Holds the player from the most recent onPrepared, and is cleared only in onAutoComplete.
     */
    private StandardGSYVideoPlayer curPlayer;
    /**
     * At most one controller exists at a time: each onPrepared releases the previous one before
     * creating a new one, and onAutoComplete and onDestroy release it and set it to null.
     */
    private VideoOrientationController orientationController;

    /**
     * type: the callers pass 0 (home feed, member page), 1 (home, topic search) or 3 (search tab);
     * every row is shown the same way for all of them.
     */
    public DynamicAdapter(Context context, List<TopicBean> list, int type) {
        super(context, list);
        this.faceManager = ITopicApplication.getInstance().getFaceManager();
        this.face_item_size = (int) context.getResources().getDimension(R.dimen.face_tiny_item_size);
    }

    @Override
    protected int initContentView(int viewType) {
        return R.layout.item_dynamic;
    }

    @Override
    protected RecyclerView.ViewHolder myViewholder(View itemView, int type) {
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBaseBindViewHolder(final int position, final TopicBean bean, final ViewHolder holder) {
        // This context is used throughout the row and is later cast to Activity, so the adapter
        // must be built with an Activity.
        final Context context = getBaseContext();

        // The avatar file name is resolved through ValueUtil.getQiniuUrlByFileName and drawn with
        // 4dp rounded corners; user_photo is shown if loading fails.
        GlideLoadImageUtils.glideLoadFilletErrorImageUtils(context,
                ValueUtil.getQiniuUrlByFileName(bean.getMemberAvatar(), true),
                holder.avator, R.drawable.user_photo, DensityUtils.dip2px(context, 4.0F));
        holder.header_name.setText(bean.getMemberName());
        holder.header_time.setText(bean.getTimeString());
        // The read count is shown from 100 reads on; a missing or non-numeric count hides it.
        int readCount;
        try {
            // For example, "250" is shown, "99" is hidden, and null or "abc" throws
            // NumberFormatException and counts as 0, which hides the count.
            readCount = Integer.parseInt(bean.getReadcount());
        } catch (NumberFormatException e) {
            readCount = 0;
        }
        holder.header_eye.setText(String.valueOf(readCount));
        holder.header_eye.setVisibility(readCount >= 100 ? View.VISIBLE : View.GONE);

        // When the content is empty, the text is cleared and the view is hidden, so a recycled row
        // shows no old text and leaves no gap.
        holder.content.setText(TextUtils.isEmpty(bean.getContent()) ? ""
                : faceManager.convertNormalStringToSpannableString(context, bean.getContent()));
        holder.content.setVisibility(TextUtils.isEmpty(bean.getContent()) ? View.GONE : View.VISIBLE);

        bindPictures(holder, bean);
        bindVideo(holder, bean);

        // The praise bar follows the same rule as PraiseTextView: the count as digits, and
        // selected while the current member has praised the topic.
        holder.zan_count_btn.setText(String.valueOf(bean.getPraiseCount()));
        holder.zan_count_btn.setSelected(bean.isPraised());
        holder.review_count_btn.setText("评论  " + bean.getCommentCount());

        // 前几条评论
        holder.comment_list.removeAllViews();
        if (bean.getComments() != null && !bean.getComments().isEmpty()) {
            DynamicItemAdapter commentAdapter = new DynamicItemAdapter(context, bean.getComments(),
                    faceManager, face_item_size);
            // Each comment row is built by DynamicItemAdapter.getView with no view to reuse, and
            // added straight into the LinearLayout, so every bind creates new views for all
            // comments in the bean.
            for (int i = 0; i < commentAdapter.getCount(); i++) {
                holder.comment_list.addView(commentAdapter.getView(i, null, holder.comment_list));
            }
            holder.comment_list.setVisibility(View.VISIBLE);
        } else {
            holder.comment_list.setVisibility(View.GONE);
        }

        // 删除按钮（只能删除自己的动态）
        holder.delete_btn.setVisibility(Constant.getUserID().equals(bean.getMemberId()) ? View.VISIBLE : View.GONE);
        // The listener is set on every bind, even where the button is hidden. The confirm dialog
        // passes the bean, not its position, to the listener, and its negative button does
        // nothing.
        holder.delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context)
                        .setMessage("删除掉该条动态")
                        .setPositiveButton("好", (dialog, which) -> {
                            // Removal is left to the listener.
                            if (onTopicBeanDeleteListener != null) {
                                onTopicBeanDeleteListener.onTopicBeanDeleteClick(bean);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });

        // 点赞：交给宿主发请求
        holder.praise_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onMyClickListener comes from MyBaseAdapter. The position passed is the one given
                // to this bind.
                if (onMyClickListener != null) {
                    onMyClickListener.callBack(position, bean);
                }
            }
        });

        // 评论：进入动态详情的评论位置
        holder.comment_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 1 makes the detail screen open on the comments.
                openDetail(bean, 1);
            }
        });

        holder.share_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(bean);
            }
        });

        holder.avator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the author's page with the author's id, name and avatar taken from the
                // bean.
                Constant.jumpToHisInfoActivity(context, bean.getMemberId(), bean.getMemberName(), bean.getMemberAvatar());
            }
        });

        // One listener is shared by the text and the whole row; the avatar, the picture cells and
        // the bar buttons have their own listeners.
        View.OnClickListener openTopic = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(bean, 0);
            }
        };
        holder.content.setOnClickListener(openTopic);
        holder.itemView.setOnClickListener(openTopic);
    }

    /**
     * Extra "position" 0 opens the detail on the topic, 1 on its comments.
     */
    private void openDetail(TopicBean bean, int position) {
        // The detail screen gets the whole bean as well as its id, and starts from getBaseContext,
        // the adapter's Activity.
        getBaseContext().startActivity(new Intent(getBaseContext(), TopicDetailActivity.class)
                .putExtra("TopicBean", bean)
                .putExtra("topicId", bean.getTopicId())
                .putExtra("position", position));
    }

    /**
     * Up to nine pictures as square cells, three a row (four pictures as two rows of two); a tap
     * opens the topic.
     */
    private void bindPictures(ViewHolder holder, final TopicBean bean) {
        Context context = getBaseContext();
        holder.picture_layout.removeAllViews();
        List<TopicBean.PictureBean> pictures = bean.getPicture();
        if (pictures == null || pictures.isEmpty()) {
            holder.picture_layout.setVisibility(View.GONE);
            return;
        }
        holder.picture_layout.setVisibility(View.VISIBLE);
        // Anything past nine pictures is not shown. Four pictures use two columns, so they give
        // two rows of two; every other count fills rows of three.
        int count = Math.min(pictures.size(), 9);
        int columns = count == 4 ? 2 : 3;
        int gap = DensityUtils.dip2px(context, 4);
        // Each cell is the screen width minus 30dp and two gaps, divided by three. For example,
        // 1080 px at density 3 gives (1080 - 90 - 24) / 3 = 322 px. With four pictures the cells
        // keep this size, so the 2 x 2 grid is narrower than a full row.
        int cell = (DensityUtils.getWidthInPx(context) - DensityUtils.dip2px(context, 30) - gap * 2) / 3;
        LinearLayout row = null;
        for (int i = 0; i < count; i++) {
            // Index 0 always starts a row, so row is set before it is first used. Five pictures
            // start rows at 0 and 3, giving 3 + 2.
            if (i % columns == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rowParams.topMargin = i == 0 ? 0 : gap;
                holder.picture_layout.addView(row, rowParams);
            }
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(cell, cell);
            // The gap goes only between cells, and row top margins go only between rows, so the
            // grid has no outer margin.
            cellParams.leftMargin = i % columns == 0 ? 0 : gap;
            row.addView(imageView, cellParams);
            // Cells load the picture's small URL with 4dp corners, and show banner_placeholder if
            // loading fails.
            GlideLoadImageUtils.glideLoadFilletErrorImageUtils(context, pictures.get(i).findSmallUrl(),
                    imageView, R.drawable.banner_placeholder, DensityUtils.dip2px(context, 4));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetail(bean, 0);
                }
            });
        }
    }

    private void bindVideo(final ViewHolder holder, final TopicBean bean) {
        // A row without a video URL hides the player, so a recycled row never shows the previous
        // topic's video.
        if (TextUtils.isEmpty(bean.getVideourl())) {
            holder.mVideoPlayer.setVisibility(View.GONE);
            return;
        }
        holder.mVideoPlayer.setVisibility(View.VISIBLE);
        // Full row width at 16:9.
        ViewGroup.LayoutParams layoutParams = holder.mVideoPlayer.getLayoutParams();
        layoutParams.width = DensityUtils.getWidthInPx(getBaseContext());
        // The height is the width at 16:9; for example, 1080 px wide gives 1080 * 720 / 1280 = 607
        // px, truncated.
        layoutParams.height = layoutParams.width * 720 / 1280;
        holder.mVideoPlayer.setLayoutParams(layoutParams);

        // The callback reports whether the URL can be played, and shows a toast and answers false
        // when it is empty.
        holder.mVideoPlayer.setOnCallBackListener(new OnCallBackGetResult() {
            @Override
            public boolean isSuccess() {
                if (TextUtils.isEmpty(bean.getVideourl())) {
                    ToastUtil.showToast("视频链接错误");
                    return false;
                }
                return true;
            }
        });
        holder.mVideoPlayer.loadCoverImage(bean.getCover(), R.drawable.cover_gray);
        holder.mVideoPlayer.getTitleTextView().setVisibility(View.GONE);
        holder.mVideoPlayer.getBackButton().setVisibility(View.GONE);
        // The video is set up lazily, with caching during play, no cache directory, no headers and
        // an empty title.
        holder.mVideoPlayer.setUpLazy(bean.getVideourl(), true, null, null, "");
        holder.mVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            // Turns to landscape through the controller first, and only then opens the player's
            // full-screen window.
            @Override
            public void onClick(View v) {
                if (orientationController != null) {
                    orientationController.enterLandscapeByClick();
                }
                holder.mVideoPlayer.startWindowFullscreen(getBaseContext(), false, true);
            }
        });
        // Auto-rotation and the landscape lock are turned off, so orientation is driven only by
        // orientationController and the full-screen button.
        holder.mVideoPlayer.setRotateViewAuto(false);
        holder.mVideoPlayer.setLockLand(false);
        holder.mVideoPlayer.setPlayTag(TAG);
        holder.mVideoPlayer.setAutoFullWithSize(true);
        holder.mVideoPlayer.setReleaseWhenLossAudio(false);
        holder.mVideoPlayer.setShowFullAnimation(false);
        holder.mVideoPlayer.setIsTouchWiget(true);
        holder.mVideoPlayer.setNeedLockFull(true);
        // The adapter position (header included), as the hosts compare it with the visible
        // positions of the RecyclerView.
        holder.mVideoPlayer.setPlayPosition(holder.getAdapterPosition());
        holder.mVideoPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                boolean full = holder.mVideoPlayer.getCurrentPlayer().isIfCurrentIsFullscreen();
                if (!full) {
                    GSYVideoManager.instance().setNeedMute(false);
                }
                curPlayer = (StandardGSYVideoPlayer) objects[1];
                isPlay = true;
                // The old controller is released before being replaced, so a second video does not
                // leave an orientation listener behind.
                if (orientationController != null) {
                    orientationController.release();
                }
                orientationController = new VideoOrientationController(
                        (Activity) getBaseContext(), holder.mVideoPlayer, getListNeedAutoLand());
                // full tells the new controller whether playback began in landscape.
                orientationController.setInitialLandscape(full);
                orientationController.onPlaybackReady();
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                // Leaving full screen turns sound on, returns to portrait and clears isFull;
                // isPlay and curPlayer stay set.
                super.onQuitFullscreen(url, objects);
                isFull = false;
                GSYVideoManager.instance().setNeedMute(false);
                if (orientationController != null) {
                    orientationController.exitToPortrait();
                }
                clearSpeed(holder);
            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {
                // Entering full screen only updates sound and isFull; the orientation was already
                // changed by the button listener or the player.
                super.onEnterFullscreen(url, objects);
                GSYVideoManager.instance().setNeedMute(false);
                isFull = true;
                clearSpeed(holder);
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                // At the end of a video, all shared playback state is reset and the controller is
                // released, so the lifecycle methods become no-ops until the next onPrepared.
                super.onAutoComplete(url, objects);
                curPlayer = null;
                isPlay = false;
                isFull = false;
                if (orientationController != null) {
                    orientationController.onPlaybackEnded();
                    orientationController.release();
                    orientationController = null;
                }
                clearSpeed(holder);
            }
        });
    }

    /**
     * Runs the player's onXDestroy and then refreshSpeed after every full-screen change and at the
     * end of playback.
     */
    private void clearSpeed(ViewHolder holder) {
        holder.mVideoPlayer.onXDestroy();
        holder.mVideoPlayer.refreshSpeed();
    }

    private void share(final TopicBean bean) {
        // The share sheet gets the topic's text, a share link carrying the topic id, and a
        // picture.
        ShareUtil shareUtil = new ShareUtil(getBaseContext());
        shareUtil.setContent(bean.getContent());
        shareUtil.setUrl("https://www.topicshare.example/share/topic?id=" + bean.getTopicId());
        String imageUrl = null;
        // The first picture's thumbnail, else the video cover.
        if (bean.getPicture() != null && !bean.getPicture().isEmpty()) {
            imageUrl = bean.getPicture().get(0).findSmallUrl();
        } else if (!TextUtils.isEmpty(bean.getCover())) {
            imageUrl = ValueUtil.getQiniuUrlByFileName(bean.getCover(), true);
        }
        // imageUrl stays null when the topic has neither a picture nor a cover.
        shareUtil.setImageUrl(imageUrl);
        shareUtil.showBottomPopupWin();
        // The listener is attached right after the popup is shown. When ShareUtil calls back, the
        // topic id is posted to SHARE_TOPIC_NUMBER; both success and failure are ignored.
        shareUtil.setOnCallBackListener(new com.quavovo.latin100.interfaces.OnCallBackListener() {
            @Override
            public void callBack(Object obj) {
                // 累加分享数
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("topicid", bean.getTopicId());
                ApiClient.requestNetPost(getBaseContext(), HttpUtil.SHARE_TOPIC_NUMBER, "", params, new ResultListener() {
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

    /**
     * Rotating the device does not switch a list video to full screen by itself.
     */
    public boolean getListNeedAutoLand() {
        // This value is handed to every VideoOrientationController created in onPrepared.
        return false;
    }

    /**
     * Passed on only while a video of this list plays.
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        // All three are set only between onPrepared and onAutoComplete.
        if (!isPlay || curPlayer == null || orientationController == null) {
            return;
        }
        curPlayer.onConfigurationChanged(activity, newConfig, orientationController.getOrientationUtils(), false, true);
    }

    public void onBackPressed() {
        // Only the orientation is changed. The back press is not consumed here, so the host
        // decides what else back does.
        if (orientationController != null) {
            orientationController.exitToPortrait();
        }
    }

    /**
     * Releases the playing video and the orientation handling.
     */
    public void onDestroy() {
        // The player is released only while a video of this list is prepared and not finished; the
        // controller is released in every case.
        if (isPlay && curPlayer != null) {
            curPlayer.getCurrentPlayer().release();
        }
        if (orientationController != null) {
            orientationController.release();
            orientationController = null;
        }
    }

    public void setOnTopicBeanDeleteListener(TopicBeanDeleteListener onTopicBeanDeleteListener) {
        this.onTopicBeanDeleteListener = onTopicBeanDeleteListener;
    }

    public interface TopicBeanDeleteListener {
        void onTopicBeanDeleteClick(TopicBean bean);
    }

    /**
     * Looks up the row's views once, when the row is inflated; the final fields are then reused on
     * every bind of a recycled row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView avator;
        final TextView header_name;
        final TextView header_time;
        final TextView header_eye;
        final TextView delete_btn;
        final TextView content;
        final LinearLayout picture_layout;
        final SampleCoverVideo mVideoPlayer;
        final View praise_ll;
        final TextView zan_count_btn;
        final View comment_ll;
        final TextView review_count_btn;
        final View share_ll;
        final LinearLayout comment_list;

        ViewHolder(View view) {
            super(view);
            avator = view.findViewById(R.id.avator);
            header_name = view.findViewById(R.id.header_name);
            header_time = view.findViewById(R.id.header_time);
            header_eye = view.findViewById(R.id.header_eye);
            delete_btn = view.findViewById(R.id.delete_btn);
            content = view.findViewById(R.id.content);
            picture_layout = view.findViewById(R.id.picture_layout);
            mVideoPlayer = view.findViewById(R.id.video_item_player);
            praise_ll = view.findViewById(R.id.praise_ll);
            zan_count_btn = view.findViewById(R.id.zan_count_btn);
            comment_ll = view.findViewById(R.id.comment_ll);
            review_count_btn = view.findViewById(R.id.review_count_btn);
            share_ll = view.findViewById(R.id.share_ll);
            comment_list = view.findViewById(R.id.comment_list);
        }
    }
}
