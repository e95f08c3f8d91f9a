/*
 * Shows the user's purchased courses in a RecyclerView inside a SmartRefreshLayout. onCreate wires
 * the views and makes a first refresh request; pull-to-refresh resets page to 1 and replaces the
 * shared mList, while load-more increments page and appends to it. getData posts the user id, page
 * and a limit of 200, and its callback updates mList, the no-data panel and the load-more switch
 * before notifying the adapter and ending both indicators. The root and no-data backgrounds follow
 * the current night mode and are reapplied on resume.
 */
package com.quavovo.latin100.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quavovo.latin100.activity.common.BaseActivity;
import com.quavovo.latin100.adapter.PurchaseAdapter;
import com.quavovo.latin100.bean.PurchaseModel;
import com.quavovo.latin100.util.FastJsonUtil;
import com.quavovo.latin100.util.HeightBarViewUtil;
import com.quavovo.latin100.util.ToastUtil;
import com.alsabex.base.http.ApiClient;
import com.alsabex.base.http.ResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import onez.latin100.R;

public class PurchaseListActivity extends BaseActivity{
    @BindView(R.id.recycle)
    RecyclerView mRecycle;

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.smar)
    SmartRefreshLayout smar;
    @BindView(R.id.view_index)
    View mViewIndex;
    @BindView(R.id.no_data)
    RelativeLayout nodata;
    PurchaseAdapter mPurchaseAdapter;
    /**
     * Passed to the adapter once and afterwards only mutated in place, never reassigned, with
     * notifyDataSetChanged after each change.
     */
    List<PurchaseModel> mList=new ArrayList<>();
    int page=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_list);
        ButterKnife.bind(this);
        updateThemeBackground();
        // post queues a second background pass on the UI thread that runs after onCreate returns,
        // once the root is attached.
        findViewById(R.id.purchase_root).post(new Runnable() {
            @Override
            public void run() {
                updateThemeBackground();
            }
        });
        HeightBarViewUtil.barHeight(this, mViewIndex);
        mPurchaseAdapter=new PurchaseAdapter(mList,this);
        mRecycle.setAdapter(mPurchaseAdapter);
        mRecycle.setLayoutManager(new LinearLayoutManager(this));
        smar.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page=1;
                getData(true);
            }
        });
        smar.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                page+=1;
                getData(false);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // page is copied into the request map while getData runs, so the reset after this call
        // only affects later requests.
        getData(true);
        page=1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateThemeBackground();
    }

    private void updateThemeBackground() {
        View root = findViewById(R.id.purchase_root);
        if (root == null) {
            return;
        }
        int current = getResources().getConfiguration().uiMode;
        // Only the night bits of uiMode are compared: UI_MODE_NIGHT_YES selects
        // settings_background, while NIGHT_NO or NIGHT_UNDEFINED fall back to white_color.
        boolean nightMode = (current & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        int bg = getResources().getColor(nightMode
            ? R.color.settings_background
            : R.color.white_color);
        root.setBackgroundColor(bg);
        if (nodata != null) {
            nodata.setBackgroundColor(bg);
        }
    }

    /**
     * Ends both indicators whatever started the request, so callers need not track which mode is
     * active.
     */
    public void finishRefres(){
        smar.finishRefresh();
        smar.finishLoadmore();
    }


    public void getData(boolean isRefit){
        HashMap<String,Object> map=new HashMap<>();
        map.put("userid",getUserID());
        map.put("page",page);
        map.put("limit",200);
        ApiClient.requestNetPost(PurchaseListActivity.this, "https://www.dance-courses.example/api/CourseidOrder/my_course",  "", map, new ResultListener() {
            @Override
            public void onSuccess(String response, String msg) {
                List<PurchaseModel> data=new ArrayList<>();
                List<PurchaseModel> datas= FastJsonUtil.getList(response,PurchaseModel.class);
                // A refresh replaces the list and turns load-more off; no code in this class turns
                // it back on.
                if(isRefit) {
                    smar.setEnableLoadmore(false);
                    mList.clear();
                    mList.addAll(datas);
                    if (mList.size() == 0)
                        nodata.setVisibility(View.VISIBLE);
                    else
                        nodata.setVisibility(View.GONE);
                }else {
                    // For a load-more, no results with an empty list shows the no-data panel, no
                    // results with existing items turns load-more off, and otherwise the page is
                    // appended.
                    if(datas.size()==0&&mList.size()==0)
                        nodata.setVisibility(View.VISIBLE);
                    else{
                        if(datas.size()==0){
                            smar.setEnableLoadmore(false);
                        }else
                            mList.addAll(datas);
                    }
                }
                mPurchaseAdapter.notifyDataSetChanged();
                finishRefres();
            }

            @Override
            public void onFailure(String msg) {
                // On failure the list stays as it was, and a page incremented by load-more is not
                // rolled back.
                ToastUtil.showToast(msg);
                finishRefres();
            }
        });

    }

    @Override
    protected boolean usesTransparentGestureNavigation() { return true; }
}
