/*
 * Shows finished downloads as a single "download finished" category and reacts to download and
 * playback broadcasts. initView builds the list, then registers a DownloadAudioReceiver. Its
 * listener refreshes rows on wait, progress, pause and error, and reloads the whole list on
 * cancel, add and finish. reLoadData reads the download database on one background thread and
 * swaps the result into mDatas on the main thread, using a generation counter so only the newest
 * request is applied. afterClickItem replaces the player's queue with the audio of every
 * downloaded entry. onDestroy sets the destroyed flag, stops the loader and unregisters the
 * receiver.
 */
package com.quavovo.latin100.activity.music;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.latin100.tools.music.AudioInfo;
import com.quavovo.latin100.tools.music.DownloadInfo;
import com.quavovo.latin100.tools.music.DownloadInfoDB;
import com.quavovo.latin100.tools.music.DownloadMessage;
import com.quavovo.latin100.tools.music.receiver.DownloadAudioReceiver;
import com.quavovo.latin100.util.HeightBarViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import onez.latin100.R;

public class DownloadActivity extends MusicBaseListAcitvity {

    private RecyclerView mRecyclerView;
    private DownloadMusicAdapter mAdapter;
    private View mViewIndex;

    /**
     * The adapter holds this same list; it is changed only on the main thread and holds at most
     * one Category after a load.
     */
    private ArrayList<Category> mDatas;
    /**
     * Written in onDestroy and read on the loader thread, so it is volatile.
     */
    private volatile boolean mDestroyed;
    /**
     * Bumped by each reLoadData; a load whose number no longer matches is dropped.
     */
    private volatile int mLoadGeneration;
    /**
     * A single thread, so database reads run one at a time in submission order.
     */
    private final ExecutorService mDownloadLoader = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private DownloadAudioReceiver mDownloadAudioReceiver;
    private DownloadAudioReceiver.DownloadAudioReceiverListener mDownloadAudioReceiverListener = new DownloadAudioReceiver.DownloadAudioReceiverListener() {

        @Override
        public void onReceive(Context context, Intent intent) {
            doDownloadAudioReceive(context, intent);
        }

        private void doDownloadAudioReceive(Context context, Intent intent) {
            DownloadMessage msg = (DownloadMessage) intent.getSerializableExtra("com.quavovo.latin100.dm.key");
            // Wait, progress and pause redraw only the row for the task hash. Cancel, add and
            // finish change which items exist, so they reset the adapter and reload. Error redraws
            // with a null hash.
            if (intent
                    .getAction()
                    .equals("com.quavovo.latin100.download.music.wait")) {
                // 下载中->等待中
                if (mAdapter != null)
                    mAdapter.reshViewHolder(msg.getTaskHash());
            } else if (intent.getAction().equals(
                    "com.quavovo.latin100.download.music.downloading")) {
                // 下载中，讲下载进度下载显示
                if (mAdapter != null)
                    mAdapter.reshViewHolder(msg.getTaskHash());
            } else if (intent.getAction().equals(
                    "com.quavovo.latin100.download.music.pause")) {
                // 刷新ViewHolder
                if (mAdapter != null) {
                    mAdapter.reshViewHolder(msg.getTaskHash());
                }

            } else if (intent
                    .getAction()
                    .equals("com.quavovo.latin100.download.music.cancel")) {
                // 刷新ViewHolder
                if (mAdapter != null) {
                    mAdapter.resetData();
                }

                reLoadData();
            } else if (intent.getAction().equals(
                    "com.quavovo.latin100.download.music.add")) {
                // 刷新ViewHolder
                if (mAdapter != null) {
                    mAdapter.resetData();
                }

                reLoadData();
            } else if (intent.getAction().equals(
                    "com.quavovo.latin100.download.music.finish")) {
                // 刷新ViewHolder
                if (mAdapter != null) {
                    mAdapter.resetData();
                }

                reLoadData();
            } else if (intent.getAction().equals(
                    "com.quavovo.latin100.download.music.error")) {
                // 刷新ViewHolder
                if (mAdapter != null) {
                    mAdapter.reshViewHolder(null);
                }
            }
        }
    };

    @Override
    protected int initContentView() {
        return R.layout.activity_download;
    }

    @Override
    protected boolean usesTransparentGestureNavigation() {
        return true;
    }

    @Override
    protected int[] gestureNavigationBottomBarIds() {
        return new int[]{R.id.llay_music_play};
    }

