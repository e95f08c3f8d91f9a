/*
 * Connects HomeNewFragment's fields to the views of its layout and routes eight tappable views to
 * its onViewClicked. The constructor looks up each id in the given view. Plain fields are only
 * cast and stored, while tappable views are also kept in their own fields here and given a
 * debouncing listener. unbind reverses this: it clears the fragment's fields, removes the
 * listeners through the kept views and marks the binding spent, so a second unbind fails.
 */
package com.quavovo.latin100.activity.home;

import android.view.View;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import cn.jpush.android.api.JPushInterface;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;
import com.quavovo.latin100.activity.AblumDetailActivity;
import com.quavovo.latin100.activity.AddFragmentActivity;
import com.quavovo.latin100.activity.AlbumActivity;
import com.quavovo.latin100.activity.DisayActivity;
import com.quavovo.latin100.activity.DynamicActivity;
import com.quavovo.latin100.activity.SearchNewActivity;
import com.quavovo.latin100.activity.common.MainActivity;
import com.quavovo.latin100.activity.common.VideoListActivity;
import com.quavovo.latin100.activity.course.CourseDetailActivity;
import com.quavovo.latin100.activity.live.LiveListActivity;
import com.quavovo.latin100.activity.mall.activity.MainMallActivity;
import com.quavovo.latin100.activity.mall.httprequest.HomeNewHttp;
import com.quavovo.latin100.activity.mall.nativeui.MallHomeProductGridAdapter;
import com.quavovo.latin100.activity.mall.nativeui.MallProductCache;
import com.quavovo.latin100.activity.mall.nativeui.MallProductSnapshot;
import com.quavovo.latin100.activity.music.PlayingActivity;
import com.quavovo.latin100.activity.topic.TopicDetailActivity;
import com.quavovo.latin100.adapter.HomeAlbumAdapter;
import com.quavovo.latin100.adapter.HomeDynamicAdapter;
import com.quavovo.latin100.adapter.HomeMusicAdapter;
import com.quavovo.latin100.adapter.HomeSortAdapter;
import com.quavovo.latin100.adapter.HomeVideo1Adapter;
import com.quavovo.latin100.base.BaseFragment;
import com.quavovo.latin100.base.MyBaseAdapter;
import com.quavovo.latin100.bean.AlbumInfoBean;
import com.quavovo.latin100.bean.CourseBean;
import com.quavovo.latin100.bean.HomeSortInfo;
import com.quavovo.latin100.bean.TopicBean;
import com.quavovo.latin100.bean.TopicBeanInfo;
import com.quavovo.latin100.bean.UserBean;
import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.manager.JPushDeviceRegistrar;
import com.quavovo.latin100.manager.MessageUnreadHelper;
import com.quavovo.latin100.tools.ValueUtil;
import com.quavovo.latin100.tools.music.AudioInfo;
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.util.DensityUtils;
import com.quavovo.latin100.util.EventMassage;
import com.quavovo.latin100.util.FastJsonUtil;
import com.quavovo.latin100.util.GlideLoadImageUtils;
import com.quavovo.latin100.util.RclViewHelp;
import com.quavovo.latin100.util.RegularCheckUtil;
import com.quavovo.latin100.util.ToastUtil;
import com.quavovo.latin100.util.VersionUpDatedDownLoadUtil;
import com.quavovo.latin100.views.MyRecyclerview;
import com.alsabex.base.http.NetworkErrorHandler;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import onez.latin100.R;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import onez.latin100.R;

/**
 * Binds the views and click targets of HomeNewFragment, as ButterKnife's processor would.
 */
