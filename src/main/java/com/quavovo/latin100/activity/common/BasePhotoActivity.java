/*
 * Lets a screen set one picture from the camera or the album and uploads it to Qiniu.
 * showBottomPopupWin remembers the target view and starts either the camera, which writes into a
 * temp file, or AlbumImageActivity; onActivityResult routes each result by request code and sends
 * camera pictures through CropImageActivity when cropping is on. photoSelected hands the path to
 * onPhotoSelectSuccess, then uploadPhoto fetches a token, puts the file to Qiniu and reports the
 * outcome on the UI thread. cameraPath and the target view's id are kept in the saved state,
 * because the activity can be recreated while the camera or album is in front.
 */
package com.quavovo.latin100.activity.common;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.ImageView;

import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.quavovo.latin100.bean.StringResponse;
import com.quavovo.latin100.layout.MenuDialog;
import com.quavovo.latin100.tools.CompleteCallback;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.tools.QiniuImageKey;
import com.quavovo.latin100.util.StringUtil;
import com.quavovo.latin100.util.UriUtil;
import com.quavovo.latin100.views.TitleView;
import com.quavovo.latin100.views.cropimage.CropImageActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import okhttp3.Response;

import onez.latin100.R;

import org.json.JSONObject;

/**
 * Base of screens that let the user set one picture (an avatar, a playlist cover): a sheet offers
 * the camera or the album (AlbumImageActivity), the picture is optionally cropped square, shown
 * through onPhotoSelectSuccess and then uploaded to Qiniu with a token from qiniu/uploadtoken. The
 * Qiniu key of the stored file is reported through onPhotoUploadSuccess.
 * <p>
 * Subclasses using initContentView get initView called once the layout is bound.
 */
public abstract class BasePhotoActivity extends BaseActivity {

    private static final String UPLOAD_TOKEN_URL = "https://www.topics.example/api/qiniu/uploadtoken";
    /**
     * Request codes that tell onActivityResult which step has returned.
     */
    private static final int REQUEST_ALBUM = 7101;
    private static final int REQUEST_CAMERA = 7102;
    private static final int REQUEST_CROP = 7103;
    private static final String STATE_CAMERA_PATH = "basePhotoCameraPath";
    private static final String STATE_TARGET_ID = "basePhotoTargetId";

