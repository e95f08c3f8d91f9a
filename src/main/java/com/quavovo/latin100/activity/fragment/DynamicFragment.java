/*
 * Shows a list of topic posts with inline video and lets the user praise a post. Arguments set the
 * adapter type, the page owner's user id and an optional search text, which goes to DynamicHttp
 * before the first load. The publish button appears only when the page owner is the signed-in
 * user; tapping it opens a lazily created PublishWindow. A praise tap posts to the server and then
 * adjusts the matching post's flag and count in place. Video playback is released when scrolling
 * stops with the playing row off screen, or when the host calls the onX methods.
 */
package com.quavovo.latin100.activity.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.quavovo.latin100.activity.mall.httprequest.DynamicHttp;
import com.quavovo.latin100.activity.topic.layout.PublishWindow;
import com.quavovo.latin100.base.BaseFragment;
import com.quavovo.latin100.base.DynamicAdapter;
import com.quavovo.latin100.base.MyBaseAdapter;
import com.quavovo.latin100.bean.TopicBean;
import com.quavovo.latin100.tools.CompleteNewNetCallback;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.util.FastJsonUtil;
import com.quavovo.latin100.views.NoDataView;
import com.quavovo.latin100.views.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import onez.latin100.R;

/**
 * 每个人个人中心的动态
 */

public class DynamicFragment extends BaseFragment<DynamicHttp> {

    @BindView(R.id.my_rc)
    public XRecyclerView mMyRc;
    @BindView(R.id.sl_layout)
    public SmartRefreshLayout mSlLayout;
    @BindView(R.id.not_data)
    public NoDataView mNotData;
    @BindView(R.id.img_release)
    public ImageView mImgRelease;
    /**
     * The praise callback searches this list by topic id to find the post to update.
     */
    public List<TopicBean> mListData;
    public DynamicAdapter mAdapter;
    /**
     * Comes from the "userId" argument and defaults to "". initView compares it with the signed-in
     * id to decide whether the publish button shows.
     */
    public String userId = "";
    public boolean isHomePage;
    /**
     * Created on the first tap and reused for every later tap.
     */
    private PublishWindow mMoreWindow;

    private int type;

    @Override
    protected DynamicHttp initHttp() {
        return new DynamicHttp();
    }

    @Override
    protected void initBundle(Bundle bundle) {
        type = bundle.getInt("type", 0);
        isHomePage = bundle.getBoolean("isHomePage", false);
        userId = bundle.getString("userId", "");
    }


    @Override
    protected int setContentView() {
        return R.layout.fragment_user;
    }

