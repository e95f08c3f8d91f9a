/*
 * Runs a video detail screen: it fetches the video's detail record, fills the host activity's
 * views and lists, loads paged comments and tracks the video's download progress. getHttp wires
 * the comment list's refresh and load-more to getDetail and loadComments, then makes the first
 * detail request. Each successful detail response replaces the shared bean, reloads comments from
 * page one, sets the download icon and player, then either shows the downloaded icon or attaches a
 * progress listener. The activity's page counter is shared: a refresh resets it to 1, and each
 * successful comment load moves it to the next page. refreshLoginState refetches only the like
 * status and drops the response if the user or video changed meanwhile.
 */
package com.quavovo.latin100.activity.mall.httprequest;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.lzy.okgo.model.Progress;
import com.lzy.okserver.download.DownloadTask;
import com.quavovo.latin100.activity.VideoDetailActivity;
import com.quavovo.latin100.activity.mall.httprequest.base.OnBaseActivityHttp;
import com.quavovo.latin100.bean.CommentBean;
import com.quavovo.latin100.bean.CommentListResponse;
import com.quavovo.latin100.bean.VideoDetailBean;
import com.quavovo.latin100.tools.CommentListService;
import com.quavovo.latin100.tools.CompleteCallback;
import com.quavovo.latin100.tools.CompleteNewNetCallback;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.tools.ValueUtil;
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.util.DownLoadFileUtil;
import com.quavovo.latin100.util.FastJsonUtil;
import com.quavovo.latin100.util.RclViewHelp;
import com.quavovo.latin100.util.StringUtil;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;

import onez.latin100.R;

/**
 * 视频详情
 * */
public class VideoDetailHttp extends OnBaseActivityHttp<VideoDetailActivity> {

    /**
     * Sent as is_play with each detail request; it starts at 1 and becomes 0 after the first
     * parsed response, so later refreshes send 0.
     */
    private int is_play = 1;
    /**
     * Last parsed detail response; it is null before the first success and is set to null again
     * when a response fails to parse, and it is read by the download listener, setViewData,
     * refreshLoginState and getBean.
     */
    private VideoDetailBean bean;

    @Override
    public void getHttp(Activity activity, Object... object) {
        super.getHttp(activity, object);

        // A value of 0 resets the page to 1 and refetches the whole detail, which in turn reloads
        // comments from page 1; any other value loads the page held in the activity's page field.
        RclViewHelp.initRcLmVertical(getActivity(), getActivity().mMyRcComment, getActivity().mSlLayout, getActivity().mContentAdapter, true, new RclViewHelp.OnMyRefreshListener() {
            @Override
            public void onRefresh(int moreAndRefresh) {
                if(moreAndRefresh == 0){
                    getActivity().page = 1;
                    getDetail(activity);
                }else{
                    loadComments(getActivity().page);
                }
            }
        });


        RclViewHelp.initRcLmLevel(getActivity(), getActivity().mMyRcRecommend, getActivity().mRecommendAdapter);

        // First load: page is reset before the detail request so the comment reload starts from
        // the first page.
        getActivity().page = 1;
        getDetail(activity);
    }

