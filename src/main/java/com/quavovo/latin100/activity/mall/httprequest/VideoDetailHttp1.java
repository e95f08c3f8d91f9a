/*
 * Loads one video's detail and fills VideoDetailActivity1 with it: player source, text, counters,
 * tags, comments, recommendations and the download button. getHttp wires the comment list to the
 * refresh layout, sets up the recommendation list and auto-refreshes; every refresh calls
 * getDetail, which stores the parsed bean, rebuilds both lists, calls setViewData, and either
 * marks the video as downloaded or attaches a download-progress listener. The bean field is the
 * shared state read by setViewData, downLoadVideoListener and getBean, so they only reflect real
 * data after a successful detail response.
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
import com.quavovo.latin100.activity.VideoDetailActivity1;
import com.quavovo.latin100.activity.mall.httprequest.base.OnBaseActivityHttp;
import com.quavovo.latin100.bean.VideoDetailBean;
import com.quavovo.latin100.tools.CompleteNewNetCallback;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.util.DownLoadFileUtil;
import com.quavovo.latin100.util.FastJsonUtil;
import com.quavovo.latin100.util.RclViewHelp;
import com.quavovo.latin100.util.StringUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;

import onez.latin100.R;

public class VideoDetailHttp1 extends OnBaseActivityHttp<VideoDetailActivity1> {

    /**
     * Last parsed detail; null until a response parses, and kept from the previous success if a
     * later parse fails.
     */
    private VideoDetailBean bean;
    /**
     * Sent as 1 on the first request and as 0 on every request after a detail has parsed.
     */
    private int is_play = 1;

    @Override
    public void getHttp(Activity activity, Object... args) {
        super.getHttp(activity, args);
        RclViewHelp.initRcLmVertical(getActivity(), getActivity().mMyRcComment, getActivity().mSlLayout, getActivity().mContentAdapter, new RclViewHelp.OnMyRefreshListener() {
            @Override
            public void onRefresh(int status) {
                // page is reset on refresh, but getDetail sends no page, so every refresh reloads
                // the whole detail.
                if (status == 0) {
                    getActivity().page = 1;
                }
                getDetail(activity);
            }
        });
        RclViewHelp.initRcLmLevel(getActivity(), getActivity().mMyRcRecommend, getActivity().mRecommendAdapter);
        getActivity().mSlLayout.autoRefresh(100);
    }

    private void getDetail(final Activity activity) {
        // ConcurrentHashMap.put throws NullPointerException on a null value, so the activity's id
        // and the user id must be non-null here.
        Map<String, String> map = new ConcurrentHashMap<>();
        map.put("id", getActivity().id);
        map.put("uid", Constant.getUserID());
        map.put("is_play", is_play + "");
        OkHttpHelper.getInstance().getX("http://api.mall.example/index.php/api/Media/detail", map, new CompleteNewNetCallback<String>(String.class) {
            @Override
            public void onSuccess(Response response, String result) {
                Log.d("视频详情===", result);
                bean = FastJsonUtil.getObject(result, VideoDetailBean.class);
                if (bean != null) {
                    is_play = 0;
                    getActivity().contentList.clear();
                    getActivity().recommendList.clear();
                    getActivity().contentList.addAll(bean.getComment_list());
                    // The no-comment text is shown only when the comment list came back empty.
                    getActivity().mTvNoComment.setVisibility(getActivity().contentList.size() == 0 ? View.VISIBLE : View.GONE);
                    getActivity().recommendList.addAll(bean.getList_tj());
                    getActivity().mRecommendAdapter.notifyDataSetChanged();
                    getActivity().mContentAdapter.notifyDataSetChanged();

                    setViewData();

                    // A non-empty path means a finished local copy exists, so the icon shows it as
                    // downloaded and no progress listener is attached; otherwise the listener is
                    // attached and any exception it throws is only printed.
                    if (!TextUtils.isEmpty(DownLoadFileUtil.getInstance().downLoadSuccessFile(bean.getPath(), 0))) {
                        getActivity().mImgDownLoad.setImageResource(R.mipmap.yixiazai1);
                    } else {
                        try {
                            downLoadVideoListener();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    String schis = bean.getSchis();
                    // The first two characters of schis must be digits; e.g. "12…" gives 12 > 10,
                    // greying the icon and making it unclickable, while "09…" gives 9, a black
                    // clickable icon. This runs after the downloaded check, so the icon set here
                    // replaces the one set above.
                    if (Integer.parseInt(schis.substring(0,2)) > 10) {
                        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(activity, R.mipmap.xiazai1));
                        DrawableCompat.setTint(drawable, Color.parseColor("#8A8A8A"));
                        getActivity().mImgDownLoad.setImageDrawable(drawable);
                        getActivity().mImgDownLoad.setClickable(false);
                    } else {
                        getActivity().mImgDownLoad.setClickable(true);
                        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(activity, R.mipmap.xiazai1));
                        DrawableCompat.setTint(drawable, Color.parseColor("#000000"));
                        getActivity().mImgDownLoad.setImageDrawable(drawable);
                    }

                }
                // Ends the refresh whether or not the response parsed into a bean.
                getActivity().mSlLayout.finishRefresh();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                getActivity().toast(e.getMessage());
                if (getActivity().mSlLayout != null) getActivity().mSlLayout.finishRefresh();
            }
        });
    }

    /**
     * Reads the download counter as an integer before listening, so it throws
     * NumberFormatException if the view holds anything else, such as a "43%" progress label. The
     * count is captured once so a finished download shows it plus one, e.g. "7" becomes "8".
     */
    public void downLoadVideoListener() throws Exception {
        getActivity().mImgDownLoad.setImageResource(R.mipmap.xiazai1);
        final int downLoadNum = Integer.parseInt(getActivity().mTvDownload.getText().toString()
                .trim());
        DownLoadFileUtil.getInstance().specifyLinkDownloadListen(bean.getPath(), new DownLoadFileUtil.OnDownLoadProgress() {
            @Override
            public void onProgress(float percent, Progress progress) {
                // Progress events can arrive for other URLs; those restore the server's download
                // count and unregister that task's listener by its tag.
                if (progress.url.equals(bean.getPath())) {
                    // Percent is shown with no decimals, e.g. 42.6 displays as "43%".
                    getActivity().mTvDownload.setText((String.format("%.0f", percent)) + "%");
                    // On completion the counter and icon update, the download count is reported,
                    // then the task is unregistered and removed so no more callbacks arrive;
                    // failures during removal are only printed.
                    if (percent >= 100) {
                        getActivity().mTvDownload.setText((downLoadNum + 1) + "");
                        getActivity().mImgDownLoad.setImageResource(R.mipmap.yixiazai1);
                        getActivity().shareOrDownCount("1");
                        try {
                            DownLoadFileUtil.getInstance().okDownload.getTask(bean.getPath()).unRegister(bean.getPath());
                            DownLoadFileUtil.getInstance().okDownload.removeTask(bean.getPath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    getActivity().mTvDownload.setText(bean.getDownloads());
                    DownloadTask task = DownLoadFileUtil.getInstance().okDownload.getTask(progress.tag);
                    if (task != null) task.unRegister(progress.tag);
                }
            }
        });
    }

    private void setViewData() {
        if (bean != null) {
            int status = DownLoadFileUtil.getInstance().accessToDownloadStatus(bean.getPath());
            // 已下载完成时播放本地文件
            if (status == 5) {
                String filePath = DownLoadFileUtil.getInstance().getFileDownLoadPath(bean.getPath());
                getActivity().initPlayLocalVideo(filePath, bean.getImg());
            } else {
                getActivity().initVideoPlay(bean.getPath(), "", bean.getImg(), false);
            }
            // The description view is hidden when the detail is empty and shown with its text
            // otherwise.
            getActivity().mTvVideoContent.setVisibility(StringUtil.isEmpty(bean.getDetail()) ? View.GONE : View.VISIBLE);
            getActivity().mTvVideoContent.setText(StringUtil.isEmpty(bean.getDetail()) ? "" : bean.getDetail());
            getActivity().mTvUserName.setText(!TextUtils.isEmpty(bean.getTitle()) ? bean.getTitle() : "");
            getActivity().labelList.clear();
            getActivity().labelList.addAll(bean.getTag());
            getActivity().mLabelAdapter.notifyDataSetChanged();
            String str = "发布时间" + "  " + bean.getCtime() + "         浏览次数" + "  " + bean.getViews();
            getActivity().mTvVideoTimeReadNum.setText(str);
            // Each counter shows "0" when the server sends an empty value.
            getActivity().mTvLike.setText(TextUtils.isEmpty(bean.getCollect()) ? "0" : bean.getCollect());
            getActivity().mTvMassage.setText(TextUtils.isEmpty(bean.getComment_num()) ? "0" : bean.getComment_num());
            getActivity().mTvDownload.setText(TextUtils.isEmpty(bean.getDownloads()) ? "0" : bean.getDownloads());
            getActivity().mTvShare.setText(!TextUtils.isEmpty(bean.getShares()) ? bean.getShares() : "0");
            int isLike = bean.getStatus();
            // A status of 1 picks the liked icon; any other value shows the plain one.
            getActivity().mImgLike.setImageResource(isLike == 1 ? R.drawable.dianzan2 : R.drawable.dianzan);
        }
    }

    public VideoDetailBean getBean() {
        // Never returns null: before any detail has parsed, callers get a fresh empty
        // VideoDetailBean instead of the stored field.
        return bean == null ? new VideoDetailBean() : bean;
    }
}