public class HomeNewFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, so it doubles as the already-unbound flag.
   */
  private HomeNewFragment target;

  /**
   * Kept only so unbind can remove the click listener set on this view. The fragment's own field
   * is cleared first, so it cannot be used for that.
   */
  private View imgHeardView;
  private View imgMassageView;
  private View rllayouyMoreMusicView;
  private View rllayouyMoreVideoView;
  private View rllayouyMoreDynamicView;
  private View rllayouyMoreAlbumView;
  private View tvSearchView;
  private View rllayouyMoreGoodsView;

  /**
   * target is final because each listener class below calls it. Every lookup is required, so a
   * layout lacking any of these ids throws here before the fragment can use its fields.
   */
  public HomeNewFragment_ViewBinding(final HomeNewFragment target, View source) {
    this.target = target;

    // Reused for each tappable view: the view is found, cast into the field, remembered and then
    // given its listener.
    View view;
    // The description names both the field and onViewClicked, so a failing lookup says which
    // binding needed the id.
    view = Utils.findRequiredView(source, R.id.img_heard, "field 'mImgHeard' and method 'onViewClicked'");
    target.mImgHeard = Utils.castView(view, R.id.img_heard, "field 'mImgHeard'", ImageView.class);
    imgHeardView = view;
    // Debouncing ignores further taps until the main thread has run its re-enable step, so a quick
    // double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the tapped view, the only thing that tells the eight views apart in onViewClicked.
        target.onViewClicked(p0);
      }
    });
    // img_massage follows the img_heard pattern: field, kept view and debouncing listener.
    view = Utils.findRequiredView(source, R.id.img_massage, "field 'mImgMassage' and method 'onViewClicked'");
    target.mImgMassage = Utils.castView(view, R.id.img_massage, "field 'mImgMassage'", ImageView.class);
    imgMassageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rllayouy_more_music, "field 'mRllayouyMoreMusic' and method 'onViewClicked'");
    target.mRllayouyMoreMusic = Utils.castView(view, R.id.rllayouy_more_music, "field 'mRllayouyMoreMusic'", RelativeLayout.class);
    rllayouyMoreMusicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Checked only as a RecyclerView, unlike the lists that follow.
    target.mMyRcMusic = Utils.findRequiredViewAsType(source, R.id.my_rc_music, "field 'mMyRcMusic'", RecyclerView.class);
    // This list, the dynamic, video and album lists must be MyRecyclerview instances, or the
    // lookup throws.
    target.mMyRcSort = Utils.findRequiredViewAsType(source, R.id.my_rc_sort, "field 'mMyRcSort'", MyRecyclerview.class);
    target.mMyRcDynamic = Utils.findRequiredViewAsType(source, R.id.my_rc_dynamic, "field 'mMyRcDynamic'", MyRecyclerview.class);
    target.mMyRcVideo = Utils.findRequiredViewAsType(source, R.id.my_rc_video, "field 'mMyRcVideo'", MyRecyclerview.class);
    view = Utils.findRequiredView(source, R.id.rllayouy_more_video, "field 'mRllayouyMoreVideo' and method 'onViewClicked'");
    target.mRllayouyMoreVideo = Utils.castView(view, R.id.rllayouy_more_video, "field 'mRllayouyMoreVideo'", RelativeLayout.class);
    rllayouyMoreVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Each more-row is tappable as a whole layout, not through a child view.
    view = Utils.findRequiredView(source, R.id.rllayouy_more_dynamic, "field 'mRllayouyMoreDynamic' and method 'onViewClicked'");
    target.mRllayouyMoreDynamic = Utils.castView(view, R.id.rllayouy_more_dynamic, "field 'mRllayouyMoreDynamic'", RelativeLayout.class);
    rllayouyMoreDynamicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Lookups follow no layout order; only presence and type matter.
    target.mMyRcAlbum = Utils.findRequiredViewAsType(source, R.id.my_rc_album, "field 'mMyRcAlbum'", MyRecyclerview.class);
    view = Utils.findRequiredView(source, R.id.rllayouy_more_album, "field 'mRllayouyMoreAlbum' and method 'onViewClicked'");
    target.mRllayouyMoreAlbum = Utils.castView(view, R.id.rllayouy_more_album, "field 'mRllayouyMoreAlbum'", RelativeLayout.class);
    rllayouyMoreAlbumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The refresh layout and the banner get no listener from this binding.
    target.mSlLayout = Utils.findRequiredViewAsType(source, R.id.sl_layout, "field 'mSlLayout'", SmartRefreshLayout.class);
    target.mBannerview = Utils.findRequiredViewAsType(source, R.id.bannerview, "field 'mBannerview'", Banner.class);
    // The search text is tappable like the icons and shares onViewClicked.
    view = Utils.findRequiredView(source, R.id.tv_search, "field 'mTvSearch' and method 'onViewClicked'");
    target.mTvSearch = Utils.castView(view, R.id.tv_search, "field 'mTvSearch'", TextView.class);
    tvSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Container layouts are bound only so the fragment can reach them, with no click handling.
    target.mRllayoutBannerRc = Utils.findRequiredViewAsType(source, R.id.rllayout_banner_rc, "field 'mRllayoutBannerRc'", RelativeLayout.class);
    target.mLlayoutRc = Utils.findRequiredViewAsType(source, R.id.llayout_rc, "field 'mLlayoutRc'", RelativeLayout.class);
    // Typed as a plain View, so any view class in the layout passes the check.
    target.mView = Utils.findRequiredViewAsType(source, R.id.v_view, "field 'mView'", View.class);
    // viewNotice is likewise bound without a listener and cleared in unbind like the rest.
    target.viewNotice = Utils.findRequiredViewAsType(source, R.id.view_notice, "field 'viewNotice'", View.class);
    // Written fully qualified, though it names the same RecyclerView class imported above.
    target.mMyRcGoods = Utils.findRequiredViewAsType(source, R.id.my_rc_goods, "field 'mMyRcGoods'", androidx.recyclerview.widget.RecyclerView.class);
    // The last tappable view, and so also the last listener that unbind removes.
    view = Utils.findRequiredView(source, R.id.rllayouy_more_goods, "field 'mRllayouyMoreGoods' and method 'onViewClicked'");
    target.mRllayouyMoreGoods = Utils.castView(view, R.id.rllayouy_more_goods, "field 'mRllayouyMoreGoods'", RelativeLayout.class);
    rllayouyMoreGoodsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Clears the fields first and then detaches the listeners. After it returns, the fragment must
   * not use any bound field.
   */
  @Override
  public void unbind() {
    HomeNewFragment target = this.target;
    // Guard and flag in one: target is null only after an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled, so the fragment's references to the old views
    // go away.
    target.mImgHeard = null;
    target.mImgMassage = null;
    target.mRllayouyMoreMusic = null;
    target.mMyRcMusic = null;
    target.mMyRcSort = null;
    target.mMyRcDynamic = null;
    target.mMyRcVideo = null;
    target.mRllayouyMoreVideo = null;
    target.mRllayouyMoreDynamic = null;
    target.mMyRcAlbum = null;
    target.mRllayouyMoreAlbum = null;
    target.mSlLayout = null;
    target.mBannerview = null;
    target.mTvSearch = null;
    target.mRllayoutBannerRc = null;
    target.mLlayoutRc = null;
    target.mView = null;
    target.viewNotice = null;
    target.mMyRcGoods = null;
    target.mRllayouyMoreGoods = null;

    // Each listener holds the fragment, so removing it drops that reference from the view. The
    // view field is then cleared too.
    imgHeardView.setOnClickListener(null);
    imgHeardView = null;
    imgMassageView.setOnClickListener(null);
    imgMassageView = null;
    rllayouyMoreMusicView.setOnClickListener(null);
    rllayouyMoreMusicView = null;
    rllayouyMoreVideoView.setOnClickListener(null);
    rllayouyMoreVideoView = null;
    rllayouyMoreDynamicView.setOnClickListener(null);
    rllayouyMoreDynamicView = null;
    rllayouyMoreAlbumView.setOnClickListener(null);
    rllayouyMoreAlbumView = null;
    tvSearchView.setOnClickListener(null);
    tvSearchView = null;
    // Last of the eight; after this the binding holds no views.
    rllayouyMoreGoodsView.setOnClickListener(null);
    rllayouyMoreGoodsView = null;
  }
}
