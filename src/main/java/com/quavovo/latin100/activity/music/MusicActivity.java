/*
 * Shows a pull-to-refresh, paged list of songs in one of three modes chosen by Intent extras:
 * recently played songs, the songs of one playlist, or a list filtered by the "params" extra (a
 * category or the user's collection). Both the first-page load and the load-more listener fill the
 * one shared `list`, which the adapter draws and which is passed to the music manager when a row
 * is played. `pageNumber` tracks the next page to fetch, and each successful load moves it
 * forward. Row "more" buttons either open a download menu or report the row position back through
 * a callback, which deletes a play record or, after confirmation, removes the song from the
 * playlist and reloads the first page.
 */
package com.quavovo.latin100.activity.music;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavovo.latin100.bean.MusicListResponse;
import com.quavovo.latin100.interfaces.OnCallBackListener;
import com.quavovo.latin100.layout.MenuDialog;
import com.quavovo.latin100.tools.CompleteNewNetCallback;
import com.quavovo.latin100.tools.HttpUtil;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.tools.music.AudioInfo;
import com.quavovo.latin100.tools.music.DownloadAudioManager;
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.util.EventMassage;
import com.quavovo.latin100.util.FastJsonUtil;
import com.quavovo.latin100.util.HeightBarViewUtil;
import com.quavovo.latin100.util.MusicSongRowStyle;
import com.quavovo.latin100.util.StringUtil;
import com.quavovo.latin100.util.ToastUtil;
import com.quavovo.latin100.util.log.XLog;
import com.quavovo.latin100.views.PagedListView;
import com.quavovo.latin100.views.PtrSimpleFrameLayout;
import com.quavovo.latin100.views.dialog.GeneralTipDialog;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;

import onez.latin100.R;

import org.greenrobot.eventbus.EventBus;

/**
 * List screen whose mode is fixed in initView from the "isRecent" and "isPlayList" extras; both
 * flags are read again by loading, adapter and deletion code.
 */
public class MusicActivity extends MusicBaseListAcitvity {


