/*
 * Shows the topics found for a keyword, page by page, and keeps the rows in step with changes made
 * elsewhere. initView sets up pull-to-refresh and starts one refresh automatically; every refresh
 * calls requireFirstPageDate, which replaces list and adapter and resets pageNumber, while
 * load-more appends the page that pageNumber names to the same list. list is the object the
 * adapter shows, so deletes, praise updates from HomeManager and comment counts returned by the
 * topic detail edit it in place and then notify the adapter. Requests carry this activity as their
 * tag and are cancelled in onDestroy, along with the praise listener and all videos.
 */
package com.quavovo.latin100.activity.chat.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.quavovo.latin100.activity.common.BaseActivity;
import com.quavovo.latin100.activity.topic.TopicAdapter;
import com.quavovo.latin100.bean.PraiseResponse;
import com.quavovo.latin100.bean.StringResponse;
import com.quavovo.latin100.bean.TopicBean;
import com.quavovo.latin100.bean.TopicListResponse;
import com.quavovo.latin100.bean.UserBean;
import com.quavovo.latin100.manager.HomeManager;
import com.quavovo.latin100.tools.CompleteCallback;
import com.quavovo.latin100.tools.CompleteNewNetCallback;
import com.quavovo.latin100.tools.HttpUtil;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.util.HeightBarViewUtil;
import com.quavovo.latin100.views.PagedListView;
import com.quavovo.latin100.views.PtrSimpleFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import onez.latin100.R;

/**
 * Paged list of topics matching the "keyword" extra (search/topic), refreshed by pull-down and
 * extended by load-more. Rows are full topic rows: praise, comments, share, and delete for the
 * member's own topics.
 */
public class SearchMoreTopicActivity extends BaseActivity implements HomeManager.TopicPraiseCountChangeListener {
    /**
     * Null until the first page arrives; the adapter is built on this same object, so changes to
     * it show after notifyDataSetChanged.
     */
    private List<TopicBean> list;
    private PagedListView pagedListView;
    private TopicAdapter adapter;
    /**
     * The list shows this view only when the first page has no topics.
     */
    private View mEmptyLayout;
    /**
     * Next page to request by load-more; a successful first-page load sets it to 2, and every
     * later successful page adds one.
     */
    private int pageNumber = 1;

    private PtrSimpleFrameLayout mPtrFrame;

