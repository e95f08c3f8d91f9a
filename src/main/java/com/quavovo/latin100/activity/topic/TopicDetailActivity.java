/*
 * Keeps one TopicBean shared between the activity and the header. The first bean, from the extras
 * or the first detail reply, builds the header once; later replies and praise events only copy
 * counts into that same object. Two independent requests run on create and on every
 * pull-to-refresh: the topic detail and page 1 of the comments. Whichever answers last sets the
 * comment count shown. Comment paging, the reply target and sending a comment all work through
 * pageNumber, list and adapter, and every count change is also written back as the activity
 * result.
 */
package com.quavovo.latin100.activity.topic;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.quavovo.latin100.activity.common.BaseActivity;
import com.quavovo.latin100.adapter.CommentListAdapter;
import com.quavovo.latin100.bean.CommentBean;
import com.quavovo.latin100.bean.CommentListResponse;
import com.quavovo.latin100.bean.PraiseResponse;
import com.quavovo.latin100.bean.StringResponse;
import com.quavovo.latin100.bean.TopicBean;
import com.quavovo.latin100.bean.TopicDetailResponse;
import com.quavovo.latin100.interfaces.OnCallBackListener;
import com.quavovo.latin100.layout.CommentInputLayout;
import com.quavovo.latin100.layout.InputLinearLayout;
import com.quavovo.latin100.manager.HomeManager;
import com.quavovo.latin100.tools.CommentListService;
import com.quavovo.latin100.tools.CompleteCallback;
import com.quavovo.latin100.tools.HttpUtil;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.tools.ShareUtil;
import com.quavovo.latin100.tools.ValueUtil;
import com.quavovo.latin100.util.CommentBarInsets;
import com.quavovo.latin100.util.CommentText;
import com.quavovo.latin100.util.HeightBarViewUtil;
import com.quavovo.latin100.util.RegularCheckUtil;
import com.quavovo.latin100.util.StringUtil;
import com.quavovo.latin100.views.PagedListView;
import com.quavovo.latin100.views.PtrSimpleFrameLayout;
import com.alsabex.base.http.ApiClient;
import com.alsabex.base.http.ResultListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

import onez.latin100.R;

/**
 * 动态详情: the topic (TopicDetailHeaderLayout) above its paged comments, with a comment bar.
 * Extras: "TopicBean" (shown at once) and/or "topicId" (the topic is loaded from the server, and
 * refreshed when a bean was passed); "position" 1 opens the screen on the comments. While open it
 * returns result 64 with "topicId" (int) and "commentCnt" so lists can update their count.
 */
public class TopicDetailActivity extends BaseActivity implements HomeManager.TopicPraiseCountChangeListener {

    /**
     * Result code read by the topic lists (BaseTopicFragment).
     */
    private static final int RESULT_COMMENT_COUNT = 64;

    /**
     * Null until the extras or the detail reply supply it; once the header is built,
     * requireTopicDetail copies counts into this object instead of replacing it.
     */
    private TopicBean topicBean;
    private String topicId;
    private int position;

