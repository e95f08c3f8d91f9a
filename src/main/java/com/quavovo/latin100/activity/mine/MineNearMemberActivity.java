/*
 * Shows a pull-to-refresh, paged list of nearby members and lets the user remove their stored
 * address. onCreate builds the views, wires the listeners, then requests page one. A pull-down
 * repeats that request and swaps in a fresh list and adapter. Load-more requests the page held in
 * pageNumber and appends it to the same list the adapter reads. The address icon opens a tip
 * dialog whose callback posts a removal request and closes the screen on success.
 */
package com.quavovo.latin100.activity.mine;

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
import com.quavovo.latin100.bean.NearMemberListResponse;
import com.quavovo.latin100.interfaces.OnCallBackListener;
import com.quavovo.latin100.tools.CompleteNewNetCallback;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.tools.ValueUtil;
import com.quavovo.latin100.util.DensityUtils;
import com.quavovo.latin100.util.GlideLoadImageUtils;
import com.quavovo.latin100.util.HeightBarViewUtil;
import com.quavovo.latin100.util.ToastUtil;
import com.quavovo.latin100.views.PagedListView;
import com.quavovo.latin100.views.PtrSimpleFrameLayout;
import com.quavovo.latin100.views.dialog.GeneralTipDialog;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;

import onez.latin100.R;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * @Describe: 附近舞者界面
 */
