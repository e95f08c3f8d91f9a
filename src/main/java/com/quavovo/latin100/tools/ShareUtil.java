/*
 * Shares a title, text, link and image to QQ, QZone, WeChat chat and WeChat Moments through
 * ShareSDK, either directly or from a bottom popup whose clicked item id picks the target. Callers
 * fill the fields through the setters first, then call a share method or show the popup. Each
 * share method copies the fields into fresh Platform.ShareParams, installs a new action listener
 * on the platform and starts the share. Completion toasts and notifies the ShareResultListener and
 * then the OnCallBackListener, errors toast and notify only the ShareResultListener, and
 * cancellation does nothing.
 */
package com.quavovo.latin100.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.quavovo.latin100.activity.live.JimMessageManager;
import com.quavovo.latin100.interfaces.OnCallBackListener;
import com.quavovo.latin100.layout.NumberPickerDialog;
import com.quavovo.latin100.layout.SharePopupWindow;
import com.quavovo.latin100.util.StringUtil;
import com.quavovo.latin100.util.ToastUtil;
import com.zhangwuji.im.packets.ChatBody;

import java.util.HashMap;

import onez.latin100.R;

public class ShareUtil {
    /**
     * Used both to get the layout inflater for the popup and to load the fallback share image from
     * resources.
     */
    private Context context;
    /**
     * 图片
     */
    private String imageUrl;
    /**
     * 描述内容
     */
    private String content;
    /**
     * 标题
     */
    private String title;
    /**
     * 链接
     */
    private String url;
    /**
     * 分享到朋友圈的链接是否直接使用，不带  &r=100000  的后缀
     */
    private boolean useExactUrlForMoments;
    /**
     * 是否分享到的是视频的地址
     */
    private boolean isVideoShare;
    /**
     * Picks the fallback image when imageUrl is null: the music float-ball drawable when true,
     * otherwise the launcher icon.
     */
    private boolean isShareMusic = false;

    /**
     * Called with null after each successful share, right after the ShareResultListener; never
     * called on error or cancel.
     */
    private OnCallBackListener mOnCallBackListener;
    /**
     * 外部设置回调
     */
    private PlatformActionListener onPlatformActionListener;

    public void setOnCallBackListener(OnCallBackListener onCallBackListener) {
        mOnCallBackListener = onCallBackListener;
    }

    public ShareUtil(Context context) {
        this.context = context;
    }

    /**
     * Returns this so it can be chained after construction, e.g. new
     * ShareUtil(ctx).setShareMusic(true); the other setters return void.
     */
    public ShareUtil setShareMusic(boolean isShareMusic) {
        this.isShareMusic = isShareMusic;
        return this;
    }

