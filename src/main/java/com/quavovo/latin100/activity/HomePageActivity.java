/*
 * Shows another member's page. The header is filled first from the extras and later from the
 * profile request, and a pager holds four tabs built with that member's id. The track tab calls
 * startMusic, which keeps the tapped list and asks the music base to check permissions or play.
 * The overrides findAudioInfoByPosition and afterClickItem then read that list and install it as
 * the manager's queue. The profile reaches the profile tab directly if its view exists, or through
 * a lifecycle callback when the view is created.
 */
package com.quavovo.latin100.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alsabex.base.http.ApiClient;
import com.alsabex.base.http.ResultListener;
import com.androidkun.xtablayout.XTabLayout;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.quavovo.latin100.activity.fragment.DynamicFragment;
import com.quavovo.latin100.activity.fragment.MyLikeFragment;
import com.quavovo.latin100.activity.fragment.PersonalDataFragment;
import com.quavovo.latin100.activity.music.MusicBaseListAcitvity;
import com.quavovo.latin100.activity.music.MusicFragment;
import com.quavovo.latin100.adapter.XViewPageAdapter;
import com.quavovo.latin100.bean.Info;
import com.quavovo.latin100.bean.NewUserBean;
import com.quavovo.latin100.tools.ValueUtil;
import com.quavovo.latin100.tools.music.AudioInfo;
import com.quavovo.latin100.util.DensityUtils;
import com.quavovo.latin100.util.FastJsonUtil;
import com.quavovo.latin100.util.GlideLoadImageUtils;
import com.quavovo.latin100.util.HeightBarViewUtil;
import com.quavovo.latin100.views.XViewPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import onez.latin100.R;

/**
 * A member's home page: a header with the member's avatar, name, introduction and counts
 * (user/profile_detail), and four tabs: the profile (PersonalDataFragment), the member's topics
 * (DynamicFragment), videos (MyLikeFragment) and tracks (MusicFragment, tab "9"). Tracks play
 * through the music service like on the other music lists, with the shared play bar at the bottom.
 * <p>
 * Extras: hisUserId, hisName, hisAvatar.
 */
public class HomePageActivity extends MusicBaseListAcitvity {

    private static final String PROFILE_URL = "https://www.campus-app.example/api/user/profile_detail";

    /**
     * These start as "" and initBundle only ever stores a non-empty extra or "", so the header and
     * the fragment arguments never receive null.
     */
    private String hisUserId = "";
    private String hisName = "";
    private String hisAvatar = "";

    /**
     * These are fields, not locals, so the lifecycle callback, requestProfile and the activity
     * callbacks can reach the same instance the pager shows, which may be a restored one.
     */
    private PersonalDataFragment personalDataFragment;
    private DynamicFragment dynamicFragment;
    private MusicFragment musicFragment;
    /** The track list of the tab a track was last started from. */
    private List<AudioInfo> playList = new ArrayList<>();
    /**
     * Null until a profile parses. The lifecycle callback reads it so that a profile tab view
     * created after the response still gets the data.
     */
    private NewUserBean profile;

    private ImageView avatarView;
    private ImageView backgroundView;
    private TextView nameView;
    private TextView introView;
    private TextView fansCountView;
    private TextView followsCountView;

    @Override
    protected void initBundle(Bundle extras) {
        // An absent extra gives null and an empty one "", and both become "".
        hisUserId = TextUtils.isEmpty(extras.getString("hisUserId")) ? "" : extras.getString("hisUserId");
        hisName = TextUtils.isEmpty(extras.getString("hisName")) ? "" : extras.getString("hisName");
        hisAvatar = TextUtils.isEmpty(extras.getString("hisAvatar")) ? "" : extras.getString("hisAvatar");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and requestProfile comes last
        // because its callback writes to the header views.
        setContentView(R.layout.activity_home_page);
        initView();
        initListener();
        initService();
        requestProfile();
    }

