/*
 * Shows a list of photo albums of one kind and reports shares of an album to the server. initView
 * builds the adapter and hands the fragment and the type from its arguments to AlbumHttp to load
 * the list. A tap on an album's share button opens a share popup; a tap anywhere else opens
 * AblumDetailActivity with the album's id. A finished share is reported in two ways: through the
 * popup's callback and through a "SHARE_WECHAT" event. Both read xPosition, the row of the latest
 * popup, and send that album's id to the forwarding endpoint.
 */
package com.quavovo.latin100.activity.fragment;

import android.os.Bundle;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quavovo.latin100.activity.AblumDetailActivity;
import com.quavovo.latin100.activity.mall.httprequest.AlbumHttp;
import com.quavovo.latin100.adapter.AblumeAdapter;
import com.quavovo.latin100.base.BaseFragment;
import com.quavovo.latin100.base.MyBaseAdapter;
import com.quavovo.latin100.bean.AlbumBean;
import com.quavovo.latin100.interfaces.OnCallBackListener;
import com.quavovo.latin100.tools.CompleteNewNetCallback;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.tools.ShareUtil;
import com.quavovo.latin100.tools.ValueUtil;
import com.quavovo.latin100.util.EventMassage;
import com.quavovo.latin100.util.log.XLog;
import com.quavovo.latin100.views.NoDataView;
import com.quavovo.latin100.views.XRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;

import onez.latin100.R;

/**
 * 影集列表页面
 */

public class AlbumFragment extends BaseFragment<AlbumHttp> {

    @BindView(R.id.my_rc)
    public XRecyclerView mMyRc;
    @BindView(R.id.sl_layout)
    public SmartRefreshLayout mSlLayout;
    @BindView(R.id.nv_data)
    public NoDataView mNvData;

    /**
     * Other code reads rows through mAdapter.getList(), not through this field, because initView
     * replaces this list before building the adapter.
     */
    public List<AlbumBean.ItemsBean> mListData = new ArrayList<>();
    public AblumeAdapter mAdapter;
    /**
     * Comes from the "type" argument and defaults to 0. Only values 0 to 4 reach a share report in
     * either switch, so any other type reports nothing.
     */
    private int type;
    /**
     * Row of the most recent share popup. It is kept here because the SHARE_WECHAT event carries
     * no position and has to use it.
     */
    private int xPosition = 0;

    @Override
    protected AlbumHttp initHttp() {
        return new AlbumHttp();
    }

    @Override
    public void initBundle(Bundle bundle) {
        type = bundle.getInt("type", 0);
    }

    @Override
    protected void initView() {
        mListData = new ArrayList<>();
        mAdapter = new AblumeAdapter(mContext, mListData);

        // initListener registers on mAdapter, so this assignment must already have been made by
        // the time listeners are set.
        getHttp().getHttp(this, type);
    }

    @Override
    protected void initListener() {
        mAdapter.getAddOnClickListener(new MyBaseAdapter.OnCallBackListener() {
            @Override
            public void callBack(int position, Object data) {
                // The adapter's data is unboxed as the clicked view's id. A non-Integer value
                // would throw ClassCastException here.
                int id = (int) data;
                if (id == R.id.tv_share) {
                    shareDialog(position);
                } else {
                    Bundle bundle = new Bundle();
                    // The detail page receives only the album id, stored under the key "id".
                    bundle.putString("id", mAdapter.getList().get(position).getId());
                    startXActivity(getContext(), AblumDetailActivity.class, bundle);
                }
            }
        });
    }

    /**
     * 分享dialog
     */
    private void shareDialog(int position) {
        // Stored before the popup opens, so a SHARE_WECHAT event that arrives later reports this
        // row.
        xPosition = position;
        ShareUtil mShareUtil = new ShareUtil(getActivity());
        mShareUtil.setContent(mAdapter.getList().get(position).getPhotosName());
        mShareUtil.setUrl("https://www.app-server.example/web/share/photo.html?id=" + mAdapter.getList().get(position).getId());
        // The cover file name becomes a full image URL through ValueUtil, with the flag set to
        // true.
        mShareUtil.setImageUrl(ValueUtil.getQiniuUrlByFileName(mAdapter.getList().get(position).getPhotosCover(), true));
        mShareUtil.showBottomPopupWin();
        mShareUtil.setOnCallBackListener(new OnCallBackListener() {
            @Override
            public void callBack(Object data) {

                // Resets xPosition to this popup's row in case a later popup changed it before
                // this callback fired. For example, popup A opens on row 2 and popup B on row 5;
                // when A's callback fires, row 2 is reported.
                xPosition = position;
                // Cases 0 to 4 all call the same endpoint; a type outside that range sends
                // nothing.
                switch (type) {
                    case 0:
                        //上传服务器分享次数
                        upLoadDownLoadAndShareCount("https://www.app-server.example/api/photos/photosForwarding", xPosition);
                        break;
                    case 1:
                        //上传服务器分享次数
                        upLoadDownLoadAndShareCount("https://www.app-server.example/api/photos/photosForwarding", xPosition);
                        break;
                    case 2:
                    case 3:
                    case 4:
                        //上传服务器分享次数
                        upLoadDownLoadAndShareCount("https://www.app-server.example/api/photos/photosForwarding", xPosition);
                        break;
                }

            }
        });
    }

    /**
     * 上传服务器下载或分享次数
     *
     * @param url 下载或分享
     */
    private void upLoadDownLoadAndShareCount(String url, int position) {
        // The list is checked before any request, so an empty or null list, or a position past
        // the end of the list, sends nothing.
        Map<String, String> params = new ConcurrentHashMap<>();
        if (mAdapter.getList() == null || position >= mAdapter.getList().size()) {
            return;
        }
        params.put("id", mAdapter.getList().get(position).getId());
        // Success is only logged and failure is ignored, so a share report never changes the list
        // or the UI.
        OkHttpHelper.getInstance().getX(url, params, new CompleteNewNetCallback<String>(String.class) {
            @Override
            public void onSuccess(Response response, String s) {
                XLog.d("分享次数===", s);
            }

            @Override
            public void onFailure(Request request, Exception e) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_album;
    }

    @Override
    public void onEvent(EventMassage massage) {
        String event = massage.getMassage();
        switch (event) {
            case "SHARE_WECHAT":
                switch (type) {
                    case 0:
                        //上传服务器分享次数
                        upLoadDownLoadAndShareCount("https://www.app-server.example/api/photos/photosForwarding", xPosition);
                        break;
                    case 1:
                        //上传服务器分享次数
                        upLoadDownLoadAndShareCount("https://www.app-server.example/api/photos/photosForwarding", xPosition);
                        break;
                    case 2:
                    case 3:
                    case 4:
                        //上传服务器分享次数
                        upLoadDownLoadAndShareCount("https://www.app-server.example/api/photos/photosForwarding", xPosition);
                        break;
                }
                break;
        }
    }
}