    @Override
    protected void initView() {
        //传入搜索内容
        if (getArguments() != null) {
            // The search text is sent before the first load. A failure from setSearchData is
            // swallowed, so loading still starts.
            String searchContent = getArguments().getString("search", "");
            try {
                getHttp().setSearchData(searchContent);
            } catch (Exception e) {
            }
        }
        mListData = new ArrayList<>();
        mAdapter = new DynamicAdapter(getContext(), mListData, type);

        getHttp().getHttp(this, "");

        // For example, with userId "" or another user's id the button is GONE; it is VISIBLE only
        // when userId equals getUserID().
        mImgRelease.setVisibility(getUserID().equals(userId) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initListener() {
        mMyRc.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // When scrolling stops with the playing row off screen, the adapter's
                        // players are torn down and all videos are released.
                        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int playing = GSYVideoManager.instance().getPlayPosition();
                        // For example, with rows 3 to 6 visible and row 8 playing, all players are
                        // released; if row 5 is playing, nothing is released.
                        if (playing < manager.findFirstVisibleItemPosition() || playing > manager.findLastVisibleItemPosition()) {
                            if (mAdapter != null) {
                                mAdapter.onDestroy();
                            }
                            GSYVideoManager.releaseAllVideos();
                        }
                        System.out.println("recyclerview已经停止滚动");
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        System.out.println("recyclerview正在被拖拽");
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        System.out.println("recyclerview正在依靠惯性滚动");
                        break;
                }
            }
        });
        mAdapter.getAddOnClickListener(new MyBaseAdapter.OnCallBackListener() {
            @Override
            public void callBack(int position, Object data) {
                // The adapter's data is taken to be the tapped TopicBean, and every callback from
                // the adapter is treated as a praise.
                TopicBean bean = (TopicBean) data;

                //点赞
                startPraiseTopic(bean, position);
            }
        });

        mImgRelease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMoreWindow == null) {
                    mMoreWindow = new PublishWindow(getActivity());
                    mMoreWindow.init();
                }
                mMoreWindow.showMoreWindow(getView().findViewById(R.id.sl_layout));
            }
        });
    }

    /**
     * 开始点赞话题
     */
    public void startPraiseTopic(TopicBean bean, int position) {
        // A null bean or an empty topic id sends no request.
        if (bean == null || bean.getTopicId() == null || bean.getTopicId().length() == 0) {
            return;
        }

        // Kept final so the callback can find the post by id instead of by position; the list may
        // have changed while the request was in flight.
        final String topicId = bean.getTopicId();
        Map<String, String> params = new HashMap<>();
        params.put("userid", Constant.getUserID());
        params.put("topicid", topicId);

        OkHttpHelper.getInstance().post("https://www.app-server.example/api/topic/praise", params, new CompleteNewNetCallback<String>(String.class) {
            @Override
            public void onSuccess(Response response, String s) {
                // Boolean.parseBoolean gives true only for "true", in any letter case. Any other
                // or missing value is treated as not praised.
                boolean isPraised = Boolean.parseBoolean(FastJsonUtil.getString(s, "data"));

                TopicBean praiseTopic = null;
                if (mListData != null) {
                    for (TopicBean topic : mListData) {
                        if (topic != null && topicId.equals(topic.getTopicId())) {
                            praiseTopic = topic;
                            break;
                        }
                    }
                }

                // The post is no longer in the list, so the view is only redrawn.
                if (praiseTopic == null) {
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    return;
                }

                // The server's answer decides the direction, not the earlier state. For example, a
                // count of 5 becomes 6 on true and 4 on false.
                if (isPraised) {
                    praiseTopic.setPraised(true);
                    praiseTopic.setPraiseCount(praiseTopic.getPraiseCount() + 1);
                } else {
                    praiseTopic.setPraised(false);
                    praiseTopic.setPraiseCount(praiseTopic.getPraiseCount() - 1);
                }

                // The redraw waits 500 ms on a Handler bound to the looper of the thread running
                // this callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }, 500);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // The only failure feedback is a toast showing the exception's message.
                toast(e.getMessage());
            }
        });

    }


    /**
     * None of the onX methods overrides a lifecycle method, so the host has to call them to keep
     * video playback in step.
     */
    public void onXResume() {
        GSYVideoManager.onResume();
    }

    /**
     * Lets the adapter handle back first, then releases every video.
     */
    public void onXBackPressed() {
        if (mAdapter != null) {
            mAdapter.onBackPressed();
        }
        GSYVideoManager.releaseAllVideos();
    }

    /**
     * Tears down the adapter's players, then releases all videos, the same cleanup used when
     * scrolling stops.
     */
    public void onXDestroy() {
        if (mAdapter != null) {
            mAdapter.onDestroy();
        }
        GSYVideoManager.releaseAllVideos();
    }

    public void onXPause() {
        GSYVideoManager.onPause();
    }

    /**
     * 设置搜索内容
     *
     * @param searchContent 搜索内容
     */
    public void setSearch(String searchContent) {
        // Only passes the text on and swallows any exception. Nothing reloads here; refreshUI
        // starts that.
        try {
            getHttp().setSearchData(searchContent);
        } catch (Exception e) {
        }
    }

    /**
     * 刷新UI显示
     */
    public void refreshUI() throws Exception {

        try {
            // SmartRefreshLayout begins its refresh after a 100 ms delay. Exceptions are caught
            // and printed, so the declared throws never fires from this body.
            mSlLayout.autoRefresh(100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
