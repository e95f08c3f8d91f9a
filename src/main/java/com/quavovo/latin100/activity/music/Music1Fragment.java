/*
 * Shows one tab of a pull-to-refresh, paged song list. The songs come from a remote song-list
 * endpoint, or from the local download database on a background thread when the "isDownload"
 * argument is set. requireFirstPageDate replaces the shared list and builds a new adapter, and the
 * load-more listener appends later pages to that same list. The item clicks, bus events, selection
 * and deletion all read and change that shared list. A generation counter lets a stale database
 * result be dropped, and edit mode is driven by bus events that set per-item edit and select
 * flags.
 */
package com.quavovo.latin100.activity.music;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavovo.latin100.activity.HomePageActivity;
import com.quavovo.latin100.activity.common.BaseFragment;
import com.quavovo.latin100.bean.MusicListResponse;
import com.quavovo.latin100.layout.MenuDialog;
import com.quavovo.latin100.tools.CompleteNewNetCallback;
import com.quavovo.latin100.tools.HttpUtil;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.tools.music.AudioInfo;
import com.quavovo.latin100.tools.music.DownloadInfoDB;
import com.quavovo.latin100.util.DownLoadFileUtil;
import com.quavovo.latin100.util.EventMassage;
import com.quavovo.latin100.util.HeightBarViewUtil;
import com.quavovo.latin100.util.MusicSongRowStyle;
import com.quavovo.latin100.util.OutMusicToAppUtil;
import com.quavovo.latin100.util.StringUtil;
import com.quavovo.latin100.util.ToastUtil;
import com.quavovo.latin100.views.PagedListView;
import com.quavovo.latin100.views.PtrSimpleFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.Response;

import onez.latin100.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Expects arguments holding a serialized "params" map, a "tabIndex" string and an optional
 * "userId"; initView reads them, so getArguments() must be set before the activity is created.
 */
public class Music1Fragment extends BaseFragment {

    /**
     * A posted database result is applied only if this still equals the value captured when its
     * load began; e.g. a load captures 3, a pull-to-refresh raises it to 4, and the first result
     * is dropped on arrival.
     */
    private volatile int mDownloadLoadGeneration;

    private View mEmptyLayout;

    /**
     * Filter values taken from the arguments; getRequireHashMap can remove "categoryid" from this
     * very map, so the removal persists for every later request.
     */
    private HashMap<String, String> params;

    private MemberAdapter adapter;

    private PagedListView pagedListView;

    private View mView;

    private PtrSimpleFrameLayout mPtrFrame;

    /**
     * Page number for the next load-more request: set to 2 after a remote first page, and raised
     * by one after each successful extra page.
     */
    private int pageNumber = 1;

    /**
     * The adapter is built around this same list object, so load-more can append and just notify;
     * whenever the field is reassigned, a new adapter is created for it.
     */
    public List<AudioInfo> list = new ArrayList<>();

    /**
     * "9" switches requests to HttpUtil.SELF_MUSIC with the userId argument instead of
     * getUserID().
     */
    private String tabIndex = "";

    private String userId = "";

    /**
     * One worker thread, so database loads run one at a time in submission order; after onDestroy
     * calls shutdownNow, the executor rejects any further task.
     */
    private final ExecutorService mDownloadLoader = Executors.newSingleThreadExecutor();

    /**
     * Database results are posted here so list and view updates happen on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    ClickLayoutData mClickLayoutData;

    /**
     * Receives 1 when at least one item is selected and 0 when none are; it must be set through
     * setMusic1Fragment before xzfg first runs.
     */
    public interface ClickLayoutData{
        void selsectClick(int isDelAll);
    }

    public void setMusic1Fragment(ClickLayoutData mClickLayoutData) {

        this.mClickLayoutData = mClickLayoutData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Paired with noRegister in onDestroy.
        register();
        View view = inflater.inflate(R.layout.activity_listview_refresh_paged1, container, false);

        return view;
    }

