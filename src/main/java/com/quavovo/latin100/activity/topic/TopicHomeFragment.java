/*
 * A fragment that shows a paged topic list: BaseTopicFragment does the loading, and this class
 * supplies the API path, the request parameters, the empty view and the scrollable view for
 * ScrollableHelper. onActivityCreated runs initView and then initListener, which starts the first
 * page load on the list that initView found. The parameters come from the "params" argument when
 * getRequireHashMap() returns null, and first-page completion is passed on to an optional
 * listener.
 */
package com.quavovo.latin100.activity.topic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavovo.latin100.bean.TopicBean;
import com.quavovo.latin100.util.HeightBarViewUtil;
import com.quavovo.latin100.views.PagedListView;
import com.quavovo.latin100.views.scrollablelayout.ScrollableHelper;

import java.util.HashMap;
import java.util.List;

import onez.latin100.R;

public class TopicHomeFragment extends BaseTopicFragment implements ScrollableHelper.ScrollableContainer {
    private View mEmptyLayout;
    protected HashMap<String, String> params;
    private View mView;
    private RequireFirstPageDateFinishListener onRequireFirstPageDateFinishListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates here; views are looked up in initView once onActivityCreated has run.
        View view = inflater.inflate(R.layout.activity_pagelistview, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must come first because initListener calls startToGetMore on the listView it
        // finds.
        initView();
        initListener();
    }

    @Override
    protected void initView() {
        super.initView();
        initProgressDialog();
        mView = getView().findViewById(R.id.statusBarView);

        HeightBarViewUtil.barHeight(getContext(),mView);
        listView = (PagedListView) getView().findViewById(R.id.paged_listview);
        ViewGroup listParent = (ViewGroup) listView.getParent();
        // The empty view is added as a sibling in the list's parent, since ListView.setEmptyView
        // only shows a view that is already in the hierarchy.
        mEmptyLayout = LayoutInflater.from(getActivity()).inflate(R.layout.listview_empty, listParent, false);
        mEmptyLayout.setVisibility(View.GONE);
        listParent.addView(mEmptyLayout);
        listView.setDivider(getResources().getDrawable(R.drawable.clear_color));
        listView.setDividerHeight(0);//去除分割线
        // A subclass whose getRequireHashMap() returns a map skips the "params" argument;
        // otherwise the argument must hold a HashMap.
        if (getRequireHashMap() == null)
            params = (HashMap<String, String>) getArguments().getSerializable("params");
    }


    @Override
    protected void initListener() {
        super.initListener();
        // Starts the first page request once the list is ready.
        listView.startToGetMore();
    }

    @Override
    public View getScrollableView() {
        return listView;
    }

    @Override
    protected String getApi() {
        // The hosting activity's "api" extra picks the endpoint, and a missing or empty extra
        // falls back to "topic/getlist".
        String api = getActivity().getIntent().getStringExtra("api");
        return TextUtils.isEmpty(api) ? "topic/getlist" : api;
    }

    @Override
    public void onRequireFirstPageDateFinish() {
        // The listener is optional, so this does nothing until one has been set.
        if (onRequireFirstPageDateFinishListener != null) {
            onRequireFirstPageDateFinishListener.onRequireFirstPageDateFinish();
        }
    }

    @Override
    public void onRefreshNetWorkSuccess(List<TopicBean> listBeans) {
        // An empty result sets the empty view, which ListView shows while its adapter is empty; a
        // non-empty result hides it and removes it from the list.
        if (listBeans.isEmpty()) {
            listView.setEmptyView(mEmptyLayout);
        } else {
            mEmptyLayout.setVisibility(View.GONE);
            listView.setEmptyView(null);
        }

    }

    @Override
    protected HashMap<String, String> getRequireHashMap() {
        return params;
    }

    public void setOnRequireFirstPageDateFinishListener(
            RequireFirstPageDateFinishListener onRequireFirstPageDateFinishListener) {
        this.onRequireFirstPageDateFinishListener = onRequireFirstPageDateFinishListener;
    }

    public interface RequireFirstPageDateFinishListener {
        public void onRequireFirstPageDateFinish();
    }

}
