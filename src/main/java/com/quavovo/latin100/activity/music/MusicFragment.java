/*
 * Shows a pull-to-refresh, paged list of songs for one category, filled either from a remote song
 * list or, when the arguments carry an "isDownload" value, from the local download database on a
 * single background thread. A first-page load replaces the list. Downward scrolling near the end,
 * or a locate request, appends further pages through loadMoreItems, which queues completion
 * callbacks and runs them all once the request in flight ends. A generation counter lets late
 * database results be dropped after a newer load, a deletion or destruction. In
 * sorted-recommendation mode, a random seed cached per category in shared preferences keeps all
 * pages of one listing consistent.
 */
package com.quavovo.latin100.activity.music;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.quavovo.latin100.views.PtrSimpleFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.Response;

import onez.latin100.R;

import org.greenrobot.eventbus.EventBus;

public class MusicFragment extends BaseFragment {
    /**
     * Rows from the end at which the next page is fetched; also used as the RecyclerView's
     * view-cache size.
     */
    private static final int PRELOAD_ITEM_COUNT = 8;
    /**
     * 10 * 60 * 1000 = 600000 ms, so a cached seed lives for ten minutes.
     */
    private static final long RECOMMENDATION_SEED_LIFETIME_MS = 10 * 60 * 1000L;
    private static final String RECOMMENDATION_SEED_PREFERENCES = "music_recommendation_seed";
    /**
     * Preference keys are prefix plus category id, for example "seed_0" and "created_at_0" when no
     * category is set.
     */
    private static final String RECOMMENDATION_SEED_PREFIX = "seed_";
    private static final String RECOMMENDATION_SEED_CREATED_AT_PREFIX = "created_at_";
    private View mView;
    private View mEmptyLayout;
    private RecyclerView pagedListView;
    // 刷新的header和容器
    private PtrSimpleFrameLayout mPtrFrame;
    /**
     * The same list object is handed to MemberAdapter and returned by getList, so every change
     * here must be followed by an adapter notify call.
     */
    public List<AudioInfo> list = new ArrayList<>();
    /**
     * Request parameters from the fragment arguments; getRequireHashMap can remove "categoryid"
     * from this very map.
     */
    private HashMap<String, String> params;
    private MemberAdapter adapter;
    private String tabIndex = "";
    private String userId = "";

    /**
     * Next page to request: set to 2 after a successful first page and incremented after each
     * successful append.
     */
    private int pageNumber = 1;
    private boolean isLoadingMore = false; // 是否正在加载更多数据
    /**
     * Set false by any failed or unsuccessful load, which stops both scroll preloading and locate
     * searches.
     */
    private boolean hasMoreItems; // 是否还有更多数据
    /**
     * Outcome of the latest load-more, read by findAndLoadMusicId's callback to stop searching
     * after a failure.
     */
    private boolean lastLoadMoreFailed = false;
    /**
     * Callers waiting on the load-more in flight; drained together when it finishes.
     */
    private final List<Runnable> loadMoreCompletionCallbacks = new ArrayList<>();
    /**
     * Seed sent with recommendation requests, kept across pages until a refresh reads it again
     * from preferences.
     */
    private String recommendationRandomSeed;

