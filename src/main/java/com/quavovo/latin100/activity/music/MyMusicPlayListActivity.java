/*
 * Lists the current user's playlists in one of two modes chosen by the launch bundle. When isAdd
 * is set, tapping a playlist sends musicId to the server to add that song to it. Otherwise tapping
 * opens the playlist, and a modify button offers edit or delete. Pages come from the server one at
 * a time and are appended to mListData, then the whole list is reordered by a per-user order saved
 * in SharedPreferences. A header view carries the create button and shows the playlist count.
 * After a delete, or when the "REFRESH_MY_MUSIC_LISY" event arrives, the page resets to 1 and a
 * full refresh runs.
 */
package com.quavovo.latin100.activity.music;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quavovo.latin100.activity.GeDanInfoActivity;
import com.quavovo.latin100.base.BaseActivity;
import com.quavovo.latin100.base.MyBaseAdapter;
import com.quavovo.latin100.bean.MusicPlayListInfo;
import com.quavovo.latin100.interfaces.OnCallBackListener;
import com.quavovo.latin100.interfaces.OnCallBackMoreListener;
import com.quavovo.latin100.tools.CompleteNewNetCallback;
import com.quavovo.latin100.tools.HttpUtil;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.util.EventMassage;
import com.quavovo.latin100.util.FastJsonUtil;
import com.quavovo.latin100.util.RclViewHelp;
import com.quavovo.latin100.util.ToastUtil;
import com.quavovo.latin100.views.PlayListView;
import com.quavovo.latin100.views.TitleView;
import com.quavovo.latin100.views.dialog.TipDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;

import onez.latin100.R;

/**
 * 我的歌单
 */
public class MyMusicPlayListActivity extends BaseActivity {
    @BindView(R.id.tlv_title)
    TitleView mTlvTitle;
    @BindView(R.id.sl_layout)
    SmartRefreshLayout mSlLayout;
    @BindView(R.id.my_rc)
    RecyclerView mMyRc;

    private List<MusicPlayListInfo> mListData;
    private PlayListAdapter mListAdapter;
    private PlayListView mPlayListView;

    /**
     * True when the screen was opened to choose a playlist for musicId rather than to manage
     * playlists.
     */
    private boolean isAdd = false;
    private String musicId = "";

    @Override
    protected void initBundle(Bundle bundle) {
        // Missing keys fall back to browse mode and an empty music id.
        isAdd = bundle.getBoolean("isAdd", false);
        musicId = bundle.getString("id", "");
    }

    @Override
    protected void initView() {
        setBackTitle(mTlvTitle, isAdd ? "选择歌单" : "我的歌单");
        mListData = new ArrayList<>();
        mListAdapter = new PlayListAdapter(this, mListData);
        addAdapterHead();
        // Refresh mode 0 is pull-to-refresh and restarts at page 1. Any other mode loads the next
        // page using the page counter kept by getData.
        RclViewHelp.initRcLmVertical(this, mMyRc, mSlLayout, mListAdapter, new RclViewHelp.OnMyRefreshListener() {
            @Override
            public void onRefresh(int refreshModel) {
                if (refreshModel == 0) page = 1;
                getData(refreshModel);
            }
        });
        page = 1;
        getData(0);
    }

