/*
 * Collects a nickname, a sex and an optional avatar, then creates the account with one POST. That
 * request also carries the login proof and details of the device. initBundle fills the fields from
 * the extras before initView writes them into the form. The avatar row opens the photo picker of
 * BasePhotoActivity. Its select, upload-success and upload-fail callbacks move the uploading flag
 * and uploadedAvatar. submit refuses to run while an upload is in progress, so the avatar it sends
 * is the uploaded key or the prefilled one. On success the returned user is stored and control
 * passes to LoginNavigation.complete.
 */
package com.quavovo.latin100.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.quavovo.latin100.activity.common.BasePhotoActivity;
import com.quavovo.latin100.bean.NameIDBean;
import com.quavovo.latin100.bean.UserResponse;
import com.quavovo.latin100.layout.NameIDDialog;
import com.quavovo.latin100.tools.CompleteCallback;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.tools.ValueUtil;
import com.quavovo.latin100.util.DensityUtils;
import com.quavovo.latin100.util.GlideLoadImageUtils;
import com.quavovo.latin100.util.HeightBarViewUtil;
import com.quavovo.latin100.util.LoginNavigation;
import com.quavovo.latin100.util.StringUtil;
import com.quavovo.latin100.views.AnimationYoYo;

import java.util.HashMap;

import okhttp3.Response;

import onez.latin100.R;

import org.json.JSONObject;

/**
 * Last step of signing up a number that has no account yet: the new user picks a nickname, a sex
 * and optionally an avatar, and the account is created through user/login_reg with the login proof
 * from the SMS step (or, for "auto", with the generated number and no proof). A nickname and avatar
 * from a third-party sign-in arrive prefilled.
 * <p>
 * Extras: mobile, name, avatar, openid, login_proof, auto, and the LoginNavigation return target.
 */
public class UserRegInfoPersonalActivity extends BasePhotoActivity {

    /**
     * Endpoint that submit posts the form map to; its reply is parsed as a UserResponse.
     */
    private static final String LOGIN_REG_URL = "https://www.service.example/api/user/login_reg";

    /**
     * These four default to "" rather than null, so the form and the request map never receive
     * null for them.
     */
    private String mobile = "";
    private String name = "";
    private String avatar = "";
    private String openid = "";
    /**
     * Null when the extra is absent; submit then leaves login_proof out of the request instead of
     * sending an empty value.
     */
    private String loginProof;
    /**
     * Defaults to false when the extra is missing; only true adds auto=1 to the request.
     */
    private boolean auto;

    /**
     * The id picked in the sex dialog. It stays empty until the user picks one, and it is sent
     * empty in that case. It is also passed to the dialog as the current choice.
     */
    private String sex = "";
    /** Qiniu key of an avatar uploaded here; replaces the prefilled avatar. */
    private String uploadedAvatar;
    /**
     * True from photo selection until the upload ends, whether it succeeds or fails; submit
     * refuses to send while it is set.
     */
    private boolean uploading;

    private ImageView userHead;
    private EditText etName;
    private TextView tvSex;

    @Override
    protected int initContentView() {
        return R.layout.activity_user_reg_info_personal;
    }

    @Override
    protected boolean usesTransparentGestureNavigation() {
        return true;
    }

    @Override
    protected void initBundle(Bundle extras) {
        // A missing or empty extra becomes "" through the isEmpty check. The extra is read twice,
        // once for the test and once for the value.
        mobile = StringUtil.isEmpty(extras.getString("mobile")) ? "" : extras.getString("mobile");
        name = StringUtil.isEmpty(extras.getString("name")) ? "" : extras.getString("name");
        avatar = StringUtil.isEmpty(extras.getString("avatar")) ? "" : extras.getString("avatar");
        openid = StringUtil.isEmpty(extras.getString("openid")) ? "" : extras.getString("openid");
        loginProof = extras.getString("login_proof");
        auto = extras.getBoolean("auto", false);
    }

