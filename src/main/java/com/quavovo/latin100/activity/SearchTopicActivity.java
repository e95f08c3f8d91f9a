/*
 * Searches topic posts by keyword and shows them in a paged list whose rows can play video and be
 * praised. initView wires pull-to-refresh, load-more and both search triggers to requireDate.
 * requireDate posts the keyword with the current page and either replaces or appends to mListData,
 * then notifies the shared DynamicAdapter; page advances only when a response carries items.
 * initListener releases video whose row scrolls off screen and routes adapter callbacks to
 * startPraiseTopic, which updates the matching list entry from the server's answer. The lifecycle
 * overrides forward resume, pause, back and destroy to GSYVideoManager and the adapter.
 */
package com.quavovo.latin100.activity;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.quavovo.latin100.base.BaseActivity;
import com.quavovo.latin100.base.DynamicAdapter;
import com.quavovo.latin100.base.MyBaseAdapter;
import com.quavovo.latin100.bean.SearchTopicBean;
import com.quavovo.latin100.bean.TopicBean;
import com.quavovo.latin100.tools.CompleteNewNetCallback;
import com.quavovo.latin100.tools.HttpUtil;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.util.FastJsonUtil;
import com.quavovo.latin100.util.RclViewHelp;
import com.quavovo.latin100.util.RegularCheckUtil;
import com.quavovo.latin100.views.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import onez.latin100.R;

public class SearchTopicActivity extends BaseActivity {


    @BindView(R.id.tlv_title)
    TitleView mTlvTitle;
    @BindView(R.id.searchbar_et)
    EditText mSearchbarEt;
    @BindView(R.id.send_btn)
    Button mSendBtn;
    @BindView(R.id.llay_search)
    LinearLayout mLlaySearch;
    @BindView(R.id.my_rc)
    RecyclerView mMyRc;
    @BindView(R.id.sl_Layout)
    SmartRefreshLayout mSlLayout;


    /**
     * Next page to request, starting at 1. It is reset to 1 before every fresh search or refresh
     * and incremented only after a non-empty page arrives, so an empty result leaves the same page
     * for the next load-more.
     */
    private int page = 1;
    private DynamicAdapter mDynamicAdapter;
    /**
     * Shared by reference with mDynamicAdapter and only mutated in place, never reassigned after
     * initView, so every clear or addAll here changes what the adapter shows.
     */
    private List<TopicBean> mListData;//数据



