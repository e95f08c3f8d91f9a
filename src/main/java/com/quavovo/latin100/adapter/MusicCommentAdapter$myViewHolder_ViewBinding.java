/*
 * Wires each view field of the comment-row holder to its view in the row, then clears them again.
 * The constructor looks up every id under the given root view and writes the cast result straight
 * into the holder's package-private fields. unbind undoes this, and can run only once.
 */
package com.quavovo.latin100.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import onez.latin100.R;

public class MusicCommentAdapter$myViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. unbind sets it to null, and that null is how a second unbind call is
   * caught.
   */
  private MusicCommentAdapter.myViewHolder target;

  public MusicCommentAdapter$myViewHolder_ViewBinding(MusicCommentAdapter.myViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws with the quoted field name in its message if the id is absent or the view
    // is of another class. So a layout missing any of these six views fails at binding time.
    target.mImgUserHeard = Utils.findRequiredViewAsType(source, R.id.img_user_heard, "field 'mImgUserHeard'", ImageView.class);
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
    target.mTvUserContent = Utils.findRequiredViewAsType(source, R.id.tv_user_content, "field 'mTvUserContent'", TextView.class);
    target.mTvReleaseTime = Utils.findRequiredViewAsType(source, R.id.tv_release_time, "field 'mTvReleaseTime'", TextView.class);
    target.mTvAwesome = Utils.findRequiredViewAsType(source, R.id.tv_awesome, "field 'mTvAwesome'", TextView.class);
    target.mTvMassageNum = Utils.findRequiredViewAsType(source, R.id.tv_massage_num, "field 'mTvMassageNum'", TextView.class);
  }

  @Override
  public void unbind() {
    MusicCommentAdapter.myViewHolder target = this.target;
    // A repeated unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgUserHeard = null;
    target.mTvUserName = null;
    target.mTvUserContent = null;
    target.mTvReleaseTime = null;
    target.mTvAwesome = null;
    target.mTvMassageNum = null;
  }
}