    private View mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview_refresh_paged_title);
        initView();
        initListener();
    }

    private void initView() {
        // Creates progress, which the delete action shows and the reply in deleteTopic dismisses.
        initProgressDialog();
        setTitleName("搜索结果");

        mView = findViewById(R.id.view);
        HeightBarViewUtil.barHeight(this, mView);

        findViewById(R.id.title_right).setVisibility(View.GONE);

        mEmptyLayout = LayoutInflater.from(this).inflate(R.layout.listview_empty, null);
        TextView emptyView = (TextView) mEmptyLayout.findViewById(R.id.textViewMessage);
        // The empty view shows only its background picture, because its text and compound
        // drawables are removed.
        emptyView.setText("");
        emptyView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        emptyView.setBackgroundResource(R.mipmap.sousuoques);

        pagedListView = (PagedListView) findViewById(R.id.paged_listview);
        mPtrFrame = (PtrSimpleFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.setEnabledNextPtrAtOnce(true);
        // The refresh header stays for at least 600 ms even when the reply comes sooner.
        mPtrFrame.setLoadingMinTime(600);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requireFirstPageDate();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, pagedListView, header);
            }
        });

        // Added here and removed in onDestroy, so praise changes made on other screens reach this
        // one for as long as it exists.
        getITopicApplication().getHomeManager().addOnTopicPraiseCountChangeListener(this);

        // Delayed so the frame has been laid out before the automatic first refresh starts.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 150);
    }

    /**
     * Builds the query for one page: searchParams(3) sends page "3" with the keyword extra and the
     * user id, and the two show flags always go as the constant strings "0" and "1".
     */
    private Map<String, String> searchParams(int page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", getUserID());
        params.put("keyword", getIntent().getStringExtra("keyword"));
        params.put("page", page + "");
        params.put("showpraises", "0");
        params.put("showcomments", "1");
        return params;
    }

    // first page data
    private void requireFirstPageDate() {
        // Always requests page 1 and, on success, throws away the previous list instead of
        // appending to it.
        OkHttpHelper.getInstance().get(HttpUtil.SEARCH_TOPIC, searchParams(1), this,
                new CompleteNewNetCallback<TopicListResponse>(TopicListResponse.class) {
                    @Override
                    public void onSuccess(Response response, TopicListResponse data) {
                        // Called for every reply, so the header retracts whether the page loaded
                        // or not.
                        mPtrFrame.refreshComplete();
                        if (data.isSuccess()) {
                            // A playing row belongs to the old adapter, so it is stopped first.
                            GSYVideoManager.releaseAllVideos();
                            if (adapter != null) {
                                // The old adapter is released before a new one takes over the list
                                // view.
                                adapter.onDestroy();
                            }
                            list = data.getData().getItems();
                            // hasMore decides whether load-more keeps asking for further pages.
                            pagedListView.onFinishLoading(data.getData().hasMore());
                            adapter = new TopicAdapter(SearchMoreTopicActivity.this, list);
                            adapter.setOnTopicBeanDeleteListener(new TopicAdapter.TopicBeanDeleteListener() {
                                @Override
                                public void onTopicBeanDeleteClick(TopicBean bean) {
                                    // The dialog stays up until the reply in deleteTopic arrives.
                                    progress.show();
                                    deleteTopic(bean.getTopicId());
                                }
                            });
                            pagedListView.setAdapter(adapter);
                            // A refresh restarts paging, so the next load-more asks for page 2.
                            pageNumber = 2;
                            // Passing null removes an empty view left by an earlier empty result.
                            pagedListView.setEmptyView(list.isEmpty() ? mEmptyLayout : null);
                        } else {
                            // A refused search stops load-more as well as showing the server
                            // message.
                            pagedListView.onFinishLoading(false);
                            showErrorToast(data.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Request req, Exception e) {
                        mPtrFrame.refreshComplete();
                        pagedListView.onFinishLoading(false);
                    }
                });
    }

    private void initListener() {
        BackButtonListener();
        // Load-more appends to the list and adapter built by the first page, so it relies on a
        // first page having loaded.
        pagedListView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {
            @Override
            public void onLoadMoreItems() {
                // pageNumber only advances when a page arrives, so a failed page is requested
                // again next time.
                OkHttpHelper.getInstance().get(HttpUtil.SEARCH_TOPIC, searchParams(pageNumber), SearchMoreTopicActivity.this,
                        new CompleteNewNetCallback<TopicListResponse>(TopicListResponse.class) {
                            @Override
                            public void onSuccess(Response response, TopicListResponse data) {
                                if (data.isSuccess()) {
                                    // Example: with 20 topics on screen and pageNumber 2, page 2
                                    // brings 20 more, the list then holds 40 and pageNumber
                                    // becomes 3.
                                    list.addAll(data.getData().getItems());
                                    adapter.notifyDataSetChanged();
                                    pagedListView.onFinishLoading(data.getData().hasMore());
                                    pageNumber++;
                                } else {
                                    pagedListView.onFinishLoading(false);
                                    showErrorToast(data.getMessage());
                                }
                            }

                            @Override
                            public void onFailure(Request req, Exception e) {
                                pagedListView.onFinishLoading(false);
                            }
                        });
            }
        });
    }

    /**
     * Deletes one of the member's topics on the server and, on success, removes its row and lowers
     * the stored topic count.
     */
    private void deleteTopic(final String topicId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", getUserID());
        map.put("topicid", topicId);
        OkHttpHelper.getInstance().post("https://api.example/api/topic/delete", map, this,
                new CompleteCallback<StringResponse>(StringResponse.class) {
                    @Override
                    public void onComplete(Response response, StringResponse netData) {
                        progress.dismiss();
                        // When the server refuses the delete, the row stays and only the message
                        // is shown.
                        if (!netData.isSuccess()) {
                            showErrorToast(netData.getMessage());
                            return;
                        }
                        // There is nothing to update when no page has been loaded.
                        if (list == null) {
                            return;
                        }
                        // Only the first row with the id is removed, and the loop stops right
                        // after the removal, so it never continues over the changed list.
                        for (TopicBean topicBean : list) {
                            if (topicId.equals(topicBean.getTopicId())) {
                                list.remove(topicBean);
                                adapter.notifyDataSetChanged();
                                // The member's own topic count drops by one.
                                UserBean mineUserBean = getITopicApplication().getMyUserBeanManager().getInstance();
                                mineUserBean.setTopicCount(mineUserBean.getTopicCount() - 1);
                                // The new count is stored before listeners are notified, so they
                                // read the updated user.
                                getITopicApplication().getMyUserBeanManager().storeUserInfo(mineUserBean);
                                getITopicApplication().getMyUserBeanManager().notityUserInfoChanged(mineUserBean);
                                break;
                            }
                        }
                    }
                });
    }

    /**
     * HomeManager calls this for a praise change made on any screen; the row with the same topic
     * id takes the count and praised state from the response.
     */
    @Override
    public void onTopicPraiseCountChanged(PraiseResponse praiseResponse) {
        if (list == null) {
            return;
        }
        if (!praiseResponse.isSuccess()) {
            showErrorToast(praiseResponse.getMessage());
        }
        for (TopicBean topicBean : list) {
            if (topicBean.getTopicId().equals(praiseResponse.getTopicid())) {
                topicBean.setPraiseCount(praiseResponse.getPraiseCnt());
                topicBean.setPraised(praiseResponse.isStillPraise());
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The topic detail returns 64 with the topic's new comment count.
        if (resultCode == 64 && data != null && list != null) {
            // The id comes back as an int extra and is compared as a string; a missing extra gives
            // "0".
            String returnedTopicId = String.valueOf(data.getIntExtra("topicId", 0));
            int commentCnt = data.getIntExtra("commentCnt", -1);
            // -1 means the count extra was missing, so no row is touched.
            if (commentCnt == -1) {
                return;
            }
            for (TopicBean topicBean : list) {
                if (topicBean.getTopicId().equals(returnedTopicId)) {
                    topicBean.setCommentCount(commentCnt);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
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
        // The shared video player pauses and resumes together with this screen.
        GSYVideoManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
    }

    @Override
    protected void onDestroy() {
        // Drops pending requests tagged with this activity, so their callbacks do not touch a
        // screen that is going away.
        OkHttpHelper.getInstance().cancelTag(this);
        getITopicApplication().getHomeManager().removeOnTopicPraiseCountChangeListener(this);
        GSYVideoManager.releaseAllVideos();
        if (adapter != null) {
            adapter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected int gestureNavigationFloatingControlId() {
        // Hook of BaseActivity that names img_release as the floating control for gesture
        // navigation.
        return R.id.img_release;
    }

    @Override
    protected boolean usesTransparentGestureNavigation() {
        return true;
    }
}
