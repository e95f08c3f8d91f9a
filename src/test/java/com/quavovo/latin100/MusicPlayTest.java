package com.quavovo.latin100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.latin100.activity.SongListSquareDetailActivity;
import com.quavovo.latin100.activity.common.MainActivity;
import com.quavovo.latin100.activity.login.WelcomeActivity;
import com.quavovo.latin100.bean.UserBean;
import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.manager.MusicManager;
import com.quavovo.latin100.tools.music.AudioInfo;
import com.quavovo.latin100.tools.music.AudioPlayerService;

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

import java.util.Map;

import onez.latin100.R;

/** The music tab: song sheets, a sheet's tracks, playing them through the player service. */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayTest {

    private ServiceController<AudioPlayerService> service;

    @Before
    public void setUp() throws Exception {
        AppRun.newProcess();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Backend.start();
        Backend.state().reset();
        // The device's decoder: every track file lasts three seconds.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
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
        LinearLayout tabs = main.findViewById(R.id.main_tab_bar);
        tabs.getChildAt(1).performClick();
        return main;
    }

    private static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRun.shows(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        return null;
    }

    private void runService() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (started != null && service == null) {
            service = Robolectric.buildService(AudioPlayerService.class, started).create().startCommand(0, 1);
        }
    }

    @Test
    public void musicTabSheetPlaysItsTracks() {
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
        RecyclerView tracks = findRecycler(page);
        assertNotNull(tracks);
        tracks.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        tracks.layout(0, 0, 360, 640);
        System.out.println("rows: " + tracks.getChildCount());
        tracks.getChildAt(1).performClick();
        MusicManager music = ITopicApplication.getInstance().getMusicManager();
        AppRun.waitFor(() -> { runService(); return service != null && music.getCurAudioInfo() != null; });
        assertNotNull(service);
        assertTrue(AppRun.waitFor(() -> AudioPlayerService.isActuallyPlaying()));
        AudioInfo first = music.getCurAudioInfo();
        System.out.println("playing " + first.getMusicid() + " " + first.getSongName());
        assertTrue(AppRun.waitFor(() -> music.getCurAudioInfo() != null && !first.getMusicid().equals(music.getCurAudioInfo().getMusicid())));
        System.out.println("then " + music.getCurAudioInfo().getMusicid());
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
