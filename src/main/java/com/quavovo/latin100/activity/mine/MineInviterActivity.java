/*
 * Lists the users fetched from the inviter list endpoint for the current user, with
 * pull-to-refresh for page 1 and load-more for later pages. A title-bar action builds a share
 * message that includes the inviter code and offers to copy it to the clipboard. onCreate sets the
 * layout, then initView sets up the list and the refresh frame and schedules an automatic refresh,
 * and initListener wires load-more and requests the code. The first-page response creates the list
 * and adapter that load-more later appends to, and pageNumber tracks the next page to request.
 */
package com.quavovo.latin100.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.latin100.activity.common.BaseActivity;
import com.quavovo.latin100.bean.MineInviterBean;
import com.quavovo.latin100.bean.MineInviterListResponse;
import com.quavovo.latin100.bean.StringResponse;
import com.quavovo.latin100.layout.SureOrCancelDialog;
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

import okhttp3.Request;
import okhttp3.Response;

import onez.latin100.R;

public class MineInviterActivity extends BaseActivity {

    private View mEmptyLayout;
    private PagedListView pagedListView;
    private PtrSimpleFrameLayout mPtrFrame;

    /**
     * Next page for load-more: set to 2 after the first page succeeds and incremented after each
     * successful load-more.
     */
    private int pageNumber = 1;

