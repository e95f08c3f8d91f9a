/*
 * Shows a paged, pull-to-refresh list of members matching the keyword passed in the launching
 * intent, and opens a member's profile on tap. A pull-down, or the automatic refresh shortly after
 * creation, requests page 1 and rebuilds the adapter. Reaching the end of the list requests page
 * pageNumber and appends to the list the adapter holds. list, adapter and pageNumber are shared by
 * both requests, so the load-more path relies on a first page having loaded successfully.
 */
package com.quavovo.latin100.activity.chat.search;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.latin100.activity.common.BaseActivity;
import com.quavovo.latin100.bean.SearchedMemberBean;
import com.quavovo.latin100.bean.SearchedMemberListResponse;
import com.quavovo.latin100.tools.CompleteNewNetCallback;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.tools.ValueUtil;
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

public class SearchMoreMemberActivity extends  BaseActivity {
    private List<SearchedMemberBean> list;
    private PagedListView pagedListView;
    private MemberAdapter adapter;
    private View mEmptyLayout;
    /**
     * Next page for load-more. It is reset to 2 after each successful first page and advanced only
     * after a successful extra page, so a failed load asks for the same page again.
     */
    private int pageNumber=1;

    private PtrSimpleFrameLayout mPtrFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview_refresh_paged_title);
        // Runs before initListener, which uses pagedListView found in initView.
        initView();
        initListener();
    }
    private View mView;
    private void initView(){
        initProgressDialog();
        setTitleName("搜索结果");

        mView = findViewById(R.id.view);
        HeightBarViewUtil.barHeight(this, mView);

        findViewById(R.id.title_right).setVisibility(View.GONE);

        // Inflated once and reused as the list's empty view. Its default text and drawables are
        // cleared so only the background image shows.
        mEmptyLayout = LayoutInflater.from(this).inflate(R.layout.listview_empty, null);
        TextView emptyView = (TextView)mEmptyLayout.findViewById(R.id.textViewMessage);
        emptyView.setText("");
        emptyView.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);
        emptyView.setBackgroundResource(R.mipmap.sousuoques);

        pagedListView = (PagedListView) findViewById(R.id.paged_listview);
        mPtrFrame = (PtrSimpleFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.setEnabledNextPtrAtOnce(true);
        // Keeps the refresh header visible for at least 600 ms, even when the reply comes back
        // sooner.
        mPtrFrame.setLoadingMinTime(600);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requireFirstPageDate();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull only starts a refresh when the list is scrolled to its top. Otherwise the
                // drag just scrolls the list.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, pagedListView, header);
            }
        });

        // The first load goes through the refresh handler after a 150 ms delay, so the header
        // shows and onRefreshBegin fetches page 1.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 150);

    }
    // first page data
    private void requireFirstPageDate() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid",getUserID());
        params.put("keyword",getIntent().getStringExtra("keyword"));
        // Always page 1. The keyword is read from the intent again on every refresh.
        params.put("page","1");

        OkHttpHelper.getInstance().get("https://www.app-server.example/api/search/member", params,
                new CompleteNewNetCallback<SearchedMemberListResponse>(SearchedMemberListResponse.class) {
                    @Override
                    public void onSuccess(Response response, SearchedMemberListResponse data) {
                        // Called before the result is checked, so the header collapses on success,
                        // on a server error and, below, on failure.
                        mPtrFrame.refreshComplete();
                        if(data.isSuccess()){
                            // The new list and a fresh adapter replace the old ones, so a refresh
                            // discards pages loaded earlier, and later appends go to this list.
                            list = data.getData().getItems();
                            pagedListView.onFinishLoading(data.getData().hasMore());
                            adapter = new MemberAdapter(SearchMoreMemberActivity.this,list);
                            pagedListView.setAdapter(adapter);
                            // After page 1, the next load-more asks for page 2.
                            pageNumber = 2;
                            // The empty view is set only for an empty result and removed
                            // otherwise. For example, 0 items shows the search image, while 5
                            // items shows none.
                            pagedListView.setEmptyView(list.isEmpty() ? mEmptyLayout : null);
                        }else {

                            pagedListView.onFinishLoading(false);
                            showErrorToast(data.getMessage());
                        }
                    }


                    @Override
                    public void onFailure(Request req, Exception e) {
                        mPtrFrame.refreshComplete();
                        // On a network failure the shown list is left as it was.
                        pagedListView.onFinishLoading(false);
                    }
                });
    }
    private void initListener(){
        BackButtonListener();
        pagedListView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {
            @Override
            public void onLoadMoreItems() {


                Map<String, String> params = new HashMap<String, String>();
                params.put("userid",getUserID());
                params.put("keyword",getIntent().getStringExtra("keyword"));
                // Read when the request is built. After a first page this sends page=2, and only a
                // successful reply moves it to 3.
                params.put("page",pageNumber+"");

                OkHttpHelper.getInstance().get("https://www.app-server.example/api/search/member", params,
                        new CompleteNewNetCallback<SearchedMemberListResponse>(SearchedMemberListResponse.class) {
                            @Override
                            public void onSuccess(Response response, SearchedMemberListResponse data) {

                                if(data.isSuccess()){

                                    // Appends to the same list instance the adapter reads, so
                                    // notifyDataSetChanged is enough to show the new rows.
                                    list.addAll(data.getData().getItems());
                                    adapter.notifyDataSetChanged();
                                    pagedListView.onFinishLoading(data.getData().hasMore());
                                    pageNumber++;

                                }else{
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
        pagedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position includes the list's header views, so they are subtracted to index list.
                // With one header, the first member row has position 1 and maps to index 0.
                SearchedMemberBean searchedMemberBean =  list.get(position-pagedListView.getHeaderViewsCount());
                jumpToHisInfoActivity(searchedMemberBean.getMemberId(),searchedMemberBean.getMemberName(),searchedMemberBean.getMemberAvatar());
            }
        });
    }
    private class MemberAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<SearchedMemberBean> list;
        private ImageLoader imageLoader = ImageLoader.getInstance();
        public MemberAdapter(Context context, List<SearchedMemberBean> list) {
            // Keeps the caller's list reference rather than a copy, which is why appends in the
            // activity show up here.
            this.list = list;
            mInflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return list.size();
        }
        @Override
        public Object getItem(int position) {
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when no recycled view is offered. The holder stored in the
            // tag skips the findViewById calls on reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.listitem_search_member, null);
                holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
                holder.avator = (ImageView)convertView.findViewById(R.id.avator);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SearchedMemberBean searchedMemberBean  = list.get(position);
            // The stored avatar value is turned into a loadable URL before the image loader puts
            // it into the possibly recycled ImageView.
            imageLoader.displayImage(ValueUtil.getQiniuUrlByFileName(searchedMemberBean.getMemberAvatar(),true), holder.avator);
            // The concatenation always yields a String, so a missing name shows as "null".
            holder.item_name.setText(""+searchedMemberBean.getMemberName());
            // A new listener is set on every bind, replacing the one from the row's previous use,
            // so a recycled row opens the member it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToHisInfoActivity(searchedMemberBean.getMemberId(),searchedMemberBean.getMemberName(),searchedMemberBean.getMemberAvatar());
                }
            });
            return convertView;
        }
    }

    /**
     * Static, so it holds no reference to the activity. One instance lives in each row's tag.
     */
    private static class ViewHolder {
        private TextView item_name;
        private ImageView avator;

    }

    @Override
    protected int gestureNavigationFloatingControlId() {
        // Supplies the base activity with the id of this layout's img_release view for its
        // floating-control handling.
        return R.id.img_release;
    }

    @Override
    protected boolean usesTransparentGestureNavigation() {
        return true;
    }

}