    @Override
    protected void initView() {
        // FLAG_SECURE keeps this window's content out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setTitle(mTlvTitle, "搜索动态", R.color.white_color, false);
        mListData = new ArrayList<>();
        mDynamicAdapter = new DynamicAdapter(this, mListData, 1);
        RclViewHelp.initRcLmVertical(this, mMyRc, mSlLayout, mDynamicAdapter,
                new RclViewHelp.OnMyRefreshListener() {
                    @Override
                    public void onRefresh(int type) {
                        // A type of 0 restarts paging at 1. requireDate also treats 0 as
                        // replace-and-finishRefresh and any other value as
                        // append-and-finishLoadmore.
                        if (type == 0) {
                            page = 1;
                        }
                        requireDate(type);
                    }
                });

        //显示软键盘
        mSearchbarEt.setFocusable(true);
        mSearchbarEt.setFocusableInTouchMode(true);
        mSearchbarEt.requestFocus();

        mSearchbarEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Action id 3 is the platform's search editor action; it starts a fresh search the
                // same way the send button does. Returning false leaves the event to default
                // handling.
                if (actionId == 3) {
                    page = 1;
                    requireDate(0);
                    RegularCheckUtil.closeKeyboard(SearchTopicActivity.this);
                }
                return false;
            }
        });


    }

    @OnClick(R.id.send_btn)
    public void onViewClicked() {
        // Same path as the keyboard search action: restart at page 1, replace the list, then hide
        // the keyboard.
        page = 1;
        requireDate(0);
        RegularCheckUtil.closeKeyboard(this);
    }

    /**
     * Sends one search request for the trimmed keyword at the current page. A staust of 0 clears
     * mListData before adding results and ends the refresh animation; any other value appends and
     * ends load-more. An empty keyword is sent as it is.
     */
    public void requireDate(final int staust) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", getUserID());
        map.put("page", "" + page);
        map.put("keyword", mSearchbarEt.getText().toString().trim());  //搜索关键字
        map.put("showpraises", "0");    //显示点赞列表 0.不显示；1.显示
        map.put("showcomments", "1");  //显示评论列表 0.不显示；1.显示

        OkHttpHelper.getInstance().getX(HttpUtil.SEARCH_TOPIC, map, this, new CompleteNewNetCallback<String>(String.class) {
            @Override
            public void onSuccess(Response response, String noteS) {
                // The clear happens only on success, so a failed refresh leaves the old rows on
                // screen.
                if (staust == 0) {
                    mListData.clear();
                }
                SearchTopicBean searchTopicBean = FastJsonUtil.getObject(noteS, SearchTopicBean.class);
                if (searchTopicBean != null) {
                    if (searchTopicBean.getItems() != null && searchTopicBean.getItems().size() > 0) {
                        // The items are serialized back to JSON and parsed again so each element
                        // becomes a TopicBean for the adapter.
                        List<TopicBean> list = FastJsonUtil.getList(FastJsonUtil.toJSONString(searchTopicBean.getItems()), TopicBean.class);
                        mListData.addAll(list);
                        // Example: page 1 returns 10 items, so page becomes 2 and the next
                        // load-more asks for page 2. A response with no items leaves page
                        // unchanged.
                        page++;
                    }
                }
                mDynamicAdapter.notifyDataSetChanged();
                // Each request ends exactly one of the two indicators, matching the kind of load
                // that started it.
                if (staust == 0) {
                    mSlLayout.finishRefresh();
                } else {
                    mSlLayout.finishLoadmore();
                }
            }
            @Override
            public void onFailure(Request request, Exception e) {
                toast(e.getMessage());
                if (staust == 0) {
                    mSlLayout.finishRefresh();
                } else {
                    mSlLayout.finishLoadmore();
                }
            }
        });
    }

    @Override
    protected void initListener() {

        mMyRc.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Visible row range used to test whether the playing item is still on screen. The
                // cast requires mMyRc's layout manager to be a LinearLayoutManager.
                int firstPosition = (((LinearLayoutManager) mMyRc.getLayoutManager())).findFirstVisibleItemPosition();
                int lastPosition = (((LinearLayoutManager) mMyRc.getLayoutManager())).findLastVisibleItemPosition();
                // A negative play position means nothing is playing.
                if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                    //当前播放的位置
                    int position = GSYVideoManager.instance().getPlayPosition();
                    //找到视频播放的Viewholder
                    if (GSYVideoManager.instance().getPlayTag().equals("DynamicAdapter")) {
                        // Only playback tagged by DynamicAdapter is handled. Example: with rows 4
                        // to 9 visible and playback at 12, the video is released unless it is
                        // full-screen, and the rows are redrawn afterwards.
                        if ((position < firstPosition || position > lastPosition)) {
                            if (!GSYVideoManager.isFullState(SearchTopicActivity.this)) {
                                //滑出可见范围且不是全屏时释放视频
                                GSYVideoManager.releaseAllVideos();
                                mDynamicAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        });

        // Adapter callbacks deliver a position and the clicked TopicBean; each callback here is
        // treated as a praise toggle.
        mDynamicAdapter.getAddOnClickListener(new MyBaseAdapter.OnCallBackListener() {
            @Override
            public void callBack(int intValue, Object objects) {
                TopicBean topicBean = (TopicBean) objects;
                startPraiseTopic(topicBean, intValue);
            }
        });

    }

    /**
     * Toggles praise on the server and mirrors the answer locally. It returns without a request
     * when the bean is null or its topic id is null or empty.
     */
    public void startPraiseTopic(TopicBean topicBean, final int posion) {
        if (topicBean == null) {
            return;
        }
        if (topicBean.getTopicId() == null || topicBean.getTopicId().length() == 0) {
            return;
        }
        final String topicId = topicBean.getTopicId();
        Map<String, String> map = new HashMap<>();
        map.put("userid", Constant.getUserID());
        map.put("topicid", topicId);
        OkHttpHelper.getInstance().post("https://www.course-site.example/api/topic/praise", map, new CompleteNewNetCallback<String>(String.class) {
            @Override
            public void onSuccess(Response response, String t) {
                // The server's data field decides the new state: "true" marks the topic praised
                // and adds 1, and any other value parses as false, which clears the flag and
                // subtracts 1.
                boolean praised = Boolean.parseBoolean(FastJsonUtil.getString(t, "data"));
                //找到第一个topicId相同的条目
                TopicBean localTopicBean = null;
                if (mListData != null) {
                    // The row is found by topic id, so the right entry is updated even if the list
                    // was reloaded while the request was in flight. The first match wins.
                    for (TopicBean item : mListData) {
                        if (item != null && topicId.equals(item.getTopicId())) {
                            localTopicBean = item;
                            break;
                        }
                    }
                }
                // If the topic is no longer listed, the list is just redrawn and nothing is
                // changed.
                if (localTopicBean == null) {
                    if (mDynamicAdapter != null) {
                        mDynamicAdapter.notifyDataSetChanged();
                    }
                    return;
                }
                if (praised) {
                    localTopicBean.setPraised(true);
                    // Example: a count of 5 becomes 6 when praised, and 6 goes back to 5 when the
                    // server reports it unpraised.
                    localTopicBean.setPraiseCount(localTopicBean.getPraiseCount() + 1);
                } else {
                    localTopicBean.setPraised(false);
                    localTopicBean.setPraiseCount(localTopicBean.getPraiseCount() - 1);
                }
                //延迟刷新列表
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mDynamicAdapter != null) {
                            mDynamicAdapter.notifyDataSetChanged();
                        }
                    }
                },500);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                toast(e.getMessage());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the video that GSYVideoManager paused in onPause.
        GSYVideoManager.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Adapter cleanup and video release run after super.onBackPressed has started the back
        // handling.
        mDynamicAdapter.onBackPressed();
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        // The adapter and all videos are released before super.onDestroy.
        mDynamicAdapter.onDestroy();
        GSYVideoManager.releaseAllVideos();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Video pauses before the activity leaves the foreground.
        GSYVideoManager.onPause();
        super.onPause();
    }

    @Override
    protected int initContentView() {
        return R.layout.activity_search_topic;
    }

    @Override
    protected boolean isBarColor() {
        return true;
    }

    @Override
    protected boolean usesTransparentGestureNavigation() {
        return true;
    }
}
