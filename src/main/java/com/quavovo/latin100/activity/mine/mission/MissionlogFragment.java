/*
 * Shows the signed-in member's mission log as a paged list. Each entry shows a name, a time and a
 * signed point amount. Pull-to-refresh, an automatic refresh shortly after setup, and the public
 * refresh() all lead to requireFirstPageDate. That method requests page 1, builds a new adapter
 * over the returned list and sets pageNumber to 2. The load-more listener requests pageNumber,
 * appends the items to that same list, and advances the counter. The list, adapter and pageNumber
 * are shared between the refresh and load-more paths.
 */
package com.quavovo.latin100.activity.mine.mission;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavovo.latin100.activity.common.BaseFragment;
import com.quavovo.latin100.bean.MissionlogBean;
import com.quavovo.latin100.bean.MissionlogListResponse;
import com.quavovo.latin100.tools.CompleteNewNetCallback;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.util.HeightBarViewUtil;
import com.quavovo.latin100.views.PagedListView;
import com.quavovo.latin100.views.PtrSimpleFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import onez.latin100.R;

/**
 * Description： 金币记录
 */

public class MissionlogFragment extends BaseFragment {

    /**
     * Page the next load-more asks for. It stays 1 until the first page succeeds, then becomes 2
     * and goes up by one per successful append. For example, after a refresh and two load-mores it
     * is 4.
     */
    private int pageNumber = 1;
    /**
     * The same instance the adapter holds, so addAll in load-more shows up after
     * notifyDataSetChanged. A refresh replaces it along with the adapter.
     */
    private List<MissionlogBean> list;
    private View mView;
    private MemberAdapter adapter;
    /**
     * Inflated once without a parent. It is used as the list's empty view only when page 1 comes
     * back with no items.
     */
    private View mEmptyLayout;
    private PagedListView pagedListView;
    private PtrSimpleFrameLayout mPtrFrame;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain paged_listview, mine_top and rotate_header_list_view_frame,
        // which initView looks up through getView().
        return inflater.inflate(R.layout.activity_listview_refresh_paged, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first because initListener attaches to pagedListView, which initView
        // assigns.
        initView();
        initListener();
    }