public class MineNearMemberActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    private PagedListView pagedListView;
    private PtrSimpleFrameLayout mPtrFrame;
    /**
     * Shared by the activity and the adapter. It is replaced on every first-page load, appended to
     * by load-more, and indexed by item clicks.
     */
    private List<NearMemberListResponse.NearMemberListData.NearMemberBean> list;
    private MyListAdapter adapter;
    private View mEmptyLayout;
    private View mView;
    /**
     * Next page number for load-more. A first-page load resets it to 2, and each successful
     * load-more adds one, so after pages 1 and 2 have loaded it is 3.
     */
    private int pageNumber = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to EasyPermissions so it can call back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Granted and denied results are received here, but neither callback takes any action.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview_refresh_paged_title1);
        // Order matters: initView finds pagedListView and mPtrFrame, which initListener and the
        // first-page callback both use, so it must run first.
        initView();
        initListener();
        requireFirstPageDate();
    }


    @Override
    protected boolean usesTransparentGestureNavigation() {
        // BaseActivity hooks; the id returned below refers to the release image in this screen's
        // layout.
        return true;
    }

    @Override
    protected int gestureNavigationFloatingControlId() {
        return R.id.img_release;
    }

    protected void initView() {
        initProgressDialog();
        setTitleName("附近舞者");
        mView = findViewById(R.id.title_base);
        //判断是不是需要等高绑定
        HeightBarViewUtil.barHeight(this, mView);
        // Inflated without a parent and kept aside, then attached through setEmptyView only when
        // the first page comes back empty.
        mEmptyLayout = LayoutInflater.from(this).inflate(
                R.layout.listview_empty, null);
        // Shows the address icon and hides the right-hand title control; tapping the icon opens
        // the removal dialog.
        findViewById(R.id.img_address).setVisibility(View.VISIBLE);
        findViewById(R.id.title_right).setVisibility(View.GONE);
        findViewById(R.id.img_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipDialog();
            }
        });
        pagedListView = (PagedListView) findViewById(R.id.paged_listview);
        mPtrFrame = (PtrSimpleFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.setEnabledNextPtrAtOnce(true);
        // In the pull-to-refresh library, this keeps the loading header shown for at least 600 ms
        // even when the reply arrives sooner.
        mPtrFrame.setLoadingMinTime(600);
        // 设置刷新回调
        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-down restarts from page one, running the same request as the initial
                // load.
                requireFirstPageDate();
            }

            // 判定刷新方向的回调，
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                // Refresh is allowed only when pagedListView itself is scrolled to the top; the
                // content view passed in is not used.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        pagedListView, header);
            }

        });
    }

    /**
     * Keeps a reference to the list it is given rather than a copy, so items appended to the
     * activity's list appear after notifyDataSetChanged.
     */
    private class MyListAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private Context mContext;
        private List<NearMemberListResponse.NearMemberListData.NearMemberBean> list;
        private ImageLoader imageLoader = ImageLoader.getInstance();

        public MyListAdapter(Context mContext, List<NearMemberListResponse.NearMemberListData.NearMemberBean> list2) {
            super();
            this.mContext = mContext;
            this.list = list2;
            mInflater = LayoutInflater.from(mContext);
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
            // Standard holder reuse: a new row is inflated only when no recycled view is offered;
            // otherwise its cached child views come back from the tag.
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.listitem_member_nearly, null);
                viewHolder.item_name = (TextView) convertView
                        .findViewById(R.id.item_name);
                viewHolder.item_memo2 = (TextView) convertView
                        .findViewById(R.id.item_memo2);
                viewHolder.avator = (ImageView) convertView
                        .findViewById(R.id.avator);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            NearMemberListResponse.NearMemberListData.NearMemberBean s = list
                    .get(position);
            // Builds the avatar URL from the member's stored file name and loads it with corners
            // rounded to 4 dp, falling back to user_photo on error.
            GlideLoadImageUtils.glideLoadFilletErrorImageUtils(mContext, ValueUtil.getQiniuUrlByFileName(s.getMemberAvatar(), true), viewHolder.avator, R.drawable.user_photo, DensityUtils.dip2px(mContext, 4.0F));

            // Concatenating with an empty string turns the value into text before setText.
            viewHolder.item_name.setText("" + s.getMemberName());

            viewHolder.item_memo2.setText("" + s.getDistanceString());
            return convertView;
        }

    }

    /**
     * Caches a row's three child views so findViewById runs once per inflated row, not on every
     * bind.
     */
    static class ViewHolder {
        private TextView item_name;
        private TextView item_memo2;
        private ImageView avator;

    }

    /**
     * The dialog's callback runs delete; removeAddressShow is the call that presents it.
     */
    private void showTipDialog() {
        GeneralTipDialog.Builder builder = new GeneralTipDialog.Builder();
        builder.setContext(this);
        builder.setMOnCallBackListener(new OnCallBackListener() {
            @Override
            public void callBack(Object obj) {
                delete();
            }
        });
        GeneralTipDialog dialog = builder.build();
        dialog.removeAddressShow();
    }

    private void delete() {
        // Only the user id is sent.
        Map<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("userid", getUserID());
        OkHttpHelper.getInstance().postX("https://www.dancer-app.example/api/user/removeaddress", params, new CompleteNewNetCallback<String>(String.class) {
            @Override
            public void onSuccess(Response response, String result) {
                // Closes the screen once the server accepts the removal.
                finish();
            }

            @Override
            public void onFailure(Request request, Exception ex) {
                // Shows the exception message, or the fixed fallback text when no exception object
                // is given.
                ToastUtil.showToast(ex == null ? "请求失败" : ex.getMessage());
            }
        });
    }

    /**
     * Always asks for page 1 and rebuilds the list and adapter from scratch. This serves both the
     * first load and every pull-to-refresh.
     */
    private void requireFirstPageDate() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", getUserID());
        params.put("page", "1");
        OkHttpHelper.getInstance().get("https://www.dancer-app.example/api/user/near", params, new CompleteNewNetCallback<NearMemberListResponse>(NearMemberListResponse.class) {
            @Override
            public void onSuccess(Response response, NearMemberListResponse result) {
                // Called on success and on failure alike, so the refresh header always collapses.
                mPtrFrame.refreshComplete();
                if (result.isSuccess()) {
                    list = result.getData().getItems();
                    // Tells the list whether another page exists; false stops further load-more
                    // calls.
                    pagedListView.onFinishLoading(result.getData().hasMore());
                    adapter = new MyListAdapter(MineNearMemberActivity.this, list);
                    pagedListView.setAdapter(adapter);
                    // Page 1 is now loaded, so the next load-more asks for page 2.
                    pageNumber = 2;

                    // 判空布局
                    pagedListView
                            .setEmptyView(list.isEmpty() ? mEmptyLayout : null);
                } else {
                    // A reply that is not a success ends paging without touching the current list.
                    pagedListView.onFinishLoading(false);
                }
            }

            @Override
            public void onFailure(Request request, Exception ex) {
                mPtrFrame.refreshComplete();
                pagedListView.onFinishLoading(false);
            }
        });

    }


    protected void initListener() {
        BackButtonListener();
        pagedListView
                .setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {

                    @Override
                    public void onLoadMoreItems() {
                        // Requests the page in pageNumber.
                        HashMap<String, String> params = new HashMap<>();
                        params.put("userid", getUserID());
                        params.put("page", "" + pageNumber);
                        OkHttpHelper.getInstance().get("https://www.dancer-app.example/api/user/near", params, new CompleteNewNetCallback<NearMemberListResponse>(NearMemberListResponse.class) {
                            @Override
                            public void onSuccess(Response response, NearMemberListResponse result) {
                                if (result.isSuccess()) {
                                    List<NearMemberListResponse.NearMemberListData.NearMemberBean> add_list = result.getData().getItems();
                                    // Appends into the shared list, then notifies the adapter; the
                                    // list view is not rebuilt, so scroll position is kept.
                                    list.addAll(add_list);
                                    adapter.notifyDataSetChanged();
                                    pagedListView.onFinishLoading(result.getData().hasMore());
                                    // Advanced only on success, so a failed or rejected page is
                                    // asked for again on the next load-more.
                                    pageNumber += 1;
                                } else {
                                    pagedListView.onFinishLoading(false);
                                    // Unlike the first-page request, a rejected load-more also
                                    // shows the server's message.
                                    showErrorToast(result.getMessage());
                                }
                            }

                            @Override
                            public void onFailure(Request request, Exception ex) {
                                // A network failure stops paging silently, with no toast.
                                pagedListView.onFinishLoading(false);

                            }
                        });
                    }
                });

        pagedListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {


                    @Override
                    public void onItemClick(
                            AdapterView<?> parent,
                            View view,
                            int position,
                            long id) {
                        // ListView positions count header rows, so the header count is subtracted
                        // to get the list index. With one header, tapping position 1 opens item 0.
                        NearMemberListResponse.NearMemberListData.NearMemberBean item = list.get(position - pagedListView.getHeaderViewsCount());
                        jumpToHisInfoActivity(item.getMemberId(), item.getMemberName(), item.getMemberAvatar());
                    }
                });

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
}
