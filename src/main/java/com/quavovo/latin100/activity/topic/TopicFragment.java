/*
 * Everything the list needs lives in the fragment arguments as one map, read back on every call:
 * getApi takes the endpoint from it and getRequireHashMap sends the rest. The views are found in
 * initView, and only then does initListener start loading, so the two must run in that order. The
 * empty view follows each refresh result.
 */
package com.quavovo.latin100.activity.topic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavovo.latin100.bean.TopicBean;
import com.quavovo.latin100.views.PagedListView;

import java.util.HashMap;
import java.util.List;

import onez.latin100.R;

/**
 * Topic list configured by one parameter map: its "api" entry picks the endpoint (for example
 * topic/getpraiselist, topic/getmycommentedlist), every other entry is sent with each page
 * request. Loads the first page as soon as its views are set up.
 */
public class TopicFragment extends BaseTopicFragment {

    private static final String ARG_PARAMS = "params";
    private static final String KEY_API = "api";

    private View mEmptyLayout;

    /**
     * Kept in the arguments, so a fragment the pager restores after recreation has them too.
     * Must be called before the fragment is added.
     */
    public void setParams(HashMap<String, String> params) {
        // Replaces any earlier arguments, so a second call drops the first map.
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_PARAMS, params);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_pagelistview, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initListener();
    }

    @Override
    protected void initView() {
        super.initView();
        mEmptyLayout = LayoutInflater.from(getActivity()).inflate(R.layout.listview_empty, null);
        listView = (PagedListView) getView().findViewById(R.id.paged_listview);
        listView.setDivider(getResources().getDrawable(R.drawable.clear_color));
        listView.setDividerHeight(0);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Starts loading the first page; this needs the listView found in initView.
        listView.startToGetMore();
    }

    @SuppressWarnings("unchecked")
    private HashMap<String, String> getParams() {
        Bundle bundle = getArguments();
        HashMap<String, String> params = bundle == null ? null
                : (HashMap<String, String>) bundle.getSerializable(ARG_PARAMS);
        // With no arguments, or no map inside them, the result is an empty map, so getApi falls
        // back to the parent's endpoint and no extra parameters are sent.
        return params == null ? new HashMap<String, String>() : params;
    }

    @Override
    protected String getApi() {
        String api = getParams().get(KEY_API);
        return TextUtils.isEmpty(api) ? super.getApi() : api;
    }

    @Override
    protected HashMap<String, String> getRequireHashMap() {
        // The endpoint name is not a request parameter.
        HashMap<String, String> map = new HashMap<>(getParams());
        // Working on a copy keeps "api" in the stored arguments for later calls. Example: {"api":
        // "topic/getpraiselist", "userid": "7"} requests that endpoint with only userid=7.
        map.remove(KEY_API);
        return map;
    }

    @Override
    public void onRequireFirstPageDateFinish() {
        // This list has no pull-to-refresh indicator to end.
    }

    @Override
    public void onRefreshNetWorkSuccess(List<TopicBean> list) {
        // An empty first page shows the inflated empty layout; a page with rows clears it again.
        listView.setEmptyView(list.isEmpty() ? mEmptyLayout : null);
    }
}