    @Override
    protected void initView() {
        super.initView();
        HeightBarViewUtil.barHeight(this, findViewById(R.id.view_index));
        BackButtonListener();
        avatarView = findViewById(R.id.home_avatar);
        backgroundView = findViewById(R.id.home_background);
        nameView = findViewById(R.id.home_name);
        introView = findViewById(R.id.home_intro);
        fansCountView = findViewById(R.id.home_fans_count);
        followsCountView = findViewById(R.id.home_follows_count);
        // Until the profile arrives the header shows what the caller passed.
        nameView.setText(hisName);
        loadAvatar(hisAvatar);

        personalDataFragment = new PersonalDataFragment();
        Bundle personalArgs = new Bundle();
        personalArgs.putString("userId", hisUserId);
        personalDataFragment.setArguments(personalArgs);

        dynamicFragment = new DynamicFragment();
        Bundle dynamicArgs = new Bundle();
        dynamicArgs.putBoolean("isHomePage", true);
        dynamicArgs.putString("userId", hisUserId);
        dynamicFragment.setArguments(dynamicArgs);

        MyLikeFragment videoFragment = new MyLikeFragment();
        Bundle videoArgs = new Bundle();
        videoArgs.putBoolean("isHomePage", true);
        videoArgs.putString("userId", hisUserId);
        videoArgs.putString("id", "0");
        videoFragment.setArguments(videoArgs);

        musicFragment = new MusicFragment();
        Bundle musicArgs = new Bundle();
        // Tab "9" lists the tracks of the member given as userId.
        musicArgs.putString("tabIndex", "9");
        musicArgs.putString("userId", hisUserId);
        musicArgs.putSerializable("params", new HashMap<String, String>());
        musicFragment.setArguments(musicArgs);

        // After a recreation the pager shows the fragments the manager restored.
        personalDataFragment = restoredOr(PersonalDataFragment.class, personalDataFragment);
        dynamicFragment = restoredOr(DynamicFragment.class, dynamicFragment);
        videoFragment = restoredOr(MyLikeFragment.class, videoFragment);
        musicFragment = restoredOr(MusicFragment.class, musicFragment);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(personalDataFragment);
        fragments.add(dynamicFragment);
        fragments.add(videoFragment);
        fragments.add(musicFragment);
        String[] titles = {"资料", "动态", "视频", "音乐"};

        // The profile can arrive before the profile tab has a view; it is applied when the view
        // is created.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v,
                                              @Nullable Bundle savedInstanceState) {
                // The reference comparison uses the field, which holds the restored instance after
                // restoredOr, so a fragment recreated by the system still matches.
                if (f == personalDataFragment && profile != null) {
                    personalDataFragment.setUserData(profile);
                }
            }
        }, false);

        // MyLikeFragment looks the pager up by the id my_vp.
        XViewPage viewPager = findViewById(R.id.my_vp);
        viewPager.setAdapter(new XViewPageAdapter(getSupportFragmentManager(), fragments, titles));
        // The limit equals the tab count, 4, so with pager semantics every tab stays in range of
        // whichever tab is selected.
        viewPager.setOffscreenPageLimit(titles.length);
        XTabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void requestProfile() {
        HashMap<String, Object> params = new HashMap<>();
        // The member is named by hisUserId, which is "" when no extra was given. The request is
        // sent in either case.
        params.put("memberid", hisUserId);
        ApiClient.requestNetGet(this, PROFILE_URL, params, new ResultListener() {
            @Override
            public void onSuccess(String result, String message) {
                // A response that arrives after the screen closed is dropped, so no view of a
                // finished activity is updated.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                NewUserBean bean = FastJsonUtil.getObject(result, NewUserBean.class);
                // A result that does not parse leaves the header with the extras' values and
                // profile null, without a message.
                if (bean == null) {
                    return;
                }
                // The profile is stored before it is applied. If the tab's view exists it is set
                // right below; otherwise the lifecycle callback sets it later. Together the two
                // paths cover either order.
                profile = bean;
                showProfile(bean.getInfo());
                if (personalDataFragment.getView() != null) {
                    personalDataFragment.setUserData(bean);
                }
            }

            @Override
            public void onFailure(String error) {
                // An empty error shows nothing. Profile stays null and the header keeps the
                // extras' values.
                if (!TextUtils.isEmpty(error)) {
                    showErrorToast(error);
                }
            }
        });
    }

    private void showProfile(Info info) {
        // Name and avatar are replaced only by non-empty server values, so the caller's values
        // survive blanks. The intro and both counts are always overwritten, for example an empty
        // fans count shows "0".
        if (!TextUtils.isEmpty(info.getName())) {
            nameView.setText(info.getName());
        }
        if (!TextUtils.isEmpty(info.getAvatar())) {
            loadAvatar(info.getAvatar());
        }
        introView.setText(TextUtils.isEmpty(info.getIntro()) ? "" : info.getIntro());
        fansCountView.setText(TextUtils.isEmpty(info.getFansCount()) ? "0" : info.getFansCount());
        followsCountView.setText(TextUtils.isEmpty(info.getFollowsCount()) ? "0" : info.getFollowsCount());
        if (!TextUtils.isEmpty(info.getBackground())) {
            // Without a background file name the layout's own background image stays.
            GlideLoadImageUtils.glideLoadImageUtils(this, ValueUtil.getQiniuUrlByFileName(info.getBackground(), false),
                    backgroundView);
        }
    }

    private void loadAvatar(String avatar) {
        // The 4 dp corner radius is converted to pixels for the current density.
        // R.drawable.user_photo is the fallback drawable passed to the helper.
        GlideLoadImageUtils.glideLoadFilletErrorImageUtils(this, ValueUtil.getQiniuUrlByFileName(avatar, true),
                avatarView, R.drawable.user_photo, DensityUtils.dip2px(this, 4));
    }

    /**
     * Called by the track tab (MusicFragment / Music1Fragment) when a row is tapped.
     */
    public void startMusic(List<AudioInfo> list, int position) {
        // The list is kept by reference. The tapped row's index goes in as the group position,
        // which findAudioInfoByPosition later resolves against this list.
        playList = list;
        requestCheckPermissionsOrPlay(position, 0, 0);
    }

    @Override
    public AudioInfo findAudioInfoByPosition(int groupPosition, int childPosition) {
        // Only groupPosition is used because the list is flat, and childPosition is ignored. For
        // example, with three tracks a group position of 3 or -1 returns null.
        if (playList == null || groupPosition < 0 || groupPosition >= playList.size()) {
            return null;
        }
        return playList.get(groupPosition);
    }

    @Override
    public void afterClickItem(int groupPosition, int childPosition) {
        // The tapped list becomes the play queue, so next and previous stay within it.
        mApp.getMusicManager().setCurAudioInfos(playList);
        // The track tab is told its data changed after the queue is replaced.
        musicFragment.notifyDataSetChanged();
    }

    @Override
    protected boolean isImmersionBar() {
        return true;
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
    protected void onResume() {
        super.onResume();
        // The topic tab is told of each resume, pause, back press and destroy through its onX
        // methods, whichever tab is showing.
        dynamicFragment.onXResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        dynamicFragment.onXPause();
    }

    @Override
    public void onBackPressed() {
        // When the player was in full-window mode, back only leaves that mode and the activity
        // stays open.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        dynamicFragment.onXBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // onXDestroy runs before super.onDestroy, while the fragment is still attached.
        dynamicFragment.onXDestroy();
        super.onDestroy();
    }
}