    @Override
    protected void doAudioReceive(Context context, Intent intent) {
        // Base handling runs first; the adapter is updated only once the list exists.
        super.doAudioReceive(context, intent);

        String intentAction = intent.getAction();
        if (mAdapter == null) {
            return;
        }
        if (intentAction.equals("com.quavovo.latin100.null.music")) {

            // "null.music" redraws the rows with no current audio.
            mAdapter.reshViewHolderView(null);

        } else if (intentAction.equals("com.quavovo.latin100.init.music")) {

            AudioInfo audioInfo = mApp.getMusicManager().getCurAudioInfo();
            // "init.music" redraws the rows against the player's current audio.
            mAdapter.reshViewHolderView(audioInfo);

        }

    }

    @Override
    protected void initXXView() {
        // The base binds the layout and then calls initXXView; this screen builds in initView.
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        // Service setup and the back button come before the list and receiver are built.
        this.initService();
        this.BackButtonListener();

        mRecyclerView = (RecyclerView) this
                .findViewById(R.id.download_recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(
                getApplicationContext()));

        mViewIndex = this.findViewById(R.id.view_index);
        HeightBarViewUtil.barHeight(this, mViewIndex);
        mDatas = new ArrayList<Category>();
        // The adapter shares mDatas, so clearing and refilling it followed by notifyDataSetChanged
        // updates the list.
        mAdapter = new DownloadMusicAdapter(mApp, this, mDatas);
        mRecyclerView.setAdapter(mAdapter);

        // 注册Receiver
        mDownloadAudioReceiver = new DownloadAudioReceiver(
                getApplicationContext(), mApp);
        mDownloadAudioReceiver
                .setDownloadAudioReceiverListener(mDownloadAudioReceiverListener);
        // Registered on the application context; onDestroy unregisters it on the same context.
        mDownloadAudioReceiver.registerReceiver(getApplicationContext());

        reLoadData();
    }

    void reLoadData() {
        if (mDestroyed) {
            return;
        }
        // Example: two quick calls get generations 1 and 2. Task 1 sees 2 and skips, and if it had
        // already read the database, the main-thread check drops its result instead.
        final int generation = ++mLoadGeneration;
        mDownloadLoader.execute(new Runnable() {
            @Override
            public void run() {
                if (generation != mLoadGeneration || mDestroyed) {
                    return;
                }
                // A raw List; its items are type-checked later in getPlayableDownloadList.
                final List downloadInfos = DownloadInfoDB
                        .getAudioInfoDB(getApplicationContext())
                        .getDownloadedAudioInfoList(getApplicationContext());
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != mLoadGeneration || mDestroyed) {
                            return;
                        }
                        Category category = new Category();
                        category.setCategoryName("下载完成");
                        category.setCategoryItem(downloadInfos);
                        mDatas.clear();
                        mDatas.add(category);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Collects the audio from the first category, skipping items that are not DownloadInfo; before
     * the first load it returns an empty list.
     */
    private List<AudioInfo> getPlayableDownloadList() {
        List<AudioInfo> list = new ArrayList<>();
        if (mDatas == null || mDatas.isEmpty()) {
            return list;
        }
        for (Object item : mDatas.get(0).getCategoryItem()) {
            if (item instanceof DownloadInfo) {
                DownloadInfo di = (DownloadInfo) item;
                list.add(di.getAudioInfo());
            }
        }
        return list;
    }

    @Override
    public void afterClickItem(int headViewPosition, int position) {
        // 替换队列
        List<AudioInfo> audioInfos = getPlayableDownloadList();
        // The queue becomes all downloaded audio; the current audio is then read back to redraw
        // the rows.
        mApp.getMusicManager().setCurAudioInfos(audioInfos);

        // 刷新
        AudioInfo curAudioInfo1 = mApp.getMusicManager().getCurAudioInfo();
        mAdapter.reshViewHolderView(curAudioInfo1);
    }

    @Override
    public AudioInfo findAudioInfoByPosition(int position, int childPosition) {
        List<AudioInfo> playable = getPlayableDownloadList();
        // position counts only DownloadInfo entries and childPosition is ignored; out of range
        // gives null.
        if (position >= 0 && position < playable.size()) {
            return playable.get(position);
        }
        return null;
    }

    @Override
    public void onDestroy() {
        // The flag is set first so queued or posted runnables return early; shutdownNow drops
        // queued reads and interrupts a running one.
        mDestroyed = true;
        mDownloadLoader.shutdownNow();
        mDownloadAudioReceiver.unregisterReceiver(this.getApplicationContext());
        super.onDestroy();
    }
}