    @Override
    protected void initView() {
        initProgressDialog(false, null);
        HeightBarViewUtil.barHeight(this, findViewById(R.id.view_index));
        userHead = findViewById(R.id.user_head);
        etName = findViewById(R.id.et_name);
        tvSex = findViewById(R.id.sex_tv);
        etName.setText(name);
        // Puts the caret after a prefilled nickname, so typing extends it instead of inserting at
        // the start.
        etName.setSelection(etName.getText().length());
        // The prefilled avatar is a file name that ValueUtil turns into a URL. With none, the
        // layout's default picture stays.
        if (!StringUtil.isEmpty(avatar)) {
            GlideLoadImageUtils.glideLoadFilletErrorImageUtils(this, ValueUtil.getQiniuUrlByFileName(avatar, true),
                    userHead, R.drawable.user_photo, DensityUtils.dip2px(this, 4));
        }

        findViewById(R.id.avatar_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                showBottomPopupWin(userHead);
            }
        });
        findViewById(R.id.sex_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // The answer's id is what submit sends, and its name is what the row shows.
                new NameIDDialog(UserRegInfoPersonalActivity.this, ValueUtil.getSexTypeList(), "选择性别", sex,
                        new NameIDDialog.AnswerListener() {
                            @Override
                            public void onAnswer(NameIDBean answer) {
                                sex = answer.getId();
                                tvSex.setText(answer.getName());
                            }
                        }).show();
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    public void onPhotoSelectSuccess(String path, ImageView imageView) {
        // Set as soon as the local preview appears, before the upload ends. This stops submit from
        // sending the old avatar while the screen already shows the new picture.
        uploading = true;
        GlideLoadImageUtils.glideLoadFilletErrorImageUtils(this, "file://" + path, imageView,
                R.drawable.user_photo, DensityUtils.dip2px(this, 4));
    }

    @Override
    public void onPhotoUploadSuccess(String url, JSONObject object, ImageView imageView) {
        uploading = false;
        // From now on the uploaded key wins over the prefilled avatar, both in submit and in the
        // rollback after a later failed upload.
        uploadedAvatar = url;
    }

    @Override
    public void onPhotoUploadFail(ImageView imageView) {
        uploading = false;
        // The preview is taken back so the screen shows the avatar that will really be sent.
        String current = uploadedAvatar != null ? uploadedAvatar : avatar;
        if (StringUtil.isEmpty(current)) {
            imageView.setImageResource(R.drawable.user_photo);
        } else {
            GlideLoadImageUtils.glideLoadFilletErrorImageUtils(this, ValueUtil.getQiniuUrlByFileName(current, true),
                    imageView, R.drawable.user_photo, DensityUtils.dip2px(this, 4));
        }
        showFailTips("头像上传失败，请重新选择");
    }

    private void submit() {
        // Trimmed, so a nickname made only of spaces counts as empty and shakes the field.
        final String nickname = etName.getText().toString().trim();
        if (StringUtil.isEmpty(nickname)) {
            AnimationYoYo.shakeView(etName);
            showErrorToast("请输入昵称");
            return;
        }
        // The nickname is checked first, so an empty name is reported even while an upload runs.
        if (uploading) {
            showErrorToast("头像上传中，请稍候");
            return;
        }
        hideKeyboard();
        HashMap<String, String> map = new HashMap<>();
        map.put("account_session", "1");
        if (loginProof != null) {
            map.put("login_proof", loginProof);
        }
        map.put("push_sn", JPushInterface.getRegistrationID(this));
        map.put("mobile", mobile);
        map.put("os", "2");
        map.put("platform_code", "2");
        map.put("platform_id", "2");
        map.put("device", getITopicApplication().getOtherManage().getDeviceId());
        map.put("type", "1");
        map.put("name", nickname);
        map.put("sex", sex);
        // The uploaded key when an upload succeeded, otherwise the prefilled avatar, which may be
        // "".
        map.put("avatar", uploadedAvatar != null ? uploadedAvatar : avatar);
        map.put("openid", openid);
        if (auto) {
            map.put("auto", "1");
        }
        progress.show();
        OkHttpHelper.getInstance().post(LOGIN_REG_URL, map, new CompleteCallback<UserResponse>(UserResponse.class) {
            @Override
            public void onComplete(Response response, UserResponse result) {
                // A reply that arrives after the screen has closed is dropped without touching any
                // view.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                progress.dismiss();
                // Success needs the success flag and non-null data. Any other reply, including a
                // null result, shows the server's message or a generic text when it has none.
                if (result != null && result.isSuccess() && result.getData() != null) {
                    getITopicApplication().getMyUserBeanManager().storeUserInfoAndNotity(result.getData());
                    LoginNavigation.complete(UserRegInfoPersonalActivity.this);
                } else {
                    String message = result == null ? null : result.getMessage();
                    showErrorToast(StringUtil.isEmpty(message) ? "注册失败，请重试" : message);
                }
            }
        });
    }
}
