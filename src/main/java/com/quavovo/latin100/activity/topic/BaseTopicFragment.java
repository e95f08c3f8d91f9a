/*
 * Shows a paged list of topics fetched over HTTP and keeps it in step with praise, payment,
 * comment and delete events. requireFirstPageDate loads page 1 and sets pageNumber to 2; the
 * load-more listener from initListener fetches pageNumber and then advances it. On first success
 * each path creates the shared list and TopicAdapter, and after that both reuse them. Subclasses
 * change the endpoint, member id and extra query parameters and get results through abstract and
 * overridable hooks. initView registers this fragment with HomeManager and sets app, which
 * onDestroy needs to unregister, and GSYVideoManager playback is released when the playing row
 * scrolls away.
 */
package com.quavovo.latin100.activity.topic;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.AbsListView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.quavovo.latin100.activity.common.BaseFragment;
import com.quavovo.latin100.activity.topic.layout.PictureGridLayout;
import com.quavovo.latin100.activity.topic.layout.PraiseTextView;
import com.quavovo.latin100.activity.topic.layout.RedPacketDialog;
import com.quavovo.latin100.activity.video.jcvideoplayer_lib.JCVideoPlayer;
import com.quavovo.latin100.bean.PraiseResponse;
import com.quavovo.latin100.bean.StringResponse;
import com.quavovo.latin100.bean.TopicBean;
import com.quavovo.latin100.bean.TopicListResponse;
import com.quavovo.latin100.bean.UserBean;
import com.quavovo.latin100.manager.HomeManager;
import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.tools.CompleteCallback;
import com.quavovo.latin100.tools.CompleteNewNetCallback;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.views.PagedListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import onez.latin100.R;

/**
 * 带分页功能的话题列表的抽象基类
 */

public abstract class BaseTopicFragment extends BaseFragment implements HomeManager.TopicPraiseCountChangeListener, HomeManager.TopicPayedListener {
    /**
     * Never assigned in this class, so a subclass must set it before initListener or any fetch
     * runs.
     */
    protected PagedListView listView;

    /**
     * Null until the first successful fetch; the adapter is built on this same instance, so later
     * changes edit it in place and then call notifyDataSetChanged.
     */
    protected List<TopicBean> list;
    protected TopicAdapter adapter;

    /**
     * Next page the load-more listener asks for; it starts at 1 and becomes 2 after a first-page
     * success.
     */
    private int pageNumber = 1;

    /**
     * Set by onXPause and cleared by onXResume; while true, orientation changes are not passed to
     * the adapter.
     */
    private boolean isPause;
    /**
     * Ends the red-packet payment started in redPacketClick: it dismisses the progress dialog
     * shown there, then shows success tips or the server message.
     */
    private class RequireFinishListener implements HomeManager.TopicPayRequireListener {

        @Override
        public void onRequireFinish(StringResponse response) {
            if (response.isSuccess()) {
                progress.dismiss();
                showSuccessTips("赠送成功！");
            } else {
                progress.dismiss();
                showErrorToast(response.getMessage());
            }
        }
    }

    protected ITopicApplication app;

    /**
     * Path appended to the base URL by both fetches; subclasses override it to list other topics.
     */
    protected String getApi() {
        return "topic/getlist";
    }

    /**
     * Sent as memberid in both fetches; "0" unless a subclass overrides it.
     */
    public String getTargetMemberId() {
        return "0";
    }

    public abstract void onRequireFirstPageDateFinish();

