/*
 * Composes and publishes a topic post made of up to 500 characters of text plus either up to nine
 * images or exactly one video. Picked media are checked on the main thread, copied on a background
 * thread into the cache directory, and then handed to the inherited photo grid; a video also gets
 * a 250x250 JPEG preview. On submit, the image path fetches an upload token, uploads each file
 * with Qiniu, gathers the JSON responses in pick order and posts them with the text to the release
 * endpoint. The video path uploads the single file with the text and user id attached as custom
 * parameters, and reads the publish result from the storage response. videoPath is the shared
 * state that switches between the two modes, and a successful publish bumps the cached topic count
 * and finishes with result code 35.
 */
package com.quavovo.latin100.activity.topic;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.quavovo.latin100.activity.common.BasePhotoGridActivity;
import com.quavovo.latin100.bean.StringResponse;
import com.quavovo.latin100.bean.UserBean;
import com.quavovo.latin100.tools.CompleteCallback;
import com.quavovo.latin100.tools.CompleteNewNetCallback;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.tools.QiniuImageKey;
import com.quavovo.latin100.util.HeightBarViewUtil;
import com.quavovo.latin100.views.AnimationYoYo;
import com.quavovo.latin100.views.InputControlEditText;
import com.alsabex.base.log.XLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import onez.latin100.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the two InputControlEditText listener interfaces so the text field can report its
 * typed length and overflow back to this activity, which updates the counter view.
 */
public class TopicReleaseActivity extends BasePhotoGridActivity implements InputControlEditText.InputLengthHintListener, InputControlEditText.GetInputLengthListener {