    private void addAdapterHead() {
        // The header holds the PlayListView that acts as the create button and shows the playlist
        // count.
        View headView = LayoutInflater.from(this).inflate(R.layout.view_music_playlist_head, null);
        mPlayListView = headView.findViewById(R.id.pv_play_list);
        mListAdapter.addHreadView(headView).notifyDataSetChanged();
        mPlayListView.setOnCallBackListener(new OnCallBackListener() {
            @Override
            public void callBack(Object args) {
                // The header's row (PlayListView's llay_item) is the create button.
                if ((Integer) args == R.id.llay_item) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isEdit", false);
                    startActivity(AddPlayListActivity.class, bundle);
                }
            }
        });
    }

    /**
     * status 0 replaces the list, and any other status appends to it. Each result also reorders
     * the whole list and ends the matching refresh or load-more spinner.
     */
    private void getData(final int status) {
        Map<String, String> map = new ConcurrentHashMap<>();
        map.put("userid", getUserID());
        map.put("page", String.valueOf(page));
        OkHttpHelper.getInstance().postX(HttpUtil.MY_SONG_LIST_LIST, map, new CompleteNewNetCallback<String>(String.class) {
            @Override
            public void onSuccess(Response response, String content) {
                if (status == 0) {
                    mListData.clear();
                }
                Log.e("我的歌单==", content);
                List<MusicPlayListInfo> musicPlayList = FastJsonUtil.getList(content, "items", MusicPlayListInfo.class);
                if (musicPlayList != null && musicPlayList.size() > 0) {
                    mListData.addAll(musicPlayList);
                    sortBySavedOrder();
                    // A full page suggests more data, so the page advances and load-more stays on.
                    // A short page turns load-more off. An empty or unparsable result leaves the
                    // page and load-more state unchanged.
                    if (musicPlayList.size() == pageSize) {
                        page++;
                        mSlLayout.setEnableLoadmore(true);
                    } else {
                        mSlLayout.setEnableLoadmore(false);
                    }
                }
                if (mPlayListView != null) {
                    // The adapter's count includes the header row added in addAdapterHead, so one
                    // is subtracted to get the number of playlists.
                    mPlayListView.refreshPlayListNum(mListAdapter.getItemCount() - 1, true);
                }
                if (status == 0) mSlLayout.finishRefresh();
                else mSlLayout.finishLoadmore();
                mListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                ToastUtil.showCompactToast(e != null && !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "歌单加载失败，请稍后重试");
                if (status == 0) mSlLayout.finishRefresh();
                else mSlLayout.finishLoadmore();
            }
        });
    }

    /**
     * Reads a JSON array of playlist ids stored under the user id in "playlist_order"; each id's
     * rank is its array index. Ids without a saved rank get -1 and so sort before ranked ones.
     * Collections.sort is stable, so unranked playlists keep their server order. For example,
     * saved ["b","a"] and list [a,c,b] give ranks a=1, b=0, c=-1 and the order [c,b,a]. Malformed
     * JSON leaves the list unsorted.
     */
    private void sortBySavedOrder() {
        android.content.SharedPreferences prefs = getSharedPreferences("playlist_order", MODE_PRIVATE);
        String json = prefs.getString(Constant.getUserID(), "[]");
        java.util.Map<String, Integer> ranks = new java.util.HashMap<>();
        try {
            org.json.JSONArray arr = new org.json.JSONArray(json);
            for (int i = 0; i < arr.length(); i++) ranks.put(arr.optString(i), i);
        } catch (Exception ignored) { return; }
        java.util.Collections.sort(mListData, new java.util.Comparator<MusicPlayListInfo>() {
            @Override
            public int compare(MusicPlayListInfo a, MusicPlayListInfo b) {
                Integer ra = ranks.get(a.getId());
                Integer rb = ranks.get(b.getId());
                if (ra == null) ra = -1;
                if (rb == null) rb = -1;
                return Integer.compare(ra, rb);
            }
        });
    }

    @Override
    protected void initListener() {
        mListAdapter.getAddOnClickListener(new MyBaseAdapter.OnCallBackListener() {
            @Override
            public void callBack(int position, Object args) {
                // args is the clicked view id, and position indexes mListData.
                int id = (int) args;
                switch (id) {
                    case R.id.tv_creat_playlist:
                        if (isAdd) {
                            addMusicToPlayList(position);
                        } else {
                            MusicPlayListInfo item = mListData.get(position);
                            Intent intent = new Intent(MyMusicPlayListActivity.this, GeDanInfoActivity.class);
                            intent.putExtra("id", item.getId());
                            intent.putExtra("fm", item.getAvatar());
                            intent.putExtra("title", item.getName());
                            startActivity(intent);
                        }
                        break;
                    case R.id.img_modify_playlist:
                        showTipDialog(position);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Posts the chosen playlist's id with musicId. It uses the server's reply text as the toast
     * and substitutes a default success message when the reply is blank or the literal "null".
     */
    private void addMusicToPlayList(int position) {
        Map<String, String> map = new ConcurrentHashMap<>();
        map.put("id", mListData.get(position).getId());
        map.put("musicid", musicId);
        OkHttpHelper.getInstance().postX(HttpUtil.ADD_MUSIC_TO_PLAYLIST, map, new CompleteNewNetCallback<String>(String.class) {
            @Override
            public void onSuccess(Response response, String content) {
                String msg = content == null ? "" : content.trim();
                if (TextUtils.isEmpty(msg) || "null".equalsIgnoreCase(msg)) {
                    msg = "成功添加到歌单！";
                }
                showPlaylistResultToast(msg);
                // Every reply other than the "already in playlist" text closes the screen after
                // one second, which leaves the toast visible for that time.
                if (!"歌单里已存在！".equals(msg)) {
                    new Handler(Looper.getMainLooper()).postDelayed(
                            MyMusicPlayListActivity.this::finish,
                            1000
                    );
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                showPlaylistResultToast(e != null && !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "添加到歌单失败，请稍后重试");
            }
        });
    }

    private void showPlaylistResultToast(String message) {
        ToastUtil.showCompactToast(message);
    }

    /**
     * args2 from the dialog is the id of the tapped option.
     */
    private void showTipDialog(final int position) {
        new TipDialog.Builder().setContext(MyMusicPlayListActivity.this).setOnCallBackListener(new OnCallBackMoreListener() {
            @Override
            public void onCallBcak(Object args1, Object args2) {
                int clickID = (int) args2;
                switch (clickID) {
                    case R.id.tv_modify_playlist:
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isEdit", true);
                        // Edit mode passes the playlist itself, cast to Serializable, so
                        // AddPlayListActivity can prefill it.
                        bundle.putSerializable("bean", (Serializable) mListData.get(position));
                        startActivity(AddPlayListActivity.class, bundle);
                        break;
                    case R.id.tv_deleted_playlist:
                        deletePlayList(position);
                        break;
                    default:
                        break;
                }
            }
        }).build().show();
    }

    private void deletePlayList(int position) {
        Map<String, String> map = new ConcurrentHashMap<>();
        map.put("id", mListData.get(position).getId());
        OkHttpHelper.getInstance().postX(HttpUtil.USER_MUSIC_PLAYLIST_DELETE, map, new CompleteNewNetCallback<String>(String.class) {
            @Override
            public void onSuccess(Response response, String content) {
                ToastUtil.showCompactToast("删除成功");
                // After a successful delete, the page resets and a refresh starts 100 ms later, so
                // the list is reloaded from the first page without the deleted playlist.
                page = 1;
                mSlLayout.autoRefresh(100);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                ToastUtil.showCompactToast(e != null && !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "删除歌单失败，请稍后重试");
            }
        });
    }

    @Override
    protected void initEvent(EventMassage massage) {
        // The refresh event is handled like a delete: page reset and a full reload.
        switch (massage.getMassage()) {
            case "REFRESH_MY_MUSIC_LISY":
                page = 1;
                mSlLayout.autoRefresh(100);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSoftKeyboard();
    }

    @Override
    protected int initContentView() {
        return R.layout.activity_my_music_playlist;
    }

    @Override
    protected boolean isBarColor() {
        return true;
    }

    @Override
    protected boolean isImmersionBar() {
        return true;
    }

    @Override
    protected boolean usesTransparentGestureNavigation() {
        return true;
    }
}
