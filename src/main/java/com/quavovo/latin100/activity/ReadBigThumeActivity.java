/*
 * Shows album pictures full screen in a photo pager, with view, download and share counts for the
 * current picture. init reads the start position, the image URL list and the item list from the
 * bundle, fills the counters from the item and then asks the server for fresh counts;
 * onPageSelected repeats that for each page. mPsition is the shared index into both lists, so they
 * must line up entry for entry. Downloading saves the current image, adds it to the gallery and
 * reports the download; sharing, and a SHARE_WECHAT EventBus message, report a forward for the
 * current picture.
 */
package com.quavovo.latin100.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.awen.photo.photopick.ui.PhotoPagerActivity;
import com.lzy.okgo.model.Progress;
import com.quavovo.latin100.bean.AlbumDetailDataInfo;
import com.quavovo.latin100.bean.AlbumDetailInfo;
import com.quavovo.latin100.interfaces.OnCallBackListener;
import com.quavovo.latin100.tools.CompleteNewNetCallback;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.tools.ShareUtil;
import com.quavovo.latin100.tools.ValueUtil;
import com.quavovo.latin100.util.DownLoadFileUtil;
import com.quavovo.latin100.util.EventMassage;
import com.quavovo.latin100.util.FastJsonUtil;
import com.quavovo.latin100.util.StringUtil;
import com.quavovo.latin100.util.TimeFormatUtil;
import com.quavovo.latin100.util.ToastUtil;

import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;

