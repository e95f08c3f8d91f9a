/*
 * Shows the lives of one category as a pull-to-refresh list. newInstance stores the category id in
 * the arguments, and initData builds the adapter and the refresh and retry hooks. getLiveList is
 * called from onVisibleData, a pull to refresh, a tap on the retry text or a matching event; it
 * posts one request and replaces the contents of mList with the result. A single status text
 * serves as loading indicator, empty message and retry button, depending on whether mList is
 * empty. The adapter shares mList, so changes to it show after notifyDataSetChanged.
 */
package com.quavovo.latin100.activity.live.livecomment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quavovo.latin100.activity.model.LiveListModel;
import com.quavovo.latin100.adapter.LiveListAdapter;
import com.quavovo.latin100.base.BaseFragment;
import com.quavovo.latin100.util.DensityUtils;
import com.quavovo.latin100.util.EventMassage;
import com.quavovo.latin100.util.FastJsonUtil;
import com.alsabex.base.http.ApiClient;
import com.alsabex.base.http.ResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import onez.latin100.R;

public class NewLiveFragment extends BaseFragment {
    @BindView(R.id.rv_recycle)
    RecyclerView rvRecycle;
    @BindView(R.id.activity_first_fragment)
    RelativeLayout activityFirstFragment;
    @BindView(R.id.smart)
    SmartRefreshLayout smart;
    @BindView(R.id.live_list_state)
    TextView listState;
    Unbinder unbinder;
    /**
     * Category sent with each list request. It is read from the arguments in initData and again in
     * onActivityCreated.
     */
    String liveCategoryId = "";
    LiveListAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled in place,
     * never reassigned.
     */
    List<LiveListModel> mList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_new_live;
    }

    @Override
    public void onResume() {
        super.onResume();
        // adapter is created in initData, so it can still be null here. Item clicks are enabled
        // only while the fragment is resumed.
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
        // Must run before notifyDataSetChanged below, which needs the adapter to exist.
        initAdapter();
        listState.setOnClickListener(v -> getLiveList());
        // getArguments() is non-null only if arguments were set, as newInstance does. getString
        // gives null when the key is missing.
        liveCategoryId = getArguments().getString("liveCategoryId");
        adapter.notifyDataSetChanged();
        // Only one page is ever requested, so load-more is turned off and only refresh is wired.
        smart.setEnableLoadmore(false);
        smart.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getLiveList();
            }
        });
    }

    @Override
    protected void onVisibleData() {
        super.onVisibleData();
        getLiveList();
    }

    private void initAdapter() {
        adapter = new LiveListAdapter(mList);
        rvRecycle.setAdapter(adapter);
        rvRecycle.setLayoutManager(new LinearLayoutManager(mContext));
        rvRecycle.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // A view not tied to an adapter item reports NO_POSITION, and no offset is applied
                // to it.
                int itemPosition = parent.getChildAdapterPosition(view);
                if (itemPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                // The first item gets 8 dp of top spacing and each later item 5 dp, so item 0 sits
                // a little farther from the top than items sit from each other.
                int dval = itemPosition == 0 ? 8 : 5;
                int spacingInPixels = DensityUtils.dip2px(mContext, dval);
                outRect.top = spacingInPixels;
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        liveCategoryId = getArguments().getString("liveCategoryId");
    }

    private void getLiveList() {
        // Responses arriving after the view was recreated are ignored
        final int generation = getViewRequestGeneration();
        // The loading text appears only when nothing is shown yet. It is not clickable, so tapping
        // it cannot start a second request while one is pending.
        if (mList.isEmpty()) {
            listState.setText("加载中…");
            listState.setClickable(false);
            listState.setVisibility(View.VISIBLE);
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("currentUserId", getUserID());
        params.put("liveCategoryId", liveCategoryId);
        // Always page 1 with a fixed page size, so results replace the list rather than append to
        // it.
        params.put("pageNum", 1);
        params.put("pageSize", 996);
        ApiClient.requestNetJsonPost(mContext, "https://live-api.example/api/live/live/list", "", params, new ResultListener() {
            @Override
            public void onSuccess(String data, String bespoken) {
                if (!isViewRequestCurrent(generation)) {
                    return;
                }
                // A null result and an empty result both leave mList empty, which shows the
                // empty-list text below.
                List<LiveListModel> list = FastJsonUtil.getList(data, LiveListModel.class);
                mList.clear();
                if (list != null && list.size() != 0) {
                    mList.addAll(list);
                }
                adapter.notifyDataSetChanged();
                listState.setText("暂无直播或回放");
                listState.setClickable(false);
                // The text is set every time but shown only for an empty list: 0 items makes it
                // visible, 3 items hide it.
                listState.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
                // Ends the refresh animation whether or not a pull started this request.
                smart.finishRefresh();
            }

            @Override
            public void onFailure(String info) {
                if (!isViewRequestCurrent(generation)) {
                    return;
                }
                // With nothing on screen, the status text becomes a tappable retry, since its
                // listener calls getLiveList. If items are already shown, they are kept and only
                // the error message is toasted.
                if (mList.isEmpty()) {
                    listState.setText("加载失败，点击重试");
                    listState.setClickable(true);
                    listState.setVisibility(View.VISIBLE);
                } else {
                    toast(info);
                }
                smart.finishRefresh();
            }
        });

    }

    /**
     * The way shown here to supply the category id that initData and onActivityCreated read back.
     */
    public static NewLiveFragment newInstance(String params) {
        Bundle args = new Bundle();
        args.putString("liveCategoryId", params);
        NewLiveFragment instance = new NewLiveFragment();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onEvent(EventMassage massage) {
        super.onEvent(massage);
        // Reloads only when the event text equals SHUAXINLIEBIAO. Other events go only to the
        // superclass.
        if ("SHUAXINLIEBIAO".equals(massage.getMassage())) {
            getLiveList();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields. Each onCreateView makes a new binder, so each is unbound
        // once; a second unbind on the same binder throws.
        unbinder.unbind();
    }
}