    /**
     * False unless a subclass calls setNeedCropImage(true).
     */
    private boolean needCropImage;
    /** The view the current pick is for; handed back with every callback. */
    private ImageView targetView;
    /**
     * Path of the temp file the camera writes into, set just before the camera starts.
     */
    private String cameraPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored here as well as saved, so the path is back before onActivityResult runs for
            // a recreated screen.
            cameraPath = savedInstanceState.getString(STATE_CAMERA_PATH);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after the subclass built its views, so the target can be found again by id.
        int targetId = savedInstanceState.getInt(STATE_TARGET_ID, 0);
        // 0 means no target was saved, and the view found by the id must still be an ImageView.
        if (targetId != 0 && findViewById(targetId) instanceof ImageView) {
            targetView = findViewById(targetId);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_CAMERA_PATH, cameraPath);
        outState.putInt(STATE_TARGET_ID, targetView == null ? 0 : targetView.getId());
    }

    @Override
    protected void initXXView() {
        initView();
    }

    protected void initView() {
    }

    /**
     * Title bar without status-bar spacing, as on the other base screens.
     */
    public void setTitle(TitleView titleView, String title) {
        titleView.build(new TitleView.Builder()
                .setTitleStr(title)
                .setTitleBackgound(R.color.background_color)
                .setImmersionBar(false)
                .setTopLineGons(true)
        ).refreshUI();
    }

    /**
     * With true, the picked or taken picture is cropped to a square before it is used.
     */
    public void setNeedCropImage(boolean needCropImage) {
        this.needCropImage = needCropImage;
    }

    /**
     * Goes into the Qiniu key, so it decides where the server files the picture.
     */
    protected String photoUploadPurpose() {
        // Default purpose; subclasses override it to file their pictures under another purpose.
        return "avatar";
    }

    public void showBottomPopupWin(ImageView imageView) {
        // Each call replaces the target, so the most recently opened sheet decides which view the
        // picture goes to.
        targetView = imageView;
        MenuDialog dialog = new MenuDialog(this, Arrays.asList("拍照", "从相册选择"), new MenuDialog.MenuSelectedListener() {
            @Override
            public void onMenuSelected(int position) {
                // Position 0 is the first entry, the camera; any other position opens the album.
                if (position == 0) {
                    openCamera();
                } else {
                    openAlbum();
                }
            }
        });
        // The dialog's window can be null; when it is present it is moved to the bottom of the
        // screen.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        dialog.show();
    }

    public void onPhotoSelectSuccess(String path, ImageView imageView) {
    }

    /**
     * url is the Qiniu key the picture was stored under; object is Qiniu's reply.
     */
    public void onPhotoUploadSuccess(String url, JSONObject object, ImageView imageView) {
    }

    public void onPhotoUploadFail(ImageView imageView) {
    }

    private void openAlbum() {
        // Album pictures never go through REQUEST_CROP; instead AlbumImageActivity gets a 1 by 1
        // aspect when cropping is on and 0 by 0 otherwise.
        int aspect = needCropImage ? 1 : 0;
        startActivityForResult(AlbumImageActivity.intent(this, aspect, aspect, 1), REQUEST_ALBUM);
    }

    private void openCamera() {
        try {
            // The temp file lives in the cache directory and exists before the camera starts, so
            // its path can be checked afterwards.
            File file = File.createTempFile("camera-", ".jpg", getCacheDir());
            cameraPath = file.getPath();
            // The grant flags let the camera app write to the Uri that UriUtil returns.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, UriUtil.getUri(this, file))
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (IOException | ActivityNotFoundException e) {
            // If the temp file cannot be made or no camera app exists, only a tip is shown and no
            // result will arrive.
            showFailTips("无法打开相机");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_ALBUM) {
            // Only the first returned path is used.
            ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra(AlbumImageActivity.PATHS);
            if (paths != null && !paths.isEmpty()) {
                photoSelected(paths.get(0));
            }
        } else if (requestCode == REQUEST_CAMERA) {
            // The camera writes into the file given as EXTRA_OUTPUT; an empty file means nothing
            // was taken.
            if (cameraPath == null || new File(cameraPath).length() == 0) {
                showFailTips("拍照失败，请重试");
                return;
            }
            if (needCropImage) {
                // The crop screen gets the camera file and a 1 by 1 aspect, and returns its output
                // as newPicturePath.
                startActivityForResult(new Intent(this, CropImageActivity.class)
                        .putExtra("photoPath", cameraPath)
                        .putExtra("aspectX", 1)
                        .putExtra("aspectY", 1), REQUEST_CROP);
            } else {
                photoSelected(cameraPath);
            }
        } else if (requestCode == REQUEST_CROP) {
            String path = data == null ? null : data.getStringExtra("newPicturePath");
            // The crop output must exist as a file before it is used.
            if (path != null && new File(path).isFile()) {
                photoSelected(path);
            } else {
                showFailTips("裁剪保存失败，请重试");
            }
        }
    }

    private void photoSelected(String path) {
        // The target is read once, so the preview and upload callbacks refer to the same view even
        // if another pick starts meanwhile.
        ImageView imageView = targetView;
        onPhotoSelectSuccess(path, imageView);
        uploadPhoto(path, imageView);
    }

    private void uploadPhoto(final String path, final ImageView imageView) {
        // No tag is passed for this request, so it is not cancelled with the screen; the
        // isDestroyed checks keep callbacks off a closed screen instead.
        OkHttpHelper.getInstance().get(UPLOAD_TOKEN_URL, new HashMap<String, String>(), new CompleteCallback<StringResponse>(StringResponse.class) {
            @Override
            public void onComplete(Response response, StringResponse result) {
                if (isDestroyed()) {
                    return;
                }
                // The token is the response's data; a missing reply, a refusal or an empty token
                // all end in onPhotoUploadFail.
                if (result == null || !result.isSuccess() || StringUtil.isEmpty(result.getData())) {
                    onPhotoUploadFail(imageView);
                    return;
                }
                Configuration config = new Configuration.Builder().zone(Zone.zone0).build();
                // A new UploadManager is built for each upload, and the key comes from
                // QiniuImageKey using the purpose and the file path.
                UploadManager uploadManager = new UploadManager(config);
                String key = QiniuImageKey.create(photoUploadPurpose(), path);
                uploadManager.put(path, key, result.getData(), new UpCompletionHandler() {
                    @Override
                    public void complete(final String key, final ResponseInfo info, final JSONObject res) {
                        // Moved to the UI thread so the subclass callbacks can touch views,
                        // whatever thread Qiniu completes on.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isDestroyed()) {
                                    return;
                                }
                                // Success needs an OK response info and a reply object; the key
                                // passed on is the one Qiniu reports.
                                if (info != null && info.isOK() && res != null) {
                                    onPhotoUploadSuccess(key, res, imageView);
                                } else {
                                    onPhotoUploadFail(imageView);
                                }
                            }
                        });
                    }
                }, null);
            }
        });
    }
}