import onez.latin100.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReadBigThumeActivity extends PhotoPagerActivity {

    @BindView(R.id.tv_position)
    TextView tvPosition;
    @BindView(R.id.tv_read_count)
    TextView mTvReadCount;
    @BindView(R.id.tv_read_download)
    TextView mTvReadDownload;
    @BindView(R.id.tv_read_share)
    TextView mTvReadShare;
    /**
     * Indexed with mPsition like mListData, so entry i of both lists must describe the same
     * picture.
     */
    private List<String> imgList;
    private List<AlbumDetailInfo.ItemsBean> mListData;
    private int mPsition = 0;
    /**
     * Counts are kept as strings as the server sends them; pictureDownload is parsed as an integer
     * after a download.
     */
    private String pictureBrowse = "";
    private String pictureDownload = "";
    private String pictureForwarding = "";
    private String url = "";
    private String content = "";
    private String id;
    private DownLoadFileUtil mDownLoadFileUtil;

    @Override
    protected void setCustomView(int customView) {
        // The passed id is ignored; this screen always uses activity_read_big_thume.
        super.setCustomView(R.layout.activity_read_big_thume);

    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        mPsition = position;
        // Without items there is nothing to show or query, so only mPsition is updated.
        if(mListData==null||mListData.size()==0)return;
        // Numeric addition happens before the string joins: position 2 of 5 items shows "3/5".
        tvPosition.setText(position + 1 + "/" + mListData.size());

        // Refetches the counts for each newly selected picture; the response overwrites the
        // counters and the cached strings.
        getReadCount(mListData.get(mPsition).getId());


    }

    @Override
    protected void init() {
        super.init();
        mDownLoadFileUtil = DownLoadFileUtil.getInstance();
        ButterKnife.bind(this);

        // Defaults to 0; the value must be a valid index into mListData, or the get calls below
        // throw IndexOutOfBoundsException.
        mPsition = getBundle().getInt("position", 0);
        imgList = (List<String>) getBundle().getSerializable("list");
        mListData = (List<AlbumDetailInfo.ItemsBean>) getBundle().getSerializable("allList");
        // Closing on a missing or empty list keeps the get calls below from failing, and return
        // stops the rest of init.
        if(mListData==null||mListData.size()==0){
            finish();
            return;
        }
        pictureBrowse = mListData.get(mPsition).getPictureBrowse();
        pictureDownload = mListData.get(mPsition).getPictureDownload();
        pictureForwarding = mListData.get(mPsition).getPictureForwarding();
        content = mListData.get(mPsition).getPhotosName();
        url = mListData.get(mPsition).getWebUrl();
        id = mListData.get(mPsition).getId();
        // The item's own counts show at once and are replaced when getReadCount succeeds.
        mTvReadCount.setText(pictureBrowse);
        mTvReadDownload.setText(pictureDownload);
        mTvReadShare.setText(pictureForwarding);

        getReadCount(id);


        tvPosition.setText(mPsition + 1 + "/" + mListData.size());
    }

    private void getReadCount(String id) {
        // ConcurrentHashMap rejects null, so a null id throws NullPointerException here before any
        // request is sent.
        Map<String, String> map = new ConcurrentHashMap<>();
        map.put("id", id);
        OkHttpHelper.getInstance().getX("https://www.dance-courses.example/api/Photos/getPicture", map, new CompleteNewNetCallback<String>(String.class) {

            @Override
            public void onSuccess(Response response, String t) {
                List<AlbumDetailDataInfo> list = FastJsonUtil.getList(t, AlbumDetailDataInfo.class);
                // Only the first entry is used; a null or empty list leaves the shown and cached
                // counts unchanged.
                if (!(list == null || list.size() <= 0)) {
                    mTvReadCount.setText(StringUtil.isEmpty(list.get(0).getPictureBrowse()) ? "" : list.get(0).getPictureBrowse());
                    mTvReadDownload.setText(StringUtil.isEmpty(list.get(0).getPictureDownload()) ? "" : list.get(0).getPictureDownload());
                    mTvReadShare.setText(StringUtil.isEmpty(list.get(0).getPictureForwarding()) ? "" : list.get(0).getPictureForwarding());

                    // The raw values are cached, including null, which the download counter later
                    // cannot parse.
                    pictureBrowse = list.get(0).getPictureBrowse();
                    pictureDownload = list.get(0).getPictureDownload();
                    pictureForwarding = list.get(0).getPictureForwarding();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                ToastUtil.showToast(e.getMessage());
            }

        });

    }

    @OnClick({R.id.tv_read_download, R.id.tv_read_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_read_download:
                downLoadImg(pictureDownload);
                break;
            case R.id.tv_read_share:
                shareDialog();
                break;
        }
    }

    private void shareDialog() {
        ShareUtil shareUtil = new ShareUtil(this);
        // The share uses the current item's name as content and the current image URL as link,
        // with an image URL that ValueUtil derives from the same entry.
        shareUtil.setContent(mListData.get(mPsition).getPhotosName());
        shareUtil.setTitle("拉丁一百");
        shareUtil.setUrl(imgList.get(mPsition));
        shareUtil.setImageUrl(ValueUtil.getQiniuUrlByFileName(imgList.get(mPsition), true));
        shareUtil.showBottomPopupWin();
        shareUtil.setOnCallBackListener(new OnCallBackListener() {
            @Override
            public void callBack(Object obj) {
                // Counts the forward for whichever picture is current when the callback runs,
                // through the one-argument overload.
                upLoadDownLoadAndShareCount("https://www.dance-courses.example/api/photos/forwarding");

            }
        });

    }

    private void downLoadImg(final String download) {
        // getExternalFilesDir returns null when shared storage is unavailable, and requireNonNull
        // then throws before any download starts.
        String fileUrl = Objects.requireNonNull(getExternalFilesDir(Environment.DIRECTORY_PICTURES)).getAbsolutePath();
        // Position and id are captured now so the completion handler reports the picture that was
        // downloaded even if the user has paged away.
        final int position = mPsition;
        final String pictureId = mListData.get(mPsition).getId();
        // A one-element array serves as a mutable flag the anonymous listener can change, since it
        // may capture only effectively final locals.
        final boolean[] finished = {false};
        mDownLoadFileUtil.downLoadFile(imgList.get(mPsition), "相册图片 " + TimeFormatUtil.timeStamp2Date(System.currentTimeMillis(), "") + ".jpg",
                String.class, fileUrl, new DownLoadFileUtil.OnDownLoadProgress() {
                    @Override
                    public void onProgress(float progress, Progress Progress) {
                        // Acts only on the first finished callback (progress 10000, status 5); the
                        // shown count is raised only if the downloaded picture is still the current one.
                        if (progress == 10000f && Progress.status == 5 && !finished[0]) {
                            finished[0] = true;
                            ToastUtil.showToast("下载成功");
                            // pictureDownload belongs to the current page, so it is incremented
                            // only when that page is still the downloaded picture.
                            if (position == mPsition) {
                            try {
                                // For example "12" becomes 13; a null or non-numeric count makes
                                // parseInt throw, which is caught and leaves the count as it was.
                                int downLoadCount = Integer.parseInt(pictureDownload) + 1;
                                pictureDownload = downLoadCount + "";
                                mTvReadDownload.setText(downLoadCount + "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            }
                            //下载成功则上传下载数量
                            upLoadDownLoadAndShareCount("https://www.dance-courses.example/api/photos/download", pictureId);
                            try {
                                // Copies the saved file into the system image store; a missing
                                // file is only logged, and the scan broadcast below still goes
                                // out.
                                MediaStore.Images.Media.insertImage(getContentResolver(), Progress.filePath,
                                        Progress.fileName, null);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            // Asks the media scanner to index the saved file through a file URI
                            // built from its path.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Progress.filePath)));

                        }
                    }
                });

    }


    private void upLoadDownLoadAndShareCount(String url) {
        upLoadDownLoadAndShareCount(url, mListData.get(mPsition).getId());
    }

    /**
     * Sends the id to the given counter endpoint without using the reply; all three callbacks are
     * empty, so failures go unnoticed.
     */
    private void upLoadDownLoadAndShareCount(String url, String id) {
        Map<String, String> map = new ConcurrentHashMap<>();
        map.put("id", id);
        OkHttpHelper.getInstance().getX(url, map, new CompleteNewNetCallback<String>(String.class) {
            @Override
            public void onSuccess(Response response, String t) {

            }

            @Override
            public void onSuccess(Response response, String t, String extra) {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }
        });
    }

    @Override
    protected void setIndicatorVisibility(boolean visible) {
        // Always hides the pager's indicator whatever is passed; tvPosition shows the page number
        // instead.
        super.setIndicatorVisibility(false);

    }



    @Subscribe(threadMode = ThreadMode.MAIN)//在主线程执行
    public void onEvent(EventMassage eventMassage) {
        // Only the SHARE_WECHAT message is handled, counting a forward for the current picture;
        // other messages are ignored.
        switch (eventMassage.getMassage()) {
            case "SHARE_WECHAT":
                upLoadDownLoadAndShareCount("https://www.dance-courses.example/api/photos/forwarding");
                break;
        }
    }

}
