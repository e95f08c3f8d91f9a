/*
 * Shows a paged, pull-to-refresh list of course periods loaded from the server API and keeps each
 * item's praise and favourite counts in step with period-manager callbacks. Pull-to-refresh
 * fetches page 1 and replaces the list. Scrolling to the end fetches the page held in pageNumber
 * and appends it. Both requests share the same base map from getRequireHashMap and the endpoint
 * from getApi, and add the hosting activity's "keyword" extra when it is non-empty. The listener
 * registered in initListener is removed in onDestroy, and tapping an item opens
 * VideoCommentsActivity with that period.
 */
package com.quavovo.latin100.activity.course;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.quavovo.latin100.activity.common.BaseFragment;
import com.quavovo.latin100.activity.common.MainActivity;
import com.quavovo.latin100.activity.mine.CommentRootActivity;
import com.quavovo.latin100.bean.FavResponse;
import com.quavovo.latin100.bean.PeriodBean;
import com.quavovo.latin100.bean.PeriodListResponse;
import com.quavovo.latin100.bean.PraiseResponse;
import com.quavovo.latin100.manager.PeriodManager;
import com.quavovo.latin100.tools.CompleteNewNetCallback;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.util.HeightBarViewUtil;
import com.quavovo.latin100.views.PagedListView;
import com.quavovo.latin100.views.PtrSimpleFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import onez.latin100.R;

public class PeriodFragment extends BaseFragment implements PeriodManager.PeriodPraiseCountChangeListener{

    private PagedListView pagedListView;
    private List<PeriodBean> list;
    private String title;