    private View mView;
    private InputControlEditText content_et;
    /**
     * The same 500 limit feeds the LengthFilter, the overflow listener threshold and the counter
     * text, so changing it here keeps all three consistent.
     */
    private final int maxlength = 500;
    private TextView showlength_tv;
    /**
     * Cache path of the copied video, non-null only while a video is attached. While it is set,
     * grid index 0 is the video preview, further picks are refused, and doneClick takes the video
     * upload branch.
     */
    private String videoPath;
    /**
     * Request code shared by the photo picker and the document picker, so onActivityResult handles
     * both the same way.
     */
    private static final int MEDIA_PICKED_WITH_DATA = 263;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release);
        initView();
        initListener();
    }

    @Override
    protected void initView() {
        super.initView();
        mView = findViewById(R.id.topic_release_head_view);
        HeightBarViewUtil.barHeight(this, mView);
        content_et = findViewById(R.id.content_et);
        showlength_tv = findViewById(R.id.showLength);
        content_et.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });
        // The filter silently truncates input at maxlength, while setOnMaxInputListener makes the
        // field call onOverFlowHint so the user gets a shake on the counter.
        content_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxlength)});
        content_et.setOnMaxInputListener(maxlength, this);
        content_et.setOnGetInputLengthListener(this);
        // Initialises the counter from the field's current text, for example "0/500 字" when it is
        // empty.
        setShowLength(maxlength);
        // Opens the keyboard 150 ms after setup through a main-thread Handler instead of
        // synchronously inside initView.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(content_et);
            }
        }, 150);
    }

    private void initListener() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                finish();
            }
        });
        findViewById(R.id.title_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing only starts when checkLogined returns true.
                if (checkLogined()) {
                    doneClick();
                }
            }
        });
        // Returning false lets the EditText still process the touch, so cursor placement works
        // after the keyboard is requested.
        content_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showKeyboard(content_et);
                return false;
            }
        });
        // Returning false keeps the scroll view scrolling normally while the keyboard is
        // dismissed.
        findViewById(R.id.scrollview).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });
    }

    @Override
    public void showBottomPopupWin() {
        hideKeyboard();
        if (videoPath != null) {
            showErrorToast("只能选择图片或者视频");
            return;
        }
        int remaining = getMaxLimit() - selectedPicture.size();
        if (remaining <= 0) {
            showErrorToast("最多选择9张图片");
            return;
        }

        Intent mediaIntent = new Intent(MediaStore.ACTION_PICK_IMAGES);
        // The photo picker only accepts a max greater than 1, so with a single free slot the extra
        // is omitted and the picker stays in single-select mode.
        if (remaining > 1) {
            mediaIntent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, remaining);
        }
        try {
            startActivityForResult(mediaIntent, MEDIA_PICKED_WITH_DATA);
        } catch (ActivityNotFoundException ignored) {
            Intent documentIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            documentIntent.setType("*/*");
            documentIntent.addCategory(Intent.CATEGORY_OPENABLE);
            documentIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            documentIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, remaining > 1);
            try {
                startActivityForResult(documentIntent, MEDIA_PICKED_WITH_DATA);
            } catch (ActivityNotFoundException nestedIgnored) {
                // Neither picker could be resolved, so the user only sees a toast.
                showErrorToast("无法打开系统相册");
            }
        }
    }

    @Override
    protected boolean isVideoPreview(int index) {
        // The grid shows the video's preview thumbnail at index 0 only while a video is attached.
        return videoPath != null && index == 0;
    }

    @Override
    protected boolean onSelectedMediaClicked(int index) {
        if (!isVideoPreview(index)) {
            return false;
        }
        try {
            // The authority must match the app's declared provider. Any failure, such as a path
            // outside the provider's roots or no viewer app, becomes a toast instead of a crash.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider",
                    new File(videoPath));
            Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/*")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (Exception ignored) {
            showErrorToast("无法预览视频");
        }
        return true;
    }

    @Override
    protected void onSelectedMediaDeleted(int index) {
        // Only deletes the file when it lies directly in getCacheDir(), which is where
        // importSelectedMedia puts its copies. Clearing videoPath then allows images to be picked
        // again.
        if (videoPath != null && index == 0) {
            File oldFile = new File(videoPath);
            if (oldFile.getParentFile() != null && oldFile.getParentFile().equals(getCacheDir())) {
                //noinspection ResultOfMethodCallIgnored
                oldFile.delete();
            }
            videoPath = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored.
        if (resultCode == RESULT_OK && requestCode == MEDIA_PICKED_WITH_DATA && data != null) {
            ArrayList<Uri> selectedMedia = new ArrayList<>();
            ClipData clipData = data.getClipData();
            // Multi-select results arrive in ClipData and single picks in getData. Null item URIs
            // are skipped, and an empty list is a no-op downstream.
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    Uri uri = clipData.getItemAt(i).getUri();
                    if (uri != null) {
                        selectedMedia.add(uri);
                    }
                }
            } else if (data.getData() != null) {
                selectedMedia.add(data.getData());
            }
            importSelectedMedia(selectedMedia);
        }
    }

    private void importSelectedMedia(List<Uri> medias) {
        // Validates the whole selection before copying anything: one item with an unknown or
        // non-media type rejects the entire pick.
        if (medias == null || medias.isEmpty()) {
            return;
        }

        final List<Uri> pickedMedias = medias;
        ArrayList<String> mediaTypes = new ArrayList<>();
        int videoCount = 0;
        for (Uri mediaUri : pickedMedias) {
            String mediaType = resolveMediaType(mediaUri);
            if (mediaType == null || (!mediaType.startsWith("image/") && !mediaType.startsWith("video/"))) {
                showErrorToast("请选择图片或视频");
                return;
            }
            mediaTypes.add(mediaType);
            if (mediaType.startsWith("video/")) {
                videoCount++;
            }
        }
        // Videos must be picked alone. Two videos give videoCount 2, and a video plus an image
        // gives size 2; both are rejected, and only a lone video passes.
        if (videoCount > 0 && (videoCount != 1 || pickedMedias.size() != 1)) {
            showErrorToast("视频只能单独选择");
            return;
        }
        // Image-only picks must fit the free slots. With 7 images already chosen, picking 3
        // exceeds the 2 remaining and is rejected.
        if (videoCount == 0 && pickedMedias.size() > getMaxLimit() - selectedPicture.size()) {
            showErrorToast("最多选择9张图片");
            return;
        }

        final boolean isPickedVideo = videoCount == 1;
        progress.show();
        // Copying content streams and decoding frames runs off the main thread. Every UI change
        // goes back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> copiedImages = new ArrayList<>();
                // Records every temp file so the catch block can delete partial results. The
                // success callbacks clear the list once the files belong to the grid or videoPath.
                ArrayList<File> createdFiles = new ArrayList<>();
                File videoFile = null;
                try {
                    for (int i = 0; i < pickedMedias.size(); i++) {
                        String type = mediaTypes.get(i);
                        boolean video = type.startsWith("video/");
                        // The suffix comes only from the resolved type: videos always get .mp4,
                        // image/gif gets .gif, and any other image gets .jpg regardless of its
                        // real format.
                        String suffix = video ? ".mp4" : ("image/gif".equals(type) ? ".gif" : ".jpg");
                        File mediaFile = File.createTempFile(video ? "topic-video-" : "topic-image-",
                                suffix, getCacheDir());
                        // Registered before the copy, so an empty file left by a failed copy is
                        // still cleaned up.
                        createdFiles.add(mediaFile);
                        try (InputStream inputStream = getContentResolver().openInputStream(pickedMedias.get(i));
                             FileOutputStream outputStream = new FileOutputStream(mediaFile)) {
                            // openInputStream may return null. Throwing here routes the failure
                            // into the shared cleanup and error toast.
                            if (inputStream == null) {
                                throw new IOException("empty media");
                            }
                            // Copies in 64 KiB chunks until read returns -1 at end of stream.
                            byte[] buffer = new byte[64 * 1024];
                            int count;
                            while ((count = inputStream.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, count);
                            }
                        }
                        if (video) {
                            videoFile = mediaFile;
                        } else {
                            copiedImages.add(mediaFile.getPath());
                        }
                    }

                    // A video needs a preview before it is accepted. A missing frame or a failed
                    // write aborts the whole import and deletes both the copy and any preview
                    // file.
                    if (isPickedVideo) {
                        if (videoFile == null) {
                            throw new IOException("empty video");
                        }
                        Bitmap previewBitmap = createVideoPreview(videoFile.getPath());
                        if (previewBitmap == null) {
                            throw new IOException("video preview failed");
                        }
                        File previewFile = File.createTempFile("topic-video-preview-", ".jpg",
                                getCacheDir());
                        createdFiles.add(previewFile);
                        try (FileOutputStream outputStream = new FileOutputStream(previewFile)) {
                            previewBitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
                        }
                        // The bitmap is no longer needed once it has been compressed to JPEG at
                        // quality 85, so its pixel memory is freed right away.
                        previewBitmap.recycle();

                        File finalVideoFile = videoFile;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Skips touching views when the activity is already finishing or
                                // destroyed by the time the copy completes.
                                if (isFinishing() || isDestroyed()) {
                                    return;
                                }
                                progress.dismiss();
                                // videoPath is only assigned on the UI thread, the same thread
                                // that reads it in the picker and grid callbacks.
                                videoPath = finalVideoFile.getPath();
                                showSingleMediaPreview(videoPath, previewFile.getPath());
                                createdFiles.clear();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing() || isDestroyed()) {
                                    return;
                                }
                                progress.dismiss();
                                // Image paths are appended to the base grid in pick order, which
                                // later decides upload and publish order.
                                addSelectedPicturePaths(copiedImages);
                                createdFiles.clear();
                            }
                        });
                    }
                } catch (Exception ignored) {
                    for (File file : createdFiles) {
                        //noinspection ResultOfMethodCallIgnored
                        file.delete();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing() || isDestroyed()) {
                                return;
                            }
                            progress.dismiss();
                            showErrorToast("媒体读取失败，请重新选择");
                        }
                    });
                }
            }
        }).start();
    }

    private String resolveMediaType(Uri mediaUri) {
        // Prefers the provider's MIME type when it is already image or video. Otherwise it guesses
        // from the display name, or from the URI string when the query fails, using a
        // case-insensitive extension match.
        String resolver = getContentResolver().getType(mediaUri);
        if (resolver != null && (resolver.startsWith("image/") || resolver.startsWith("video/"))) {
            return resolver;
        }
        String displayName = null;
        try (Cursor cursor = getContentResolver().query(mediaUri,
                new String[]{MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                displayName = cursor.getString(0);
            }
        } catch (Exception ignored) {
        }
        String identity = displayName != null ? displayName : mediaUri.toString();
        identity = identity.toLowerCase(Locale.US);
        if (identity.matches(".*\\.(mp4|mov|m4v|avi|mkv|webm|flv|mpeg|mpg)$")) {
            return "video/*";
        }
        if (identity.matches(".*\\.(jpg|jpeg|png|gif|webp|heic|heif|bmp)$")) {
            return identity.endsWith(".gif") ? "image/gif" : "image/*";
        }
        // Nothing matched, so the provider's original type is returned, possibly null or
        // non-media, and importSelectedMedia then rejects it.
        return resolver;
    }

    private Bitmap createVideoPreview(String videoPath) {
        // Takes the sync frame closest to time 0 and scales and centre-crops it to 250x250.
        // OPTIONS_RECYCLE_INPUT frees the full-size frame, and null is returned when no frame can
        // be decoded.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Exceptions from setDataSource propagate to the import thread's catch block.
            retriever.setDataSource(videoPath);
            Bitmap frame = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame == null) {
                return null;
            }
            return ThumbnailUtils.extractThumbnail(frame, 250,
                    250, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        } finally {
            // release always runs, and its own exceptions are swallowed so they cannot hide the
            // result.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public int getMaxLimit() {
        // Nine image slots, matching the toast text; both the picker and the import check subtract
        // the current selection from this.
        return 9;
    }

    private void doneClick() {
        // Text is required: blank or whitespace-only content shakes the field and nothing is
        // uploaded.
        if (content_et.getText().toString().trim().equals("")) {
            AnimationYoYo.shakeView(findViewById(R.id.content_et));
        } else {
            if (videoPath == null) {
                //图片动态
                if(thumbPictures.size()>1){
                    progress.show();
                    Map<String,String> map = new HashMap<>();
                    OkHttpHelper.getInstance().get("https://www.topics.example/api/qiniu/uploadtoken", map, new CompleteCallback<StringResponse>(StringResponse.class) {

                        @Override
                        public void onComplete(Response response, final StringResponse result) {
                            if(result.isSuccess()){
                                final String uploadToken = result.getData();
                                //zone0 华东
                                //zone1 华北
                                //zone2 华南
                                //zoneNa0 北美
                                Configuration config = new Configuration.Builder().zone(Zone.zone0).build();
                                UploadManager uploadManager = new UploadManager(config);
                                List<String> tempPictures = new ArrayList<>();
                                for(String path:thumbPictures){
                                    // 跳过添加按钮占位项
                                    if(!path.equals(String.valueOf(attachmentAddIconResource()))){
                                        tempPictures.add(path);
                                    }
                                }
                                // Upload completions can arrive in any order, so each response is
                                // stored with its pick index. When the count reaches the number of
                                // uploads, the list is sorted back into pick order and published.
                                final List<HashMap<String,Object>> resultJsonMapList = new ArrayList<>();
                                for(int i=0;i<tempPictures.size();i++){
                                    final int position = i;
                                    String key = QiniuImageKey.create("topic",tempPictures.get(i));
                                    uploadManager.put(tempPictures.get(i), key, uploadToken, new UpCompletionHandler() {
                                        @Override
                                        public void complete(String key, ResponseInfo info, JSONObject response) {
                                            // A null response dismisses the progress dialog and
                                            // shows a toast. The collected count then cannot reach
                                            // tempPictures.size(), so publish is not called for
                                            // this attempt.
                                            if(response!=null){
                                                HashMap<String,Object> map = new HashMap();
                                                map.put("index",position);
                                                map.put("JSONObject",response);
                                                resultJsonMapList.add(map);
                                                if(resultJsonMapList.size()==tempPictures.size()){
                                                    Collections.sort(resultJsonMapList, new Comparator<HashMap<String,Object>>() {
                                                        @Override
                                                        public int compare(HashMap<String, Object> o1, HashMap<String, Object> o2) {
                                                            String str1 = o1.get("index").toString();
                                                            String str2 = o2.get("index").toString();
                                                            // Indices are compared as strings, which orders
                                                            // correctly here because at most nine images give
                                                            // single-digit indices 0 to 8.
                                                            return str1.compareTo(str2);
                                                        }
                                                    });
                                                    // Each array element is the storage service's JSON
                                                    // response for one image, in the order the images
                                                    // were picked.
                                                    JSONArray photoArray = new JSONArray();
                                                    for(HashMap<String,Object> map1:resultJsonMapList){
                                                        photoArray.put(map1.get("JSONObject"));
                                                    }
                                                    publish(photoArray);
                                                }
                                            }else{
                                                progress.dismiss();
                                                showErrorToast("图片上传异常，请稍后再试");
                                            }
                                        }
                                    }, null);
                                }
                            }else{
                                progress.dismiss();
                                showErrorToast(result.getMessage());
                            }
                        }
                    });
                }else{
                    showErrorToast("最少上传一张图");
                }
            } else {
                //视频动态
                progress.show();
                Map<String,String> map = new HashMap<>();
                OkHttpHelper.getInstance().get("https://www.topics.example/api/qiniu/topicvideotoken", map, new CompleteCallback<StringResponse>(StringResponse.class) {
                    @Override
                    public void onComplete(final Response response, final StringResponse result) {
                        if(result.isSuccess()){
                            //成功
                            //zone0 华东
                            //zone1 华北
                            //zone2 华南
                            //zoneNa0 北美
                            Configuration config = new Configuration.Builder().zone(Zone.zone0).build();
                            UploadManager uploadManager = new UploadManager(config);
                            String path = videoPath;
                            String key = QiniuImageKey.createVideo("topic",path);
                            // Keys prefixed with "x:" travel to the storage service as custom
                            // upload variables alongside the file. The content here is sent
                            // untrimmed, unlike in publish.
                            final Map<String,String> params = new HashMap<>();
                            params.put("x:content",content_et.getText().toString());
                            params.put("x:userid",getUserID());
                            // Formats the fraction as a percentage for the dialog; for example,
                            // 0.42 shows as "42%".
                            final NumberFormat nf = NumberFormat.getPercentInstance();
                            UploadOptions options = new UploadOptions(params, null, false,
                                    new UpProgressHandler() {
                                        @Override
                                        public void progress(String key, double percent) {
                                            String finalPercent = nf.format(percent);
                                            progress.setMessage("进度：" + finalPercent);
                                        }
                                    }, null);
                            uploadManager.put(path, key, result.getData(), new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject response) {
                                    // The dialog is only dismissed while the activity still
                                    // exists. The toasts and result handling below still run.
                                    if(!isDestroyed()){
                                        progress.dismiss();
                                    }
                                    if(response==null){
                                        showErrorToast("视频上传异常，请稍后再试");
                                        return;
                                    }
                                    try {
                                        // For videos, the storage service's response carries the
                                        // publish result itself, and its "data" field is used as
                                        // the new message id.
                                        if ("1".endsWith(response.getString("code"))) {
                                            //成功
                                            releaseCompleteSuccess(response.getString("data"));
                                        } else {
                                            //失败
                                            showErrorToast("" + response.getString("messsage"));
                                        }
                                    } catch (JSONException e) {
                                        // A malformed response is only logged; the dialog has
                                        // already been dismissed.
                                        XLog.e("解析异常",e.getMessage());
                                        e.printStackTrace();
                                    }
                                }
                            }, options);
                        }else{
                            progress.dismiss();
                            showErrorToast(result.getMessage());
                        }
                    }
                });
            }
        }
    }

    private void publish(JSONArray photoArray){
        // Sends user id, trimmed text and, when present, the image responses as a JSON string.
        // Both callbacks dismiss the progress dialog shown by doneClick.
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", getUserID());
        map.put("content", content_et.getText().toString().trim());
        if(photoArray!=null){
            map.put("photoarray", photoArray.toString());
        }
        OkHttpHelper.getInstance().post("https://www.topics.example/api/topic/release", map, null, new CompleteNewNetCallback<StringResponse>(StringResponse.class) {
            @Override
            public void onSuccess(Response response, StringResponse t) {
                progress.dismiss();
                if (t.isSuccess()) {
                    //发布成功
                    releaseCompleteSuccess(t.getData());
                } else {
                    //失败
                    showErrorToast(t.getMessage());
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                progress.dismiss();
                showErrorToast("发布失败");
            }
        });
    }

    private void releaseCompleteSuccess(String messageId) {
        // Increments the locally cached topic count, persists it and notifies listeners, then
        // returns result 35 to the caller and closes the screen.
        hideKeyboard();
        //发布成功后，更新个人资料中的动态总数
        UserBean userBean = getITopicApplication().getMyUserBeanManager().getInstance();
        userBean.setTopicCount(userBean.getTopicCount()+1);
        //更新本地用户数据，并发出消息通知
        getITopicApplication().getMyUserBeanManager().storeUserInfo(userBean);
        getITopicApplication().getMyUserBeanManager().notityUserInfoChanged(userBean);
        //发布成功
        setResult(35);
        showErrorToast("发布成功");
        finish();
    }

    private void setShowLength(int maxlength) {
        // Reads the current text length, so the counter is correct even if the field already holds
        // text.
        int currentlength = content_et.getText().length();
        setShowTextLength(currentlength, maxlength);
    }


    // 接口回调显示已输入字数
    @Override
    public void getInputLength(int length) {
        setShowTextLength(length, maxlength);
    }

    // 设置已输入字数/最大字数
    private void setShowTextLength(int length, int maxLength) {
        // Renders, for example, 120 typed characters as "120/500 字".
        showlength_tv.setText(length + "/" + maxLength + " 字");
    }

    @Override
    public void onOverFlowHint() {
        // Called by InputControlEditText when input reaches maxlength; shaking the counter signals
        // the cut-off.
        AnimationYoYo.shakeView(showlength_tv);
    }

    /**
     * 隐藏软键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs for touches that no child view consumed. It hides the keyboard of whatever view has
        // focus and always defers to the default handling.
        if (this.getCurrentFocus() != null) {
            // 点击空白位置隐藏软键盘
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            mInputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Hides the keyboard before the activity leaves the foreground.
        hideKeyboard();
        super.onPause();
    }

    @Override
    protected int photoCellLayoutResource() {
        // Cell layout used by the inherited grid for each attachment.
        return R.layout.griditem_topic_attachment;
    }

    @Override
    protected int attachmentAddIconResource() {
        // Also serves as a marker: doneClick skips thumbPictures entries equal to this id's string
        // form.
        return R.drawable.topic_release_add_attachment;
    }

    @Override
    protected boolean usesTransparentGestureNavigation() {
        return true;
    }

    /**
     * Result code set on successful publish so the launching screen can react.
     */
    public static final int RELEASE_SUCCESS = 35;
}