    private MemberAdapter adapter;
    private List<MineInviterBean> list;
    /**
     * Filled in asynchronously by the code request; the share text uses whatever value it holds at
     * click time.
     */
    private String inviterCode;
    private View mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview_refresh_paged_title);
        // initView must run first, because initListener uses pagedListView and the title view set
        // up there.
        initView();
        initListener();
    }

    private void initView() {
        initProgressDialog();
        setTitleName("我邀请的人");
        mView = findViewById(R.id.top);
        HeightBarViewUtil.barHeight(this, mView);
        ((TextView) findViewById(R.id.title_right)).setText("邀请");
        // Inflated without a parent and used as the list's empty view only when the first page is
        // empty.
        mEmptyLayout = LayoutInflater.from(this).inflate(R.layout.listview_empty, null);
        pagedListView = (PagedListView) this.findViewById(R.id.paged_listview);
        pagedListView.setDivider(getResources().getDrawable(R.drawable.clear_color));
        pagedListView.setDividerHeight((int) getResources().getDimension(R.dimen.item_space));
        //初始化pull-to-refresh
        mPtrFrame = (PtrSimpleFrameLayout) this.findViewById(R.id.rotate_header_list_view_frame);
        // Lets another pull start right after a refresh ends, and keeps the header visible for at
        // least 600ms.
        mPtrFrame.setEnabledNextPtrAtOnce(true);
        mPtrFrame.setLoadingMinTime(600);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requireFirstPageDate();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, pagedListView, header);
            }
        });
        // Starts the first load 150ms later by triggering onRefreshBegin, and through it
        // requireFirstPageDate.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 150);
    }

    /**
     * 获取第一页数据
     */
    private void requireFirstPageDate() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userid", getUserID());
        // Always page 1; later pages go through the load-more listener.
        params.put("page", "1");
        OkHttpHelper.getInstance()
                .get("https://www.campus-app.example/api/mission/inviterlist", params,
                        new CompleteNewNetCallback<MineInviterListResponse>(MineInviterListResponse.class) {
                            @Override
                            public void onSuccess(Response response, MineInviterListResponse rsp) {
                                // The refresh header is closed on success and on an error response
                                // alike.
                                mPtrFrame.refreshComplete();
                                if (rsp.isSuccess()) {
                                    // Each refresh replaces both the list and the adapter, so the
                                    // adapter and load-more share this new list object.
                                    list = rsp.getData().getItems();
                                    pagedListView.onFinishLoading(rsp.getData().hasMore());
                                    adapter = new MemberAdapter(MineInviterActivity.this, list);
                                    pagedListView.setAdapter(adapter);
                                    // The next load-more asks for page 2.
                                    pageNumber = 2;
                                    // The empty view is set only for an empty first page and
                                    // removed otherwise.
                                    pagedListView.setEmptyView(list.isEmpty() ? mEmptyLayout : null);
                                } else {
                                    // Reports that there is no more data after an error response.
                                    pagedListView.onFinishLoading(false);
                                    showErrorToast(rsp.getMessage());
                                }
                            }

                            @Override
                            public void onFailure(Request request, Exception e) {
                                mPtrFrame.refreshComplete();
                                // On a network failure the previously shown list is kept.
                                pagedListView.onFinishLoading(false);
                            }
                        });
    }

    @Override
    protected boolean usesTransparentGestureNavigation() {
        return true;
    }

    @Override
    protected int gestureNavigationFloatingControlId() {
        // Control id handed to the base class for gesture-navigation handling.
        return R.id.img_release;
    }
    /**
     * 设置监听
     */
    private void initListener() {
        BackButtonListener();

        pagedListView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {
            @Override
            public void onLoadMoreItems() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("userid", getUserID());
                // Uses pageNumber, which stays unchanged when a request fails.
                params.put("page", pageNumber + "");
                OkHttpHelper.getInstance()
                        .get("https://www.campus-app.example/api/mission/inviterlist", params,
                                new CompleteNewNetCallback<MineInviterListResponse>(MineInviterListResponse.class) {
                                    @Override
                                    public void onSuccess(Response response, MineInviterListResponse rsp) {
                                        if (rsp.isSuccess()) {
                                            // Appends to the same list the adapter reads, then
                                            // notifies it to redraw.
                                            list.addAll(rsp.getData().getItems());
                                            adapter.notifyDataSetChanged();
                                            pagedListView.onFinishLoading(rsp.getData().hasMore());
                                            // Advances only on success.
                                            pageNumber++;
                                        } else {
                                            pagedListView.onFinishLoading(false);
                                            showErrorToast(rsp.getMessage());
                                        }
                                    }

                                    @Override
                                    public void onFailure(Request request, Exception e) {
                                        pagedListView.onFinishLoading(false);
                                    }
                                });
            }
        });

        // Item clicks are accepted but do nothing.
        pagedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // The inviter code is requested once when the activity is created.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userid", getUserID());
        OkHttpHelper.getInstance()
                .get("https://www.campus-app.example/api/mission/getinvitercode", params,
                        new CompleteNewNetCallback<StringResponse>(StringResponse.class) {
                            @Override
                            public void onSuccess(Response response, StringResponse rsp) {
                                if (rsp.isSuccess()) {
                                    inviterCode = rsp.getData();
                                }
                            }

                            @Override
                            public void onFailure(Request request, Exception e) {

                            }
                        });

        ((TextView) findViewById(R.id.title_right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built at click time from the download text, the user's name and the current
                // inviterCode.
                final String title = "大学生时代app下载地址：https://www.campus-app.example/app.html " +
                        " " + getITopicApplication().getMyUserBeanManager().getInstance().getName() + " 的邀请码是：" + inviterCode;
                new SureOrCancelDialog(MineInviterActivity.this, title, "复制",
                        new SureOrCancelDialog.SureButtonClick() {
                            @Override
                            public void onSureButtonClick() {
                                // Copies the whole message, not just the code, and only when the
                                // dialog's confirm button is tapped.
                                ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                myClipboard.setText(title);
                            }

                        }).show();
            }
        });
    }

    /**
     * Keeps a reference to the list it is given, so appends made by the activity show up after
     * notifyDataSetChanged.
     */
    private class MemberAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private ImageLoader imageLoader = ImageLoader.getInstance();
        private List<MineInviterBean> list;

        public MemberAdapter(Context context, List<MineInviterBean> list) {
            super();
            this.list = list;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the bean.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses the holder stored in its tag, so child lookups happen only
            // when a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.listitem_mine_inviter, null);
                holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
                holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
                holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MineInviterBean e = list.get(position);
            // The avatar URL is built from the stored file name through ValueUtil.
            imageLoader.displayImage(ValueUtil.getQiniuUrlByFileName(e.getMemberAvatar(), false), holder.avatar);
            holder.name_tv.setText(e.getMemberName() + "");
            holder.time_tv.setText(e.getTimeString() + "");
            return convertView;
        }
    }

    /**
     * Caches a row's three child views; it is stored as the row's tag.
     */
    private static class ViewHolder {
        private TextView name_tv;
        private TextView time_tv;
        private ImageView avatar;
    }
}
