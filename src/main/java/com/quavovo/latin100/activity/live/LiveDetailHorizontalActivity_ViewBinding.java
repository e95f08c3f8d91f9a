/*
 * Connects LiveDetailHorizontalActivity's view fields to the views of its layout and releases them
 * again. The one-argument constructor searches the window's decor view, and the two-argument one
 * searches any given root. Each field is looked up by resource id and its type is checked. unbind
 * may run only once; after it, the activity holds no references to these views.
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

public class LiveDetailHorizontalActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a second unbind call is detected.
   */
  private LiveDetailHorizontalActivity target;

  public LiveDetailHorizontalActivity_ViewBinding(LiveDetailHorizontalActivity target) {
    // The decor view searches the whole window, so the activity's content view must already be set
    // when this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public LiveDetailHorizontalActivity_ViewBinding(LiveDetailHorizontalActivity target,
      View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field when the id is missing under
    // source or the view is not of the given class. A layout change that drops or retypes one of
    // these views therefore breaks construction.
    target.ivLeftIcon = Utils.findRequiredViewAsType(source, R.id.iv_left_icon, "field 'ivLeftIcon'", ImageView.class);
    target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
    target.llLayout = Utils.findRequiredViewAsType(source, R.id.ll_layout, "field 'llLayout'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    // ivGkrs is bound as a TextView, and iv_dianzan below as a LinearLayout. The activity's field
    // types must match these classes.
    target.ivGkrs = Utils.findRequiredViewAsType(source, R.id.iv_gkrs, "field 'ivGkrs'", TextView.class);
    target.tvLwbd = Utils.findRequiredViewAsType(source, R.id.tv_lwbd, "field 'tvLwbd'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.live_view = Utils.findRequiredViewAsType(source, R.id.live_view, "field 'live_view'", LiveVideoSpView.class);
    target.iv_fenxaing = Utils.findRequiredViewAsType(source, R.id.iv_fenxaing, "field 'iv_fenxaing'", ImageView.class);
    target.iv_dianzan = Utils.findRequiredViewAsType(source, R.id.iv_dianzan, "field 'iv_dianzan'", LinearLayout.class);
    target.iv_liwu = Utils.findRequiredViewAsType(source, R.id.iv_liwu, "field 'iv_liwu'", ImageView.class);
    target.zan = Utils.findRequiredViewAsType(source, R.id.zan, "field 'zan'", ImageView.class);
    target.et_send = Utils.findRequiredViewAsType(source, R.id.et_send, "field 'et_send'", EditText.class);
    target.rewardLayout = Utils.findRequiredViewAsType(source, R.id.llgiftcontent, "field 'rewardLayout'", RewardLayout.class);
    target.live_dianzan = Utils.findRequiredViewAsType(source, R.id.live_dianzan, "field 'live_dianzan'", KsgLikeView.class);
    target.rv_recycle = Utils.findRequiredViewAsType(source, R.id.rv_recycle, "field 'rv_recycle'", SuperRecycler.class);
    target.iv_lwz = Utils.findRequiredViewAsType(source, R.id.iv_lwz, "field 'iv_lwz'", ImageView.class);
    target.tv_dzs = Utils.findRequiredViewAsType(source, R.id.tv_dzs, "field 'tv_dzs'", TextView.class);
    // This looks up R.id.iv_jingxiang1, which is a different id from the R.id.iv_jingxiang that
    // LiveVideoSpView uses for its own iv_jingxiang.
    target.iv_jingxiang = Utils.findRequiredViewAsType(source, R.id.iv_jingxiang1, "field 'iv_jingxiang'", ImageView.class);
    target.iv_message_hide = Utils.findRequiredViewAsType(source, R.id.iv_message_hide, "field 'iv_message_hide'", ImageView.class);
  }

  @Override
  public void unbind() {
    LiveDetailHorizontalActivity target = this.target;
    // Checking and then clearing target first makes a repeated unbind fail at once, instead of
    // nulling an activity that was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is cleared, so the views can be freed with the
    // activity. Code that reads these fields after unbind sees null.
    target.ivLeftIcon = null;
    target.tvText = null;
    target.llLayout = null;
    target.tvTitle = null;
    target.ivGkrs = null;
    target.tvLwbd = null;
    target.back = null;
    target.live_view = null;
    target.iv_fenxaing = null;
    target.iv_dianzan = null;
    target.iv_liwu = null;
    target.zan = null;
    target.et_send = null;
    target.rewardLayout = null;
    target.live_dianzan = null;
    target.rv_recycle = null;
    target.iv_lwz = null;
    target.tv_dzs = null;
    target.iv_jingxiang = null;
    target.iv_message_hide = null;
  }
}