    private void initView() {
        initProgressDialog();
        mEmptyLayout = LayoutInflater.from(getActivity()).inflate(R.layout.listview_empty, null);
        pagedListView = getView().findViewById(R.id.paged_listview);
        mView = getView().findViewById(R.id.mine_top);
        HeightBarViewUtil.barHeight(getContext(), mView);

        mPtrFrame = getView().findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.setEnabledNextPtrAtOnce(true);
        // Keeps the refresh state for at least 600 ms, even when the response is faster.
        mPtrFrame.setLoadingMinTime(600);

        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Every pull or autoRefresh reloads from page 1, whatever pageNumber currently is.
                requireFirstPageDate();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when pagedListView is scrolled to its top, so pulling
                // mid-list scrolls instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, pagedListView, header);
            }
        });
        // pull to refresh pagedListView
        mPtrFrame.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The first load goes through the same autoRefresh path as a manual pull, deferred
                // by 150 ms after setup.
                mPtrFrame.autoRefresh();
            }
        }, 150);
    }

    /**
     * 刷新
     */
    public void refresh() {
        // Goes through autoRefresh rather than calling requireFirstPageDate directly, so the
        // header shows and onRefreshBegin does the loading.
        mPtrFrame.autoRefresh();
    }

    /**
     * 第一页数据
     */
    private void requireFirstPageDate() {
        HashMap<String, String> param = new HashMap<>();
        param.put("memberid", getUserID());
        // Always page 1 here; pageNumber is only read by load-more.
        param.put("page", "1");
        OkHttpHelper.getInstance().get("https://www.dance-app.example/api/mission/missionlog", param, new CompleteNewNetCallback<MissionlogListResponse>(MissionlogListResponse.class) {
            @Override
            public void onSuccess(Response response, MissionlogListResponse missionlogListResponse) {
                // The response can arrive after the fragment is detached. Returning keeps it from
                // building an adapter with a null activity.
                if (getActivity() == null) {
                    return;
                }
                // Ends the pull state for both success and error responses so the header does not
                // stay in loading.
                mPtrFrame.refreshComplete();
                if (missionlogListResponse.isSuccess()) {
                    list = missionlogListResponse.getData().getItems();
                    // hasMore tells the paged list whether to keep firing onLoadMoreItems.
                    pagedListView.onFinishLoading(missionlogListResponse.getData().hasMore());
                    // A fresh adapter is bound to the new list instance, so later appends go into
                    // the list that is displayed.
                    adapter = new MemberAdapter(getActivity(), list);
                    pagedListView.setAdapter(adapter);
                    // Page 1 is now loaded, so the next load-more asks for page 2.
                    pageNumber = 2;
                    // Passing null clears an empty view left over from an earlier empty result.
                    pagedListView.setEmptyView(list.isEmpty() ? mEmptyLayout : null);
                } else {
                    // Passing false stops further load-more after an unsuccessful response, and
                    // the current rows stay as they are.
                    pagedListView.onFinishLoading(false);
                    showErrorToast(missionlogListResponse.getMessage());
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // A network failure only ends both loading states; the existing rows and
                // pageNumber are kept.
                mPtrFrame.refreshComplete();
                pagedListView.onFinishLoading(false);
            }
        });
    }

    /**
     * 加载更多的监听
     */
    private void initListener() {
        pagedListView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {
            @Override
            public void onLoadMoreItems() {
                HashMap<String, String> param = new HashMap<>();
                param.put("memberid", getUserID());
                // pageNumber is sent as a decimal string.
                param.put("page", pageNumber + "");
                OkHttpHelper.getInstance().get("https://www.dance-app.example/api/mission/missionlog", param, new CompleteNewNetCallback<MissionlogListResponse>(MissionlogListResponse.class) {
                    @Override
                    public void onSuccess(Response response, MissionlogListResponse missionlogListResponse) {
                        if (missionlogListResponse.isSuccess()) {
                            List<MissionlogBean> listAdd = missionlogListResponse.getData().getItems();
                            // Appending to the shared list lets the existing adapter show the new
                            // rows without being rebuilt.
                            list.addAll(listAdd);
                            adapter.notifyDataSetChanged();
                            pagedListView.onFinishLoading(missionlogListResponse.getData().hasMore());
                            // Advances only on success. After an unsuccessful or failed response
                            // pageNumber stays the same, and paging is stopped by
                            // onFinishLoading(false).
                            pageNumber++;
                        } else {
                            pagedListView.onFinishLoading(false);
                            showErrorToast(missionlogListResponse.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        pagedListView.onFinishLoading(false);
                    }
                });
            }
        });
    }

    /**
     * Renders the shared list with the listitem_moneylog row layout and reuses rows through
     * ViewHolder.
     */
    private class MemberAdapter extends BaseAdapter {
        private List<MissionlogBean> list;
        private LayoutInflater mInflater;

        public MemberAdapter(Context context, List<MissionlogBean> mBeanList) {
            this.list = mBeanList;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Read live, so appends are counted after notifyDataSetChanged.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the bean; getView reads beans from list
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A new row is inflated and its three TextViews are cached in a ViewHolder stored as
            // the tag. A recycled row just reads the tag back.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.listitem_moneylog, null);
                holder.item_content = convertView.findViewById(R.id.item_content);
                holder.item_time = convertView.findViewById(R.id.item_time);
                holder.item_price = convertView.findViewById(R.id.item_price);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            MissionlogBean bean = list.get(position);
            // Concatenating with an empty string turns createdAt into text whatever its type.
            holder.item_time.setText("" + bean.getCreatedAt());
            // Positive points get a "+" prefix and the red colour. Zero or negative points are
            // shown as they are in green. For example, 5 shows as "+5金币" in red, -3 as "-3金币" in
            // green, and 0 as "0金币" in green.
            if (bean.getPoint() > 0) {
                holder.item_content.setText(bean.getName());
                holder.item_price.setText("+" + bean.getPoint() + "金币");
                holder.item_price.setTextColor(getResources().getColor(R.color.red_color));
            } else {
                holder.item_content.setText(bean.getName());
                holder.item_price.setText(bean.getPoint() + "金币");
                holder.item_price.setTextColor(getResources().getColor(R.color.green_dark_color));
            }
            return convertView;
        }

    }

    /**
     * Static, so it holds only the three row TextViews and no reference to the fragment.
     */
    private static class ViewHolder {
        private TextView item_content;
        private TextView item_time;
        private TextView item_price;
    }

}
