package com.quavovo.latin100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.latin100.activity.SongListSquareDetailActivity;
import com.quavovo.latin100.activity.common.MainActivity;
import com.quavovo.latin100.activity.login.WelcomeActivity;
import com.quavovo.latin100.activity.music.MusicCommentActivity;
import com.quavovo.latin100.activity.music.PlayingActivity;
import com.quavovo.latin100.manager.VipManager;
import com.quavovo.latin100.bean.UserBean;
import com.quavovo.latin100.layout.InputLinearLayout;
import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.manager.MusicManager;
import com.quavovo.latin100.tools.music.AudioInfo;
import com.quavovo.latin100.tools.music.AudioPlayerService;
import com.quavovo.latin100.tools.music.AudioInfoDB;
import com.quavovo.latin100.tools.music.DownloadAudioManager;
import com.quavovo.latin100.tools.music.DownloadInfoDB;
import com.quavovo.latin100.tools.music.DownloadThreadDB;
import com.quavovo.latin100.tools.music.OnLineAudioManager;
import com.quavovo.latin100.tools.music.MusicSeekController;

import latin100.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Map;

import onez.latin100.R;

/**
 * The music tab: its song sheets, a sheet's tracks played through the player service (next in list
 * order, pause, seek), the player screen with its favourite, comments, and the VIP-gated download.
 * A signed-in user is stored as the login flow stores one (MyUserBeanManager.storeUserInfoAndNotity)
 * for a user of the stand-in's data.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayTest {

    private volatile int trackMs;

    private ServiceController<AudioPlayerService> service;
    /** What the app handed the device's decoder, in order. */
    private final List<DataSource> sources = new CopyOnWriteArrayList<>();
    private SongListSquareDetailActivity detail;

    @Before
    public void setUp() throws Exception {
        AppRun.newProcess();
        newMusicProcess();
        Backend.start();
        Backend.state().reset();
        tracksLast(60_000);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            sources.add(ds);
            return new ShadowMediaPlayer.MediaInfo(trackMs, 0);
        });
    }

    /** The music stores and download managers are process-wide singletons too. */
    private static void newMusicProcess() throws Exception {
        Object[][] singletons = {
                {AudioInfoDB.class, "sInstance"}, {DownloadInfoDB.class, "sInstance"},
                {DownloadThreadDB.class, "sInstance"}, {OnLineAudioManager.class, "sInstance"},
                {DownloadAudioManager.class, "_DownloadAudioManager"}, {DownloadAudioManager.class, "mDownloadTaskManage"}};
        for (Object[] singleton : singletons) {
            Field field = ((Class<?>) singleton[0]).getDeclaredField((String) singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Every track lasts ms: the duration the stand-in reports, and how long the device's decoder
     * (Robolectric's media player) plays its file.
     */
    private void tracksLast(int ms) {
        trackMs = ms;
        for (Map<String, Object> t : Backend.state().list("tracks")) {
            t.put("duration", ms);
        }
    }

    @After
    public void tearDown() {
        if (service != null) service.destroy();
    }

    static void signIn(String userid) {
        Map<String, Object> u = Backend.state().find("users", "userid", userid);
        UserBean bean = new UserBean();
        bean.setUserid(userid);
        bean.setName((String) u.get("name"));
        ITopicApplication.getInstance().getMyUserBeanManager().storeUserInfoAndNotity(bean);
    }

    private MainActivity openMusicTab() {
        WelcomeActivity welcome = AppRun.start(WelcomeActivity.class, new Intent());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_i_know).performClick();
        AppRun.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        MainActivity main = AppRun.start(MainActivity.class, shadowOf(welcome).getNextStartedActivity());
        AppRun.openTab(main, "音乐");
        return main;
    }

    private static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRun.shows(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        return null;
    }

    /** From the music tab: a song sheet, its tracks, and a tap on 伦巴慢板. */
    private SongListSquareDetailActivity playFromMusicTab() {
        signIn("1001");
        MainActivity main = openMusicTab();
        View decor = main.getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(decor, "拉丁入门练习歌单")));
        RecyclerView sheets = main.findViewById(R.id.my_list);
        rowWith(sheets, "拉丁入门练习歌单").performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SongListSquareDetailActivity.class.getName(), next.getComponent().getClassName());
        SongListSquareDetailActivity detail = AppRun.start(SongListSquareDetailActivity.class, next);
        View page = detail.getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(page, "共3首")));
        this.detail = detail;
        rowWith(tracks(), "伦巴").performClick();
        return detail;
    }

    /** The song sheet's track list, laid out. */
    private RecyclerView tracks() {
        return laidOut(findRecycler(detail.getWindow().getDecorView()));
    }

    /** Lists make their rows in a layout pass, which a phone screen would run. */
    private static <V extends View> V laidOut(V view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 360, 640);
        return view;
    }

    /** The system starts the service the app asked for. */
    private void runService() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (started != null && service == null) {
            service = Robolectric.buildService(AudioPlayerService.class, started).create().startCommand(0, 1);
        }
    }

    private static MusicManager music() {
        return ITopicApplication.getInstance().getMusicManager();
    }

    private boolean playing(String musicid) {
        runService();
        AudioInfo now = music().getCurAudioInfo();
        return now != null && musicid.equals(now.getMusicid()) && AudioPlayerService.isActuallyPlaying();
    }

    @Test
    public void sheetTrackPlaysMovesOnPausesAndSeeks() {
        tracksLast(8_000);
        SongListSquareDetailActivity detail = playFromMusicTab();
        assertTrue(AppRun.waitFor(() -> playing("502")));
        // List order (play mode 0): the sheet's next track follows when this one ends.
        assertEquals(0, music().getPlayModel());
        assertTrue(AppRun.waitFor(() -> {
            // The track's eight seconds pass faster than the wait's own clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            return playing("503");
        }));

        detail.findViewById(R.id.bar_pause).performClick();
        assertTrue(AppRun.waitFor(() -> !AudioPlayerService.isActuallyPlaying()));
        long paused = music().getCurAudioMessage().getPlayProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(paused, music().getCurAudioMessage().getPlayProgress());

        MusicSeekController.seekTo(detail, music(), 5000);
        detail.findViewById(R.id.bar_play).performClick();
        assertTrue(AppRun.waitFor(() -> playing("503") && music().getCurAudioMessage().getPlayProgress() > 5000));
        assertEquals("503", music().getCurAudioInfo().getMusicid());

        detail.findViewById(R.id.songName).performClick();
        Intent player = shadowOf(detail).getNextStartedActivity();
        assertEquals(PlayingActivity.class.getName(), player.getComponent().getClassName());
        View screen = AppRun.start(PlayingActivity.class, player).getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(screen, "00:08")));
    }

    /** The player screen, opened from the list's play bar once 伦巴慢板 plays. */
    private PlayingActivity openPlayer() {
        if (detail == null) {
            playFromMusicTab();
            assertTrue(AppRun.waitFor(() -> playing("502")));
        }
        detail.findViewById(R.id.songName).performClick();
        Intent player = shadowOf(detail).getNextStartedActivity();
        assertEquals(PlayingActivity.class.getName(), player.getComponent().getClassName());
        return AppRun.start(PlayingActivity.class, player);
    }

    private static boolean showsImage(ImageView view, int resId) {
        return view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() == resId;
    }

    @Test
    public void favouriteStaysAndCommentsPost() {
        PlayingActivity player = openPlayer();
        ImageView fav = player.findViewById(R.id.fav_iv);
        assertTrue(AppRun.waitFor(() -> showsImage(fav, R.mipmap.weizan_mp3)));
        fav.performClick();
        assertTrue(AppRun.waitFor(() -> Backend.state().find("musicFavs", "musicid", "502") != null));
        player.finish();
        PlayingActivity again = openPlayer();
        ImageView favAgain = again.findViewById(R.id.fav_iv);
        assertTrue(AppRun.waitFor(() -> showsImage(favAgain, R.mipmap.yizan_mp3)));

        again.findViewById(R.id.comment_iv).performClick();
        Intent open = shadowOf(again).getNextStartedActivity();
        assertEquals("502", open.getStringExtra("musicid"));
        MusicCommentActivity comments = AppRun.start(MusicCommentActivity.class, open);
        EditText input = ((InputLinearLayout) comments.findViewById(R.id.review_ll)).getEditText();
        input.setText("   ");
        comments.findViewById(R.id.send_btn).performClick();
        // Refused on the device: nothing reaches the server (the screen says 请输入评论内容).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, Backend.state().list("musicComments").size());
        input.setText("节奏很清楚，适合练基本步");
        comments.findViewById(R.id.send_btn).performClick();
        View list = comments.findViewById(R.id.paged_listview);
        assertTrue(AppRun.waitFor(() -> AppRun.shows(laidOut(list), "节奏很清楚，适合练基本步") && AppRun.shows(list, "林舞者")));
        assertEquals(1, Backend.state().list("musicComments").size());
    }

    @Test
    public void downloadNeedsMusicVipThenPlaysFromTheFile() {
        PlayingActivity player = openPlayer();
        player.findViewById(R.id.download_img).performClick();
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_open_vip) != null));
        assertFalse(DownloadInfoDB.getAudioInfoDB(player).isDownloadedAudio("502"));
        ShadowDialog.getLatestDialog().dismiss();

        Map<String, Object> vip = new HashMap<>();
        vip.put("userid", "1001");
        vip.put("type", "1");
        vip.put("rank", 10);
        synchronized (Backend.state()) {
            Backend.state().list("vip").add(vip);
        }
        VipManager.getInstance().refresh(VipManager.TYPE_MUSIC);
        assertTrue(AppRun.waitFor(() -> VipManager.getInstance().isVipCached(VipManager.TYPE_MUSIC)));
        player.findViewById(R.id.download_img).performClick();
        assertTrue(AppRun.waitFor(() -> DownloadInfoDB.getAudioInfoDB(player).isDownloadedAudio("502")));
        String file = DownloadInfoDB.getAudioInfoDB(player).getDownloadedAudioForPlayback("502").getFilePath();
        assertTrue(new File(file).length() > 0);

        player.finish();
        rowWith(tracks(), "恰恰").performClick();
        assertTrue(AppRun.waitFor(() -> playing("501")));
        rowWith(tracks(), "伦巴").performClick();
        assertTrue(AppRun.waitFor(() -> playing("502")));
        assertEquals(DataSource.toDataSource(file), sources.get(sources.size() - 1));
    }

    private static RecyclerView findRecycler(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findRecycler(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }
}