    private LinearLayoutManager layoutManager; // 记录 LinearLayoutManager 实例
    /**
     * A single thread runs database reads one at a time, in the order they were submitted.
     */
    private final ExecutorService mDownloadLoader = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Incremented by each first-page load, each deletion and onDestroy; a database result is
     * applied only if the value captured when its load started still matches.
     */
    private volatile int mDownloadLoadGeneration;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.activity_music_list_refresh_recycler, container, false);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first because the scroll listener uses pagedListView and
        // layoutManager, which it creates.
        initView();
        initListener();
    }

    /**
     * Requires arguments holding a "params" map; reads them, sets up the empty view, list and
     * pull-to-refresh header, then starts the first load without a pull.
     */
    private void initView() {
        initProgressDialog();

        Bundle bundle = getArguments();
        HashMap<String, String> params = (HashMap<String, String>) bundle.getSerializable("params");
        this.tabIndex = bundle.getString("tabIndex");
        this.userId = bundle.getString("userId", "");
        this.params = params;

        mEmptyLayout = getView().findViewById(R.id.list_empty);
        TextView textViewMessage = mEmptyLayout.findViewById(R.id.textViewMessage);
        textViewMessage.setBackgroundResource(R.mipmap.fabuques);
        textViewMessage.setText("");
        textViewMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);

        pagedListView = getView().findViewById(R.id.paged_listview);
        layoutManager = new LinearLayoutManager(getContext());
        pagedListView.setLayoutManager(layoutManager);
        pagedListView.setHasFixedSize(true);
        // With no item animator, inserts and removals redraw immediately.
        pagedListView.setItemAnimator(null);
        pagedListView.setItemViewCacheSize(PRELOAD_ITEM_COUNT);

        adapter = new MemberAdapter(getContext(), list);
        pagedListView.setAdapter(adapter);

        mView = getView().findViewById(R.id.views);
        HeightBarViewUtil.barHeight(getContext(), mView);

        mPtrFrame = getView().findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.setEnabledNextPtrAtOnce(true);
        // Keeps the refresh header shown for at least 600 ms even when a load finishes sooner.
        mPtrFrame.setLoadingMinTime(600);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                requireFirstPageDate();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, pagedListView, header);
            }
        });
        requireFirstPageDate();
    }

    /**
     * Returns the shared params map itself, not a copy; a category id of "0" is removed
     * permanently, so later reads of "categoryid" get null.
     */
    protected HashMap<String, String> getRequireHashMap() {
        String categoryType = params.get("categoryid");
        if (!StringUtil.isEmpty(categoryType)) {
            if ("0".equals(categoryType)) {
                params.remove("categoryid");
            }
        }
        return params;
    }

    /**
     * Gets the seed for the current category. A new seed is made when none is stored, when it is
     * 600000 ms old or more, or when its timestamp is zero, negative or in the future. Example:
     * created at 1000000 and read at 1500000, the age is 500000 and the seed is reused; read at
     * 1700000, the age is 700000 and it is replaced.
     */
    private String getRecommendationRandomSeed() {
        String categoryId = params.get("categoryid");
        if (TextUtils.isEmpty(categoryId)) {
            categoryId = "0";
        }

        SharedPreferences preferences = requireContext().getSharedPreferences(
                RECOMMENDATION_SEED_PREFERENCES, Context.MODE_PRIVATE);
        String seedKey = RECOMMENDATION_SEED_PREFIX + categoryId;
        String createTimeKey = RECOMMENDATION_SEED_CREATED_AT_PREFIX + categoryId;
        String cachedSeed = preferences.getString(seedKey, "");
        long createTime = preferences.getLong(createTimeKey, 0);
        long currentTime = System.currentTimeMillis();
        boolean isInvalidCreateTime = createTime <= 0 || createTime > currentTime;

        if (isInvalidCreateTime
                || currentTime - createTime >= RECOMMENDATION_SEED_LIFETIME_MS
                || TextUtils.isEmpty(cachedSeed)) {
            // nextInt(MAX_VALUE - 1) yields 0 to MAX_VALUE - 2, and adding 1 gives a seed from 1
            // to MAX_VALUE - 1, never zero or negative.
            cachedSeed = String.valueOf(
                    new Random().nextInt(Integer.MAX_VALUE - 1) + 1);
            // apply writes in the background, so the new seed is returned without waiting for the
            // write.
            preferences.edit()
                    .putString(seedKey, cachedSeed)
                    .putLong(createTimeKey, currentTime)
                    .apply();
        }

        return cachedSeed;
    }

    /**
     * Acts only when "bysort" is "1". A refresh re-reads the cached seed, which may still be the
     * old one within ten minutes, while paging reuses the in-memory seed so all pages of one
     * listing share it.
     */
    private void addRecommendationRandomSeed(HashMap<String, String> hashMap, boolean refresh) {
        if (!"1".equals(params.get("bysort"))) {
            return;
        }
        if (refresh || TextUtils.isEmpty(recommendationRandomSeed)) {
            recommendationRandomSeed = getRecommendationRandomSeed();
        }
        hashMap.put("random_seed", recommendationRandomSeed);
    }

    public void refresh() {
        mPtrFrame.autoRefresh();
    }

    /**
     * Returns null before the views exist or when the position is out of range.
     */
    public AudioInfo findAudioInfoByPosition(int position) {
        if (pagedListView == null) {
            return null;
        }
        if (position >= 0 && position < list.size()) {
            return list.get(position);
        }
        return null;
    }

    /**
     * Linear scan that returns the first row whose music id matches, or NO_POSITION (-1) for an
     * empty id or no match.
     */
    public int findPositionByMusicId(String musicId) {
        if (TextUtils.isEmpty(musicId)) {
            return RecyclerView.NO_POSITION;
        }
        for (int i = 0; i < list.size(); i++) {
            AudioInfo audioInfo = list.get(i);
            if (audioInfo != null && TextUtils.equals(musicId, audioInfo.getMusicid())) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    public void scrollToMusicId(String musicId) {
        scrollToMusicId(musicId, null);
    }

    /**
     * Runs after pending layout passes, so it also finds rows that a load has just added.
     * afterScrolled is called only when the row is found and the fragment is still added.
     */
    public void scrollToMusicId(String musicId, Runnable afterScrolled) {
        if (TextUtils.isEmpty(musicId) || pagedListView == null || layoutManager == null) {
            return;
        }
        pagedListView.post(() -> {
            if (!isAdded() || pagedListView == null || layoutManager == null) {
                return;
            }
            int position = findPositionByMusicId(musicId);
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // 让目标条目在可用内容高度内居中
            int availableHeight = pagedListView.getHeight()
                    - pagedListView.getPaddingTop()
                    - pagedListView.getPaddingBottom();
            // Row height is assumed to be 50 dp. Example: 1000 px available at density 3 gives a
            // 150 px row and an offset of (1000 - 150) / 2 = 425.
            int itemHeightDp = 50;
            float density = getResources().getDisplayMetrics().density;
            int itemHeightPx = Math.round(itemHeightDp * density);
            // Clamped at 0 when the list area is shorter than one row.
            int offset = Math.max(0, (availableHeight - itemHeightPx) / 2);
            layoutManager.scrollToPositionWithOffset(position, offset);
            if (afterScrolled != null) {
                afterScrolled.run();
            }
        });
    }

    /**
     * 查找音乐ID，如果未找到则加载更多数据并继续查找
     */
    public void findAndLoadMusicId(String musicId, OnMusicLocatedListener callback) {
        // 先尝试在当前列表中查找
        int position = findPositionByMusicId(musicId);
        // A row already loaded answers at once, without any request.
        if (position != RecyclerView.NO_POSITION) {
            callback.onResult(true);
            return;
        }

        // 如果没有更多数据，直接返回失败
        if (!hasMoreItems) {
            callback.onResult(false);
            return;
        }

        // Each round loads one page and searches again, recursing until the id is found, a load
        // fails or no pages remain. If a scroll-triggered load is already in flight, this callback
        // is queued and runs when that load ends.
        loadMoreItems(() -> {
            // 如果加载失败，不要继续递归查找，直接返回失败
            if (lastLoadMoreFailed) {
                callback.onResult(false);
                return;
            }
            // 加载完成后，再次尝试查找
            int foundPosition = findPositionByMusicId(musicId);
            if (foundPosition != RecyclerView.NO_POSITION) {
                callback.onResult(true);
            } else {
                // 如果还有更多数据，继续查找
                if (hasMoreItems) {
                    findAndLoadMusicId(musicId, callback);
                } else {
                    callback.onResult(false);
                }
            }
        });
    }

    /**
     * Public so host activities can redraw rows, for example after the playing song changes.
     */
    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reloads page one. It bumps the generation first, so any database result still pending is
     * ignored.
     */
    private void requireFirstPageDate() {
        final int generation = ++mDownloadLoadGeneration;
        if (!TextUtils.isEmpty(params.get("isDownload"))) {
            final Context appContext = getContext().getApplicationContext();
            // Download mode needs a numeric "categoryid"; Integer.parseInt throws
            // NumberFormatException otherwise.
            final int categoryId = Integer.parseInt(params.get("categoryid"));
            mDownloadLoader.execute(new Runnable() {
                @Override
                public void run() {
                    final List<AudioInfo> downloadedItems = DownloadInfoDB.getAudioInfoDB(appContext)
                            .getSimpleDownloadedAudioInfoList(appContext, categoryId, categoryId == 0);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Dropped if a newer load, a deletion or onDestroy changed the
                            // generation, or if the fragment no longer has a view.
                            if (generation != mDownloadLoadGeneration || !isAdded() ||
                                    getView() == null) {
                                return;
                            }
                            list.clear();
                            list.addAll(downloadedItems);
                            // Downloaded songs come as one full list, so scrolling never asks for
                            // more.
                            hasMoreItems = false;
                            adapter.notifyDataSetChanged();
                            updateEmptyView();
                            // Ends the pull-to-refresh header, as the remote path does.
                            mPtrFrame.refreshComplete();
                        }
                    });
                }
            });
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.putAll(getRequireHashMap());
        // Tab "9" queries the user id passed in the arguments; every other tab uses the id from
        // the base fragment.
        hashMap.put("userid", "9".equals(tabIndex) ? userId : getUserID());
        hashMap.put("page", "1");
        // true forces the seed to be re-read from preferences for a fresh listing.
        addRecommendationRandomSeed(hashMap, true);
        OkHttpHelper.getInstance().get("9".equals(tabIndex) ? HttpUtil.SELF_MUSIC :
                "https://www.music-app.example/api/music/song_list", hashMap, new CompleteNewNetCallback<MusicListResponse>
                (MusicListResponse.class) {
            @Override
            public void onSuccess(Response response, MusicListResponse
                    baseResponse) {
                // Stopped before the activity check, so the header ends even if the fragment has
                // detached.
                mPtrFrame.refreshComplete();
                if (getActivity() == null) {
                    return;
                }
                if (baseResponse.isSuccess()) {
                    list.clear();
                    list.addAll(baseResponse.getData().getItems());
                    hasMoreItems = baseResponse.getData().hasMore();
                    adapter.notifyDataSetChanged();
                    // The next load-more asks for page 2.
                    pageNumber = 2;
                    updateEmptyView();
                } else {
                    // An unsuccessful response keeps the old rows but stops paging.
                    hasMoreItems = false;
                    showErrorToast(baseResponse.getMessage());
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (mPtrFrame != null) {
                    mPtrFrame.refreshComplete();
                }
                // A network failure also stops paging; the rows already shown stay.
                isLoadingMore = false;
                hasMoreItems = false;
            }
        });
    }


    private void initListener() {
        pagedListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can trigger a preload, and only when no load is running
                // and more pages exist.
                if (dy > 0 && !isLoadingMore && hasMoreItems) {
                    // Example: with 40 rows, a last visible index of 32 meets 40 - 8 = 32 and
                    // starts the next page.
                    if (layoutManager.findLastVisibleItemPosition() >= list.size() -
                            PRELOAD_ITEM_COUNT) {
                        loadMoreItems();
                    }
                }
            }
        });
    }

    private void loadMoreItems() {
        loadMoreItems(null);
    }

    /**
     * The callback is queued before the checks, so it runs when the current load ends, or
     * immediately if no pages remain.
     */
    private void loadMoreItems(Runnable completionCallback) {
        if (completionCallback != null) {
            loadMoreCompletionCallbacks.add(completionCallback);
        }
        if (isLoadingMore) {
            return;
        }
        if (!hasMoreItems) {
            dispatchLoadMoreCallbacks();
            return;
        }
        isLoadingMore = true;
        // Reset so that waiting callbacks see only this load's outcome.
        lastLoadMoreFailed = false;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userid", "9".equals(tabIndex) ? userId : getUserID());
        hashMap.put("page", "" + pageNumber);
        // params are copied after "userid" and "page", so same-named entries in params replace
        // those values.
        hashMap.putAll(getRequireHashMap());
        // false keeps the listing's current seed so every page uses the same ordering.
        addRecommendationRandomSeed(hashMap, false);
        OkHttpHelper.getInstance().get("9".equals(tabIndex) ? HttpUtil.SELF_MUSIC :
                "https://www.music-app.example/api/music/song_list", hashMap, new CompleteNewNetCallback<MusicListResponse>
                (MusicListResponse.class) {
            @Override
            public void onSuccess(Response response, MusicListResponse baseResponse) {
                if (baseResponse.isSuccess()) {
                    // Only the new rows are announced: with 20 rows and 20 new items, positions 20
                    // to 39 are inserted.
                    int startPosition = list.size();
                    list.addAll(baseResponse.getData().getItems());
                    adapter.notifyItemRangeInserted(startPosition, baseResponse.getData().getItems().size());
                    hasMoreItems = baseResponse.getData().hasMore();
                    pageNumber++;
                } else {
                    hasMoreItems = false;
                    // An unsuccessful page both stops paging and marks the load failed for waiting
                    // callbacks.
                    lastLoadMoreFailed = true;
                    showErrorToast(baseResponse.getMessage());
                }
                finishLoadingMore();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                lastLoadMoreFailed = true;
                finishLoadingMore();
            }
        });
    }

    /**
     * The flag is cleared before callbacks run, so a callback such as the search in
     * findAndLoadMusicId can start the next load.
     */
    private void finishLoadingMore() {
        isLoadingMore = false;
        dispatchLoadMoreCallbacks();
    }

    private void dispatchLoadMoreCallbacks() {
        if (loadMoreCompletionCallbacks.isEmpty()) {
            return;
        }
        // Copying, then clearing, means callbacks queued while these run wait for the next load
        // instead of running in this pass.
        List<Runnable> callbacks = new ArrayList<>(loadMoreCompletionCallbacks);
        loadMoreCompletionCallbacks.clear();
        for (Runnable callback : callbacks) {
            callback.run();
        }
    }

    /**
     * The empty placeholder shows only when the list holds no rows.
     */
    private void updateEmptyView() {
        if (mEmptyLayout == null) {
            return;
        }
        mEmptyLayout.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Holds one row's views so binding doesn't repeat the view lookups.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView statusView;
        private TextView songNameTv;
        private TextView indexTv;
        private ImageView moreImg;
        private ImageView danceTag;
        private View mViewIndex;
        private ImageView mImgOutMusic;

        ViewHolder(View view) {
            super(view);
            statusView = view.findViewById(R.id.status);
            songNameTv = view.findViewById(R.id.songName);
            indexTv = view.findViewById(R.id.indexTv);
            moreImg = view.findViewById(R.id.item_more);
            danceTag = view.findViewById(R.id.dance_tag);
            mViewIndex = view.findViewById(R.id.views);
            // The row's "views" element is made visible for every row.
            mViewIndex.setVisibility(View.VISIBLE);
            mImgOutMusic = view.findViewById(R.id.img_out_music);
        }
    }

    /**
     * Binds rows from the fragment's own list object, so the fragment's changes appear after a
     * notify call.
     */
    private class MemberAdapter extends RecyclerView.Adapter<ViewHolder> {
        private List<AudioInfo> list;
        private LayoutInflater mInflater;

        public MemberAdapter(Context context, List<AudioInfo> list) {
            this.list = list;
            mInflater = LayoutInflater.from(context);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = mInflater.inflate(R.layout.listitem_music_play, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            final AudioInfo audioInfo = list.get(i);

            // In download mode each row shows an export button and a delete button; otherwise both
            // are hidden.
            if (!TextUtils.isEmpty(params.get("isDownload"))) {
                viewHolder.mImgOutMusic.setVisibility(View.VISIBLE);
                viewHolder.moreImg.setVisibility(View.VISIBLE);
                viewHolder.moreImg.setImageResource(R.mipmap.shanchu_out);
            } else {
                viewHolder.mImgOutMusic.setVisibility(View.GONE);
                viewHolder.moreImg.setVisibility(View.GONE);
            }
            MusicSongRowStyle.bind(getContext(), viewHolder.songNameTv,
                    viewHolder.indexTv, viewHolder.statusView, viewHolder.danceTag,
                    audioInfo.getMusicid(),
                    audioInfo.getDancetype(), audioInfo.getCategoryid(), i, false);

            // Inside MusicRootActivity the dance tag is hidden even if MusicSongRowStyle showed
            // it.
            if (getActivity() instanceof MusicRootActivity) {
                viewHolder.danceTag.setVisibility(View.GONE);
            }

            // Listeners are set again on every bind so they capture this row's AudioInfo.
            viewHolder.mImgOutMusic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OutMusicToAppUtil.Companion.outApp(getContext(), audioInfo);
                }
            });
            viewHolder.songNameTv.setText(audioInfo.getSongName());
            viewHolder.moreImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<String> operateList = new ArrayList<>();
                    operateList.add("删除");
                    MenuDialog menuDialog = new MenuDialog(getContext(), operateList, new MenuDialog.MenuSelectedListener() {
                        @Override
                        public void onMenuSelected(int which) {
                            // The database row is deleted first; if that fails, the list is left
                            // as it is.
                            boolean deleteSuccess = DownloadInfoDB.getAudioInfoDB(getContext()).deleteDownloadedAudio(audioInfo.getMusicid());
                            if (!deleteSuccess) {
                                ToastUtil.showCompactToast("删除失败，请稍后重试");
                                return;
                            }
                            // If the deleted song is the one now playing, this action is
                            // broadcast; FLAG_INCLUDE_STOPPED_PACKAGES lets stopped apps receive
                            // it too.
                            if (audioInfo.getMusicid().equals(getITopicApplication().getMusicManager().getPlayIndexHashID())) {
                                Intent intent = new Intent("com.quavovo.latin100.null.music");
                                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                                getContext().sendBroadcast(intent);
                            }
                            // Invalidates any pending database load so it can't put the deleted
                            // song back.
                            mDownloadLoadGeneration++;
                            // List.remove(Object) removes the first element equal to this
                            // AudioInfo.
                            list.remove(audioInfo);
                            // 移除该曲目的下载任务
                            DownLoadFileUtil.getInstance().remove(audioInfo.getDownloadUrl());
                            // This is the adapter's own notify; every row is redrawn because rows
                            // after the removed one move up.
                            notifyDataSetChanged();
                        }
                    });
                    menuDialog.show();
                }
            });

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time because rows can move after they were
                    // bound.
                    int pos = viewHolder.getBindingAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        onItemClick(pos);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list is treated as zero rows.
            return list == null ? 0 : list.size();
        }
    }

    /**
     * Passes the tapped position to the host activity. In FavRootActivity the category id minus
     * one is used, so a missing id gives -1; in MusicRootActivity "tabindex" is parsed; any other
     * host is cast to HomePageActivity and gets the whole list.
     */
    private void onItemClick(int position) {
        if (getActivity() instanceof FavRootActivity) {
            FavRootActivity favRootActivity = (FavRootActivity) getActivity();
            String categoryId = params.get("categoryid");
            if (StringUtil.isEmpty(categoryId)) {
                categoryId = "0";
            }
            // Posted before playback here, but after it in the MusicRootActivity branch.
            EventBus.getDefault().post(new EventMassage<String>("XIANSHILUNPAN"));
            favRootActivity.requestCheckPermissionsOrPlay(position, Integer.parseInt(categoryId)
                    - 1, 0);
        } else if (getActivity() instanceof MusicRootActivity) {
            ((MusicRootActivity) getActivity()).requestCheckPermissionsOrPlay(position, Integer
                    .parseInt(params.get("tabindex")), 0);
            EventBus.getDefault().post(new EventMassage<String>("XIANSHILUNPAN"));
        } else {
            ((HomePageActivity) getActivity()).startMusic(list, position);
        }
    }

    /**
     * Returns the live list, which the adapter also uses.
     */
    public List<AudioInfo> getList() {
        return list;
    }

    @Override
    public void onDestroy() {
        // Bumping the generation drops results already posted; shutdownNow interrupts a running
        // read and discards queued ones.
        mDownloadLoadGeneration++;
        mDownloadLoader.shutdownNow();
        super.onDestroy();
    }

    /**
     * 定位音乐ID的回调接口
     */
    public interface OnMusicLocatedListener {
        /**
         * true when the track is in the list, already present or loaded by later pages.
         */
        void onResult(boolean isFound);
    }
}
