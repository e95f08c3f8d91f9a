/*
 * These tests exercise the music tab end to end: a song sheet's tracks played through
 * `AudioPlayerService`, the player screen, play modes, playlists, the sheet square, downloads and
 * their corruption, the floating ball and the notification's actions. `setUp` gives each test a
 * fresh process, clears the music singletons by reflection, and installs a media-info provider
 * that records every data source the player opens and reports `trackMs` as its length. Robolectric
 * does not start services by itself, so `runService` builds the service from the first start
 * request, and `playing` calls it on every poll. The per-test fields `main`, `detail` and
 * `service` are filled in by the helpers that reach those screens and then reused. Tests shorten
 * tracks and advance the main looper so that tracks end within a wait.
 */
package com.quavovo.latin100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.latin100.activity.GeDanInfoActivity;
import com.quavovo.latin100.activity.MyNewSongListActivity;
import com.quavovo.latin100.activity.SongListSquareActivity;
import com.quavovo.latin100.activity.SongListSquareDetailActivity;
import com.quavovo.latin100.activity.common.AlbumImageActivity;
import com.quavovo.latin100.activity.common.MainActivity;
import com.quavovo.latin100.activity.login.WelcomeActivity;
import com.quavovo.latin100.activity.music.AddPlayListActivity;
import com.quavovo.latin100.activity.music.DownloadActivity;
import com.quavovo.latin100.activity.music.FavRootActivity;
import com.quavovo.latin100.activity.music.MusicActivity;
import com.quavovo.latin100.activity.music.MusicRootActivity;
import com.quavovo.latin100.activity.music.MusicCommentActivity;
import com.quavovo.latin100.activity.music.MusicFileCorruptActivity;
import com.quavovo.latin100.activity.music.MyMusicPlayListActivity;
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
import com.quavovo.latin100.util.AttachButton;

import latin100.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Map;

import onez.latin100.R;

