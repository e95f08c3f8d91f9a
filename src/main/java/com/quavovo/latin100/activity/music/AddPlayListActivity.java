/*
 * Creates a new user music playlist or edits an existing one from a name field and an optional
 * cover image. initBundle reads the edit flag and the playlist bean, and initView pre-fills the
 * title, cover and name when editing. Tapping the cover opens the base class's photo picker, and a
 * finished upload stores its URL in uploadImageUrl. Tapping done checks the name, then posts to
 * the add or edit endpoint. On success it broadcasts a refresh event on EventBus and closes after
 * a short delay; on failure it shows a toast.
 */
package com.quavovo.latin100.activity.music;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavovo.latin100.activity.common.BasePhotoActivity;
import com.quavovo.latin100.bean.MusicPlayListInfo;
import com.quavovo.latin100.tools.CompleteNewNetCallback;
import com.quavovo.latin100.tools.HttpUtil;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.tools.ValueUtil;
import com.quavovo.latin100.util.DensityUtils;
import com.quavovo.latin100.util.EventMassage;
import com.quavovo.latin100.util.GlideLoadImageUtils;
import com.quavovo.latin100.util.ToastUtil;
import com.quavovo.latin100.views.TitleView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;

import onez.latin100.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AddPlayListActivity extends BasePhotoActivity {

    @BindView(R.id.tlv_title)
    TitleView mTlvTitle;
    @BindView(R.id.img_cover)
    ImageView mImgCover;
    @BindView(R.id.rllayout_upload_cover)
    RelativeLayout mRllayoutUploadCover;
    @BindView(R.id.et_song_list_name)
    EditText mEtSongListName;
    @BindView(R.id.tv_success)
    TextView mTvSuccess;

    /**
     * The playlist being edited; supplies the id, the pre-filled name and the fallback avatar.
     */
    private MusicPlayListInfo musicBean;
    private boolean isEdit;//是否是修改;
    /**
     * Stays "" until an upload succeeds; a save without a new cover sends an empty avatar, or the
     * existing cover when editing.
     */
    private String uploadImageUrl = "";
    /**
     * Stays "" in create mode; only modifyPlayList sends it.
     */
    private String id = "";

    @Override
    protected int initContentView() {
        return R.layout.activity_add_song_list;
    }

    @Override
    protected boolean usesTransparentGestureNavigation() {
        return true;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // Both extras are optional; a missing flag means create mode.
        isEdit = bundle.getBoolean("isEdit", false);
        musicBean = (MusicPlayListInfo) bundle.getSerializable("bean");
        // Edit mode with no bean has nothing to edit, so the screen closes.
        if (isEdit && musicBean == null) {
            finish();
        }
        if (isEdit) {
            if (musicBean != null) {
                // The id is copied only in edit mode with a bean present.
                id = musicBean.getId();
            }
        }
    }

    @Override
    protected void initView() {
        setTitle(mTlvTitle, isEdit ? "修改歌单" : "新建歌单");
        if (isEdit) {
            // Loads the current cover through ValueUtil.getQiNiuAddress, with R.mipmap.scfm as the
            // error image and a 4 dp corner radius converted to pixels.
            GlideLoadImageUtils.glideLoadFilletErrorImageUtils(this, ValueUtil.getQiNiuAddress(musicBean.getAvatar()), mImgCover, R.mipmap.scfm, DensityUtils.dip2px(this, 4));
            mEtSongListName.setText(TextUtils.isEmpty(musicBean.getName()) ? "" : musicBean.getName());
            // Puts the cursor after the pre-filled name: "Jazz" gives selection 4, and an empty
            // name gives 0.
            mEtSongListName.setSelection(TextUtils.isEmpty(musicBean.getName()) ? 0 : musicBean.getName().length());
        }
        // Asks the base photo flow to crop the picked image.
        setNeedCropImage(true);
    }

    @Override
    protected String photoUploadPurpose() {
        // Tells the base upload which purpose to tag the cover image with.
        return "musiclist";
    }

    @OnClick({R.id.rllayout_upload_cover, R.id.tv_success})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rllayout_upload_cover:
                // The keyboard is hidden before the picker popup opens, anchored on the cover
                // image.
                hideKeyboard();
                showBottomPopupWin(mImgCover);
                break;
            case R.id.tv_success:
                // Saves only after the name check passes, then picks the endpoint by the edit
                // flag.
                if (chackFrom()) {
                    if (isEdit) {
                        modifyPlayList();
                    } else {
                        addPlayList();
                    }
                }
                break;
        }
    }

    private void addPlayList() {//新建
        // Sends the user id, the trimmed name, the avatar URL ("" if nothing was uploaded) and an
        // always-empty details field.
        Map<String, String> params = new ConcurrentHashMap<>();
        params.put("userid", getUserID());
        params.put("name", mEtSongListName.getText().toString().trim());
        params.put("avatar", uploadImageUrl);
        params.put("details", "");
        OkHttpHelper.getInstance().postX(HttpUtil.USER_MUSIC_PLAYLIST_ADD, params, new CompleteNewNetCallback<String>(String.class) {
            @Override
            public void onSuccess(Response response, String data) {
                ToastUtil.showCompactToast("新增成功");
                hideKeyboard();
                sendMassage();
                // Finishing goes through a 250 ms delay rather than happening at once.
                finishAfterToast();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Shows the exception's own message when it has one, otherwise a fixed fallback
                // text.
                ToastUtil.showCompactToast(e != null && !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "新增歌单失败，请稍后重试");
            }
        });
    }

    private void modifyPlayList() {//修改
        Map<String, String> params = new ConcurrentHashMap<>();
        // Edit sends the playlist id where create sends the user id.
        params.put("id", id);
        params.put("name", mEtSongListName.getText().toString().trim());
        // A new upload wins; otherwise the existing avatar is kept. With no upload and an old
        // avatar "a.jpg" it sends "a.jpg"; with no upload and a null avatar it sends "".
        params.put("avatar", TextUtils.isEmpty(uploadImageUrl) && musicBean != null && musicBean.getAvatar() != null ? musicBean.getAvatar() : uploadImageUrl);
        params.put("details", "");
        OkHttpHelper.getInstance().postX(HttpUtil.USER_MUSIC_PLAYLIST_EDIT, params, new CompleteNewNetCallback<String>(String.class) {
            @Override
            public void onSuccess(Response response, String data) {
                ToastUtil.showCompactToast("修改成功");
                hideKeyboard();
                sendMassage();
                finishAfterToast();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                ToastUtil.showCompactToast(e != null && !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "修改歌单失败，请稍后重试");
            }
        });
    }

    private boolean chackFrom() {//校验参数
        // Only emptiness of the raw text is checked; on failure it shows a toast and returns
        // false.
        if (TextUtils.isEmpty(mEtSongListName.getText().toString())) {
            ToastUtil.showCompactToast("请输入歌单名称");
            return false;
        }
        return true;
    }

    private void finishAfterToast() {
        // Posts finish on the main looper after 250 ms, so the screen stays open that long after
        // success.
        new Handler(Looper.getMainLooper()).postDelayed(this::finish, 250);
    }

    @Override
    public void onPhotoSelectSuccess(String localImagePath, ImageView imageView) {
        super.onPhotoSelectSuccess(localImagePath, imageView);
        // Shows the local picked file in the cover view at once, with picture_update_icon as the
        // error image; the upload result arrives separately.
        GlideLoadImageUtils.glideLoadFilletErrorImageUtils(this, localImagePath, imageView, R.drawable.picture_update_icon, DensityUtils.dip2px(this, 4));
    }

    @Override
    public void onPhotoUploadSuccess(String uploadUrl, JSONObject jsonObject, ImageView imageView) {
        super.onPhotoUploadSuccess(uploadUrl, jsonObject, imageView);
        // A failed upload leaves the previous value, so a save sends the last good URL, or "" (the
        // existing cover when editing).
        this.uploadImageUrl = uploadUrl;
    }

    @Override
    public void onPhotoUploadFail(ImageView imageView) {
        super.onPhotoUploadFail(imageView);
        // Only a toast; uploadImageUrl keeps its earlier value.
        ToastUtil.showCompactToast("上传图片失败，请重新上传");
    }

    private void sendMassage() {
        EventMassage massage = new EventMassage<>();
        // Subscribers must compare against this exact string to react.
        massage.setMassage("REFRESH_MY_MUSIC_LISY");
        EventBus.getDefault().post(massage);
    }

    @Override
    protected void onDestroy() {
        // The keyboard is hidden before the base teardown runs.
        hideKeyboard();
        super.onDestroy();
    }

}
