/*
 * Shows one of two paged lists of live entries for the current user, chosen by the integer "type"
 * extra of the starting intent. initData checks the type, sets the title, builds the adapter over
 * mList and requests page 1. After that, the refresh layout's pull-down and load-more gestures
 * call getData again. getData posts the user id, page number and a page size of ten to the
 * endpoint picked by type. Its callback merges the result into mList, advances page and turns
 * load-more off once a short page arrives.
 */
package com.quavovo.latin100.activity.live;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quavovo.latin100.activity.common.BaseActivity;
import com.quavovo.latin100.activity.model.LiveListModel;
import com.quavovo.latin100.adapter.LiveListAdapter;
import com.quavovo.latin100.util.FastJsonUtil;
import com.alsabex.base.http.ApiClient;
import com.alsabex.base.http.ResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import onez.latin100.R;

/**
 * 我的收藏  最近观看
 */
public class WatchAndCollectionListActivity extends BaseActivity {

    @BindView(R.id.recycle)
    RecyclerView recycle;
    @BindView(butterknife.R.id.title)
    TextView title;
    //    1 最近观看  2 我的收藏
    int type = 0;
    LiveListAdapter adapter;
    /**
     * Backing list shared with the adapter; it is cleared and filled in place, so
     * notifyDataSetChanged is enough to redraw it.
     */
    List<LiveListModel> mList = new ArrayList<>();
    @BindView(R.id.smart)
    SmartRefreshLayout smart;
    String url = "";
    /**
     * Next page to request, 1-based; it is reset on refresh and advanced only after a successful
     * page of at least ten items.
     */
    int page = 1;

    @Override
    protected int initContentView() {
        return R.layout.activity_watch_and_collection_list;
    }

    /**
     * The adapter is null until initData creates it, hence the check; setClick(true) here pairs
     * with setClick(false) in onPause, so the adapter's flag is true only while the activity is
     * resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.setClick(true);
        }
    }

    @Override
    public void onPause() {
        if (adapter != null) {
            adapter.setClick(false);
        }
        super.onPause();
    }

    @Override
    protected void initData() {
        super.initData();
        type = getIntent().getIntExtra("type", 0);
        // Any type other than 1 or 2 closes the screen after a toast and returns before the
        // adapter or listeners exist, so no request is made.
        if (type != 2 && type != 1) {
            toast("参数有误");
            finish();
            return;
        }
        if (type == 2) {
            title.setText("我的收藏");
        } else {
            title.setText("最近观看");
        }
        // The adapter must exist before getData, whose success callback calls
        // adapter.notifyDataSetChanged.
        initAdapter();
        getData(true);
        initClick();
    }

    private void initAdapter() {
        adapter = new LiveListAdapter(mList);
        recycle.setAdapter(adapter);
        recycle.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initClick() {
        smart.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                getData(true);
            }
        });
        smart.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                getData(false);
            }
        });
    }

    /**
     * isshuaxin is true for the first load and for a pull-down refresh, and false for a load-more
     * request.
     */
    private void getData(boolean isshuaxin) {
        if (isshuaxin) {
            page = 1;
            // Load-more is turned back on for a refresh; the refresh branch below turns it off
            // again when the first page is short.
            smart.setEnableLoadmore(true);
        }
        HashMap<String, Object> map = new HashMap<>();
        // Both types send currentUserId; only the endpoint differs.
        if (type == 2) {
            map.put("currentUserId", getUserID());

            url = "https://app.example/api/user/live/list";
        } else {
            url = "https://app.example/api/user/seeLive/list";
            map.put("currentUserId", getUserID());
        }
        map.put("pageNum", page);
        // The page size of ten is also the threshold the callback uses to decide whether more
        // pages remain.
        map.put("pageSize", 10);
        ApiClient.requestNetJsonPost(WatchAndCollectionListActivity.this, url, "", map, new ResultListener() {
            @Override
            public void onSuccess(String response, String obj) {
                // Worked cases: a refresh returning 10 items replaces mList and sets page to 2; a
                // refresh returning 7 replaces mList, leaves page at 1 and disables load-more; a
                // load-more on page 2 returning 10 appends them and sets page to 3.
                List<LiveListModel> list = FastJsonUtil.getList(response, LiveListModel.class);
                // Reached only by a load-more response holding more than ten items; it appends and
                // advances the page without touching load-more.
                if (!isshuaxin && list.size() != 0 && list.size() > 10) {
                    mList.addAll(list);
                    page++;
                } else {
                    // A refresh replaces the whole list; a full first page moves on to page 2,
                    // a short one ends paging.
                    if (isshuaxin) {
                        mList.clear();
                        mList.addAll(list);
                        if (list.size() < 10) {
                            smart.setEnableLoadmore(false);
                        } else {
                            page++;
                        }
                    } else {
                        mList.addAll(list);
                        if (list.size() < 10) {
                            smart.setEnableLoadmore(false);
                        } else {
                            page++;
                        }
                    }
                }
                // Both indicators are finished whichever gesture started the request.
                smart.finishLoadmore();
                smart.finishRefresh();
                adapter.notifyDataSetChanged();
            }

            // On failure mList and page stay as they were, so the next pull or load-more asks for
            // the same page again.
            @Override
            public void onFailure(String result) {
                toast(result);
                smart.finishLoadmore();
                smart.finishRefresh();
            }
        });

    }

    @Override
    protected boolean usesTransparentGestureNavigation() {
        return true;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields through the generated
        // WatchAndCollectionListActivity_ViewBinding.
        ButterKnife.bind(this);
    }
}
