package com.quavovo.latin100.activity.common;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovo.latin100.views.TitleView;

import onez.latin100.R;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  public WebViewActivity_ViewBinding(WebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    this.target = target;

    target.mImgNoWifi = Utils.findRequiredViewAsType(source, R.id.img_no_wifi, "field 'mImgNoWifi'", ImageView.class);
    target.mRllayoutNoWifi = Utils.findRequiredViewAsType(source, R.id.rllayout_no_wifi, "field 'mRllayoutNoWifi'", RelativeLayout.class);
    target.mViewHight = Utils.findRequiredView(source, R.id.view_hight, "field 'mViewHight'");
    target.mTleView = Utils.findRequiredViewAsType(source, R.id.tleView, "field 'mTleView'", TitleView.class);
    target.mWeb = Utils.findRequiredViewAsType(source, R.id.web, "field 'mWeb'", WebView.class);
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgNoWifi = null;
    target.mRllayoutNoWifi = null;
    target.mViewHight = null;
    target.mTleView = null;
    target.mWeb = null;
  }
}
