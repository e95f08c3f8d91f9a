/*
 * Account settings screen: shows the stored phone number and leads to changing the phone, to
 * ZhuxiaoPhoneActivity, and to binding or unbinding WeChat. onCreate binds views and shows the
 * bound row when an openid is stored, or the bind row otherwise. Binding first checks that the
 * WeChat app is installed, then runs third-party login, reads profile fields from the returned map
 * or PlatformDb and posts them; on success it swaps the rows and updates and stores the cached
 * UserBean. Unbinding asks for confirmation, posts the user id, and on success clears the WeChat
 * fields in the cached UserBean.
 */
package com.quavovo.latin100.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.wechat.friends.Wechat;

import com.quavovo.latin100.base.BaseActivity;
import com.quavovo.latin100.bean.UserBean;
import com.quavovo.latin100.interfaces.OnCallBackListener;
import com.quavovo.latin100.tools.WechatProfile;
import com.quavovo.latin100.util.GestureNavigation;
import com.quavovo.latin100.util.HeightBarViewUtil;
import com.quavovo.latin100.util.StringUtil;
import com.quavovo.latin100.util.ThirdPartyLoginUtil;
import com.quavovo.latin100.views.dialog.GeneralTipDialog;
import com.alsabex.base.http.ApiClient;
import com.alsabex.base.http.ResultListener;

import java.util.HashMap;

import onez.latin100.R;

/**
 * 功能：账户管理
 */
public class AccountManagementActivity extends BaseActivity {

