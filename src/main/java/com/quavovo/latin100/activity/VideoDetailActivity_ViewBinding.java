/*
 * Connects VideoDetailActivity's fields to views under a root and routes eight clickable views to
 * its single onViewClicked handler. The one-argument constructor uses the window's decor view as
 * the root. Every id is looked up with ButterKnife's required-view helpers, which throw when a
 * view is missing or of another type, so the layout and the fields must match. unbind clears the
 * fields and listeners and may run only once.
 */
package com.quavovo.latin100.activity;

import android.view.View;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.quavovo.latin100.activity.mall.httprequest.VideoDetailHttp;
import com.quavovo.latin100.adapter.HomeVideo2Adapter;
import com.quavovo.latin100.adapter.VideoDetailContentAdapter;
import com.quavovo.latin100.adapter.VideoLabelNewAdapter;
import com.quavovo.latin100.base.BaseActivity;
import com.quavovo.latin100.base.MyBaseAdapter;
import com.quavovo.latin100.bean.VideoDetailBean;
import com.quavovo.latin100.interfaces.OnCallBackListener;
import com.quavovo.latin100.layout.InputLinearLayout;
import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.tools.CompleteNewNetCallback;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.tools.ShareUtil;
import com.quavovo.latin100.tools.ValueUtil;
import com.quavovo.latin100.util.CommentBarInsets;
import com.quavovo.latin100.util.CommentText;
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.util.DensityUtils;
import com.quavovo.latin100.util.DownLoadFileUtil;
import com.quavovo.latin100.util.EventMassage;
import com.quavovo.latin100.util.GlideLoadImageUtils;
import com.quavovo.latin100.util.RclViewHelp;
import com.quavovo.latin100.util.RegularCheckUtil;
import com.quavovo.latin100.util.SpeedControlUi;
import com.quavovo.latin100.videoPlayer.SampleCoverVideo;
import com.quavovo.latin100.videoPlayer.VideoOrientationController;
import com.quavovo.latin100.views.MyRecyclerview;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import okhttp3.Request;
import okhttp3.Response;
import onez.latin100.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import onez.latin100.R;

/**
 * Binds the views and click targets of VideoDetailActivity, as ButterKnife's processor would.
 */