    /**
     * Call after listView is set, since both listeners are attached to it here.
     */
    protected void initListener() {
        listView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {
            @Override
            public void onLoadMoreItems() {
                // Same parameters as requireFirstPageDate except page; getRequireHashMap is merged
                // last, so its entries replace any of these keys.
                HashMap<String, String> map = new HashMap<>();
                map.put("userid", getUserID());
                map.put("page", "" + pageNumber);
                map.put("showpraises", "0");
                map.put("showcomments", "1");
                map.put("memberid", getTargetMemberId() + "");
                map.putAll(getRequireHashMap());

                // Passing this fragment as the tag lets onDestroy cancel the request through
                // cancelTag.
                OkHttpHelper.getInstance().get("https://api.example/api/" + getApi(), map, this,
                        new CompleteNewNetCallback<TopicListResponse>(TopicListResponse.class) {
                            @Override
                            public void onSuccess(Response response, TopicListResponse netData) {
                                if (netData.isSuccess()) {
                                    List<TopicBean> thisList = netData.getData().getItems();
                                    // If no first page has arrived yet, this page becomes the list
                                    // and the adapter is created here.
                                    if (list == null) {
                                        list = thisList;
                                        adapter = new TopicAdapter(getBaseActivity(), list);
                                        listView.setAdapter(adapter);
                                    } else {
                                        list.addAll(thisList);
                                        adapter.notifyDataSetChanged();
                                    }
                                    // Listeners are attached only when missing, so an adapter
                                    // created here gets them and one from requireFirstPageDate
                                    // keeps its own.
                                    if (adapter.getOnTopicBeanDeleteListener() == null) {
                                        adapter.setOnTopicBeanDeleteListener(new TopicAdapter.TopicBeanDeleteListener() {
                                            @Override
                                            public void onTopicBeanDeleteClick(final TopicBean topicBean) {
                                                progress.show();
                                                deleteTopic(topicBean.getTopicId(), getUserID());
                                            }
                                        });
                                    }

                                    if (adapter.getOnRedPacketClickListener() == null) {
                                        adapter.setOnRedPacketClickListener(new PictureGridLayout.RedPacketClickListener() {
                                            @Override
                                            public void onRedPacketClick(String topicId, String funderId) {
                                                redPacketClick(topicId, funderId);
                                            }
                                        });
                                    }

                                    // pageNumber moves on only after a successful page, so a
                                    // failed load retries the same number: after a refresh it is
                                    // 2, a good load makes it 3, and a failure leaves it at 2.
                                    listView.onFinishLoading(netData.getData().hasMore());
                                    pageNumber ++;
                                    onPagedNetWorkSuccess(list);
                                } else {
                                    listView.onFinishLoading(false);
                                    showErrorToast(netData.getMessage());
                                }
                            }

                            @Override
                            public void onFailure(Request request, Exception e) {
                                // A network failure ends the loading state without a toast and
                                // without moving the page.
                                listView.onFinishLoading(false);
                            }
                        });
            }
        });