    /**
     * Index of the last row played or marked as current; -1 means none yet, so afterClickItem
     * skips the full redraw on the first play.
     */
    private int playIndexPosition = -1;
    private PagedListView pagedListView;
    private MemberAdapter adapter;
    private List<AudioInfo> list;
    private View mView;
    /**
     * Next page number to request; reset to 1 (recent mode) or set to 2 after a first page loads.
     */
    private int pageNumber = 1;
    private boolean isRecent;
    private boolean isPlayList;
    private View mEmptyLayout;
    /**
     * Playlist id from the "id" extra, sent as "id" when loading or deleting in playlist mode.
     */
    private String id = "";
    private PtrSimpleFrameLayout mPtrFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);
        initView();
        initListener();
        //获取音乐播放服务
        initService();
    }

    @Override
    protected void initView() {
        super.initView();
        // The mode flags and the playlist id must be read before the adapter is built and the
        // first page is requested, since both branch on them.
        isRecent = getIntent().getBooleanExtra("isRecent", false);
        isPlayList = getIntent().getBooleanExtra("isPlayList", false);
        id = getIntent().getStringExtra("id");
        list = new ArrayList<>();
        mEmptyLayout = LayoutInflater.from(this).inflate(R.layout.listview_empty, null);
        //歌曲为空
        if (isPlayList || isRecent) {
            TextView mTextViewMessage = (TextView) mEmptyLayout.findViewById(R.id.textViewMessage);
            mTextViewMessage.setBackgroundResource(R.mipmap.fabuques);
            mTextViewMessage.setText("");
            mTextViewMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        }

        pagedListView = (PagedListView) findViewById(R.id.paged_listview);
        pagedListView.setPreloadItemCount(8);
        //list的刷新效果
        mPtrFrame = (PtrSimpleFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
        adapter = new MemberAdapter(this, list);
        pagedListView.setAdapter(adapter);
        mView = findViewById(R.id.viewheight);

        HeightBarViewUtil.barHeight(this, mView);

        this.initProgressDialog();

        this.findViewById(R.id.title_right).setVisibility(View.GONE);
        // The "params" extra is expected to be present here; its "categoryid" is 1-based, so "3"
        // selects element 2 of the category name list.
        HashMap<String, String> requireHashMap = (HashMap<String, String>) getIntent().getSerializableExtra("params");
        if (!TextUtils.isEmpty(requireHashMap.get("categoryid"))) {
            List<String> categoryList = mApp.getOtherManage().getMusicCategoryList();
            setTitleName(categoryList.get(Integer.parseInt(requireHashMap.get("categoryid")) - 1));
        } else {
            setTitleName("我的收藏");
        }
        // The recent and playlist titles are set after the category title and override it; if both
        // flags are set, the playlist title is the one that stays.
        if (isRecent) {
            setTitleName("最近播放");
        }
        if (isPlayList) {
            setTitleName("歌单详情");
        }
        mPtrFrame.setEnabledNextPtrAtOnce(true);// 下拉刷新支持自动下拉
        // The library keeps the refresh header shown at least 600 ms so a fast reply does not make
        // it flicker.
        mPtrFrame.setLoadingMinTime(600);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                requireFirstPageDate();
            }

            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull only starts a refresh when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, pagedListView, header);
            }
        });
        // The first load starts straight away, without waiting for the user to pull.
        requireFirstPageDate();
    }

    /**
     * Loads page 1 and replaces the list. Recent mode goes through getMusicList with a refresh
     * flag; the other modes call one of two endpoints and read a typed response.
     */
    private void requireFirstPageDate() {
        if (isRecent) {
            pageNumber = 1;
            getMusicList(true);
            return;
        }
        HashMap<String, String> mHashMap = new HashMap<>();
        // Non-playlist requests send every entry of the "params" extra plus the user id; playlist
        // requests send the playlist id and a fixed page size of 20.
        if (!isPlayList) {
            mHashMap.putAll(getRequireHashMap());
            mHashMap.put("userid", getUserID());
        } else {
            mHashMap.put("id", id);
            mHashMap.put("pagesize", 20 + "");
        }

        mHashMap.put("page", "1");
        OkHttpHelper.getInstance().get(isPlayList ? HttpUtil.MUSIC_PLAY_LIST_DETAIL : "https://music.example/api/music/getlist", mHashMap, new CompleteNewNetCallback<MusicListResponse>(MusicListResponse.class) {
            @Override
            public void onSuccess(Response response, MusicListResponse result) {
                // The refresh header is closed before the result is checked, so it closes on both
                // success and server-side failure.
                mPtrFrame.refreshComplete();
                if (result.isSuccess()) {
                    list.clear();
                    List<AudioInfo> items = result.getData().getItems();
                    // A page with no items still clears the list, so the empty view can appear
                    // below.
                    if (items != null && items.size() > 0) {
                        list.addAll(items);
                    }
                    // The server's hasMore flag decides whether the list will ask for more when
                    // scrolled near its end.
                    pagedListView.onFinishLoading(result.getData().hasMore());
                    // Page 1 is done, so the next load-more asks for page 2.
                    pageNumber = 2;
                    pagedListView.setEmptyView(list.isEmpty() ? mEmptyLayout : null);
                } else {
                    pagedListView.onFinishLoading(false);
                    showErrorToast(result.getMessage());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                mPtrFrame.refreshComplete();
                pagedListView.onFinishLoading(false);
            }
        });
    }

    /**
     * Loads recently played songs for the current pageNumber; isRefresh clears the list before new
     * items go in. New items are appended only if no item already in the list has the same music
     * id.
     */
    private void getMusicList(final boolean isRefresh) {
        // ConcurrentHashMap rejects null values, so getUserID must not return null here.
        Map<String, String> mHashMap = new ConcurrentHashMap<>();
        mHashMap.put("userid", getUserID());
        mHashMap.put("page", pageNumber + "");
        mHashMap.put("pagesize", Constant.pageSize + "");
        OkHttpHelper.getInstance().getX("https://music.example/api/music/recentPlayList", mHashMap, new CompleteNewNetCallback<String>(String.class) {
            @Override
            public void onSuccess(Response response, String result) {
                XLog.e("音乐浏览记录==", result);
                if (isRefresh) {
                    // The list is cleared only after the reply arrives, so old rows stay visible
                    // while a refresh is running.
                    list.clear();
                }
                mPtrFrame.refreshComplete();
                // Loading is first reported as finished with nothing more; a full page below
                // switches this back to true.
                pagedListView.onFinishLoading(false);
                String jItems = FastJsonUtil.getString(result, "items");
                if (!StringUtil.isEmpty(jItems)) {
                    List<AudioInfo> audioInfos = FastJsonUtil.getList(jItems, AudioInfo.class);
                    if (audioInfos != null && audioInfos.size() > 0) {
                        // Set for each incoming song when a song with the same music id is already
                        // listed.
                        boolean isEditer;
                        for (AudioInfo audioInfo : audioInfos) {

                            // skip songs already in the list
                            isEditer = false;
                            // Linear scan per incoming song: with A and B listed and a page of B
                            // and C, only C is added.
                            for (AudioInfo audioInfo2 : MusicActivity.this.list) {
                                if (audioInfo.getMusicid().equals(audioInfo2.getMusicid())) {
                                    isEditer = true;
                                    break;
                                }
                            }

                            if (!isEditer) {
                                MusicActivity.this.list.add(audioInfo);
                            }

                        }

                        // A page holding a full pageSize of items is taken to mean more may
                        // follow, so the page number moves forward and loading stays on; a short
                        // page ends paging.
                        if (audioInfos.size() >= Constant.pageSize) {
                            pageNumber++;
                            pagedListView.onFinishLoading(true);
                        }
                    }

                }

                // The empty view is set only when nothing is listed, and cleared otherwise.
                pagedListView.setEmptyView(list.isEmpty() ? mEmptyLayout : null);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                ToastUtil.showCompactToast(e != null && !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "请求失败");
                pagedListView.onFinishLoading(false);
                mPtrFrame.refreshComplete();
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
        BackButtonListener();
        // Appends the next page in the current mode. Unlike the first load, a failed result does
        // not close the refresh header and the list is not cleared.
        pagedListView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {
            @Override
            public void onLoadMoreItems() {
                if (isRecent) {
                    getMusicList(false);
                    return;
                }
                HashMap<String, String> mHashMap = new HashMap<>();
                if (!isPlayList) {
                    mHashMap.putAll(getRequireHashMap());
                    mHashMap.put("userid", getUserID());
                } else {
                    mHashMap.put("id", id);
                    mHashMap.put("pagesize", 20 + "");
                }
                // pageNumber is sent as is and raised only after a successful reply, so a failed
                // request retries the same page next time.
                mHashMap.put("page", pageNumber + "");
                OkHttpHelper.getInstance().get(isPlayList ? HttpUtil.MUSIC_PLAY_LIST_DETAIL : "https://music.example/api/music/getlist", mHashMap, new CompleteNewNetCallback<MusicListResponse>(MusicListResponse.class) {
                    @Override
                    public void onSuccess(Response response, MusicListResponse result) {
                        if (result.isSuccess()) {
                            // Items are appended without the music-id de-duplication used in
                            // recent mode.
                            list.addAll(result.getData().getItems());
                            adapter.notifyDataSetChanged();
                            pagedListView.onFinishLoading(result.getData().hasMore());
                            pageNumber++;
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
                // The raw list position, header rows included, is handed on;
                // findAudioInfoByPosition subtracts the header count.
                requestCheckPermissionsOrPlay(position, 0, 0);
            }
        });

        // The adapter calls this only in playlist or recent mode, passing the row position as an
        // Integer.
        adapter.setOnCallBackListener(new OnCallBackListener() {
            @Override
            public void callBack(final Object obj) {
                if (isRecent) {
                    int position = (Integer) obj;
                    // Recent mode deletes the play record at once, with no confirmation.
                    deleteRecordList(position);
                } else {
                    showTipDialog(obj);
                }
            }
        });

    }

    /**
     * Asks for confirmation; only the sure button runs the deletion, and the dialog's own callback
     * value is ignored.
     */
    private void showTipDialog(final Object obj) {
        new GeneralTipDialog(new GeneralTipDialog.Builder().contentText("是否从歌单删除?").sureText("确定").context(this).callBackListener(new OnCallBackListener<Object>() {
            @Override
            public void callBack(Object obj2) {
                deletePlayListMusic(obj);
            }
        })).show();

    }

    /**
     * Deletes one play record using the item's record id (getId, not the music id). On success it
     * removes the row at the position captured when the button was pressed.
     */
    private void deleteRecordList(final int position) {
        Map<String, String> mHashMap = new ConcurrentHashMap<>();
        mHashMap.put("id", list.get(position).getId());
        OkHttpHelper.getInstance().getX("https://music.example/api/music/playDel", mHashMap, new CompleteNewNetCallback<String>(String.class) {
            @Override
            public void onSuccess(Response response, String result) {
                list.remove(position);
                // Deleting the last record shows the empty view.
                pagedListView.setEmptyView(list.isEmpty() ? mEmptyLayout : null);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                ToastUtil.showCompactToast(e != null && !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "请求失败");
            }
        });
    }

    /**
     * Removes the song at the given row position from this playlist. On success it broadcasts a
     * refresh event on EventBus and reloads page 1 instead of removing the row locally.
     */
    private void deletePlayListMusic(Object obj) {
        Map<String, String> mHashMap = new ConcurrentHashMap<>();
        mHashMap.put("id", id);
        // The position comes from the adapter callback, so it indexes `list` directly, with no
        // header offset.
        mHashMap.put("musicid", list.get((Integer) obj).getMusicid());
        OkHttpHelper.getInstance().postX(HttpUtil.DELETE_PLAYLIST_MUSIC, mHashMap, new CompleteNewNetCallback<String>(String.class) {


            @Override
            public void onSuccess(Response response, String result) {
                showErrorToast("删除成功");
                EventMassage mEventMassage = new EventMassage();
                mEventMassage.setMassage("REFRESH_MY_MUSIC_LISY");
                EventBus.getDefault().post(mEventMassage);

                // Reloading resets pageNumber to 2 and replaces the whole list.
                requireFirstPageDate();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                MusicActivity.this.showErrorToast(e != null && !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "删除歌曲失败，请稍后重试");

            }
        });
    }

    /**
     * Returns the same "params" map initView reads; it supplies the query entries for non-playlist
     * loads.
     */
    protected HashMap<String, String> getRequireHashMap() {
        return (HashMap<String, String>) getIntent().getSerializableExtra("params");
    }

    /**
     * Runs after a row starts playing: it marks the visible row as playing, redraws all rows if
     * another row was marked before, and gives the whole list to the music manager as the play
     * queue.
     */
    @Override
    public void afterClickItem(int index, int from) {
        // The first visible position minus the header count gives a zero-based data index;
        // getChildAt then takes the offset from that index.
        int itemFisrt = pagedListView.getFirstVisiblePosition() - pagedListView.getHeaderViewsCount();//位置从0开始
        int ItemLast = pagedListView.getLastVisiblePosition();
        if (index >= itemFisrt && index <= ItemLast) {
            View selectedView = pagedListView.getChildAt(index - itemFisrt);//根据 第一个看到的位置 与 最后一个看到的位置 之间显示
            if (selectedView != null) {
                // The status icon is shown and the index text cleared on the row at once, before
                // any adapter redraw.
                selectedView.findViewById(R.id.status).setVisibility(View.VISIBLE);
                ((TextView) selectedView.findViewById(R.id.indexTv)).setText("");
            }
        }
        if (playIndexPosition != -1) {
            adapter.notifyDataSetChanged();
        }
        // The manager gets the live list object used by this screen.
        mApp.getMusicManager().setCurAudioInfos(list);
        playIndexPosition = index;
    }

    @Override
    public AudioInfo findAudioInfoByPosition(int position, int from) {
        // Header rows take the first positions, so the header count is subtracted to get the data
        // index.
        return list.get(position - pagedListView.getHeaderViewsCount());//取出对应的Item 召头有一个占用地方
    }

    /**
     * Cached row views, so a recycled row skips the findViewById lookups.
     */
    private static class ViewHolder {

        private TextView songNameTv;

        private ImageView statusView;

        private TextView indexTv;

        private ImageView moreImg;

        private ImageView danceTag;
    }

    /**
     * Draws the shared song list; in playlist or recent mode the more button reports the row
     * position through mOnCallBackListener instead of opening a menu.
     */
    private class MemberAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater mInflater;
        private List<AudioInfo> list;
        private OnCallBackListener mOnCallBackListener;

        public void setOnCallBackListener(OnCallBackListener mOnCallBackListener) {
            this.mOnCallBackListener = mOnCallBackListener;
        }

        public MemberAdapter(Context context, List<AudioInfo> audioInfos) {
            this.list = audioInfos;
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the AudioInfo.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.listitem_music_play, null);
                viewHolder.statusView = (ImageView) convertView.findViewById(R.id.status);
                viewHolder.songNameTv = (TextView) convertView.findViewById(R.id.songName);
                viewHolder.indexTv = (TextView) convertView.findViewById(R.id.indexTv);
                viewHolder.moreImg = (ImageView) convertView.findViewById(R.id.item_more);
                viewHolder.danceTag = (ImageView) convertView.findViewById(R.id.danceTag);
                // The more button is hidden only when the screen is in recent mode and not in
                // playlist mode; in playlist mode it shows a delete icon.
                viewHolder.moreImg.setVisibility((isPlayList || !isRecent) ? View.VISIBLE : View.GONE);
                if (isPlayList) {
                    viewHolder.moreImg.setBackgroundResource(R.drawable.shanchu_del);

                }
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final AudioInfo audioInfo = list.get(position);
            //当前播放的item
            if (MusicSongRowStyle.isCurrentSong(audioInfo.getMusicid())) {
                // Drawing the row of the current song also records its position as the played row.
                playIndexPosition = position;
            }
            // Index text, status icon and dance tag are chosen by MusicSongRowStyle from the
            // song's music id, dance type and category.
            MusicSongRowStyle.bind(MusicActivity.this, viewHolder.songNameTv, viewHolder.indexTv, viewHolder.statusView, viewHolder.danceTag, audioInfo.getMusicid(), audioInfo.getDancetype(), audioInfo.getCategoryid(), position, false);
            viewHolder.songNameTv.setText(audioInfo.getSongName() + "");
            // A new listener is set each time the row is bound, so a recycled view always acts on
            // its current song and position.
            viewHolder.moreImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isPlayList || isRecent) {
                        if (mOnCallBackListener != null) {
                            mOnCallBackListener.callBack(position);
                        }
                        return;
                    }
                    List<String> mDataList = new ArrayList<>();
                    mDataList.add("下载");
                    // The menu has one entry, so any selection queues the song for download and
                    // opens the download screen.
                    new MenuDialog(MusicActivity.this, mDataList, new MenuDialog.MenuSelectedListener() {
                        @Override
                        public void onMenuSelected(int position) {
                            DownloadAudioManager.getDownloadAudioManager(mApp).addTask(audioInfo);
                            Intent intent = new Intent(MusicActivity.this, DownloadActivity.class);
                            startActivity(intent);
                        }
                    }).show();
                }
            });

            return convertView;
        }

    }

    /**
     * On the "init music" broadcast all rows are redrawn so the playing markers follow the current
     * song.
     */
    @Override
    protected void doAudioReceive(Context context, Intent intent) {
        super.doAudioReceive(context, intent);
        String action = intent.getAction();
        if (action.equals("com.quavovo.latin100.init.music")) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected int[] gestureNavigationBottomBarIds() {
        // The bottom play bar is the view passed for gesture-navigation bottom-bar handling.
        return new int[]{R.id.llay_music_play};
    }

    @Override
    protected boolean usesTransparentGestureNavigation() {
        return true;
    }
}
