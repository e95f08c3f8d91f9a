/*
 * Home screen that builds its tab bar from the fragments registered in addTab and switches between
 * them by hiding and showing fragments in one container. A tab is chosen by a tap, by the
 * CHANGEMAINTABLE event carrying a tab index, or by onCreate, which opens the first tab. On start
 * it opens, once, the screen of a push saved under JPUSH_JSON. It also plays tracks of
 * audioInfoList by telling the music manager the track id and broadcasting the track to the audio
 * service.
 */
package com.quavovo.latin100.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quavovo.latin100.activity.fragment.VideoFragment;
import com.quavovo.latin100.activity.fragment.NewOnlineClassesFragment;
import com.quavovo.latin100.activity.fragment.NewMusicFragment;
import com.quavovo.latin100.activity.home.HomeNewFragment;
import com.quavovo.latin100.help.JPushReceiver;
import com.quavovo.latin100.tools.music.AudioInfo;
import com.quavovo.latin100.tools.music.AudioMessage;
import com.quavovo.latin100.util.EventMassage;
import com.quavovo.latin100.util.SPHelp;

import java.util.ArrayList;
import java.util.List;

import onez.latin100.R;

/**
 * The home screen: hosts the app's top-level tabs, the floating music ball of MainMusicActivity,
 * and the track list that the home tab plays from.
 */
public class MainActivity extends MainMusicActivity {

    /**
     * Filled from outside; checkPermissionsOrPlay reads its positions.
     */
    public List<AudioInfo> audioInfoList = new ArrayList<>();

    private final List<String> tabTitles = new ArrayList<>();
    private final List<Fragment> tabFragments = new ArrayList<>();
    private LinearLayout tabBar;
    /**
     * Starts at -1 so the first selectTab(0) is not taken as a repeat tap.
     */
    private int currentTab = -1;

    @Override
    protected int initContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createMusic(savedInstanceState);
        // This order fixes each tab's index, used by the tab bar, the CHANGEMAINTABLE events and
        // the "tab" + index fragment tags.
        addTab(getString(R.string.tab_home), new HomeNewFragment());
        addTab(getString(R.string.tab_music), new NewMusicFragment());
        addTab(getString(R.string.tab_video), new VideoFragment());
        addTab(getString(R.string.tab_courses), new NewOnlineClassesFragment());
        tabBar = findViewById(R.id.main_tab_bar);
        for (int i = 0; i < tabTitles.size(); i++) {
            final int index = i;
            TextView tab = new TextView(this);
            tab.setText(tabTitles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(getResources().getColorStateList(R.color.main_tab_text));
            tab.setOnClickListener(v -> selectTab(index));
            // Weight 1 with width 0 gives every tab an equal share of the bar.
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        tabBar.setVisibility(tabTitles.isEmpty() ? View.GONE : View.VISIBLE);
        if (!tabFragments.isEmpty()) {
            selectTab(0);
        }
        openLaunchPush();
    }

    /**
     * A push that launched the app hands its fields to WelcomeActivity (extra "json", kept under
     * JPUSH_JSON); its screen opens once over home, as a tap on the push would open it.
     */
    private void openLaunchPush() {
        String json = SPHelp.getString("JPUSH_JSON", this);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // Cleared before anything is started, so the push opens at most once even when no target
        // comes of it.
        SPHelp.putString("JPUSH_JSON", this, "");
        Intent target = JPushReceiver.target(this, json);
        // A push that targets this home screen itself starts nothing.
        if (target != null && !getClass().getName().equals(target.getComponent().getClassName())) {
            startActivity(target);
        }
    }

    /** The home tab's 更多 buttons ask for a tab by its index (CHANGE_MAIN_TABLE). */
    @Override
    public void onMyEvent(EventMassage massage) {
        super.onMyEvent(massage);
        if (EventMassage.CHANGEMAINTABLE.equals(massage.getMassage())) {
            // The event data must be an Integer that is a valid tab index, or the cast or the list
            // lookup fails.
            selectTab((Integer) massage.getData());
        }
    }

    private void addTab(String title, Fragment fragment) {
        tabTitles.add(title);
        // After the activity is recreated the fragment manager still holds the tabs under their
        // tags; reusing them avoids adding a second copy. tabFragments.size() here equals the new
        // tab's index.
        Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + tabFragments.size());
        tabFragments.add(restored != null ? restored : fragment);
    }

    private void selectTab(int index) {
        // Re-selecting the open tab neither rebuilds the transaction nor changes the bar.
        if (index == currentTab) {
            return;
        }
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Every other added fragment is hidden, so only one tab shows in the container.
        for (int i = 0; i < tabFragments.size(); i++) {
            if (i != index && tabFragments.get(i).isAdded()) {
                transaction.hide(tabFragments.get(i));
            }
        }
        Fragment fragment = tabFragments.get(index);
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            // First visit: added with the tag that addTab looks for after recreation.
            transaction.add(R.id.main_container, fragment, "tab" + index);
        }
        // Allowing state loss lets a switch requested after the state is saved go ahead without an
        // exception, at the cost of not being restored.
        transaction.commitAllowingStateLoss();
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            // The selected flag drives the text colour state list set on each tab.
            tabBar.getChildAt(i).setSelected(i == index);
        }
        currentTab = index;
    }

    /**
     * groupPosition becomes the position in audioInfoList and childPosition the group argument;
     * type is always 0.
     */
    public void requestCheckPermissionsOrPlay(int groupPosition, int childPosition, int nav) {
        checkPermissionsOrPlay(groupPosition, childPosition, nav, 0);
    }

    /**
     * Plays the track at position of audioInfoList through the audio service; false when there
     * is no such track. Tapping the track that is already playing with nav 0 changes nothing.
     */
    public boolean checkPermissionsOrPlay(int position, int group, int nav, int type) {
        if (position < 0 || position >= audioInfoList.size()) {
            return false;
        }
        AudioInfo ai = audioInfoList.get(position);
        // Example: with "m1" playing, tapping m1 with nav 0 sends nothing; with any other nav it
        // restarts m1 through a new broadcast.
        if (!(ai.getMusicid().equals(mApp.getMusicManager().getPlayIndexHashID()) && nav == 0)) {
            // Stored before broadcasting, so the manager already names the new track when the
            // service reacts.
            mApp.getMusicManager().setPlayIndexHashID(ai.getMusicid());
            Intent intent = new Intent("com.quavovo.latin100.play.music");
            AudioMessage am = new AudioMessage();
            am.setAudioInfo(ai);
            intent.putExtra("com.quavovo.latin100.key", am);
            // Lets the broadcast also reach receivers of packages in the stopped state.
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            sendBroadcast(intent);
        }
        // True whenever the position exists, whether or not a broadcast was sent.
        return true;
    }
}