        // 正在播放的视频滑出可见范围时释放播放器
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                                         @Override
                                         public void onScrollStateChanged(AbsListView view, int scrollState) {

                                         }
                                         @Override
                                         public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                             if (adapter == null) {
                                                 return;
                                             }
                                             // firstVisibleItem plus visibleItemCount, so this is
                                             // one past the last visible index.
                                             int lastVisibleItem = firstVisibleItem + visibleItemCount;
                                             if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                                                 int playPosition = GSYVideoManager.instance().getPlayPosition();
                                                 // With a head view, the player's adapter position is
                                                 // shifted by 2 before it is compared with the list's
                                                 // visible positions.
                                                 if (adapter.isHeadView()) {
                                                     playPosition += 2;
                                                 }
                                                 // Only a player tagged "TopicAdapter" is released
                                                 // here, and never while it is full screen.
                                                 if (GSYVideoManager.instance().getPlayTag().equals("TopicAdapter")) {
                                                     if ((playPosition < firstVisibleItem
                                                             || playPosition > lastVisibleItem)) {
                                                         if (GSYVideoManager.isFullState(getActivity())) {
                                                             return;
                                                         }
                                                         GSYVideoManager.releaseAllVideos();
                                                         // Rows are redrawn after the release so the views
                                                         // rebind.
                                                         adapter.notifyDataSetChanged();
                                                     }
                                                 }
                                             }
                                         }
                                     }

        );

    }

    protected void initView() {
        // Sets up the progress dialog that the delete, red-packet and payment flows show and
        // dismiss, so it must run before any of them.
        initProgressDialog();

        // Kept so onDestroy can unregister from the same HomeManager it registered with here.
        app = getITopicApplication();
        getITopicApplication().getHomeManager().addOnTopicPraiseCountChangeListener(this);
        getITopicApplication().getHomeManager().addOnTopicPayedListener(this);
    }

    private void redPacketClick(String topicId, String fundeeID) {
        // The dialog opens only for a logged-in user; the float amount is sent as text, so 5.0f
        // becomes "5.0".
        if (checkLogined()) {
            new RedPacketDialog(getBaseActivity(), new RedPacketDialog.SureButtonClick() {
                @Override
                public void onSureButtonClick(final float amount) {
                    progress.show();
                    Map<String, String> data = new HashMap<>();
                    data.put("userid", getUserID());
                    data.put("topicid", topicId);
                    data.put("price", amount + "");
                    data.put("to_memberid", fundeeID);
                    getITopicApplication().getHomeManager().payByIdeal(data, new RequireFinishListener());

                }
            }).show();
        }
    }

    /**
     * Extra query parameters merged after the defaults in both fetches; empty by default.
     */
    protected HashMap<String, String> getRequireHashMap() {
        return new HashMap<>();
    }

    @Override
    public void onTopicPraiseCountChanged(PraiseResponse praiseResponse) {
        // Praise events that arrive before the first page are ignored.
        if (list == null) {
            return;
        }
        // A failed response still reaches the loop below and applies its count and praise state.
        if (!praiseResponse.isSuccess()) {
            showErrorToast(praiseResponse.getMessage());
        }

        for (int i = 0; i < list.size(); i++) {
            TopicBean topicBean = list.get(i);

            if (topicBean.getTopicId().equals(praiseResponse.getTopicid())) {
                topicBean.setPraiseCount(praiseResponse.getPraiseCnt());
                topicBean.setPraised(praiseResponse.isStillPraise());

                // Subtracting the header count maps the first visible row to a data index: with 1
                // header and first visible position 3, firstPosition is 2, and topic 4 is child 2.
                int firstPosition = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
                int lastPosition = listView.getLastVisiblePosition();
                if ((i >= firstPosition && i <= lastPosition)) {
                    // Only the on-screen row's PraiseTextView is updated, and the rest of the list
                    // is not redrawn.
                    View viewForPosition = listView.getChildAt(i - firstPosition);
                    if (viewForPosition != null) {
                        PraiseTextView zanCountTv = (PraiseTextView) viewForPosition
                                .findViewById(R.id.zan_count_btn);
                        zanCountTv.setPraiseState(getBaseActivity(), topicBean);
                    }
                }
                break;
            }
        }

    }

    @Override
    public void onTopicPayedFinish(String topicId) {
        // Payment events before the adapter exists are ignored; otherwise all rows are redrawn.
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTopicPayedFail(String topicId) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Any JCVideoPlayer playback is released each time the fragment pauses.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onDestroy() {
        // Cancels every request tagged with this fragment before unregistering, so no callback
        // runs against a destroyed fragment.
        OkHttpHelper.getInstance().cancelTag(this);
        app.getHomeManager().removeOnTopicPraiseCountChangeListener(this);
        app.getHomeManager().removeOnTopicPayedListener(this);
        super.onDestroy();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 返回时更新对应话题的评论数
        if (resultCode == 64) {
            int returnedTopicId = data.getIntExtra("topicId", 0);
            int commentCnt = data.getIntExtra("commentCnt", -1);
            if (commentCnt != -1) {
                for (TopicBean topicBean:
                        list) {
                    // The returned id is an int and the topic ids are strings, so 57 is compared
                    // as "57".
                    if (topicBean.getTopicId().equals(String.valueOf(returnedTopicId))) {
                        topicBean.setCommentCount(commentCnt);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    /**
     * A refresh reloads page 1 and replaces the whole list.
     */
    protected void refresh() {
        requireFirstPageDate();
    }

    public void requireFirstPageDate() {
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", getUserID());
        map.put("page", "1");
        map.put("showpraises", "0");
        map.put("showcomments", "1");
        map.put("memberid", getTargetMemberId() + "");
        map.putAll(getRequireHashMap());

        OkHttpHelper.getInstance().get("https://api.example/api/" + getApi(), map, this,
                new CompleteNewNetCallback<TopicListResponse>(TopicListResponse.class) {
                    @Override
                    public void onSuccess(Response response, TopicListResponse netData) {
                        // Runs first, on success and on failure alike, before the list changes.
                        onRequireFirstPageDateFinish();

                        if (netData.isSuccess()) {
                            if (list == null) {
                                list = netData.getData().getItems();

                                adapter = new TopicAdapter(getBaseActivity(), list);
                                adapter.setOnTopicBeanDeleteListener(new TopicAdapter.TopicBeanDeleteListener() {
                                    @Override
                                    public void onTopicBeanDeleteClick(TopicBean topicBean) {
                                        progress.show();
                                        deleteTopic(topicBean.getTopicId(), getUserID());
                                    }
                                });

                                adapter.setOnRedPacketClickListener(new PictureGridLayout.RedPacketClickListener() {
                                    @Override
                                    public void onRedPacketClick(String topicId, String funderId) {
                                        redPacketClick(topicId, funderId);
                                    }
                                });
                                listView.setAdapter(adapter);

                            } else {
                                // Clearing and refilling the same instance keeps the adapter's
                                // reference valid.
                                list.clear();
                                List<TopicBean> thisList = netData.getData().getItems();
                                list.addAll(thisList);
                                adapter.notifyDataSetChanged();
                            }
                            listView.onFinishLoading(netData.getData().hasMore());
                            // Page 1 is loaded, so the next load-more asks for page 2.
                            pageNumber = 2;
                            onRefreshNetWorkSuccess(list);
                        } else {
                            listView.onFinishLoading(false);
                            showErrorToast(netData.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        onRequireFirstPageDateFinish();
                        listView.onFinishLoading(false);
                    }
                });
    }

    public abstract void onRefreshNetWorkSuccess(List<TopicBean> list);


    private void deleteTopic(final String topicID, String userId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", userId);
        map.put("topicid", topicID);

        OkHttpHelper.getInstance().post("https://api.example/api/topic/delete", map, this,
                new CompleteCallback<StringResponse>(StringResponse.class) {
                    @Override
                    public void onComplete(Response response, StringResponse netData) {
                        progress.dismiss();
                        // The deleted id is stored as the response tag and matched against each
                        // topic.
                        netData.setTag(topicID);

                        if (netData.isSuccess() && list != null) {
                            for (TopicBean topicBean : list
                                    ) {
                                if (netData.getTag().equals(topicBean.getTopicId())) {
                                    // The loop breaks right after the removal, so the for-each
                                    // iterator is not advanced over the changed list, which would
                                    // throw ConcurrentModificationException.
                                    list.remove(topicBean);
                                    adapter.notifyDataSetChanged();
                                    UserBean mineUserBean = getITopicApplication().getMyUserBeanManager().getInstance();
                                    // The user's topic count is lowered by one, stored and
                                    // broadcast through the user bean manager.
                                    mineUserBean.setTopicCount((mineUserBean.getTopicCount() - 1));
                                    getITopicApplication().getMyUserBeanManager().storeUserInfo(mineUserBean);
                                    getITopicApplication().getMyUserBeanManager().notityUserInfoChanged(mineUserBean);
                                    break;
                                }
                            }

                        } else {
                            showErrorToast(netData.getMessage());
                        }
                    }
                });

    }

    /**
     * Called after each extra page has been added; it does nothing by default.
     */
    public void onPagedNetWorkSuccess(List<TopicBean> list) {
    };

    public TopicAdapter getVideoPlayrerAdapter() {
        return adapter;
    }

    public void onBackPressed() {
        Activity act = getActivity();
        // Skips the back handling when the fragment is detached, its activity is destroyed or it
        // has no view.
        if (act == null || act.isDestroyed() || getView() == null) {
            return;
        }
        onBackPressAdapter();
        // Leaves GSY full-screen playback after the adapter has had its chance to handle back.
        GSYVideoManager.backFromWindowFull(act);
    }

    /**
     * 强制保持暂停状态
     */
    public void onXPause() {
        // Pauses GSY playback and records it, so orientation changes stop reaching the adapter
        // until onXResume.
        GSYVideoManager.onPause();
        isPause = true;
    }

    /**
     * 强制恢复播放
     */
    public void onXResume() {
        GSYVideoManager.onResume();
        isPause = false;
    }

    public void onXDestroy() {
        // Releases all GSY players, then lets an existing adapter clean up.
        GSYVideoManager.releaseAllVideos();
        if (adapter != null) {
            adapter.onDestroy();
        }
    }

    private void onBackPressAdapter() {
        // Back is passed to the adapter only when it is set to auto-rotate to landscape.
        if (adapter != null && adapter.getListNeedAutoLand()) {
            adapter.onBackPressed();
        }
    }

    public boolean getPause() {
        return isPause;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation changes reach the adapter only when it exists, auto-landscape is on and the
        // fragment is not force-paused.
        if (adapter != null && adapter.getListNeedAutoLand() && !isPause)
            adapter.onConfigurationChanged(getActivity(), newConfig);
    }

}