    /**
     * mTvWxbd (bind row) and mTvWxjb (bound row) are kept so that exactly one is visible;
     * onCreate, wxbj_submit and wxjb each set both together.
     */
    @BindView(R.id.tv_wxbd)
    LinearLayout mTvWxbd;
    @BindView(R.id.tv_wxjb)
    LinearLayout mTvWxjb;
    @BindView(R.id.tv_zh)
    TextView mTvZh;
    @BindView(R.id.tv_ghzh)
    TextView mTvGhzh;
    @BindView(R.id.tv_zhzx)
    TextView mTvZhzx;
    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.tv_bda)
    TextView tv_bda;
    @BindView(R.id.tv_jba)
    TextView tv_jba;
    @BindView(R.id.wxm)
    TextView wxm;

    @Override
    protected boolean isBarColor() {
        // Returns the same condition initView uses to adjust the left_view height, so both follow
        // gesture-navigation support.
        return GestureNavigation.isSupported();
    }

    @Override
    protected void initView() {
        super.initView();
        //动态设置标题栏高度
        if (GestureNavigation.isSupported())
            HeightBarViewUtil.barHeight(this, findViewById(R.id.left_view));
    }

    @Override
    protected void initData() {
        super.initData();
        mTvZh.setText(getPhone());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the visibility and text calls below, which use the bound fields.
        ButterKnife.bind(this);
        // Both a null and an empty openid count as unbound.
        if (getOpenId() != null && !getOpenId().equals("")) {
            mTvWxbd.setVisibility(View.GONE);
            mTvWxjb.setVisibility(View.VISIBLE);
        } else {
            mTvWxbd.setVisibility(View.VISIBLE);
            mTvWxjb.setVisibility(View.GONE);
        }
        // Falls back to the generic "微信" label when no nickname is stored.
        if (getWXname() == null || getWXname().equals("")) {
            wxm.setText("微信");
        } else {
            wxm.setText(getWXname());
        }
    }

    @Override
    protected int initContentView() {
        return R.layout.activity_account_management;
    }

    @OnClick({R.id.back, R.id.tv_bda, R.id.tv_ghzh, R.id.tv_jba, R.id.tv_zhzx})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_bda://绑定
                wxbj();
                break;
            case R.id.tv_ghzh://更换手机号
                startActivity(new Intent(this, UpdatePhoneActivity.class));
                break;
            case R.id.tv_jba://解绑
                // wxjb runs only from the dialog's callback, so nothing is posted until the user
                // confirms.
                new GeneralTipDialog(new GeneralTipDialog.Builder()
                        .contentText("确定需要解绑微信吗?").sureText("确定")
                        .context(this).callBackListener(new OnCallBackListener<Object>() {
                    @Override
                    public void callBack(Object object) {
                        wxjb();
                    }
                })).show();
                break;
            case R.id.tv_zhzx://注销
                // ZhuxiaoPhoneActivity opens only when checkLogined passes; otherwise nothing
                // starts here.
                if (checkLogined()) {
                    startActivity(new Intent(this, ZhuxiaoPhoneActivity.class));
                }
                break;
        }
    }

    /*判断是否安装微信*/
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        try {
            // Flags 0 fetch only basic info; a missing package throws NameNotFoundException, which
            // maps to false.
            packageManager.getPackageInfo("com.tencent.mm", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /*微信绑定*/
    private void wxbj() {
        final boolean b = isWeixinAvilible(this);
        if (!b) {
            toast("请先安装微信");
            return;
        }
        // Two result paths feed wxbj_submit the same six fields: onComplete reads the fresh
        // HashMap, and authValidLogin reads PlatformDb, where the avatar key is "icon" rather than
        // "headimgurl".
        ThirdPartyLoginUtil.Companion.thirdPartyLogin(Wechat.NAME, new ThirdPartyLoginUtil.ThirdPartyLoginListener() {

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                if (hashMap != null) {
                    String openid = WechatProfile.text(hashMap.get("openid"));
                    String unionid = WechatProfile.text(hashMap.get("unionid"));
                    String wxnames = WechatProfile.text(hashMap.get("nickname"));
                    String headimgurl = WechatProfile.text(hashMap.get("headimgurl"));
                    String province = WechatProfile.text(hashMap.get("province"));
                    String city = WechatProfile.text(hashMap.get("city"));
                    wxbj_submit(openid, unionid, wxnames, headimgurl, province, city);
                } else {
                    // A null map gets the same incomplete-authorization toast that wxbj_submit
                    // shows for empty ids.
                    Toast.makeText(AccountManagementActivity.this, "微信授权信息不完整，请重新授权", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void authValidLogin(String userId, String token, PlatformDb platformDb) {
                String openid = WechatProfile.text(platformDb.get("openid"));
                String unionid = WechatProfile.text(platformDb.get("unionid"));
                String wxnames = WechatProfile.text(platformDb.get("nickname"));
                String headimgurl = WechatProfile.text(platformDb.get("icon"));
                String province = WechatProfile.text(platformDb.get("province"));
                String city = WechatProfile.text(platformDb.get("city"));
                wxbj_submit(openid, unionid, wxnames, headimgurl, province, city);
            }
        });
    }

    /*微信绑定*/
    private void wxbj_submit(final String openid, final String unionid, final String nickname, String headimgurl, final String province, final String city) {
        // Both openid and unionid are required; if either is empty, no request is sent and the
        // rows stay unchanged.
        if (openid.isEmpty() || unionid.isEmpty()) {
            Toast.makeText(this, "微信授权信息不完整，请重新授权", Toast.LENGTH_SHORT).show();
            return;
        }
        // The server receives the current user id plus all six WeChat fields; nickname is sent
        // under the key "wxname".
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userid", getUserID());
        params.put("openid", openid);
        params.put("unionid", unionid);
        params.put("wxname", nickname);
        params.put("headimgurl", headimgurl);
        params.put("province", province);
        params.put("city", city);
        final String headimgurls = headimgurl;
        ApiClient.requestNetPost(AccountManagementActivity.this, "https://www.app-server.example/api/user/bind_Wx", "", params, new ResultListener() {
            public void onSuccess(String s, String s2) {
                // The row swap and label update mirror what onCreate would show for a stored
                // openid and nickname.
                mTvWxbd.setVisibility(View.GONE);
                mTvWxjb.setVisibility(View.VISIBLE);
                wxm.setText(nickname);
                UserBean userBean = getITopicApplication().getMyUserBeanManager().getInstance();
                userBean.setWxname(nickname);
                userBean.setOpenid(openid);
                userBean.setUnionid(unionid);
                // The WeChat avatar is used only as a fallback. With no avatar stored and
                // headimgurl non-empty, the avatar becomes headimgurl; an existing avatar is kept.
                if (StringUtil.isEmpty(userBean.getAvatar()) && !StringUtil.isEmpty(headimgurls)) {
                    userBean.setAvatar(headimgurls);
                }
                // Writes the updated bean back through the manager, so the new openid, unionid and
                // nickname outlive this screen.
                getITopicApplication().getMyUserBeanManager().storeUserInfoAndNotity(userBean);
                toast("绑定成功!");
            }

            public void onFailure(String s2) {
                // The failure message is toasted as given, and the rows and stored user are left
                // as they were.
                toast(s2);
            }
        });
    }

    /*微信解绑*/
    public void wxjb() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userid", getUserID());
        ApiClient.requestNetPost(AccountManagementActivity.this, "https://www.app-server.example/api/user/unbundlingWx", "", params, new ResultListener() {
            public void onSuccess(String s, String s2) {
                toast("解绑成功");
                // The rows swap even when no cached UserBean exists; only the stored fields depend
                // on the null check.
                mTvWxbd.setVisibility(View.VISIBLE);
                mTvWxjb.setVisibility(View.GONE);
                UserBean userBean = getITopicApplication().getMyUserBeanManager().getInstance();
                if (userBean != null) {
                    // Clears the same three fields wxbj_submit sets, to empty strings; the avatar
                    // is left as it is.
                    userBean.setOpenid("");
                    userBean.setUnionid("");
                    userBean.setWxname("");
                    getITopicApplication().getMyUserBeanManager().storeUserInfoAndNotity(userBean);
                }
            }

            public void onFailure(String s2) {
                toast(s2);
            }
        });
    }
}