    @Override
    public void onDestroy() {
        // Raised before shutdown so any database result still waiting on the main handler fails
        // its generation check.
        mDownloadLoadGeneration++;
        mDownloadLoader.shutdownNow();
        super.onDestroy();
        noRegister();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initListener uses pagedListView, which initView looks up, so this order is required.
        initView();
        initListener();
    }

    protected void initView() {
        initProgressDialog();

        Bundle bundle = getArguments();
        HashMap<String, String> params = (HashMap<String, String>) bundle.getSerializable("params");
        tabIndex = bundle.getString("tabIndex");
        userId = bundle.getString("userId", "");
        this.params = params;

        // Shown as the empty view only when a loaded list has no items; the text and drawables are
        // cleared so only the background image remains.
        mEmptyLayout = LayoutInflater.from(getActivity()).inflate(R.layout.listview_empty , null);
        TextView textViewMessage = (TextView)mEmptyLayout.findViewById(R.id.textViewMessage);
        textViewMessage.setBackgroundResource(R.mipmap.fabuques);
        textViewMessage.setText("");
        textViewMessage.setCompoundDrawablesRelativeWithIntrinsicBounds( 0,  0,  0,  0);

        pagedListView = (PagedListView) getView().findViewById(R.id.paged_listview);
        // 我的下载单独处理参数
        pagedListView.setPreloadItemCount(TextUtils.isEmpty(params.get("isDownload")) ? 8 : 0);
        mView = getView().findViewById(R.id.viewIndex);
        HeightBarViewUtil.barHeight(getContext(), mView);
        mPtrFrame = (PtrSimpleFrameLayout) getView().findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.setEnabledNextPtrAtOnce(true);
        // The refresh header stays up at least 600 ms even when the load finishes sooner.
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

        // First load at start-up, without the pull gesture.
        requireFirstPageDate();

    }

    /**
     * A category of "0" means all categories, so the key is dropped; e.g. {categoryid=0,
     * isDownload=1} becomes {isDownload=1}. The shared map itself is returned and changed.
     */
    protected HashMap<String, String> getRequireHashMap() {
        String id = params.get("categoryid");
        if (!StringUtil.isEmpty(id)) {
            if ("0".equals(id)) {
                params.remove("categoryid");
            }
        }
        return params;
    }

    public void refresh() {
        // Shows the header and triggers onRefreshBegin, which reloads the first page.
        mPtrFrame.autoRefresh();
    }

    /**
     * Positions count header rows, so the header count is subtracted; e.g. with one header,
     * position 3 maps to list index 2.
     */
    public AudioInfo findAudioInfoByPosition(int position) {
        if (pagedListView == null) return null;
        return list.get(position - pagedListView.getHeaderViewsCount());
    }

    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns false both for a missing path and for any exception raised while checking it.
     */
    public boolean fileIsExists(String strFile){
        try {

            File f=new File(strFile);
            if(!f.exists()) {

                return false;
            }

        } catch (Exception e) {
            return false;
        }
        return true;
    }