    private TopicDetailHeaderLayout headerLayout;
    /**
     * Guards showTopic so the header's views and listeners are set up only once; also tells
     * showCommentCount whether the header's count label exists yet.
     */
    private boolean headerShown;
    private PagedListView pagedListView;
    private PtrSimpleFrameLayout mPtrFrame;
    private CommentInputLayout inputLayout;
    /**
     * The same list object the adapter shows: load-more appends to it, and each first-page reply
     * swaps in a new list together with a new adapter.
     */
    private List<CommentBean> list;
    private CommentListAdapter adapter;
    /**
     * Next comment page for load-more; a successful first page sets it to 2.
     */
    private int pageNumber = 1;
    /**
     * The member a comment answers; "" for a comment on the topic.
     */
    private String replyUserId = "";
    /**
     * Set once the screen has been scrolled to the comments for "position" 1.
     */
    private boolean scrolledToComments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must exist before the two requests below, because their callbacks write to the
        // list, the refresh frame and the header.
        setContentView(R.layout.activity_topic_detail);
        initView();
        initListener();
        // A bean from the extras is shown at once; the detail request below still runs, and its
        // reply then only refreshes the counts.
        if (topicBean != null) {
            showTopic();
        }
        requireTopicDetail();
        requireFirstPageDate();
    }

    @Override
    protected void initBundle(Bundle extras) {
        topicBean = (TopicBean) extras.getSerializable("TopicBean");
        topicId = extras.getString("topicId");
        // Without an explicit id the bean's own id is used, so a bean alone is enough to load both
        // the details and the comments.
        if (TextUtils.isEmpty(topicId) && topicBean != null) {
            topicId = topicBean.getTopicId();
        }
        // Only the value 1 has any effect, in requireFirstPageDate.
        position = extras.getInt("position", 0);
    }

    private void initView() {
        initProgressDialog();
        setTitleName("动态详情");
        HeightBarViewUtil.barHeight(this, findViewById(R.id.view));

        pagedListView = (PagedListView) findViewById(R.id.paged_listview);
        mPtrFrame = (PtrSimpleFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.setEnabledNextPtrAtOnce(true);
        // The refresh header stays visible for at least 600 ms, even when the replies come back
        // sooner.
        mPtrFrame.setLoadingMinTime(600);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reloads both the topic and page 1 of the comments; only
                // requireFirstPageDate ends the refresh indicator, the detail reply does not.
                requireTopicDetail();
                requireFirstPageDate();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only while the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, pagedListView, header);
            }
        });

        headerLayout = new TopicDetailHeaderLayout(this);
        // The header counts among the list's header views, which is why the jump to the comments
        // selects getHeaderViewsCount().
        pagedListView.addHeaderView(headerLayout);

        inputLayout = (CommentInputLayout) findViewById(R.id.review_ll);
        CommentBarInsets.install(this, inputLayout);
        // The text passed to the callback is not used; sendComment reads it from the input layout
        // again.
        inputLayout.initView(this, false, new InputLinearLayout.SendClickListener() {
            @Override
            public void onSendClick(String inputStr) {
                sendComment();
            }
        });

        // Registered here and removed in onDestroy, so praise changes made elsewhere in the app
        // reach onTopicPraiseCountChanged while the screen exists.
        getITopicApplication().getHomeManager().addOnTopicPraiseCountChangeListener(this);
    }

    private void initListener() {
        BackButtonListener();
        pagedListView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {
            @Override
            public void onLoadMoreItems() {
                // pageNumber is 2 after the first page, so the first load-more asks for page 2. It
                // only advances on success, so a failed page is requested again next time. This
                // relies on the list and adapter created by a successful first page.
                CommentListService.load(CommentListService.Type.TOPIC, topicId, pageNumber,
                        new CompleteCallback<CommentListResponse>(CommentListResponse.class) {
                            @Override
                            public void onComplete(Response response, CommentListResponse result) {
                                if (result.isSuccess()) {
                                    list.addAll(result.getData().getItems());
                                    adapter.notifyDataSetChanged();
                                    pagedListView.onFinishLoading(result.getData().hasMore());
                                    pageNumber++;
                                } else {
                                    pagedListView.onFinishLoading(false);
                                    showErrorToast(result.getMessage());
                                }
                            }
                        });
            }
        });
        pagedListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the list closes the keyboard and emoji panel; the list still scrolls.
                inputLayout.hideKeyboardAndEmoji();
                return false;
            }
        });
    }

    /**
     * Loads the topic itself (topic/detail). The header is built from the first bean that
     * arrives; a later reply only refreshes the praise state and comment count shown.
     */
    private void requireTopicDetail() {
        // Without an id there is nothing to request; a bean from the extras, if there is one,
        // stays as shown.
        if (TextUtils.isEmpty(topicId)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", getUserID());
        params.put("topicid", topicId);
        OkHttpHelper.getInstance().get("https://api.example/api/topic/detail", params, this,
                new CompleteCallback<TopicDetailResponse>(TopicDetailResponse.class) {
                    @Override
                    public void onComplete(Response response, TopicDetailResponse result) {
                        if (result.isSuccess() && result.getData() != null) {
                            if (headerShown) {
                                // The header's praise button holds the bean it was built with,
                                // so that same bean takes the new counts.
                                topicBean.setPraiseCount(result.getData().getPraiseCount());
                                topicBean.setPraised(result.getData().isPraised());
                                topicBean.setCommentCount(result.getData().getCommentCount());
                            } else {
                                // This is the first bean seen, and showTopic builds the header
                                // from it.
                                topicBean = result.getData();
                            }
                            showTopic();
                        } else {
                            showErrorToast(result.getMessage());
                        }
                    }
                });
    }

    /**
     * The first call builds the header from topicBean and wires its buttons; later calls only
     * redraw the praise state. Both paths then show the bean's comment count, which a later
     * comment-page reply may replace with its total.
     */
    private void showTopic() {
        if (!headerShown) {
            headerShown = true;
            headerLayout.initView(this, topicBean);
            initHeaderListener();
        } else {
            headerLayout.setPraiseStatus(topicBean);
        }
        showCommentCount(topicBean.getCommentCount());
    }

    private void initHeaderListener() {
        // The author's follow state is not part of the topic, so the button is not offered here.
        headerLayout.follow_btn.setVisibility(View.GONE);
        headerLayout.getCommentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comments on the topic itself, not a reply to another comment.
                replyUserId = "";
                inputLayout.resetHint();
                openCommentInput();
            }
        });
        headerLayout.llayShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTopic();
            }
        });
    }

    private void shareTopic() {
        final TopicBean bean = topicBean;
        ShareUtil shareUtil = new ShareUtil(this);
        shareUtil.setContent(bean.getContent());
        shareUtil.setUrl(HttpUtil.SHARE_TOPIC_IP + bean.getTopicId());
        // A topic with neither pictures nor a cover is shared with a null image.
        String imageUrl = null;
        // The first picture's thumbnail, else the video cover.
        if (bean.getPicture() != null && !bean.getPicture().isEmpty()) {
            // Example: a topic with three pictures and a cover shares the small URL of picture 0;
            // the cover is used only when the picture list is null or empty.
            imageUrl = bean.getPicture().get(0).findSmallUrl();
        } else if (!TextUtils.isEmpty(bean.getCover())) {
            imageUrl = ValueUtil.getQiniuUrlByFileName(bean.getCover(), true);
        }
        shareUtil.setImageUrl(imageUrl);
        shareUtil.showBottomPopupWin();
        shareUtil.setOnCallBackListener(new OnCallBackListener() {
            @Override
            public void callBack(Object obj) {
                // 累加分享数
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("topicid", bean.getTopicId());
                // The counter update's result is ignored on success and on failure; the share
                // itself does not depend on it.
                ApiClient.requestNetPost(TopicDetailActivity.this, HttpUtil.SHARE_TOPIC_NUMBER, "", params, new ResultListener() {
                    @Override
                    public void onSuccess(String msg, String data) {
                    }

                    @Override
                    public void onFailure(String error) {
                    }
                });
            }
        });
    }

    /**
     * Reloads page 1 of the comments and replaces the list; the reply's total is the topic's
     * comment count.
     */
    private void requireFirstPageDate() {
        if (TextUtils.isEmpty(topicId)) {
            // Ends the pull-to-refresh state that onRefreshBegin started, even though nothing is
            // loaded.
            mPtrFrame.refreshComplete();
            return;
        }
        CommentListService.load(CommentListService.Type.TOPIC, topicId, 1,
                new CompleteCallback<CommentListResponse>(CommentListResponse.class) {
                    @Override
                    public void onComplete(Response response, CommentListResponse result) {
                        mPtrFrame.refreshComplete();
                        // Closes the progress dialog that sendComment leaves open on success.
                        progress.dismiss();
                        if (result.isSuccess()) {
                            list = result.getData().getItems();
                            pagedListView.onFinishLoading(result.getData().hasMore());
                            // Page 1 is now in hand, so the next load-more asks for page 2, even
                            // if later pages had been loaded before.
                            pageNumber = 2;
                            // The old adapter still points to the old list, so the list and the
                            // adapter must be replaced together.
                            adapter = createCommentAdapter();
                            pagedListView.setAdapter(adapter);
                            if (list.isEmpty()) {
                                pagedListView.showEmptyFooter(TopicDetailActivity.this, null);
                            } else {
                                pagedListView.removeEmptyFooter();
                            }
                            // The reply's total overrides the count that showTopic took from the
                            // bean.
                            showCommentCount(result.getData().getTotal());
                            // Only the first successful load jumps past the header; later reloads
                            // do not jump again.
                            if (position == 1 && !scrolledToComments) {
                                scrolledToComments = true;
                                pagedListView.setSelection(pagedListView.getHeaderViewsCount());
                            }
                        } else {
                            // Reports no further pages, the same as a failed load-more does.
                            pagedListView.onFinishLoading(false);
                            showErrorToast(result.getMessage());
                        }
                    }
                });
    }

    private CommentListAdapter createCommentAdapter() {
        return new CommentListAdapter(this, list, new CommentListAdapter.OnCommentClickListener() {
            @Override
            public void onCommentClick(CommentBean comment) {
                // When checkLogined fails, the reply target and the hint stay as they were.
                if (!checkLogined())
                    return;
                // Tapping your own comment comments on the topic instead of replying to yourself.
                if (getUserID().equals(comment.getMemberId())) {
                    replyUserId = "";
                    inputLayout.resetHint();
                } else {
                    // Example: tapping another member's comment sets replyUserId to that member's
                    // id and puts their name in the hint; the next send then carries to_memberid.
                    replyUserId = comment.getMemberId();
                    inputLayout.setReplyHint(comment.getMemberName());
                }
                openCommentInput();
            }
        });
    }

    private void openCommentInput() {
        // Focus comes first so that the keyboard opens on the comment field.
        inputLayout.getEditText().requestFocus();
        RegularCheckUtil.openKeyboard(this, inputLayout.getEditText());
    }

    private void sendComment() {
        final String content = inputLayout.getInputText();
        // The emptiness check comes before the login check, so checkLogined is not reached for
        // blank text.
        if (CommentText.isBlank(content)) {
            toast("请输入评论内容");
            return;
        }
        inputLayout.hideKeyboardAndEmoji();
        if (!checkLogined())
            return;
        // Without a topic id, the text stays in the box and no dialog is shown.
        if (TextUtils.isEmpty(topicId)) {
            return;
        }
        // Closed by requireFirstPageDate's reply on success, or in the failure branch below.
        progress.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", getUserID());
        params.put("topicid", topicId);
        params.put("content", content);
        // Without to_memberid the comment is on the topic itself.
        if (!StringUtil.isEmpty(replyUserId)) {
            params.put("to_memberid", replyUserId);
        }
        OkHttpHelper.getInstance().post("https://api.example/api/topic/comment", params, this,
                new CompleteCallback<StringResponse>(StringResponse.class) {
                    @Override
                    public void onComplete(Response response, StringResponse result) {
                        result.setTag(topicId);
                        // Whatever the result, the next send goes to the topic itself until a
                        // comment is tapped again.
                        replyUserId = "";
                        inputLayout.resetHint();
                        if (result.isSuccess()) {
                            // The box is emptied only on success; after a failure the text stays
                            // for another try.
                            inputLayout.clear();
                            // The reload shows the new comment, updates the count and closes the
                            // progress dialog.
                            requireFirstPageDate();
                        } else {
                            progress.dismiss();
                            showErrorToast(result.getMessage());
                        }
                    }
                });
    }

    /**
     * Shows the comment count in the header and hands it back to the list that opened the screen.
     */
    private void showCommentCount(int commentCount) {
        // Keeps the bean's count in step, so the header and later redraws agree.
        if (topicBean != null) {
            topicBean.setCommentCount(commentCount);
        }
        // Before the header exists there is no count label to update; the result below is still
        // set.
        if (headerShown) {
            TextView reviewCountTv = (TextView) headerLayout.findViewById(R.id.review_count_btn);
            reviewCountTv.setText("评论  " + commentCount);
        }
        // The lists compare the id as a number.
        if (topicId != null && topicId.matches("\\d+")) {
            Intent data = new Intent();
            data.putExtra("topicId", Integer.parseInt(topicId));
            data.putExtra("commentCnt", commentCount);
            setResult(RESULT_COMMENT_COUNT, data);
        }
    }

    @Override
    public void onTopicPraiseCountChanged(PraiseResponse praiseResponse) {
        // Events for other topics, or events that arrive before any bean is known, are ignored.
        if (topicBean == null || !topicBean.getTopicId().equals(praiseResponse.getTopicid())) {
            return;
        }
        if (!praiseResponse.isSuccess()) {
            showErrorToast(praiseResponse.getMessage());
        }
        // The event's counts are applied after the error toast as well, so the header follows the
        // event either way.
        topicBean.setPraiseCount(praiseResponse.getPraiseCnt());
        topicBean.setPraised(praiseResponse.isStillPraise());
        if (headerShown) {
            headerLayout.setPraiseStatus(topicBean);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The header is told of every configuration change the activity receives.
        headerLayout.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onBackPressed() {
        // A video in full screen leaves full screen first.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Video playback pauses and resumes together with the screen.
        GSYVideoManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancels the OkHttpHelper requests tagged with this activity before the views go away;
        // the praise listener registered in initView is removed next.
        OkHttpHelper.getInstance().cancelTag(this);
        getITopicApplication().getHomeManager().removeOnTopicPraiseCountChangeListener(this);
        headerLayout.onDestroy();
        GSYVideoManager.releaseAllVideos();
        super.onDestroy();
    }
}