/**
 * The music tab: its song sheets, a sheet's tracks played through the player service (next in list
 * order, pause, seek), the player screen with its favourite, comments, and the VIP-gated download;
 * the play modes; playlists (created with a cover, tracks added from the player, played in order,
 * deleted); the song-sheet square; the download lists and their delete; a corrupt download offered
 * again; the floating music ball and the player notification's actions.
 * A signed-in user is stored as the login flow stores one (MyUserBeanManager.storeUserInfoAndNotity)
 * for a user of the stand-in's data.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayTest {

    /**
     * The value is read by the media-info provider whenever the player opens a source, and written
     * by `tracksLast`.
     */
    private volatile int trackMs;

    /**
     * The list is static because the default handler it feeds is process-wide, and it is
     * copy-on-write because threads may add to it while tearDown reads it.
     */
    private static final List<Throwable> uncaught = new CopyOnWriteArrayList<>();

    /**
     * The controller stays null until the app first asks to start the player service. It is then
     * reused by `tapAction` and destroyed in tearDown.
     */
    private ServiceController<AudioPlayerService> service;
    /** What the app handed the device's decoder, in order. */
    private final List<DataSource> sources = new CopyOnWriteArrayList<>();
    /**
     * `playFromMusicTab` sets this field. `tracks`, `openPlayer` and the ball test depend on it,
     * and `openPlayer` treats null as "nothing is playing yet".
     */
    private SongListSquareDetailActivity detail;

    @Before
    public void setUp() throws Exception {
        // A device's runtime reports what an app thread leaves uncaught; the test JVM has no such
        // handler, so the app's crash handler would end the JVM. Here the test fails instead.
        uncaught.clear();
        // The handler covers every thread that has no handler of its own, so a failure on a player
        // or download thread is recorded and reported by tearDown instead of being lost.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            e.printStackTrace();
            uncaught.add(e);
        });
        AppRun.newProcess();
        // The music singletons are cleared before the backend starts, so nothing built in the
        // previous test survives into this one.
        newMusicProcess();
        Backend.start();
        Backend.state().reset();
        // Long enough that no track ends while a test waits on a slow machine (each wait moves
        // the clock on), unless a test shortens them.
        tracksLast(30 * 60_000);
        // Every source the player opens is recorded, and reported with the current `trackMs` as
        // its duration and no preparation delay. A later change to `trackMs` therefore only
        // affects sources opened after that change.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            sources.add(ds);
            return new ShadowMediaPlayer.MediaInfo(trackMs, 0);
        });
    }

    /** The music stores and download managers are process-wide singletons too. */
    private static void newMusicProcess() throws Exception {
        // Each pair names a class and its static field. `getDeclaredField` throws if a field is
        // renamed, which fails the whole setUp.
        Object[][] singletons = {
                {AudioInfoDB.class, "sInstance"}, {DownloadInfoDB.class, "sInstance"},
                {DownloadThreadDB.class, "sInstance"}, {OnLineAudioManager.class, "sInstance"},
                {DownloadAudioManager.class, "_DownloadAudioManager"}, {DownloadAudioManager.class, "mDownloadTaskManage"}};
        for (Object[] singleton : singletons) {
            Field field = ((Class<?>) singleton[0]).getDeclaredField((String) singleton[1]);
            field.setAccessible(true);
            // Setting each static field to null leaves no instance from an earlier test for the
            // next access to find.
            field.set(null, null);
        }
    }

    /**
     * Every track lasts ms: the duration the stand-in reports, and how long the device's decoder
     * (Robolectric's media player) plays its file.
     */
    private void tracksLast(int ms) {
        trackMs = ms;
        // The track maps are changed in place, so the backend reports the new duration on its next
        // reply.
        for (Map<String, Object> t : Backend.state().list("tracks")) {
            t.put("duration", ms);
        }
    }

    @After
    public void tearDown() {
        // The service only exists if the test got as far as a play request, so there may be
        // nothing to destroy.
        if (service != null) service.destroy();
        // A test whose own assertions passed still fails here if any thread died with an uncaught
        // exception.
        assertTrue("left uncaught: " + uncaught, uncaught.isEmpty());
    }

    static void signIn(String userid) {
        // The user must exist in the backend's `users` list, or reading the name throws a
        // NullPointerException.
        Map<String, Object> u = Backend.state().find("users", "userid", userid);
        UserBean bean = new UserBean();
        bean.setUserid(userid);
        bean.setName((String) u.get("name"));
        // The bean is stored the way the login flow stores one, so screens read the same signed-in
        // user they would after a real login.
        ITopicApplication.getInstance().getMyUserBeanManager().storeUserInfoAndNotity(bean);
    }

    private MainActivity main;

    /** The app's start to its music tab, once per test; later visits come back to it. */
    private MainActivity openMusicTab() {
        // JUnit makes a new instance for every test, so the cached screen lasts one test only.
        // Later calls go back to it without passing through the welcome flow again.
        if (main != null) {
            return main;
        }
        WelcomeActivity welcome = AppRun.start(WelcomeActivity.class, new Intent());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_i_know).performClick();
        // The wait's result is not asserted, because `getNextStartedActivity` below yields null
        // and fails if nothing was started.
        AppRun.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        MainActivity main = AppRun.start(MainActivity.class, shadowOf(welcome).getNextStartedActivity());
        AppRun.openTab(main, "音乐");
        this.main = main;
        return main;
    }

    /**
     * Only the rows that are currently attached are searched, so the list must have been laid out
     * first, and the result is null otherwise.
     */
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
        // The click starts the detail screen at once, so the intent is read with no wait.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SongListSquareDetailActivity.class.getName(), next.getComponent().getClassName());
        SongListSquareDetailActivity detail = AppRun.start(SongListSquareDetailActivity.class, next);
        View page = detail.getWindow().getDecorView();
        // 共3首 means the sheet's three tracks have loaded, and only then does the row lookup below
        // find its rows.
        assertTrue(AppRun.waitFor(() -> AppRun.shows(page, "共3首")));
        // `detail` is set before `tracks()` is called, because `tracks()` reads it.
        this.detail = detail;
        rowWith(tracks(), "伦巴").performClick();
        return detail;
    }

    /** The song sheet's track list, laid out. */
    private RecyclerView tracks() {
        // Every call lays the list out again, so the rows reflect whatever the adapter holds at
        // that moment.
        return laidOut(findRecycler(detail.getWindow().getDecorView()));
    }

    /** Lists make their rows in a layout pass, which a phone screen would run. */
    private static <V extends View> V laidOut(V view) {
        // A fixed 360×640 size with EXACTLY specs gives the list room to attach its visible rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 360, 640);
        return view;
    }

    /** The system starts the service the app asked for. */
    private void runService() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Only the first start request builds a controller. Later requests are left queued, and
        // the notification actions are delivered through `tapAction` instead.
        if (started != null && service == null) {
            // The command is delivered with no flags and start id 1.
            service = Robolectric.buildService(AudioPlayerService.class, started).create().startCommand(0, 1);
        }
    }

    private static MusicManager music() {
        return ITopicApplication.getInstance().getMusicManager();
    }

    private boolean playing(String musicid) {
        // Running the service on every poll means the first poll after a play request creates it.
        runService();
        AudioInfo now = music().getCurAudioInfo();
        // This checks both the track the manager holds and whether the service is really sounding,
        // so a paused or stopped track does not count as playing.
        return now != null && musicid.equals(now.getMusicid()) && AudioPlayerService.isActuallyPlaying();
    }

    @Test
    public void sheetTrackPlaysMovesOnPausesAndSeeks() {
        // Eight-second tracks let the end of a track happen inside one wait.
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
        // The progress captured while paused must still be the same after a further second of
        // looper time.
        long paused = music().getCurAudioMessage().getPlayProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(paused, music().getCurAudioMessage().getPlayProgress());

        // The seek happens while paused, so the progress has to pass 5,000 ms only after play
        // resumes, and the track must still be 503.
        MusicSeekController.seekTo(detail, music(), 5000);
        detail.findViewById(R.id.bar_play).performClick();
        assertTrue(AppRun.waitFor(() -> playing("503") && music().getCurAudioMessage().getPlayProgress() > 5000));
        assertEquals("503", music().getCurAudioInfo().getMusicid());

        detail.findViewById(R.id.songName).performClick();
        Intent player = shadowOf(detail).getNextStartedActivity();
        assertEquals(PlayingActivity.class.getName(), player.getComponent().getClassName());
        View screen = AppRun.start(PlayingActivity.class, player).getWindow().getDecorView();
        // 00:08 is the 8,000 ms duration shown as minutes and seconds.
        assertTrue(AppRun.waitFor(() -> AppRun.shows(screen, "00:08")));
    }

    /** The player screen, opened from the list's play bar once 伦巴慢板 plays. */
    private PlayingActivity openPlayer() {
        // If a sheet is already playing, its detail screen is reused, so this helper does not
        // restart 502 in the middle of a test.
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
        // The drawable is matched by the resource id it was created from, because the icon has no
        // other visible state to check.
        return view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() == resId;
    }

    @Test
    public void favouriteStaysAndCommentsPost() {
        PlayingActivity player = openPlayer();
        ImageView fav = player.findViewById(R.id.fav_iv);
        // The first icon is shown while 502 is not yet a favourite, and the second after the
        // screen is reopened.
        assertTrue(AppRun.waitFor(() -> showsImage(fav, R.mipmap.weizan_mp3)));
        fav.performClick();
        // The favourite counts as made only once the backend holds a `musicFavs` record for 502.
        assertTrue(AppRun.waitFor(() -> Backend.state().find("musicFavs", "musicid", "502") != null));
        player.finish();
        // A new player screen reads the favourite afresh, which shows that the state lasts beyond
        // the screen that set it.
        PlayingActivity again = openPlayer();
        ImageView favAgain = again.findViewById(R.id.fav_iv);
        assertTrue(AppRun.waitFor(() -> showsImage(favAgain, R.mipmap.yizan_mp3)));

        // 我的喜欢 on the music tab lists the favourite and no other track.
        MainActivity main = openMusicTab();
        main.findViewById(R.id.fav_ll).performClick();
        View mine = AppRun.start(FavRootActivity.class, started(main, FavRootActivity.class)).getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(laidOut(mine), "伦巴慢板")));
        assertFalse(AppRun.shows(mine, "恰恰练习曲 No.1"));

        again.findViewById(R.id.comment_iv).performClick();
        Intent open = shadowOf(again).getNextStartedActivity();
        assertEquals("502", open.getStringExtra("musicid"));
        MusicCommentActivity comments = AppRun.start(MusicCommentActivity.class, open);
        EditText input = ((InputLinearLayout) comments.findViewById(R.id.review_ll)).getEditText();
        // A comment of only spaces is refused.
        input.setText("   ");
        comments.findViewById(R.id.send_btn).performClick();
        // Refused on the device: nothing reaches the server (the screen says 请输入评论内容).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, Backend.state().list("musicComments").size());
        input.setText("节奏很清楚，适合练基本步");
        comments.findViewById(R.id.send_btn).performClick();
        View list = comments.findViewById(R.id.paged_listview);
        // The new comment appears together with the signed-in user's name, taken from the
        // backend's `users` data.
        assertTrue(AppRun.waitFor(() -> AppRun.shows(laidOut(list), "节奏很清楚，适合练基本步") && AppRun.shows(list, "林舞者")));
        assertEquals(1, Backend.state().list("musicComments").size());
    }

    @Test
    public void downloadNeedsMusicVipThenPlaysFromTheFile() {
        PlayingActivity player = openPlayer();
        player.findViewById(R.id.download_img).performClick();
        // Without music VIP, the download button opens a dialog that offers `tv_open_vip` instead
        // of downloading.
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_open_vip) != null));
        // The refusal must leave nothing recorded as downloaded.
        assertFalse(DownloadInfoDB.getAudioInfoDB(player).isDownloadedAudio("502"));
        ShadowDialog.getLatestDialog().dismiss();

        String file = downloadWithMusicVip(player);
        assertTrue(new File(file).length() > 0);

        player.finish();
        // Playing 501 and then 502 again makes the player open 502's source afresh, now that the
        // file exists.
        rowWith(tracks(), "恰恰").performClick();
        assertTrue(AppRun.waitFor(() -> playing("501")));
        rowWith(tracks(), "伦巴").performClick();
        assertTrue(AppRun.waitFor(() -> playing("502")));
        // The last data source recorded by the provider is the downloaded file, which shows that
        // 502 now plays from the file.
        assertEquals(DataSource.toDataSource(file), sources.get(sources.size() - 1));
    }

    /** The stand-in grants user 1001 music VIP, and the player's download button saves 伦巴慢板; its file. */
    private String downloadWithMusicVip(PlayingActivity player) {
        Map<String, Object> vip = new HashMap<>();
        vip.put("userid", "1001");
        vip.put("type", "1");
        vip.put("rank", 10);
        // The entry is appended under the state's monitor, the same lock MessageCenterTest holds
        // while searching the state.
        synchronized (Backend.state()) {
            Backend.state().list("vip").add(vip);
        }
        // The manager only learns of the new VIP entry when it refreshes, and the download button
        // checks the cached result.
        VipManager.getInstance().refresh(VipManager.TYPE_MUSIC);
        assertTrue(AppRun.waitFor(() -> VipManager.getInstance().isVipCached(VipManager.TYPE_MUSIC)));
        player.findViewById(R.id.download_img).performClick();
        assertTrue(AppRun.waitFor(() -> DownloadInfoDB.getAudioInfoDB(player).isDownloadedAudio("502")));
        // The download's own thread ends before the test goes on.
        assertTrue(AppRun.waitFor(() -> !DownloadAudioManager.isTaskActive("502")));
        return DownloadInfoDB.getAudioInfoDB(player).getDownloadedAudioForPlayback("502").getFilePath();
    }

    /** The screen the activity asked for, of the class expected. */
    private static Intent started(Activity from, Class<?> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The shown TextView that reads exactly text. */
    private static View findText(View v, String text) {
        // Unlike the `find` in MessageCenterTest, `isShown` also requires every ancestor to be
        // visible and attached.
        if (v instanceof android.widget.TextView && v.isShown() && ((android.widget.TextView) v).getText().toString().equals(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The track plays on past the wait's own clock. */
    private boolean playingAfterTime(String musicid) {
        // Each call moves the main looper on by 400 ms before it checks, so repeated polls let the
        // playing track reach its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return playing(musicid);
    }

    private String nowPlaying() {
        runService();
        AudioInfo now = music().getCurAudioInfo();
        // The result is null both when nothing is loaded and when the loaded track is paused.
        return now == null || !AudioPlayerService.isActuallyPlaying() ? null : now.getMusicid();
    }

    @Test
    public void playModeDecidesTheTrackAfterTheEnd() {
        tracksLast(8_000);
        PlayingActivity player = openPlayer();
        // Sheet 701 holds 501, 502, 503; 502 plays. The mode button turns list order into random.
        player.findViewById(R.id.modeAll).performClick();
        assertEquals(1, music().getPlayModel());
        // The wait ends as soon as anything other than 502 plays. If the random pick is 502 again,
        // it simply plays to its end once more.
        assertTrue(AppRun.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            String now = nowPlaying();
            return now != null && !now.equals("502");
        }));
        String shuffled = nowPlaying();
        // The next button keeps list order whatever the mode (and the list repeats).
        player.findViewById(R.id.nextbtn).performClick();
        // The next button keeps list order and wraps around: after 501 comes 502, and after 503
        // comes 501.
        String following = shuffled.equals("501") ? "502" : "501";
        assertTrue(AppRun.waitFor(() -> playing(following)));

        // Repeat one: the track ends and starts again.
        player.findViewById(R.id.modeRandom).performClick();
        assertEquals(3, music().getPlayModel());
        // The progress first passes 4,000 ms, then falls below 3,000 ms while the same track still
        // plays, which shows that it restarted instead of moving on.
        assertTrue(AppRun.waitFor(() -> playingAfterTime(following) && music().getCurAudioMessage().getPlayProgress() > 4000));
        assertTrue(AppRun.waitFor(() -> playingAfterTime(following) && music().getCurAudioMessage().getPlayProgress() < 3000));

        // Back to list order: the next track of the sheet follows.
        player.findViewById(R.id.modeSingle).performClick();
        assertEquals(0, music().getPlayModel());
        // List order resumes from the repeated track: after 501 comes 502, and after 502 comes
        // 503.
        String after = following.equals("501") ? "502" : "503";
        assertTrue(AppRun.waitFor(() -> playingAfterTime(after)));
    }

    private static File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // The file is a 64×64 PNG filled with one colour, just enough for the picker result and
        // the upload.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Lets replies that reach the main thread from other threads land. */
    private static void settle() {
        // Ten rounds of 100 ms of looper time and a real 100 ms sleep give other threads about a
        // second to post their replies to the main thread.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt ends the settling early, and the interrupt is not raised again.
                return;
            }
        }
    }

    /** The player adds the playing track to the playlist chosen in 选择歌单. */
    private void addPlayingTrackTo(String playlist) {
        PlayingActivity player = openPlayer();
        player.findViewById(R.id.img_add_playlist).performClick();
        MyMusicPlayListActivity choose = AppRun.start(MyMusicPlayListActivity.class, started(player, MyMusicPlayListActivity.class));
        RecyclerView lists = choose.findViewById(R.id.my_rc);
        assertTrue(AppRun.waitFor(() -> rowWith(laidOut(lists), playlist) != null));
        // The tap goes to the row's `llay_item`, because that child carries the click listener.
        rowWith(lists, playlist).findViewById(R.id.llay_item).performClick();
        // The chooser finishes itself once the track has been added, which is taken as the sign
        // that the add completed.
        assertTrue(AppRun.waitFor(choose::isFinishing));
        player.finish();
    }

    @Test
    public void playlistWithACoverTakesTwoTracksPlaysThemInOrderAndIsDeleted() throws Exception {
        // The Qiniu SDK asks the device's DNS server for its upload host.
        ShadowSystemProperties.override("net.dns1", System.getProperty("latin100.backend.address", "127.0.0.1"));
        signIn("1001");
        MainActivity main = openMusicTab();
        assertTrue(AppRun.waitFor(() -> main.findViewById(R.id.recently_play_list) != null));
        main.findViewById(R.id.recently_play_list).performClick();
        MyNewSongListActivity mine = AppRun.start(MyNewSongListActivity.class, started(main, MyNewSongListActivity.class));
        // The plus button on the title bar's right opens the screen for creating a playlist.
        mine.findViewById(R.id.title_my_song_list).findViewById(R.id.img_right).performClick();
        AddPlayListActivity add = AppRun.start(AddPlayListActivity.class, started(mine, AddPlayListActivity.class));

        // The cover: picked from the album, uploaded to the stand-in's Qiniu host.
        add.findViewById(R.id.rllayout_upload_cover).performClick();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择").performClick();
        // The album request is answered directly with a result that lists the generated picture's
        // path under `AlbumImageActivity.PATHS`.
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        Intent picked = new Intent().putStringArrayListExtra(AlbumImageActivity.PATHS,
                new ArrayList<>(Arrays.asList(picture("cover.png").getPath())));
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        assertTrue(AppRun.waitFor(() -> Backend.state().list("uploads").size() == 1));
        // The upload's reply must reach the screen before the name is submitted, or the playlist
        // would be created without its cover.
        settle();
        ((EditText) add.findViewById(R.id.et_song_list_name)).setText("周末练习");
        add.findViewById(R.id.tv_success).performClick();
        assertTrue(AppRun.waitFor(() -> Backend.state().find("playlists", "name", "周末练习") != null));
        // The playlist's avatar must be the key the backend recorded for the upload.
        assertEquals(Backend.state().list("uploads").get(0).get("key"), Backend.state().find("playlists", "name", "周末练习").get("avatar"));
        View myPage = mine.getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(laidOut(myPage), "周末练习") && AppRun.shows(myPage, "0首")));

        // Two tracks of a song sheet go in from the player.
        playFromMusicTab();
        assertTrue(AppRun.waitFor(() -> playing("502")));
        addPlayingTrackTo("周末练习");
        rowWith(tracks(), "桑巴").performClick();
        assertTrue(AppRun.waitFor(() -> playing("503")));
        addPlayingTrackTo("周末练习");
        // The tracks are stored in the order they were added.
        assertEquals(Arrays.asList("502", "503"), Backend.state().find("playlists", "name", "周末练习").get("tracks"));

        // My playlists, opened again, list it with both; it plays them in order.
        tracksLast(8_000);
        main.findViewById(R.id.recently_play_list).performClick();
        MyNewSongListActivity again = AppRun.start(MyNewSongListActivity.class, started(main, MyNewSongListActivity.class));
        View againPage = again.getWindow().getDecorView();
        // The reopened list shows the count of two tracks.
        assertTrue(AppRun.waitFor(() -> AppRun.shows(laidOut(againPage), "2首")));
        rowWith(findRecycler(againPage), "周末练习").performClick();
        GeDanInfoActivity playlist = AppRun.start(GeDanInfoActivity.class, started(again, GeDanInfoActivity.class));
        View listPage = playlist.getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(listPage, "共2首")));
        RecyclerView rows = laidOut((RecyclerView) playlist.findViewById(R.id.xrv_list));
        assertTrue(AppRun.shows(rows.getChildAt(0), "伦巴") && AppRun.shows(rows.getChildAt(1), "桑巴"));
        rows.getChildAt(0).performClick();
        assertTrue(AppRun.waitFor(() -> playing("502")));
        // `playingAfterTime` runs 502 to its end, and the playlist's next track, 503, follows.
        assertTrue(AppRun.waitFor(() -> playingAfterTime("503")));

        // Deleted from its menu, after the confirmation.
        laidOut(againPage);
        rowWith(findRecycler(againPage), "周末练习").findViewById(R.id.img_more).performClick();
        // The row's menu offers deletion, and the second dialog confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_deleted_playlist).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertTrue(AppRun.waitFor(() -> Backend.state().list("playlists").isEmpty()
                && !AppRun.shows(laidOut(againPage), "周末练习")));
    }

    @Test
    public void recentPlaysListNewestFirstAndPlayTheTappedTrack() {
        playFromMusicTab();
        // The player skips a play's record while the last one's reply has not come back.
        assertTrue(AppRun.waitFor(() -> playing("502") && Backend.state().list("musicPlays").size() == 1));
        // Settling lets the first play's record come back before the second play, so the second
        // record is not skipped.
        settle();
        rowWith(tracks(), "桑巴").performClick();
        assertTrue(AppRun.waitFor(() -> playing("503") && Backend.state().list("musicPlays").size() == 2));

        MainActivity main = openMusicTab();
        main.findViewById(R.id.recently_ll).performClick();
        MusicActivity recent = AppRun.start(MusicActivity.class, started(main, MusicActivity.class));
        assertEquals("最近播放", ((TextView) recent.findViewById(R.id.title)).getText().toString());
        ListView rows = recent.findViewById(R.id.paged_listview);
        // The newest play, 503's 桑巴嘉年华, must come first, ahead of 502's 伦巴慢板.
        assertTrue(AppRun.waitFor(() -> laidOut(rows).getChildCount() >= 2
                && AppRun.shows(rows.getChildAt(0), "桑巴嘉年华") && AppRun.shows(rows.getChildAt(1), "伦巴慢板")));
        // The second row is clicked at position 1 with id 1.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        assertTrue(AppRun.waitFor(() -> playing("502")));
    }

    @Test
    public void songSheetSquareSortsAndFilters() {
        MainActivity main = openMusicTab();
        assertTrue(AppRun.waitFor(() -> main.findViewById(R.id.tv_more_music_list) != null));
        main.findViewById(R.id.tv_more_music_list).performClick();
        SongListSquareActivity square = AppRun.start(SongListSquareActivity.class, started(main, SongListSquareActivity.class));
        View page = square.getWindow().getDecorView();
        androidx.viewpager.widget.ViewPager pages = square.findViewById(R.id.vp_page);
        // 精选 (selected) first: only the selected sheet.
        assertTrue(AppRun.waitFor(() -> shownSheets(laidOut(page), pages) != null
                && shownSheets(page, pages).getChildCount() == 1
                && AppRun.shows(shownSheets(page, pages), "拉丁入门练习歌单")));
        // 最新 (newest): both, the newer first.
        pages.setCurrentItem(1, false);
        assertTrue(AppRun.waitFor(() -> shownSheets(laidOut(page), pages).getChildCount() == 2));
        assertTrue(AppRun.shows(shownSheets(page, pages).getChildAt(0), "比赛热身歌单"));
        // The series filter 比赛 leaves one sheet, which opens its detail.
        square.findViewById(R.id.llay_series).performClick();
        // The series filter opens as a popup window, so it is found through the application's
        // latest popup rather than the activity's views.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(AppRun.waitFor(() -> findText(laidOut(menu), "比赛") != null));
        findText(menu, "比赛").performClick();
        assertTrue(AppRun.waitFor(() -> shownSheets(laidOut(page), pages).getChildCount() == 1
                && AppRun.shows(shownSheets(page, pages), "比赛热身歌单")));
        assertEquals("比赛", ((android.widget.TextView) square.findViewById(R.id.tv_series)).getText().toString());
        shownSheets(page, pages).getChildAt(0).performClick();
        // Tapping the filtered sheet only needs to start its detail screen, and `started` checks
        // the class.
        started(square, SongListSquareDetailActivity.class);
    }

    /** The sheet list of the page the square shows. */
    private static RecyclerView shownSheets(View page, androidx.viewpager.widget.ViewPager pages) {
        View current = currentPage(pages);
        // The result is null until the pager has a laid-out child at its scroll position.
        return current == null ? null : findRecycler(current);
    }

    /** The page a ViewPager shows. */
    private static View currentPage(androidx.viewpager.widget.ViewPager pages) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            // The page on show is the child whose left edge equals the pager's scroll offset. For
            // example, after `setCurrentItem(1)` on a 360-pixel-wide pager, that is the child at
            // left 360 with scrollX 360.
            if (pages.getChildAt(i).getLeft() == pages.getScrollX()) return pages.getChildAt(i);
        }
        return null;
    }

    @Test
    public void downloadsAreListedAndDeleted() {
        PlayingActivity player = openPlayer();
        String file = downloadWithMusicVip(player);
        player.finish();

        View downloads = AppRun.start(DownloadActivity.class, new Intent()).getWindow().getDecorView();
        // The download screen reports one finished download, and shows it by name.
        assertTrue(AppRun.waitFor(() -> AppRun.shows(laidOut(downloads), "下载完成 (1)") && AppRun.shows(downloads, "伦巴慢板")));

        // The music tab's 下载 opens 我的下载, where an edit selects it and 删除 removes it.
        MainActivity main = openMusicTab();
        assertTrue(AppRun.waitFor(() -> main.findViewById(R.id.download_ll) != null));
        main.findViewById(R.id.download_ll).performClick();
        FavRootActivity mine = AppRun.start(FavRootActivity.class, started(main, FavRootActivity.class));
        View page = mine.getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(laidOut(page), "伦巴慢板")));
        View title = mine.findViewById(R.id.my_fav_tlv_title);
        // The first tap on the title's right button turns on edit mode. Once a row is selected,
        // the same button reads 删除 and asks for confirmation.
        title.findViewById(R.id.tv_right).performClick();
        // Idling the main looper lets edit mode show the rows' select buttons before the tap
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        // The row is the direct parent of the title's text view, and its `select_img` marks it for
        // deletion.
        View row = ((View) findText(laidOut(page), "伦巴慢板").getParent());
        row.findViewById(R.id.select_img).performClick();
        assertTrue(AppRun.shows(title, "删除"));
        title.findViewById(R.id.tv_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        androidx.viewpager.widget.ViewPager tabs = mine.findViewById(R.id.viewpager);
        // The removed track must be gone from the tab page currently shown.
        assertTrue(AppRun.waitFor(() -> laidOut(page) != null && currentPage(tabs) != null && !AppRun.shows(currentPage(tabs), "伦巴慢板")));
        assertFalse(DownloadInfoDB.getAudioInfoDB(mine).isDownloadedAudio("502"));
        // Deleting the download also removes the file from disk, and the title goes back to 编辑.
        assertFalse(new File(file).exists());
        assertTrue(AppRun.shows(title, "编辑"));
        assertFalse(AppRun.shows(title, "删除"));
    }

    @Test
    public void aDanceOfTheMusicTabListsItsOwnTracks() {
        MainActivity main = openMusicTab();
        assertTrue(AppRun.waitFor(() -> main.findViewById(R.id.img_cowboy) != null));
        main.findViewById(R.id.img_cowboy).performClick();
        View jive = AppRun.start(MusicRootActivity.class, started(main, MusicRootActivity.class)).getWindow().getDecorView();
        // The dance's screen lists its own track and none of the tracks that belong to other
        // dances.
        assertTrue(AppRun.waitFor(() -> AppRun.shows(laidOut(jive), "牛仔舞快板")));
        assertFalse(AppRun.shows(jive, "桑巴嘉年华"));
        assertFalse(AppRun.shows(jive, "斗牛舞进行曲"));
    }

    @Test
    public void aCorruptDownloadOffersItsDownloadAgain() throws Exception {
        PlayingActivity player = openPlayer();
        String file = downloadWithMusicVip(player);
        player.finish();
        byte[] good = Files.readAllBytes(new File(file).toPath());
        byte[] bad = new byte[good.length];
        // The file keeps its length but every byte becomes zero, so only its content differs from
        // the original.
        Files.write(new File(file).toPath(), bad);
        // The device's decoder cannot read it.
        ShadowMediaPlayer.addException(DataSource.toDataSource(file), new IllegalStateException("unreadable"));

        // Switching to 501 and back makes the player open 502's downloaded file again, which now
        // fails.
        rowWith(tracks(), "恰恰").performClick();
        assertTrue(AppRun.waitFor(() -> playing("501")));
        rowWith(tracks(), "伦巴").performClick();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(AppRun.waitFor(() -> corruptNotice(nm) != null));
        // The notification's content intent is read from its PendingIntent, as the system would
        // launch it.
        Intent open = shadowOf(corruptNotice(nm).contentIntent).getSavedIntent();
        assertEquals(MusicFileCorruptActivity.class.getName(), open.getComponent().getClassName());
        AppRun.start(MusicFileCorruptActivity.class, open);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's positive button starts downloading the track again.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait ends when the track is recorded as downloaded, its task has ended, and the
        // file's bytes equal the original again.
        assertTrue(AppRun.waitFor(() -> {
            try {
                return DownloadInfoDB.getAudioInfoDB(player).isDownloadedAudio("502") && !DownloadAudioManager.isTaskActive("502")
                        && Arrays.equals(good, Files.readAllBytes(new File(DownloadInfoDB.getAudioInfoDB(player)
                        .getDownloadedAudioForPlayback("502").getFilePath()).toPath()));
            } catch (java.io.IOException e) {
                // A read that fails while the file is being rewritten just means "not yet", and
                // the wait keeps polling.
                return false;
            }
        }));
    }

    private static Notification corruptNotice(NotificationManager nm) {
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // `String.valueOf` turns a missing title into the text "null", which never matches.
            if ("音乐文件已损坏".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) return n;
        }
        return null;
    }

    @Test
    public void ballAndNotificationActionsFollowThePlayer() {
        playFromMusicTab();
        assertTrue(AppRun.waitFor(() -> playing("502")));
        // The floating ball over the song sheet's screen turns with the music and opens the player.
        ViewGroup content = detail.findViewById(android.R.id.content);
        // The floating ball is added as a direct child of the activity's content view, and it is
        // shown only while music plays.
        assertTrue(AppRun.waitFor(() -> ball(content) != null && ball(content).getVisibility() == View.VISIBLE));
        ball(content).performClick();
        assertEquals(PlayingActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // The player's notification: next, then pause.
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The player's notification has id 1 and shows three actions. The middle one toggles
        // between 暂停 and 播放 to follow the player's state.
        assertTrue(AppRun.waitFor(() -> shadowOf(nm).getNotification(1) != null
                && shadowOf(nm).getNotification(1).actions.length == 3));
        tapAction(shadowOf(nm).getNotification(1), "下一首");
        assertTrue(AppRun.waitFor(() -> playing("503")));
        assertTrue(AppRun.waitFor(() -> "暂停".contentEquals(shadowOf(nm).getNotification(1).actions[1].title)));
        tapAction(shadowOf(nm).getNotification(1), "暂停");
        assertTrue(AppRun.waitFor(() -> !AudioPlayerService.isActuallyPlaying()));
        assertTrue(AppRun.waitFor(() -> "播放".contentEquals(shadowOf(nm).getNotification(1).actions[1].title)));
        tapAction(shadowOf(nm).getNotification(1), "播放");
        assertTrue(AppRun.waitFor(() -> playing("503")));
    }

    /** The system hands the action's intent to the player service. */
    private void tapAction(Notification n, String title) {
        for (Notification.Action a : n.actions) {
            if (title.contentEquals(a.title)) {
                // The action's saved intent is delivered to the running service with start id 2.
                // `service` must already exist, which the earlier `playing` polls guarantee.
                service.withIntent(shadowOf(a.actionIntent).getSavedIntent()).startCommand(0, 2);
                return;
            }
        }
        // An unknown title fails the test, so the assertion names the action that was missing.
        throw new AssertionError("no action " + title);
    }

    private static AttachButton ball(ViewGroup content) {
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof AttachButton) return (AttachButton) content.getChildAt(i);
        }
        return null;
    }

    private static RecyclerView findRecycler(View v) {
        // The view itself is checked before its children, and the first RecyclerView in
        // depth-first order is returned.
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