    //获取详情数据
    private void getDetail(Activity activity){
        Map<String, String> params = new ConcurrentHashMap<>();
        params.put("id", getActivity().id);
        params.put("uid", Constant.getUserID());
        params.put("is_play", is_play + "");

        OkHttpHelper.getInstance().getX("https://www.videoapp.example/api/Media/detail", params, new CompleteNewNetCallback<String>(String.class) {
            @Override
            public void onSuccess(final Response response, String result) {
                Log.d("视频详情===", result);

                //初始化bean类
                bean = FastJsonUtil.getObject(result, VideoDetailBean.class);

                // If parsing fails, the lists, icons and player are left untouched, but the
                // refresh indicator is still finished below.
                if(bean != null){
                    is_play = 0;
                    //数据处理
                    getActivity().contentList.clear();
                    getActivity().recommendList.clear();

                    if(bean.getList_tj()!=null) {
                        getActivity().recommendList.addAll(bean.getList_tj());
                    }
                    getActivity().mRecommendAdapter.notifyDataSetChanged();
                    loadComments(1);

                    //时间大于10分钟就不可下载
                    if (getDurationMinutes(bean.getSchis()) > 10) {
                        //灰
                        Drawable drawable= ContextCompat.getDrawable(activity, R.mipmap.xiazai1);
                        drawable = DrawableCompat.wrap(drawable);
                        DrawableCompat.setTint(drawable, Color.parseColor("#8A8A8A"));
                        getActivity().mImgDownLoad.setImageDrawable(drawable);
                    } else {
                        //黑
                        Drawable drawable= ContextCompat.getDrawable(activity, R.mipmap.xiazai1);
                        drawable = DrawableCompat.wrap(drawable);
                        DrawableCompat.setTint(drawable, ContextCompat.getColor(activity, R.color.ios_black_text));
                        getActivity().mImgDownLoad.setImageDrawable(drawable);
                    }

                    //设置UI
                    setViewData();
                    // Download is enabled only with a non-empty path and at most 10 leading
                    // minutes, the same rule as the icon tint above.
                    getActivity().setVideoDownloadEnabled(!TextUtils.isEmpty(bean.getPath()) && getDurationMinutes(bean.getSchis()) <= 10);

                    // A non-empty result shows the downloaded icon; otherwise a listener is
                    // attached, and its exception, such as an unparsable count text, is caught
                    // here.
                    String path = DownLoadFileUtil.getInstance().downLoadSuccessFile(bean.getPath(), 0);
                    if (!TextUtils.isEmpty(path)){
                        getActivity().mImgDownLoad.setImageResource(R.mipmap.yixiazai1);
                    } else {
                        try {
                            downLoadVideoListener();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Runs after every successful response, including one that failed to parse.
                getActivity().mSlLayout.finishRefresh();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                getActivity().toast(e.getMessage());

                if(getActivity().mSlLayout != null){
                    getActivity().mSlLayout.finishRefresh();
                }
            }
        });
    }

    /**
     * Returns the integer before the first colon: "08:45" gives 8, a non-numeric start such as
     * "ab:10" throws and gives 0, and null or empty gives 0.
     */
    private int getDurationMinutes(String duration) {
        if (TextUtils.isEmpty(duration)) {
            return 0;
        }
        try {
            String[] parts = duration.split(":");
            if (parts.length > 0) {
                return Integer.parseInt(parts[0]);
            }
        } catch (Exception e) {
            return 0;
        }
        return 0;
    }

    /**
     * 通过统一评论接口加载视频评论。
     */
    private void loadComments(int page){
        // The page is captured per request; page 1 replaces the list, while later pages append to
        // it.
        CommentListService.load(CommentListService.Type.VIDEO, getActivity().id, page,
                new CompleteCallback<CommentListResponse>(CommentListResponse.class) {
                    @Override
                    public void onComplete(Response response, CommentListResponse result) {
                        if (result != null && result.isSuccess() && result.getData() != null) {
                            if(page == 1){
                                getActivity().contentList.clear();
                            }
                            for (CommentBean item : result.getData().getItems()) {
                                getActivity().contentList.add(toLegacyComment(item));
                            }
                            // On success the stored page becomes the next one to request, e.g.
                            // after loading page 1 it is 2.
                            getActivity().page = page + 1;
                            // The empty-state text shows only when no comments are loaded after
                            // this page.
                            getActivity().mTvNoComment.setVisibility(getActivity().contentList.isEmpty() ? View.VISIBLE : View.GONE);
                            getActivity().mContentAdapter.notifyDataSetChanged();
                            if(result.getData().hasMore()){
                                getActivity().mSlLayout.setEnableLoadmore(true);
                            }else{
                                getActivity().mSlLayout.setEnableLoadmore(false);
                            }
                        } else if (result != null) {
                            // A null result shows no message, but the indicator below is still
                            // finished.
                            getActivity().toast(result.getMessage());
                        }
                        // Page 1 always comes from a refresh or a detail load, so it ends the
                        // refresh indicator; later pages end load-more.
                        if(page == 1){
                            getActivity().mSlLayout.finishRefresh();
                        }else{
                            getActivity().mSlLayout.finishLoadmore();
                        }
                    }
                });
    }

    /**
     * Copies each comment field into the bean type that contentList holds, so the adapter needs no
     * changes for the newer response format.
     */
    private VideoDetailBean.CommentListBean toLegacyComment(CommentBean item) {
        VideoDetailBean.CommentListBean comment = new VideoDetailBean.CommentListBean();
        comment.setId(item.getId());
        comment.setUserid(item.getMemberId());
        comment.setRealname(item.getMemberName());
        comment.setAvatar(item.getMemberAvatar());
        comment.setContent(item.getContent());
        comment.setCtime(item.getCreatedAt());
        comment.setR_uid(item.getToMemberId());
        comment.setR_name(item.getToMemberName());
        return comment;
    }

    //监听视频下载进度
    public void downLoadVideoListener() throws Exception {
        // The count text was set by setViewData just before this runs, so it should hold the plain
        // download count.
        getActivity().mImgDownLoad.setImageResource(R.mipmap.xiazai1);
        // Throws NumberFormatException if the text is not an integer, for example a leftover
        // "45%"; the caller catches it.
        int numDownUser = Integer.parseInt(getActivity().mTvDownload.getText().toString().trim());

        DownLoadFileUtil.getInstance().specifyLinkDownloadListen(bean.getPath(), new DownLoadFileUtil.OnDownLoadProgress() {
            @Override
            public void onProgress(float progress, Progress dp) {
                // Progress for a different URL restores the count text and unregisters that task's
                // listener so it stops updating this screen.
                if (!dp.url.equals(bean.getPath())) {
                    getActivity().mTvDownload.setText(bean.getDownloads());
                    DownloadTask downloadTask = DownLoadFileUtil.getInstance().okDownload.getTask(dp.tag);
                    if(downloadTask!=null){
                        downloadTask.unRegister(dp.tag);
                    }
                    return;
                }

                // Uses byte counts when the total is known, e.g. 512 of 2048 gives 25; otherwise
                // it rounds the reported progress, and it clamps both to 0..100.
                final int progressNum = dp.totalSize > 0
                    ? Math.max(0, Math.min(100, (int) Math.round(dp.currentSize * 100d / dp.totalSize)))
                    : Math.max(0, Math.min(100, Math.round(progress)));
                File downloadedFile = dp.filePath == null ? null : new File(dp.filePath);
                // The file counts as complete only if it exists, is non-empty and, when the total
                // size is known, matches it exactly.
                final boolean fileReady = downloadedFile != null
                    && downloadedFile.isFile()
                    && downloadedFile.length() > 0
                    && (dp.totalSize <= 0 || downloadedFile.length() == dp.totalSize);

                // Progress may arrive off the main thread, so view updates are posted to the UI
                // thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().mTvDownload.setText(progressNum + "%");
                        // On completion the count shows one more than before, e.g. 37 becomes 38,
                        // and the download is reported through shareOrDownCount("1").
                        if (progressNum >= 100 && fileReady) {
                            getActivity().mTvDownload.setText("" + (numDownUser + 1));
                            getActivity().mImgDownLoad.setImageResource(R.mipmap.yixiazai1);

                            //数据请求
                            getActivity().shareOrDownCount("1");
                            // Unregistering and removing the task keyed by the path stops further
                            // callbacks; a missing task throws and is caught here.
                            try {
                                DownLoadFileUtil.getInstance().okDownload.getTask(bean.getPath()).unRegister(bean.getPath());
                                DownLoadFileUtil.getInstance().okDownload.removeTask(bean.getPath());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }


    private void setViewData() {
        if (bean !=null) {
            //初始化视频
            String qiNuImgUrl = ValueUtil.getQiniuUrlByFileName(bean.getImg(), false);
            // A status of 5 plays the local file from its download path; any other status streams
            // the address built from the same path.
            int accessToDownLoadingStatus = DownLoadFileUtil.getInstance().accessToDownloadStatus(bean.getPath());
            if (accessToDownLoadingStatus == 5) {
                String filePath = DownLoadFileUtil.getInstance().getFileDownLoadPath(bean.getPath());
                getActivity().initPlayLocalVideo(filePath, qiNuImgUrl);
            } else {
                String videoPath = ValueUtil.getQiNiuAddress(bean.getPath());
                getActivity().initVideoPlay(videoPath, "", qiNuImgUrl, false);
            }


            //描述
            getActivity().mTvVideoContent.setVisibility(StringUtil.isEmpty(bean.getDetail()) ? View.GONE : View.VISIBLE);
            getActivity().mTvVideoContent.setText(StringUtil.isEmpty(bean.getDetail()) ? "" : bean.getDetail());

            //标题
            getActivity().mTvUserName.setText(!TextUtils.isEmpty(bean.getTitle()) ? bean.getTitle() : "");

            //标签
            getActivity().labelList.clear();
            if(bean.getTag()!=null) {
                getActivity().labelList.addAll(bean.getTag());
            }
            getActivity().mLabelAdapter.notifyDataSetChanged();

            //数量等信息
            String str = "发布时间  " + bean.getCtime() + "         浏览次数  " + bean.getViews();
            getActivity().mTvVideoTimeReadNum.setText(str);
            // Missing counts are shown as "0".
            getActivity().mTvLike.setText(TextUtils.isEmpty(bean.getCollect()) ? "0" : bean.getCollect());
            getActivity().mTvMassage.setText(TextUtils.isEmpty(bean.getComment_num()) ? "0" : bean.getComment_num());
            getActivity().mTvDownload.setText(TextUtils.isEmpty(bean.getDownloads()) ? "0" : bean.getDownloads());

            getActivity().mTvShare.setText(!TextUtils.isEmpty(bean.getShares()) ? bean.getShares() : "0");

            //点赞，收藏
            int status = bean.getStatus();
            // A status of 1 means liked and shows the filled icon tinted red; any other value
            // shows the outline icon tinted black.
            getActivity().mImgLike.setImageResource(status != 1 ? R.drawable.dianzan : R.drawable.dianzan2);
            getActivity().mImgLike.setColorFilter(ContextCompat.getColor(getActivity(), status == 1 ? R.color.red_FC311E : R.color.ios_black_text));
        }
    }

    public void refreshLoginState() {
        // The user id and video id are captured when the request is sent so the response can be
        // matched against them later.
        String uid = Constant.getUserID();
        String videoId = getActivity().id;
        Map<String, String> params = new ConcurrentHashMap<>();
        params.put("id", videoId);
        params.put("uid", uid);
        params.put("is_play", "0");

        OkHttpHelper.getInstance().getX("https://www.videoapp.example/api/Media/detail", params, new CompleteNewNetCallback<String>(String.class) {
            @Override
            public void onSuccess(final Response response, String result) {
                // Responses arriving after the screen is closing are dropped to avoid touching
                // destroyed views.
                if(getActivity().isFinishing() || getActivity().isDestroyed()){
                    return;
                }

                // If the login or the shown video changed while the request was in flight, the
                // stale status is discarded.
                if(!TextUtils.equals(uid, Constant.getUserID())
                    || !TextUtils.equals(videoId, getActivity().id)){
                    return;
                }

                VideoDetailBean latestBean = FastJsonUtil.getObject(result, VideoDetailBean.class);
                // Only the like status is copied into the existing bean; every other field keeps
                // its earlier value.
                if(latestBean == null || bean == null){
                    return;
                }

                bean.setStatus(latestBean.getStatus());
                getActivity().mImgLike.setImageResource(latestBean.getStatus() == 1 ? R.drawable.dianzan2 : R.drawable.dianzan);
                getActivity().mImgLike.setColorFilter(ContextCompat.getColor(getActivity(), latestBean.getStatus() == 1 ? R.color.red_FC311E : R.color.ios_black_text));
            }

            // Failures are ignored, so the like icon keeps its current state.
            @Override
            public void onFailure(Request request, Exception e) {

            }
        });
    }

    public VideoDetailBean getBean() {
        // Callers never get null: before any successful load, or after a failed parse, they get a
        // fresh empty bean, and changes made to it are not kept.
        return bean == null ? new VideoDetailBean() : bean;
    }
}
