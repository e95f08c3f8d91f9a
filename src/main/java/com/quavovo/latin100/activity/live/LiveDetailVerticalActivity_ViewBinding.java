/*
 * Binds LiveDetailVerticalActivity's view fields to its layout by resource id and clears them on
 * unbind. Its set of views differs from the horizontal screen's binding: it has tv_fanhui, bound
 * as an ImageView, and it lacks back and iv_message_hide. Construction must happen after the
 * activity's content view is set, and unbind may be called only once.
 */
package com.quavovo.latin100.activity.live;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kaisengao.likeview.like.KsgLikeView;
import com.quavovo.latin100.util.SuperRecycler;
import com.zhangyf.gift.RewardLayout;

import onez.latin100.R;

public class LiveDetailVerticalActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind.
   */
  private LiveDetailVerticalActivity target;

  public LiveDetailVerticalActivity_ViewBinding(LiveDetailVerticalActivity target) {
    // Delegates with the window's decor view as the root of every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public LiveDetailVerticalActivity_ViewBinding(LiveDetailVerticalActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view is missing or of the wrong class, and its message
    // names the field.
    target.ivLeftIcon = Utils.findRequiredViewAsType(source, R.id.iv_left_icon, "field 'ivLeftIcon'", ImageView.class);
    target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
    target.llLayout = Utils.findRequiredViewAsType(source, R.id.ll_layout, "field 'llLayout'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.ivGkrs = Utils.findRequiredViewAsType(source, R.id.iv_gkrs, "field 'ivGkrs'", TextView.class);
    target.tvLwbd = Utils.findRequiredViewAsType(source, R.id.tv_lwbd, "field 'tvLwbd'", TextView.class);
    target.tv_dzs = Utils.findRequiredViewAsType(source, R.id.tv_dzs, "field 'tv_dzs'", TextView.class);
    target.et_send = Utils.findRequiredViewAsType(source, R.id.et_send, "field 'et_send'", EditText.class);
    target.iv_fenxaing = Utils.findRequiredViewAsType(source, R.id.iv_fenxaing, "field 'iv_fenxaing'", ImageView.class);
    target.live_view = Utils.findRequiredViewAsType(source, R.id.live_view, "field 'live_view'", LiveVideoSpView.class);
    target.iv_dianzan = Utils.findRequiredViewAsType(source, R.id.iv_dianzan, "field 'iv_dianzan'", LinearLayout.class);
    target.iv_liwu = Utils.findRequiredViewAsType(source, R.id.iv_liwu, "field 'iv_liwu'", ImageView.class);
    target.zan = Utils.findRequiredViewAsType(source, R.id.zan, "field 'zan'", ImageView.class);
    target.iv_lwz = Utils.findRequiredViewAsType(source, R.id.iv_lwz, "field 'iv_lwz'", ImageView.class);
    // tv_fanhui is bound as an ImageView, just as ivGkrs above is bound as a TextView.
    target.tv_fanhui = Utils.findRequiredViewAsType(source, R.id.tv_fanhui, "field 'tv_fanhui'", ImageView.class);
    target.rv_recycle = Utils.findRequiredViewAsType(source, R.id.rv_recycle, "field 'rv_recycle'", SuperRecycler.class);
    target.live_dianzan = Utils.findRequiredViewAsType(source, R.id.live_dianzan, "field 'live_dianzan'", KsgLikeView.class);
    target.rewardLayout = Utils.findRequiredViewAsType(source, R.id.llgiftcontent, "field 'rewardLayout'", RewardLayout.class);
    // Uses R.id.iv_jingxiang1, not R.id.iv_jingxiang.
    target.iv_jingxiang = Utils.findRequiredViewAsType(source, R.id.iv_jingxiang1, "field 'iv_jingxiang'", ImageView.class);
  }

  @Override
  public void unbind() {
    LiveDetailVerticalActivity target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // This list must match the assignments in the constructor. A view added there but not nulled
    // here would stay referenced after unbind.
    target.ivLeftIcon = null;
    target.tvText = null;
    target.llLayout = null;
    target.tvTitle = null;
    target.ivGkrs = null;
    target.tvLwbd = null;
    target.tv_dzs = null;
    target.et_send = null;
    target.iv_fenxaing = null;
    target.live_view = null;
    target.iv_dianzan = null;
    target.iv_liwu = null;
    target.zan = null;
    target.iv_lwz = null;
    target.tv_fanhui = null;
    target.rv_recycle = null;
    target.live_dianzan = null;
    target.rewardLayout = null;
    target.iv_jingxiang = null;
  }
}