    /**
     * 底部弹出分享框
     */
    public void showBottomPopupWin() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the SharePopupWindow, not a view tree, hosts this
        // layout.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.bottom_share_popupwindow, null);
        SharePopupWindow sharePopupWindow = new SharePopupWindow(layout, context);
        sharePopupWindow.show();
        // The click listener is attached after show(); a click on a view whose id is not one of
        // the four share items falls through the switch and does nothing.
        sharePopupWindow.setOnShareClickedListener(new SharePopupWindow.ShareClickedListener() {
            @Override
            public void onShareClicked(View v) {
                switch (v.getId()) {
                    case R.id.share_QQfriends_ll:
                        shareToQQFriend();
                        break;
                    case R.id.share_qzone_ll:
                        shareToQzone();
                        break;
                    case R.id.share_weixin_friends_ll:
                        shareToWXFriends();
                        break;
                    case R.id.share_weixin_moments_ll:
                        shareToWXmoments();
                        break;

                }
            }
        });
    }

    /**
     * Same popup as showBottomPopupWin, but any of the four share choices also sends the given
     * chat message and fires the confirm callback.
     */
    public void showBottomPopupWinLive(ChatBody chatBody, NumberPickerDialog.SureButtonClick sureButtonClick) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.bottom_share_popupwindow, null);
        SharePopupWindow sharePopupWindow = new SharePopupWindow(layout, context);
        sharePopupWindow.show();
        sharePopupWindow.setOnShareClickedListener(new SharePopupWindow.ShareClickedListener() {
            @Override
            public void onShareClicked(View v) {
                switch (v.getId()) {
                    case R.id.share_QQfriends_ll:
                        shareToQQFriend();
                        // The message is sent and the confirm callback fired as soon as the share
                        // request is made, without waiting for the platform listener, so they run
                        // whether or not the share later succeeds.
                        JimMessageManager.getIntance().sentMsg(chatBody);
                        sureButtonClick.onSureButtonClick();
                        break;
                    case R.id.share_qzone_ll:
                        shareToQzone();
                        JimMessageManager.getIntance().sentMsg(chatBody);
                        sureButtonClick.onSureButtonClick();
                        break;
                    case R.id.share_weixin_friends_ll:
                        shareToWXFriends();
                        JimMessageManager.getIntance().sentMsg(chatBody);
                        sureButtonClick.onSureButtonClick();

                        break;
                    case R.id.share_weixin_moments_ll:
                        shareToWXmoments();
                        JimMessageManager.getIntance().sentMsg(chatBody);
                        sureButtonClick.onSureButtonClick();
                        break;

                }
            }
        });
    }

    /**
     * @Des: 分享回调的接口
     */
    private ShareResultListener shareResultListener;

    public void setShareResultListener(ShareResultListener shareResultListener) {
        this.shareResultListener = shareResultListener;
    }

    public interface ShareResultListener {
        void onSuccess();

        void onFailure(Throwable throwable);
    }

    /**
     * Toasts first, then forwards to the listener only if one was set, so sharing works with no
     * listener registered.
     */
    private void notifyShareSuccess() {
        ToastUtil.showToast("分享成功");
        if (shareResultListener != null) {
            shareResultListener.onSuccess();
        }
    }

    /**
     * Only the ShareResultListener hears about failures; mOnCallBackListener is not told.
     */
    private void notifyShareFailure(Throwable throwable) {
        ToastUtil.showToast("分享失败");
        if (shareResultListener != null) {
            shareResultListener.onFailure(throwable);
        }
    }

    /**
     * 分享到QQ空间
     */
    public void shareToQzone() {
        Platform.ShareParams shareParams = new Platform.ShareParams();
        // isVideoShare only switches the share type; the same url field is sent either way.
        shareParams.setShareType(isVideoShare ? Platform.SHARE_VIDEO : Platform.SHARE_WEBPAGE);
        // A null or empty title falls back to the app name so QZone always gets a non-empty title.
        shareParams.setTitle(StringUtil.isEmpty(title) ? "拉丁一百" : title);
        shareParams.setTitleUrl(url); // 标题的超链接
        shareParams.setText(content);
        // Only null selects the bundled bitmap; an empty string still counts as set and is passed
        // as the image URL.
        if (imageUrl != null) {
            shareParams.setImageUrl(imageUrl);
        } else {
            // The cast assumes both fallback resources decode to bitmap drawables; the bitmap is
            // sent as raw image data instead of a URL.
            BitmapDrawable d = (BitmapDrawable) context.getResources().getDrawable(isShareMusic ? R.drawable.music_floatball : com.alsabex.base.R.mipmap.ic_launcher);
            Bitmap b = d.getBitmap();
            shareParams.setImageData(b);
        }
        // QZone also gets the description as the site name and the link as the site URL.
        shareParams.setSite(content);
        shareParams.setSiteUrl(url);
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        // The platform object comes from ShareSDK, so each call replaces whatever listener a
        // previous share installed on it.
        qzone.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                notifyShareSuccess();
                if (mOnCallBackListener != null) {
                    mOnCallBackListener.callBack(null);
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                notifyShareFailure(throwable);
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        qzone.share(shareParams);
    }

    /**
     * 分享到QQ好友中
     */
    public void shareToQQFriend() {
        // Builds the same parameters as shareToQzone except the site name and site URL.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(isVideoShare ? Platform.SHARE_VIDEO : Platform.SHARE_WEBPAGE);
        sp.setTitle(StringUtil.isEmpty(title) ? "拉丁一百" : title);
        sp.setTitleUrl(url); // 标题的超链接
        sp.setText(content);
        if (imageUrl != null) {
            sp.setImageUrl(imageUrl);// 网络图片rul
        } else {
            BitmapDrawable d = (BitmapDrawable) context.getResources().getDrawable(isShareMusic ? R.drawable.music_floatball : com.alsabex.base.R.mipmap.ic_launcher);
            Bitmap b = d.getBitmap();
            sp.setImageData(b);
        }

        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                notifyShareSuccess();
                if (mOnCallBackListener != null) {
                    mOnCallBackListener.callBack(null);
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                notifyShareFailure(throwable);
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        qq.share(sp);
    }


    /**
     * 分享到朋友圈
     */
    public void shareToWXmoments() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(isVideoShare ? Platform.SHARE_VIDEO : Platform.SHARE_WEBPAGE);
        // Unlike the other three targets, the title is passed as is, with no app-name fallback for
        // an empty value.
        sp.setTitle(title);
        sp.setText(content);
        // Unless useExactUrlForMoments is set, the current time in milliseconds is appended as an
        // r parameter: url "a?id=5" at clock 123456 becomes "a?id=5&r=123456". The fixed "&"
        // assumes the url already has a query string.
        sp.setUrl(useExactUrlForMoments ? url : (url + "&r=" + System.currentTimeMillis()));
        if (imageUrl != null) {
            sp.setImageUrl(imageUrl);// 网络图片rul
        } else {
            BitmapDrawable d = (BitmapDrawable) context.getResources().getDrawable(isShareMusic ? R.drawable.music_floatball : com.alsabex.base.R.mipmap.ic_launcher);
            Bitmap b = d.getBitmap();
            sp.setImageData(b);
        }
        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        wechatMoments.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                notifyShareSuccess();
                if (mOnCallBackListener != null) {
                    mOnCallBackListener.callBack(null);
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                notifyShareFailure(throwable);
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        wechatMoments.share(sp);
        // After each Moments share, content and url are reset to empty strings, so getContent and
        // getUrl return "" and a later share on this instance needs them set again.
        content = "";
        url = "";
    }

    /**
     * 分享到朋友
     */
    public void shareToWXFriends() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(isVideoShare ? Platform.SHARE_VIDEO : Platform.SHARE_WEBPAGE);
        sp.setTitle(StringUtil.isEmpty(title) ? "拉丁一百" : title);
        sp.setText(content);
        // The chat share sends the link unchanged, with no timestamp suffix.
        sp.setUrl(url);
        if (imageUrl != null) {
            sp.setImageUrl(imageUrl);// 网络图片rul
        } else {
            BitmapDrawable d = (BitmapDrawable) context.getResources().getDrawable(isShareMusic ? R.drawable.music_floatball : com.alsabex.base.R.mipmap.ic_launcher);
            Bitmap b = d.getBitmap();
            sp.setImageData(b);
        }
        // Targets the WeChat chat platform (Wechat.NAME), not Moments.
        Platform wechatMoments = ShareSDK.getPlatform(Wechat.NAME);
        wechatMoments.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                notifyShareSuccess();
                if (mOnCallBackListener != null) {
                    mOnCallBackListener.callBack(null);
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                notifyShareFailure(throwable);
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        wechatMoments.share(sp);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Setting null makes every share method fall back to the bundled bitmap chosen by
     * isShareMusic.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * A null or empty title is replaced by the app name for QQ, QZone and WeChat chat, but not for
     * Moments.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Defaults to false, so the timestamp suffix is added unless this is set to true.
     */
    public void setUseExactUrlForMoments(boolean useExactUrlForMoments) {
        this.useExactUrlForMoments = useExactUrlForMoments;
    }

    /**
     * Defaults to false, which sends every share as a web page.
     */
    public void setIsVideoShare(boolean isVideoShare) {
        this.isVideoShare = isVideoShare;
    }

    public PlatformActionListener getOnPlatformActionListener() {
        return onPlatformActionListener;
    }

    public void setOnPlatformActionListener(PlatformActionListener onPlatformActionListener) {
        this.onPlatformActionListener = onPlatformActionListener;
    }
}