    private void requireFirstPageDate() {
        // Captured so the posted result can tell whether a newer load, a deletion or destruction
        // happened meanwhile.
        final int generation = ++mDownloadLoadGeneration;
        if (!TextUtils.isEmpty(params.get("isDownload"))) {
            final String categoryIdStr = params.get("categoryid");
            int categoryIdParsed = 0;
            try {
                categoryIdParsed = Integer.parseInt(categoryIdStr);
            } catch (Exception ignored) {
                // 保持 0，按「全部」处理
            }
            final int categoryId = categoryIdParsed;
            // Taken on the main thread before the hand-off, so the background task uses only this
            // application context.
            final Context appContext = getContext().getApplicationContext();
            mDownloadLoader.execute(new Runnable() {
                @Override
                public void run() {
                    DownloadInfoDB db = DownloadInfoDB.getAudioInfoDB(appContext);
                    // Used only in the log line, to compare rows stored against rows visible.
                    int totalDownloadRows = db.getDownloadTaskCount();
                    // Category 0, which includes a missing or unparsable id, asks the database for
                    // downloads of every category.
                    boolean categoryAll = categoryId == 0;
                    final List<AudioInfo> downloaded =
                        db.getSimpleDownloadedAudioInfoList(appContext, categoryId, categoryAll);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Drops the result if it is stale or the fragment no longer has a view
                            // to fill.
                            if (generation != mDownloadLoadGeneration
                                || !isAdded()
                                || getView() == null) {
                                return;
                            }
                            list = downloaded;
                            Log.d(
                                "MusicDownload",
                                "我的下载 tab="
                                    + categoryIdStr
                                    + " 库内任务="
                                    + totalDownloadRows
                                    + " 可见="
                                    + list.size());
                            // Download lists never have further pages, so load-more stays off.
                            pagedListView.onFinishLoading(false);
                            // The list field was just replaced, so the old adapter would still
                            // point at the previous list.
                            adapter = new MemberAdapter(getContext(), list);
                            pagedListView.setAdapter(adapter);
                            pagedListView.setEmptyView(list.isEmpty() ? mEmptyLayout : null);
                            mPtrFrame.refreshComplete();
                        }
                    });
                }
            });
            // The download path must not fall through to the remote request below.
            return;
        }
        // A fresh map keeps the per-request userid and page out of the shared params; they are put
        // after the copy, so they take precedence over same-named keys.
        HashMap<String, String> params = new HashMap<>();
        params.putAll(getRequireHashMap());
        params.put("userid", "9".equals(tabIndex) ?userId : getUserID());
        params.put("page", "1");
        String url = "9".equals(tabIndex) ? HttpUtil.SELF_MUSIC : "https://www.music-service.example/api/music/song_list";
        OkHttpHelper.getInstance().get(url, params, new CompleteNewNetCallback<MusicListResponse>(MusicListResponse.class) {

            @Override
            public void onSuccess(Response response, MusicListResponse musicListResponse) {
                // Stops the header before the activity check, so it also ends when the fragment is
                // detached.
                mPtrFrame.refreshComplete();
                if (getActivity() == null) return;
                if (musicListResponse.isSuccess()) {
                    // hasMore decides whether the paged list will fire load-more at the end.
                    list = musicListResponse.getData().getItems();
                    pagedListView.onFinishLoading(musicListResponse.getData().hasMore());
                    adapter = new MemberAdapter(getActivity(), list);
                    pagedListView.setAdapter(adapter);
                    // The first page is page 1, so the next request asks for page 2.
                    pageNumber = 2;
                    pagedListView.setEmptyView(list.isEmpty() ? mEmptyLayout : null);
                } else {
                    if (pagedListView != null) {
                        pagedListView.onFinishLoading(false);
                    }
                    showErrorToast(musicListResponse.getMessage());
                }
            }

            @Override
            public void onFailure(Request request, Exception exception) {
                // Failure only ends the refresh and loading states; the current list and adapter
                // are kept.
                if (mPtrFrame != null) {
                	mPtrFrame.refreshComplete();
                }
                if (pagedListView != null) {
        	        pagedListView.onFinishLoading(false);
                }
            }
        });
    }

    private void initListener() {

        pagedListView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {
            @Override
            public void onLoadMoreItems() {

                // Here the shared params are copied last, so a "page" or "userid" key in them
                // would replace the values put first.
                HashMap<String, String> params = new HashMap<>();
                params.put("userid", "9".equals(tabIndex) ? userId : getUserID());
                params.put("page", pageNumber + "");
                params.putAll(getRequireHashMap());
                String url = "9".equals(tabIndex) ? HttpUtil.SELF_MUSIC : "https://www.music-service.example/api/music/song_list";
                OkHttpHelper.getInstance().get(url, params, new CompleteNewNetCallback<MusicListResponse>(MusicListResponse.class) {

                    @Override
                    public void onSuccess(Response response, MusicListResponse musicListResponse) {
                        if (musicListResponse.isSuccess()) {
                            // Appends into the object the adapter holds, so notifying is enough.
                            list.addAll(musicListResponse.getData().getItems());
                            adapter.notifyDataSetChanged();
                            pagedListView.onFinishLoading(musicListResponse.getData().hasMore());
                            // Raised only on success, so after a failed page the same page number
                            // is requested again.
                            pageNumber++;
                        } else {
                            if (pagedListView != null) {
                                pagedListView.onFinishLoading(false);
                            }
                            showErrorToast(musicListResponse.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Request request, Exception exception) {
                        if (pagedListView != null) {
                	        pagedListView.onFinishLoading(false);
                        }
                    }
                });
            }
        });

        pagedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // In edit mode a tap toggles selection instead of playing; a selected item is
                // cleared with xzfg(0), an unselected one is set with xzfg(1). The click index is
                // used directly as the list index.
                if (list.get(i).isIsbj()) {
                    if (list.get(i).isSelect()) {
                        xzfg(0, i);
                    } else {
                        xzfg(1, i);
                    }
                } else {
                    if (getActivity() instanceof FavRootActivity) {
                        FavRootActivity fra = (FavRootActivity) getActivity();

                        String cateId = params.get("categoryid");
                        if (StringUtil.isEmpty(cateId)) {
                            cateId = "0";
                        }

                        EventBus.getDefault().post(new EventMassage<>("XIANSHILUNPAN"));
                        // The category id is passed one lower, so "3" becomes 2 and a missing id,
                        // read as "0", becomes -1.
                        fra.requestCheckPermissionsOrPlay(i, Integer.parseInt(cateId) - 1, 0);


                    } else if (getActivity() instanceof MusicRootActivity) {
                        ((MusicRootActivity)getActivity()).requestCheckPermissionsOrPlay(i,
                                Integer.parseInt(params.get("tabindex")), 0);
                        // In this branch the event is posted after playback is requested; in the
                        // branch above it is posted before.
                        EventBus.getDefault().post(new EventMassage<>("XIANSHILUNPAN"));
                    } else {
                        ((HomePageActivity)getActivity()).startMusic(list, i);
                    }
                }


            }
        });
    }

    @Override
    public void onEvent(EventMassage even) {
        super.onEvent(even);
        // Sets click1 on every item whose title equals the event's data string and clears it on
        // all others, so two items with the same title are both marked.
        if (even.getMassage().equals("INDEXXIABIAOXZ")){
            String titleStr = (String) even.getData();
            for (int j=0;j<list.size();j++){
                if (titleStr.equals(list.get(j).getTitle())){
                    list.get(j).setClick1(true);
                }else {
                    list.get(j).setClick1(false);
                }
            }
            // Refreshes the rows only once the adapter exists, that is, a first page has loaded.
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps its own reference to the list passed in, so it shows whatever that object holds at
     * draw time.
     */
    private class MemberAdapter extends BaseAdapter {
        private List<AudioInfo> list;
        private LayoutInflater mInflater;

        public MemberAdapter(Context context, List<AudioInfo> list) {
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
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final AudioInfo audioInfo = list.get(position);
            ViewHolder holder;
            // A new row is inflated once and its views are cached in the tag. Both branches apply
            // the same download and edit rules because a recycled row still shows the previous
            // item's state.
            if (view == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.listitem_music_play, null);
                holder.statusView = (ImageView) view.findViewById(R.id.status);
                holder.songNameTv = (TextView) view.findViewById(R.id.songName);
                holder.indexTv= (TextView) view.findViewById(R.id.indexTv);
                holder.moreImg = (ImageView) view.findViewById(R.id.item_more);
                holder.danceTag = (ImageView) view.findViewById(R.id.danceTag);
                holder.select_img = (ImageView) view.findViewById(R.id.select_img);
                holder.mViewIndex = (View) view.findViewById(R.id.viewIndex);
                holder.mViewIndex.setVisibility(View.VISIBLE);
                holder.mImgOutMusic = view.findViewById(R.id.img_out_music);
                view.setTag(holder);
                if (!TextUtils.isEmpty(params.get("isDownload"))) {
                    holder.mImgOutMusic.setVisibility(View.VISIBLE);
                    holder.moreImg.setVisibility(View.GONE);
                    holder.moreImg.setImageResource(R.mipmap.shanchu_out);
                    // The select box appears only in edit mode, and its image reflects the item's
                    // select flag.
                    if (audioInfo.isIsbj()) {
                        holder.select_img.setVisibility(View.VISIBLE);
                    } else {
                        holder.select_img.setVisibility(View.GONE);
                    }
                    if (audioInfo.isSelect()) {
                        holder.select_img.setImageResource(R.drawable.xz);
                    } else {
                        holder.select_img.setImageResource(R.drawable.weuxuanz);
                    }
                }else {
                    holder.mImgOutMusic.setVisibility(View.GONE);
                    holder.select_img.setVisibility(View.GONE);
                    holder.moreImg.setVisibility(View.GONE);
                }
            } else {
                holder = (ViewHolder) view.getTag();
                if (!TextUtils.isEmpty(params.get("isDownload"))) {
                    holder.mImgOutMusic.setVisibility(View.VISIBLE);
                    holder.moreImg.setVisibility(View.GONE);
                    holder.moreImg.setImageResource(R.mipmap.shanchu_out);
                    if (audioInfo.isIsbj()) {
                        holder.select_img.setVisibility(View.VISIBLE);
                    } else {
                        holder.select_img.setVisibility(View.GONE);
                    }
                    if (audioInfo.isSelect()) {
                        holder.select_img.setImageResource(R.drawable.xz);
                    } else {
                        holder.select_img.setImageResource(R.drawable.weuxuanz);
                    }
                }else {
                    holder.mImgOutMusic.setVisibility(View.GONE);
                    holder.select_img.setVisibility(View.GONE);
                    holder.moreImg.setVisibility(View.GONE);
                }
            }


            // Name, index, status and dance tag styling is delegated, passing the click1 flag set
            // by the title-match event.
            MusicSongRowStyle.bind(
                getContext(),
                holder.songNameTv,
                holder.indexTv,
                holder.statusView,
                holder.danceTag,
                audioInfo.getMusicid(),
                audioInfo.getDancetype(),
                audioInfo.getCategoryid(),
                position,
                audioInfo.isClick1());

            // Runs after bind, so download lists always hide the dance tag whatever bind set.
            if (!TextUtils.isEmpty(params.get("isDownload"))) {
                holder.danceTag.setVisibility(View.GONE);
            }

            // Listeners are reassigned on each bind so a recycled row acts on its current item and
            // position.
            holder.mImgOutMusic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OutMusicToAppUtil.Companion.outApp(getContext(), audioInfo);
                }
            });
            // Same toggle as an edit-mode row tap: a selected item is cleared and an unselected
            // one is set.
            holder.select_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (audioInfo.isSelect()){
                        xzfg(0, position);
                    }else {
                        xzfg(1, position);
                    }

                }
            });
            holder.songNameTv.setText(audioInfo.getSongName());


            holder.moreImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<String> menuStrings = new ArrayList<>();
                    menuStrings.add("删除");

                    // The menu has a single entry, and any selection deletes because menuIndex is
                    // ignored.
                    new MenuDialog(getContext(), menuStrings, new MenuDialog.MenuSelectedListener() {

                        @Override
                        public void onMenuSelected(int menuIndex) {
                            delectLoadMusic(audioInfo);
                        }
                    }).show();
                }
            });

            return view;
        }
    }

    /**
     * Deletes the database row first; if that fails, a toast is shown and the list, download task
     * and player are left as they were.
     */
    private void delectLoadMusic(AudioInfo audioInfo) {
        if (!DownloadInfoDB.getAudioInfoDB(getContext()).deleteDownloadedAudio(audioInfo.getMusicid())) {
            ToastUtil.showCompactToast("删除失败，请稍后重试");
            return;
        }
        // A database load already running may still return this item, so its result is
        // invalidated.
        mDownloadLoadGeneration++;
        // When the deleted song matches the player's current id, an action broadcast is sent;
        // FLAG_INCLUDE_STOPPED_PACKAGES lets it reach receivers in stopped packages too.
        if (audioInfo.getMusicid().equals(getITopicApplication().getMusicManager().getPlayIndexHashID())) {
            Intent broadcastReceiver =new Intent("com.quavovo.latin100.null.music");
            broadcastReceiver.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            getContext().sendBroadcast(broadcastReceiver);
        }
        // Removal goes by equals on AudioInfo; the download task keyed by the item's URL is then
        // removed.
        list.remove(audioInfo);
        DownLoadFileUtil.getInstance().remove(audioInfo.getDownloadUrl());
        notifyDataSetChanged();
    }

    /**
     * Only whether the count is nonzero matters; e.g. three selected items report 1, none reports
     * 0.
     */
    private void getSelectItem() {
        int isDelAll = 0;
        for (int i=0;i<list.size();i++){
            if (list.get(i).isSelect()){
                isDelAll++;
            }
        }
        if (isDelAll != 0 ){
            mClickLayoutData.selsectClick(1);
        }else {
            mClickLayoutData.selsectClick(0);
        }
    }
    /**
     * 0 clears the selection of list index y, and any other value sets it; the callback is told
     * before the rows redraw.
     */
    public void xzfg(int i, int y) {
        if (i == 0) {
            list.get(y).setSelect(false);
        } else {
            list.get(y).setSelect(true);
        }
        getSelectItem();
        adapter.notifyDataSetChanged();

    }

    /**
     * Caches row views in the row's tag so getView looks each one up only once.
     */
    private static class ViewHolder {
        private TextView indexTv;
        private TextView songNameTv;
        private ImageView statusView;
        private ImageView danceTag;
        private ImageView moreImg;

        private ImageView select_img;

        private View mViewIndex;
        private ImageView mImgOutMusic;
    }

    /**
     * Returns the live list, so callers see later appends and removals.
     */
    public List<AudioInfo> getList() {
        return list;
    }

    @Override
    protected void onMyEvent(EventMassage even) {
        super.onMyEvent(even);
        if (even.getMassage().equals("WANCHENG")) {//完成
            // Leaving edit mode clears the edit flag but keeps select flags; entering edit mode
            // below clears them instead.
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setIsbj(false);
            }
            adapter.notifyDataSetChanged();
        }
        if (even.getMassage().equals("BIANJI")) {//编辑
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setIsbj(true);
                list.get(i).setSelect(false);
            }
            adapter.notifyDataSetChanged();

        }
        if (even.getMassage().equals("SHANCHU")) {//删除
            // Selected items are collected first because delectLoadMusic removes from list, and
            // removing during the for-each over list would throw ConcurrentModificationException.
            List<AudioInfo> delList = new ArrayList<>();
            for (AudioInfo item : list) {
                if (item.isSelect()) {
                    delList.add(item);
                }
            }
            for (AudioInfo item : delList) {
                delectLoadMusic(item);
            }

            // Items whose deletion failed stay in the list, and they leave edit mode unselected
            // like the rest.
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setIsbj(false);
                list.get(i).setSelect(false);
            }
            notifyDataSetChanged();
        }
    }
}
