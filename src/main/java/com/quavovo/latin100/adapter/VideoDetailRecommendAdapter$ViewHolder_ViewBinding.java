/*
 * Looks up the image, title, time, count and container views of a recommended-video row and stores
 * them in the holder, then clears them again on unbind. Each lookup throws and names the field
 * when the id is missing or the view type does not match.
 */
package com.quavovo.latin100.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alsabex.base.R;

public class VideoDetailRecommendAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VideoDetailRecommendAdapter.ViewHolder target;

  @UiThread
  public VideoDetailRecommendAdapter$ViewHolder_ViewBinding(
      VideoDetailRecommendAdapter.ViewHolder target, View source) {
    this.target = target;

    // The other ids are qualified with the app's full R class, because the imported R here belongs
    // to another package.
    target.imgBg = Utils.findRequiredViewAsType(source, onez.latin100.R.id.img_bg, "field 'imgBg'", ImageView.class);
    // tv_content is looked up through com.alsabex.base.R, while the other ids use the app's own R.
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, onez.latin100.R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvRedCount = Utils.findRequiredViewAsType(source, onez.latin100.R.id.tv_red_count, "field 'tvRedCount'", TextView.class);
    target.llayItem = Utils.findRequiredViewAsType(source, onez.latin100.R.id.llay_item, "field 'llayItem'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDetailRecommendAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBg = null;
    target.tvContent = null;
    target.tvTime = null;
    target.tvRedCount = null;
    target.llayItem = null;
  }
}