    private PeriodAdapter adapter;
    private PtrSimpleFrameLayout mPtrFrame;
    private View mEmptyLayout;
    /**
     * The next page that load-more will request. It becomes 2 once page 1 loads and goes up by one
     * after each appended page.
     */
    private int pageNumber = 1;
    /**
     * Optional base query set through setParams. Its "api" key, if present, also picks the
     * endpoint. When it is null, each request starts from a fresh map and uses the default
     * endpoint.
     */
    private HashMap<String, String> params;
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.activity_period, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, since initListener uses pagedListView, mPtrFrame and list,
        // which initView creates.
        initView();
        initListener();
    }


    private void initView() {
        initProgressDialog();
        pagedListView = (PagedListView) getView().findViewById(R.id.paged_listview);
        mView = getView().findViewById(R.id.view);

        HeightBarViewUtil.barHeight(getContext(),mView);
        mView.setVisibility(View.GONE);


        // Inflated with no parent and attached only as the list's empty view when page 1 comes
        // back with no items.
        mEmptyLayout = LayoutInflater.from(getActivity()).inflate(R.layout.listview_empty, null);

        mPtrFrame = (PtrSimpleFrameLayout) getView().findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.setEnabledNextPtrAtOnce(true);
        mPtrFrame.setLoadingMinTime(600);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requireFirstPageDate();
            }

            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                // A pull gesture starts a refresh only when the list content can be pulled down,
                // that is, when it is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, pagedListView, header);
            }
        });

        // The adapter holds this same list object, so every update mutates it in place and then
        // calls notifyDataSetChanged. It must not be reassigned.
        list = new ArrayList<>();
        adapter = new PeriodAdapter(getActivity(), list);
        pagedListView.setAdapter(adapter);

    }

    /**
     * Takes effect only if called before the first request, which initListener's delayed
     * autoRefresh triggers 150 ms after the activity is created.
     */
    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    public void setTitle(String title) {
        setTitleName(title);
    }

    /**
     * Loads page 1. It runs only from the pull-to-refresh handler, including the autoRefresh
     * posted at startup.
     */
    private void requireFirstPageDate() {
        HashMap<String, String> param = getRequireHashMap();
        param.put("userid", getUserID());
        param.put("page", "1");
        if (!TextUtils.isEmpty(getActivity().getIntent().getStringExtra("keyword"))){
            param.put("keyword", getActivity().getIntent().getStringExtra("keyword"));
        }
        OkHttpHelper.getInstance().get("http://www.courses.example/index.php/api/" + getApi(), param,
                new CompleteNewNetCallback<PeriodListResponse>(PeriodListResponse.class) {
            @Override
            public void onSuccess(Response response, PeriodListResponse result) {
                // Called on both success and failure paths so the refresh header always closes.
                mPtrFrame.refreshComplete();
                if (result.isSuccess()) {
                    list.clear();
                    list.addAll(result.getData().getItems());
                    pagedListView.onFinishLoading(result.getData().hasMore());
                    // Page 1 has just been loaded, so the next load-more asks for page 2.
                    pageNumber = 2;
                    // The empty view is set only when page 1 is empty and cleared otherwise, so an
                    // earlier empty state does not linger after a successful refresh.
                    pagedListView.setEmptyView(list.isEmpty() ? mEmptyLayout : null);
                    adapter.notifyDataSetChanged();
                } else {
                    // On a server-side failure the current list is kept and paging is ended.
                    pagedListView.onFinishLoading(false);
                    showErrorToast(result.getMessage());
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                mPtrFrame.refreshComplete();
                pagedListView.onFinishLoading(false);
            }
        });
    }

    protected void initListener() {
        // Title bar handling depends on the host. MainActivity hides only the back button,
        // CommentRootActivity hides the whole title layout, and any other host wires up the back
        // button.
        if (getActivity() instanceof MainActivity){
            getView().findViewById(R.id.back).setVisibility(View.GONE);
        }else if (getActivity() instanceof CommentRootActivity) {
            getView().findViewById(R.id.title_layout).setVisibility(View.GONE);
        }else {
            BackButtonListener();
        }
        // Paired with the removal in onDestroy so the manager does not keep calling a destroyed
        // fragment.
        getITopicApplication().getPeriodManager().addOnPeriodPraiseCountChangeListener(this);

        pagedListView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {
            @Override
            public void onLoadMoreItems() {
                HashMap<String, String> param = getRequireHashMap();
                param.put("userid", getUserID());
                // Sends the current pageNumber, for example 2 right after a refresh and then 3, 4
                // and so on after each successful append.
                param.put("page", "" + pageNumber);
                if (!TextUtils.isEmpty(getActivity().getIntent().getStringExtra("keyword"))){
                    param.put("keyword", getActivity().getIntent().getStringExtra("keyword"));
                }
                OkHttpHelper.getInstance().get("http://www.courses.example/index.php/api/" + getApi(), param,
                        new CompleteNewNetCallback<PeriodListResponse>(PeriodListResponse.class) {
                    @Override
                    public void onSuccess(Response response, PeriodListResponse result) {
                        if (result.isSuccess()) {
                            List<PeriodBean> serverList = result.getData().getItems();
                            list.addAll(serverList);
                            pagedListView.onFinishLoading(result.getData().hasMore());
                            // The list is still empty after appending, so a text footer is shown
                            // in place of items.
                            if (list.isEmpty()) {
                                pagedListView.showEmptyFooter(getActivity(),"尚没收录课时");
                            }
                            // Advanced only on success, so a failed page is requested again on the
                            // next load-more.
                            pageNumber ++;
                            adapter.notifyDataSetChanged();
                        } else {
                            pagedListView.onFinishLoading(false);
                            showErrorToast(result.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        pagedListView.onFinishLoading(false);
                    }
                });
            }
        });

        pagedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count header views first. With 1 header and 5 items, position 0 is the
                // header, 1 to 5 map to items 0 to 4, and 6 (a footer) falls past list.size() and
                // is ignored.
                if (position < pagedListView.getHeaderViewsCount() ||
                        (position - pagedListView.getHeaderViewsCount() >= list.size())) {
                    return;
                }
                int innerPos = position - pagedListView.getHeaderViewsCount();
                PeriodBean periodBean = list.get(innerPos);
                Intent intent = new Intent(getActivity(), VideoCommentsActivity.class);
                // The bean travels as an intent extra, so PeriodBean must be Serializable or
                // Parcelable for this putExtra call to compile.
                intent.putExtra("PeriodBean", periodBean);
                startActivity(intent);
            }
        });

        // Resets paging, then posts autoRefresh after 150 ms. That fires onRefreshBegin and with
        // it requireFirstPageDate.
        pageNumber = 1;
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 150);
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown so the manager drops its reference to this
        // fragment.
        getITopicApplication().getPeriodManager().removeOnPeriodPraiseCountChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onPeriodPraiseCountChanged(PraiseResponse praiseResponse) {
        // list is null until initView has run, so a callback arriving earlier is ignored.
        if (list == null) {
            return;
        }
        // The error message is shown, but the matching item is still updated from the same
        // response below.
        if (!praiseResponse.isSuccess()) {
            showErrorToast(praiseResponse.getMessage());
        }
        // Only the first item with a matching period id is updated, then the loop stops.
        for (int i = 0; i < list.size(); i++) {
            PeriodBean period = list.get(i);
            if (period.getPeriodid().equals(praiseResponse.getPeriodid())) {
                period.setPraiseCount(praiseResponse.getPraiseCnt());
                period.setPraised(praiseResponse.isStillPraise());
                break;
            }
        }
    }

    @Override
    public void onPeriodFavCountChanged(FavResponse favResponse) {
        // Same guard as the praise callback: no list yet means nothing to update.
        if (list == null) {
            return;
        }
        if (!favResponse.isSuccess()) {
            showErrorToast(favResponse.getMessage());
        }
        for (int i = 0; i < list.size(); i++) {
            PeriodBean pb = list.get(i);
            if (pb.getPeriodid().equals(favResponse.getPeriodid())) {
                pb.setFavCount(favResponse.getFavCnt());
                pb.setFaved(favResponse.isStillFav());
                break;
            }
        }
    }

    /**
     * When params is set, it returns that same map, so the userid, page and keyword entries
     * callers put into it stay there between requests. Otherwise it returns a new empty map on
     * each call.
     */
    protected HashMap<String, String> getRequireHashMap() {
        if (params != null) return params;
        return new HashMap<>();
    }

    /**
     * Uses the endpoint path from params' "api" entry when it is non-empty and falls back to
     * "period/getlistv53" otherwise.
     */
    protected String getApi(){
        if (params != null && !TextUtils.isEmpty(params.get("api")) )
            return params.get("api");
        return "period/getlistv53";
    };
}
