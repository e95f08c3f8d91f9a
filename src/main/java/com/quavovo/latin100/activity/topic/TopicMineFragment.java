/*
 * Shows a pull-to-refresh list of topics, configured from the host activity's intent extras
 * ("hisUserId", "title", "api", "categoryid") and from the fragment argument "isRelease". The
 * overridden hooks supply the api path, the request parameters and the target member id used for
 * loading. They also react when the first page finishes or succeeds, by closing the refresh
 * spinner and toggling the empty view. onActivityCreated runs initView before initListener,
 * because initListener reads the isRelease flag that initView sets. A topic released from
 * TopicReleaseActivity, or a searchKey call, triggers a fresh first-page load.
 */
package com.quavovo.latin100.activity.topic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quavovo.latin100.bean.TopicBean;
import com.quavovo.latin100.util.DensityUtils;
import com.quavovo.latin100.util.HeightBarViewUtil;
import com.quavovo.latin100.views.PagedListView;

import java.util.HashMap;
import java.util.List;

import onez.latin100.R;

public class TopicMineFragment extends BaseTopicFragment {

    /**
     * Read from the "hisUserId" extra and may be null; searchKey overwrites it and
     * getTargetMemberId maps null to "".
     */
    private String hisUserID;

    private View mView;

    // 是否发布话题
    private boolean isRelease = false;

    private SmartRefreshLayout mRefreshLayout;
    private View mEmptyLayout;
    /**
     * Matched in onActivityResult to recognise a return from TopicReleaseActivity.
     */
    private static final int REQUEST_RELEASE = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_topic_mine,container,false);
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initView sets isRelease, which initListener then uses for the release
        // button's visibility.
        initView();
        initListener();
    }


    @Override
    protected void initView() {
        super.initView();
        hisUserID = getActivity().getIntent().getStringExtra("hisUserId");
        initProgressDialog();

        String title = getActivity().getIntent().getStringExtra("title");

        setTitleName(title);
        Bundle bundle = getArguments();
        if(bundle!=null){
            // Stays false when arguments are absent, which hides the release button and drops the
            // extra bottom padding.
            isRelease = bundle.getBoolean("isRelease");
        }
        mView = getView().findViewById(R.id.status_view);
        HeightBarViewUtil.barHeight(getContext(),mView);

        // Inflated without a parent and attached only when a refresh returns an empty list.
        mEmptyLayout = LayoutInflater.from(getActivity()).inflate(R.layout.listview_empty, null);
        TextView textView = mEmptyLayout.findViewById(R.id.textViewMessage);
        textView.setText("");
        textView.setBackgroundResource(R.mipmap.fabuques);
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);
        listView = getView().findViewById(R.id.paged_listview);


        listView.setDivider(getResources().getDrawable(R.drawable.clear_color));
        listView.setDividerHeight(0);
        int paddingTop = (int) DensityUtils.dip2px(getContext(),6);
        // When release is enabled, 120dp of bottom padding lets the last rows scroll clear of the
        // release button. setClipToPadding(false) below lets rows draw inside that padding.
        int paddingBottom = isRelease? DensityUtils.dip2px(getContext(),120):0;
        listView.setPadding(0,paddingTop,0,paddingBottom);
        listView.setClipToPadding(false);

        mRefreshLayout = getView().findViewById(R.id.refresh_layout);
        // Load-more is off, so the list only ever reloads from the first page through pull-down.
        mRefreshLayout.setEnableLoadmore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                requireFirstPageDate();
            }
        });


        // Loads the first page at once; onRequireFirstPageDateFinish later closes the spinner.
        requireFirstPageDate();

    }

    @Override
    protected void initListener() {
        super.initListener();
        BackButtonListener();
        View titleRight = getView().findViewById(R.id.title_right);
        titleRight.setVisibility(View.GONE);

        View releaseBtn = getView().findViewById(R.id.img_release);
        releaseBtn.setVisibility(isRelease?View.VISIBLE:View.GONE);

        releaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login nothing is opened.
                if(!checkLogined()){
                    return;
                }
                Intent intent = new Intent(getActivity(),TopicReleaseActivity.class);
                startActivityForResult(intent,REQUEST_RELEASE);

            }
        });
    }

    @Override
    protected String getApi() {
        String api = getActivity().getIntent().getStringExtra("api");
        // Falls back to "topic/getlist" when the extra is missing or empty.
        if(TextUtils.isEmpty(api)){
            api = "topic/getlist";
        }
        return api;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 35: result code returned by TopicReleaseActivity
        if(requestCode==REQUEST_RELEASE&&resultCode==35){
            // Jumps to the top first so the newly released topic is in view once the refresh
            // finishes.
            listView.setSelection(0);
            mRefreshLayout.autoRefresh();
        }
    }


    @Override
    public void onRequireFirstPageDateFinish() {
        mRefreshLayout.finishRefresh();
    }

    @Override
    public void onRefreshNetWorkSuccess(List<TopicBean> list) {
        // A null empty view removes the placeholder whenever the result has items.
        listView.setEmptyView(list.isEmpty()?mEmptyLayout:null);
    }

    @Override
    public String getTargetMemberId() {
        return hisUserID==null?"":hisUserID;
    }

    @Override
    protected HashMap<String, String> getRequireHashMap() {

        HashMap<String, String> map = new HashMap<>();
        // categoryid is sent only when non-empty; otherwise the map stays empty.
        if(!TextUtils.isEmpty(getActivity().getIntent().getStringExtra("categoryid"))){
            map.put("categoryid", getActivity().getIntent().getStringExtra("categoryid"));
        }

        return map;
    }

    public void searchKey(String key){
        hisUserID = key;
        // After 150 ms, autoRefresh fires the refresh listener, which calls requireFirstPageDate
        // using the new hisUserID.
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.autoRefresh();
            }
        },150);

    }


}