public class VideoDetailActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, and the guard there relies on that to reject a second call.
   */
  private VideoDetailActivity target;

  /**
   * These keep the clickable views so unbind can remove their listeners after the activity's
   * fields are cleared. The share view exists only here.
   */
  private View tvSlowDownView;
  private View tvAccelerateView;
  private View tvResetView;
  /**
   * Holds the tv_attention view for unbind, like the fields above.
   */
  private View view2131363236;
  private View llayLikeView;
  private View llayDownloadView;
  private View llayMassageView;
  private View llayShareView;

  public VideoDetailActivity_ViewBinding(VideoDetailActivity target) {
    // Searching from the decor view covers the whole window, so the content must already be set
    // when this runs or the lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public VideoDetailActivity_ViewBinding(final VideoDetailActivity target, View source) {
    this.target = target;

    // Reused as a scratch reference for each clickable lookup below.
    View view;
    // The quoted text names the field in the exception raised when the id is missing or the view
    // has another type.
    target.mViewIndex = Utils.findRequiredViewAsType(source, R.id.view_index, "field 'mViewIndex'", View.class);
    target.mSbIndex = Utils.findRequiredViewAsType(source, R.id.sb_index, "field 'mSbIndex'", SeekBar.class);
    target.mTvIndexBar = Utils.findRequiredViewAsType(source, R.id.tv_index_bar, "field 'mTvIndexBar'", TextView.class);
    // The lookup and the cast are separate steps because the same view is also kept in
    // tvSlowDownView for its listener. castView checks the type.
    view = Utils.findRequiredView(source, R.id.tv_slow_down, "field 'mTvSlowDown' and method 'onViewClicked'");
    target.mTvSlowDown = Utils.castView(view, R.id.tv_slow_down, "field 'mTvSlowDown'", TextView.class);
    tvSlowDownView = view;
    // ButterKnife's debouncing listener drops a click that comes while an earlier debounced click
    // is still pending. That state is shared by all eight listeners, so a second tap on any of
    // them in the same frame is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Each listener passes the clicked view itself, which is the only thing that tells the
        // eight sources apart in onViewClicked.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_accelerate, "field 'mTvAccelerate' and method 'onViewClicked'");
    target.mTvAccelerate = Utils.castView(view, R.id.tv_accelerate, "field 'mTvAccelerate'", TextView.class);
    tvAccelerateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reset, "field 'mTvReset' and method 'onViewClicked'");
    target.mTvReset = Utils.castView(view, R.id.tv_reset, "field 'mTvReset'", TextView.class);
    tvResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler bind in one step that looks them up and checks their type
    // together.
    target.mLlayoutIndex = Utils.findRequiredViewAsType(source, R.id.llayout_index, "field 'mLlayoutIndex'", LinearLayout.class);
    target.mRllayoutIndex = Utils.findRequiredViewAsType(source, R.id.rllayout_index, "field 'mRllayoutIndex'", RelativeLayout.class);
    target.mSlLayout = Utils.findRequiredViewAsType(source, R.id.sl_layout, "field 'mSlLayout'", SmartRefreshLayout.class);
    target.mRcLabel = Utils.findRequiredViewAsType(source, R.id.rc_label, "field 'mRcLabel'", RecyclerView.class);
    target.mMyRcRecommend = Utils.findRequiredViewAsType(source, R.id.my_rc_recommend, "field 'mMyRcRecommend'", MyRecyclerview.class);
    target.mImgUserHeard = Utils.findRequiredViewAsType(source, R.id.img_user_heard, "field 'mImgUserHeard'", ImageView.class);
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_attention, "field 'mTvAttention' and method 'onViewClicked'");
    target.mTvAttention = Utils.castView(view, R.id.tv_attention, "field 'mTvAttention'", TextView.class);
    // The attention view is kept under this numeric field name, and unbind clears its listener
    // like the others.
    view2131363236 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvLike = Utils.findRequiredViewAsType(source, R.id.tv_like, "field 'mTvLike'", TextView.class);
    target.mImgLike = Utils.findRequiredViewAsType(source, R.id.img_like, "field 'mImgLike'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.llay_like, "field 'mLlayLike' and method 'onViewClicked'");
    target.mLlayLike = Utils.castView(view, R.id.llay_like, "field 'mLlayLike'", LinearLayout.class);
    llayLikeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvVideoTimeReadNum = Utils.findRequiredViewAsType(source, R.id.tv_video_time_read_num, "field 'mTvVideoTimeReadNum'", TextView.class);
    target.mTvVideoContent = Utils.findRequiredViewAsType(source, R.id.tv_video_content, "field 'mTvVideoContent'", TextView.class);
    target.mMyRcComment = Utils.findRequiredViewAsType(source, R.id.my_rc_comment, "field 'mMyRcComment'", MyRecyclerview.class);
    target.mImgTag = Utils.findRequiredViewAsType(source, R.id.img_tag, "field 'mImgTag'", ImageView.class);
    target.mEtSlefSay = Utils.findRequiredViewAsType(source, R.id.et_slef_say, "field 'mEtSlefSay'", EditText.class);
    target.mImgDownLoad = Utils.findRequiredViewAsType(source, R.id.img_download, "field 'mImgDownLoad'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.llay_download, "field 'mLlayDownLoad' and method 'onViewClicked'");
    target.mLlayDownLoad = Utils.castView(view, R.id.llay_download, "field 'mLlayDownLoad'", LinearLayout.class);
    llayDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvDownload = Utils.findRequiredViewAsType(source, R.id.tv_download, "field 'mTvDownload'", TextView.class);
    target.mTvShare = Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'mTvShare'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llay_massage, "field 'mLlayMassage' and method 'onViewClicked'");
    target.mLlayMassage = Utils.castView(view, R.id.llay_massage, "field 'mLlayMassage'", LinearLayout.class);
    llayMassageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvMassage = Utils.findRequiredViewAsType(source, R.id.tv_massage, "field 'mTvMassage'", TextView.class);
    target.mLlayRecommend = Utils.findRequiredViewAsType(source, R.id.llay_recommended, "field 'mLlayRecommend'", LinearLayout.class);
    target.mLlReview = Utils.findRequiredViewAsType(source, R.id.review_ll, "field 'mLlReview'", InputLinearLayout.class);
    target.mTvNoComment = Utils.findRequiredViewAsType(source, R.id.tv_no_comment, "field 'mTvNoComment'", TextView.class);
    target.mSlView = Utils.findRequiredViewAsType(source, R.id.sl_view, "field 'mSlView'", ScrollView.class);
    target.mTvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'mTvNoData'", TextView.class);
    // The layout's video_view must be a SampleCoverVideo, or this lookup throws.
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", SampleCoverVideo.class);
    // The share view is bound only for its click and sets no activity field, so its description
    // names just the method.
    view = Utils.findRequiredView(source, R.id.llay_share, "method 'onViewClicked'");
    llayShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VideoDetailActivity target = this.target;
    // A second unbind throws instead of failing silently on already cleared references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first means the binding no longer holds the activity, even if a later
    // step throws.
    this.target = null;

    // After this the activity's view fields read null, so any code in the activity that runs after
    // unbind must not use them.
    target.mViewIndex = null;
    target.mSbIndex = null;
    target.mTvIndexBar = null;
    target.mTvSlowDown = null;
    target.mTvAccelerate = null;
    target.mTvReset = null;
    target.mLlayoutIndex = null;
    target.mRllayoutIndex = null;
    target.mSlLayout = null;
    target.mRcLabel = null;
    target.mMyRcRecommend = null;
    target.mImgUserHeard = null;
    target.mTvUserName = null;
    target.mTvAttention = null;
    target.mTvLike = null;
    target.mImgLike = null;
    target.mLlayLike = null;
    target.mTvVideoTimeReadNum = null;
    target.mTvVideoContent = null;
    target.mMyRcComment = null;
    target.mImgTag = null;
    target.mEtSlefSay = null;
    target.mImgDownLoad = null;
    target.mLlayDownLoad = null;
    target.mTvDownload = null;
    target.mTvShare = null;
    target.mLlayMassage = null;
    target.mTvMassage = null;
    target.mLlayRecommend = null;
    target.mLlReview = null;
    target.mTvNoComment = null;
    target.mSlView = null;
    target.mTvNoData = null;
    target.mVideoView = null;

    // Listeners are removed through the stored views, because the activity's fields are already
    // null and the share view never had one.
    tvSlowDownView.setOnClickListener(null);
    tvSlowDownView = null;
    tvAccelerateView.setOnClickListener(null);
    tvAccelerateView = null;
    tvResetView.setOnClickListener(null);
    tvResetView = null;
    view2131363236.setOnClickListener(null);
    view2131363236 = null;
    llayLikeView.setOnClickListener(null);
    llayLikeView = null;
    llayDownloadView.setOnClickListener(null);
    llayDownloadView = null;
    llayMassageView.setOnClickListener(null);
    llayMassageView = null;
    llayShareView.setOnClickListener(null);
    llayShareView = null;
  }
}
