/*
 * Shows one music category as four swipeable tabs, each a MusicFragment that loads the same
 * category with a different filter, and connects taps in those lists to the shared music manager.
 * When an item is tapped, afterClickItem makes that tab's list the manager's current queue and
 * records which tab and song ids the queue came from. locatePlayingSong later compares the current
 * playback against that record and the category before it scrolls to the song or asks the fragment
 * to load more pages until it finds it. Tab indices 0–3 map to the four fragment fields in every
 * switch.
 */
package com.quavovo.latin100.activity.music;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.quavovo.latin100.adapter.XViewPageAdapter;
import com.quavovo.latin100.tools.music.AudioInfo;
import com.quavovo.latin100.util.HeightBarViewUtil;
import com.quavovo.latin100.util.OutMusicToAppUtil;
import com.quavovo.latin100.util.ToastUtil;
import com.quavovo.latin100.views.TitleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import onez.latin100.R;

public class MusicRootActivity extends MusicBaseListAcitvity {


    /**
     * The four fragments, the adapter and the tab layout are created together in initView, so code
     * that runs after onCreate can treat videoLayout1..4 as set.
     */
    private XTabLayout mTabLayout;
    private XViewPageAdapter mAdapter;
    private TitleView mTleView;
    private View mView;
    private List<Fragment> fgList;
    private MusicFragment videoLayout1;
    private  MusicFragment videoLayout2;
    private MusicFragment videoLayout3;
    private MusicFragment videoLayout4;
    private String[] title;
    /**
     * Category id taken from the launching intent's "params" map; it is passed to every fragment
     * and checked against the playing song's category.
     */
    private String categoryId;
    private boolean locatingPlayingSong;
    /**
     * Tab whose list was last handed to the music manager, or -1 if no item has been tapped since
     * the activity was created.
     */
    private int playbackSourceTab = -1;
    /**
     * Snapshot of the music ids in that tab's list when playback started from it.
     */
    private final List<String> playbackSourceMusicIds = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_musicfav_root);
        initView(savedInstanceState);
        initListener();
        initService();
    }

    @Override
    public AudioInfo findAudioInfoByPosition(int position, int tabIndex){

        switch (tabIndex){
            case 0:
                return videoLayout1.findAudioInfoByPosition(position);
            case 1:
                return videoLayout2.findAudioInfoByPosition(position);
            case 2:
                return videoLayout3.findAudioInfoByPosition(position);
            case 3:
                return videoLayout4.findAudioInfoByPosition(position);
            default:
                return  null;
        }

    }

    @Override
    public void afterClickItem(int position, int tabIndex) {

        switch (tabIndex){
            case 0:
                videoLayout1.notifyDataSetChanged();
                mApp.getMusicManager().setCurAudioInfos(videoLayout1.list);
                rememberPlaybackSource(0, videoLayout1.list);
                 break;
            case 1:
                videoLayout2.notifyDataSetChanged();
                mApp.getMusicManager().setCurAudioInfos(videoLayout2.list);
                 rememberPlaybackSource(1, videoLayout2.list);
                break;
            case 2:
                videoLayout3.notifyDataSetChanged();
                mApp.getMusicManager().setCurAudioInfos(videoLayout3.list);
                rememberPlaybackSource(2, videoLayout3.list);
                break;
            case 3:
                videoLayout4.notifyDataSetChanged();
                mApp.getMusicManager().setCurAudioInfos(videoLayout4.list);
                 rememberPlaybackSource(3, videoLayout4.list);
                break;
        }

    }

    /**
     * The ids are cleared before the null check, so a null list still records the tab but leaves
     * the id set empty. Null items and items with an empty music id are skipped.
     */
    private void rememberPlaybackSource(int tabIndex, List<AudioInfo> audioInfos) {
        playbackSourceTab = tabIndex;
        playbackSourceMusicIds.clear();
        if (audioInfos == null) {
            return;
        }
        for (AudioInfo item : audioInfos) {
            if (item != null && !TextUtils.isEmpty(item.getMusicid())) {
                playbackSourceMusicIds.add(item.getMusicid());
            }
        }
    }

    /**
     * Copies the caller's map so categoryid can be added without changing it, then stores it as a
     * Serializable under "params". HashMap is Serializable, so the cast holds. A "categoryid" key
     * in the caller's map would be overwritten.
     */
    private void setArgumentsToFragment(MusicFragment fragment,Map<String,String> map){
        Map<String,String> params = new HashMap();
        params.putAll(map);
        params.put("categoryid",categoryId);
        Bundle args = new Bundle();
        args.putSerializable("params", (Serializable) params);
        fragment.setArguments(args);
    }

    @Override
    protected void doAudioReceive(Context context, Intent intent) {
        super.doAudioReceive(context,intent);
        if (intent.getAction().equals("com.quavovo.latin100.init.music")){
            if (videoLayout1 != null){
                videoLayout1.notifyDataSetChanged();
                videoLayout2.notifyDataSetChanged();
                videoLayout3.notifyDataSetChanged();
                videoLayout4.notifyDataSetChanged();
            }
        }
    }

    protected void initView(final Bundle savedInstanceState) {
        super.initView();
        mTleView = (TitleView) findViewById(R.id.my_fav_tlv_title);
        mTabLayout = (XTabLayout) findViewById(R.id.tab_layout);
        title = new String[]{"精选","最新","喜欢","热门"};
        // The launching intent must carry a HashMap under "params" with a numeric "categoryid".
        categoryId = (String)((HashMap<String,String>)this.getIntent().getSerializableExtra("params")).get("categoryid");

        fgList = new ArrayList<>();
        mTleView.build(new TitleView.Builder()
                .setTitleStr(mApp.getOtherManage().getMusicCategoryList().get(Integer.parseInt(categoryId) -1 ))
                .setTitleTextSize(18f)
                .setTitleTextColor(R.color.ios_primary_text)
                .setBackImg(R.drawable.back_chevron)
                .setRightImg(R.drawable.ic_music_locate)
                .setBackGons(false)
                .setBottomLineGons(true)
                .setImmersionBar(true)
        ).refreshUI();

        ((TextView)mTleView.findViewById(R.id.tv_title)).setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        mTleView.setOnRightImageClickListener(this::locatePlayingSong);

        videoLayout1 = new MusicFragment();
        videoLayout2 = new MusicFragment();
        videoLayout3 = new MusicFragment();
        videoLayout4 = new MusicFragment();

        fgList.add(videoLayout1);
        fgList.add(videoLayout2);
        fgList.add(videoLayout3);
        fgList.add(videoLayout4);
        mAdapter = new XViewPageAdapter(getSupportFragmentManager(), fgList, title);

         // Each tab receives its tab index plus one filter flag (bysort, bylike or byhot). Tab 1
         // gets no flag, only the category.
         Map<String,String> map1 = new HashMap<>();
        map1.put("bysort","1");
        map1.put("tabindex","0");
        setArgumentsToFragment(videoLayout1,map1);

        Map<String,String> map2 = new HashMap<>();
        map2.put("tabindex","1");
        setArgumentsToFragment(videoLayout2,map2);

        Map<String,String> map3 = new HashMap<>();
        map3.put("bylike","1");
        map3.put("tabindex","2");
        setArgumentsToFragment(videoLayout3,map3);

        Map<String,String> map4 = new HashMap<>();
        map4.put("byhot","1");
        map4.put("tabindex","3");
        setArgumentsToFragment(videoLayout4,map4);

        getResources();
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // With four pages, a limit of 4 keeps every fragment and its list alive once created, so
        // switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(mAdapter);

        mTabLayout.setupWithViewPager(viewPager);
        // Tapping the title scrolls the visible tab's list back to the top.
        mTleView.findViewById(R.id.tv_title).setOnClickListener(v -> {
            scrollCurrentListToTop(viewPager.getCurrentItem());
        });

        mView = findViewById(R.id.fy_main_fagment_root);
        HeightBarViewUtil.barHeight(this,mView);
    }

    /**
     * Any index other than 1–3 falls back to the first tab. It returns quietly when the fragment's
     * view has not been created yet.
     */
    private void scrollCurrentListToTop(int tabIndex) {
        MusicFragment fragment;
        switch (tabIndex) {
            case 1:
                fragment = videoLayout2;
                break;
            case 2:
                fragment = videoLayout3;
                break;
            case 3:
                fragment = videoLayout4;
                break;
            case 0:
            default:
                fragment = videoLayout1;
                break;
        }
        if (fragment == null || fragment.getView() == null) {
            return;
        }
        RecyclerView listView = fragment.getView().findViewById(R.id.paged_listview);
        if (listView != null) {
            listView.smoothScrollToPosition(0);
        }
    }

    /**
     * Runs when the right-hand title icon is tapped. It gives up with a toast unless the manager's
     * play id is set, is not "-1" and matches the current audio info's music id.
     */
    private void locatePlayingSong() {
        String playIndexHashID = mApp.getMusicManager().getPlayIndexHashID();
        AudioInfo playingAudioInfo = mApp.getMusicManager().getCurAudioInfo();
        if (TextUtils.isEmpty(playIndexHashID) || "-1".equals(playIndexHashID) || playingAudioInfo == null || !TextUtils.equals(playingAudioInfo.getMusicid(), playIndexHashID)) {
            ToastUtil.showCompactToast("当前没有正在播放的音乐");
            return;
        }

        ViewPager viewPager = findViewById(R.id.viewpager);
        int currentIndex = viewPager.getCurrentItem();
        // Indexed by the pager's current item, which stays within 0–3 for four pages.
        MusicFragment currentFragment = new MusicFragment[]{
                videoLayout1, videoLayout2, videoLayout3, videoLayout4
        }[currentIndex];
        if (currentFragment == null) {
            return;
        }
        // A song with a positive category that differs from this screen's category is rejected.
        // For example, category 5 against categoryId "3" shows a toast and returns. A category of
        // 0 or below skips this check.
        if (playingAudioInfo.getCategoryid() > 0
                && !TextUtils.equals(String.valueOf(playingAudioInfo.getCategoryid()), categoryId)) {
            ToastUtil.showCompactToast("正在播放的音乐不在当前列表");
            return;
        }
        // If playback started from another tab whose id snapshot contains the playing song, the
        // song is reported as not in this list, even if the visible tab also holds it.
        if (playbackSourceTab != -1 && playbackSourceTab != currentIndex
                && playbackSourceMusicIds.contains(playIndexHashID)) {
            ToastUtil.showCompactToast("正在播放的音乐不在当前列表");
            return;
        }
        // If the song is already loaded in the visible fragment, it scrolls there directly and
        // skips the paged search below.
        if (currentFragment.findPositionByMusicId(playIndexHashID) != -1) {
            currentFragment.scrollToMusicId(playIndexHashID, () -> ToastUtil.showCompactToast("已定位到当前播放的音乐"));
            return;
        }
        // Stops a second tap from starting another search while one is running. The flag is
        // cleared in the callback, whether or not the song is found.
        if (locatingPlayingSong) {
            return;
        }
        locatingPlayingSong = true;
        ToastUtil.showCompactToast("正在当前列表中查找歌曲…");
        currentFragment.findAndLoadMusicId(playIndexHashID, found -> {
            locatingPlayingSong = false;
            if (found) {
                currentFragment.scrollToMusicId(playIndexHashID, () -> ToastUtil.showCompactToast("已定位到当前播放的音乐"));
            } else {
                ToastUtil.showCompactToast("正在播放的音乐不在当前列表");
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Cached music files are deleted before the base class tears down the activity.
        OutMusicToAppUtil.Companion.deleteCacheMusicFile();
        super.onDestroy();

    }



    @Override
    protected int[] gestureNavigationBottomBarIds() {
        // The play bar is the view the base class treats as the bottom bar for gesture navigation.
        return new int[]{R.id.llay_music_play};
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
