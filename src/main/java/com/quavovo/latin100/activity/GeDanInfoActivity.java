/*
 * Shows one playlist: its cover, a blurred copy of the cover as the backdrop, the owner's name and
 * avatar, and the tracks fetched from the server into the list field. That same list is passed to
 * the adapter, used by the playback hooks inherited from the music list base class, and used by
 * the select-and-delete flow. Edit mode is tracked by the edit button's label, select-all by the
 * checkbox image's tag, and each track's selection by the flag on its AudioInfo item. A track
 * change arrives as an EventBus event and is matched by title to highlight the playing row, so the
 * activity registers in onCreate and unregisters in onDestroy.
 */
package com.quavovo.latin100.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.barlibrary.ImmersionBar;
import com.quavovo.latin100.activity.music.MusicBaseListAcitvity;
import com.quavovo.latin100.adapter.GeDanAdapter;
import com.quavovo.latin100.bean.MusicListResponse;
import com.quavovo.latin100.blur.PlaylistBackgroundTransformation;
import com.quavovo.latin100.interfaces.OnCallBackListener;
import com.quavovo.latin100.tools.CompleteNewNetCallback;
import com.quavovo.latin100.tools.HttpUtil;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.tools.ShareUtil;
import com.quavovo.latin100.tools.ValueUtil;
import com.quavovo.latin100.tools.music.AudioInfo;
import com.quavovo.latin100.util.EventMassage;
import com.quavovo.latin100.util.GlideLoadImageUtils;
import com.quavovo.latin100.views.TitleView;
import com.quavovo.latin100.views.XRecyclerView;
import com.quavovo.latin100.views.dialog.GeneralTipDialog;
import com.alsabex.base.util.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;

import onez.latin100.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//歌单详情
public class GeDanInfoActivity extends MusicBaseListAcitvity {
    /**
     * The id has to match the one used for mTleView in the view binding class.
     */
    @BindView(R.id.tle_view)
    TitleView mTleView;
    @BindView(R.id.iv_fm)
    ImageView mIvFm;
    @BindView(R.id.iv_bg)
    ImageView mIvBg;
    @BindView(R.id.tv_playlist_title)
    TextView mTvTitle;
    @BindView(R.id.iv_avater)
    ImageView mIvAvater;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tvnum)
    TextView mTvnum;
    @BindView(R.id.tv_btn)
    TextView mTvBtn;

    /**
     * Playlist id from the intent extra, sent as the id parameter when loading tracks and when
     * deleting them.
     */
    String id = "";
    /**
     * Cover file name from the intent, turned into an image URL for both the cover and the blurred
     * backdrop.
     */
    String fm = "";
    String title = "";
    String userName = "";
    String avater = "";
    @BindView(R.id.xrv_list)
    XRecyclerView mXrvList;
    /**
     * Tracks of the playlist, cleared and refilled in place by getGDData and indexed by adapter
     * position in every click and playback callback.
     */
    List<AudioInfo> list = new ArrayList<>();

    GeDanAdapter mGeDanAdapter;
    @BindView(R.id.ll_shanchu)
    LinearLayout ll_shanchu;
    @BindView(R.id.iv_xuanzhong)
    ImageView iv_xuanzhong;
    @BindView(R.id.tv_delect)
    TextView tv_delect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(com.alsabex.base.R.color.transparent).statusBarDarkFont(false, 0.2f).keyboardEnable(true).init();//沉浸式状态栏
        initView();
        initListener();
        // Paired with the unregister in onDestroy; onEvent receives track-change events on the
        // main thread only while registered.
        EventBus.getDefault().register(this);
        initService();
        mTleView.build(new TitleView.Builder()
                .setTopLineGons(false)
                .setTitleStr("歌单详情")
                .setTitleBackgound(com.alsabex.base.R.color.transparent)
                .setBottomLineGons(true)
                .setImmersionBar(true)
                .setBackImg(R.drawable.music_player_back_chevron)
                .setRightImgGons(true)
                .setTitleTextSize(18)
                .setTitleTextColor(R.color.white_color)
                .setTitleTextBold(true)).refreshUI();
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        fm = intent.getStringExtra("fm");
        title = intent.getStringExtra("title");
        // A missing title extra becomes empty text, so the header never receives null.
        if (title == null) {
            title = "";
        }
        userName = getUserName();
        avater = getAvater();
        // The same URL drives the rounded cover (6 dp corners, with a fallback drawable on error)
        // and the blurred backdrop.
        String imgurl = ValueUtil.getQiniuUrlByFileName(fm, false);
        GlideLoadImageUtils.glideLoadFilletErrorImageUtils(this, imgurl, mIvFm, R.drawable.yiny, DensityUtils.dip2px(this, 6));
        loadBlurredCoverBackground(imgurl);//毛玻璃
        GlideLoadImageUtils.glideLoadCircleErrorImageUtils(this, ValueUtil.getQiniuUrlByFileName(avater, true), mIvAvater, com.alsabex.base.R.mipmap.img_default_avatar_circle);
        mIvAvater.setVisibility(View.VISIBLE);
        mTvTitle.setText(title);
        mTvName.setText(userName == null ? "" : userName);
        mGeDanAdapter = new GeDanAdapter(list, this);
        mXrvList.setAdapter(mGeDanAdapter);
        mXrvList.setLayoutManager(new LinearLayoutManager(this));
        getGDData();
        mTvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's own label is the edit-mode flag. The edit label turns on row
                // selection in the adapter, swaps the track count for the delete bar and relabels
                // the button to done; the other branch reverses all three.
                if (mTvBtn.getText().toString().equals("编辑")) {
                    //编辑
                    mTvBtn.setText("完成");
                    mGeDanAdapter.bianji(1);
                    mTvnum.setVisibility(View.GONE);
                    ll_shanchu.setVisibility(View.VISIBLE);
                } else {
                    //完成
                    mTvBtn.setText("编辑");
                    mGeDanAdapter.bianji(0);
                    mTvnum.setVisibility(View.VISIBLE);
                    ll_shanchu.setVisibility(View.GONE);
                }

            }
        });
        iv_xuanzhong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag stores the select-all state as "0" or "1". Each tap flips it, tells the
                // adapter to select or clear every row, and swaps the icon to match.
                if (iv_xuanzhong.getTag().equals("0")) {
                    iv_xuanzhong.setTag("1");
                    mGeDanAdapter.selectAll(1);
                    iv_xuanzhong.setImageResource(R.drawable.xz);
                } else {
                    iv_xuanzhong.setTag("0");
                    mGeDanAdapter.selectAll(0);
                    iv_xuanzhong.setImageResource(R.drawable.weuxuanz);
                }


            }
        });
        //列表点击事件
        mGeDanAdapter.onItemClicklistGeDanAdapter(new GeDanAdapter.onDatalistener() {
            @Override
            public void myClick(boolean is, int postion, String scenicSpotId) {
                // In edit mode a row tap toggles that track's select flag and redraws the list;
                // otherwise the tap starts playback at that position through the base class.
                if (is) {
                    //编辑
                    AudioInfo audioInfo = list.get(postion);
                    if (audioInfo.isSelect()) {
                        audioInfo.setSelect(false);
                    } else {
                        audioInfo.setSelect(true);
                    }
                    mGeDanAdapter.notifyDataSetChanged();
                } else {
                    checkPermissionsOrPlay(postion, postion - 1, 0);
                }

            }

            @Override
            public void selectimg(int positon) {
                toast("" + positon);
                // Toggles the selection flag of the tapped item without redrawing the list.
                if (list.get(positon).isSelect()) {
                    list.get(positon).setSelect(false);
                } else {
                    list.get(positon).setSelect(true);
                }
            }
        });
        tv_delect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty id string means no track is marked, so the confirm dialog appears only
                // when at least one track is selected.
                if (getSelectId().equals("")) {
                    toast("请选择要删除的音乐");
                } else {
                    showTipDialog();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super so no event is delivered to the activity while it is being
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int initContentView() {
        return R.layout.activity_ge_dan_info;
    }

    @Override
    protected boolean isImmersionBar() {
        return true;
    }

    @Override
    protected boolean usesTransparentGestureNavigation() {
        return true;
    }

    private void loadBlurredCoverBackground(String url) {
        // The solid color is set first so the view shows it until Glide delivers. The same color
        // is used as placeholder, error and fallback, so a failed load or a null URL still leaves
        // a filled background.
        mIvBg.setBackgroundColor(Color.rgb(46, 57, 87));
        mIvBg.setAlpha(1.0f);
        // 占位图
        ColorDrawable placeHolder = new ColorDrawable(Color.rgb(46, 57, 87));
        // Hardware bitmaps cannot be read in software, so they are disallowed for the
        // transformation, and the decode is capped at 400 by 400 pixels.
        Glide.with(this)
                .asBitmap()
                .load(url)
                .apply(new RequestOptions()
                        .disallowHardwareConfig()
                        .override(400, 400)
                        .transform(new PlaylistBackgroundTransformation())
                        .placeholder(placeHolder)
                        .error(placeHolder)
                        .fallback(placeHolder))
                .into(mIvBg);

    }


    @Override
    protected int[] gestureNavigationBottomBarIds() {
        return new int[]{R.id.llay_music_play};

    }


    @Override
    public AudioInfo findAudioInfoByPosition(int position, int loadStatus) {
        // Out-of-range positions give null instead of throwing; with 5 tracks, for example, both
        // -1 and 5 return null.
        if (position < 0 || position >= list.size()) {
            return null;
        }
        return list.get(position);
    }

    @Override
    protected String getCurrentTrackChangedEvent() {
        // Event name that onEvent listens for; the two must stay the same string.
        return "INDEXXIABIAO";
    }

    @Override
    public void afterClickItem(int position, int loadStatus) {
        if (position < 0 || position >= list.size()) {
            return;
        }
        // Hands the whole list to the music manager as its current list, then clears every row's
        // highlight flag and sets it only on the clicked row.
        mApp.getMusicManager().setCurAudioInfos(list);
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setClick1(false);
        }
        list.get(position).setClick1(true);
        mGeDanAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMassage eventMassage) {
        // The event data is the playing track's title. Every row whose title equals it is
        // highlighted and all others are cleared, so two tracks that share a title are both
        // marked.
        if (eventMassage.getMassage().equals("INDEXXIABIAO")) {
            String XIABIAO = (String) eventMassage.getData();
            for (int i = 0; i < list.size(); i++) {
                if (XIABIAO.equals(list.get(i).getTitle())) {
                    list.get(i).setClick1(true);
                } else {
                    list.get(i).setClick1(false);
                }
            }
            mGeDanAdapter.notifyDataSetChanged();
        }

    }

    //分享
    private void FENXIANG() {
        ShareUtil shareUtil = new ShareUtil(GeDanInfoActivity.this);
        shareUtil.setTitle(title);
        shareUtil.setContent(title);
        shareUtil.setUrl("https://www.share-app.example/app.html");
        shareUtil.setImageUrl(fm);
        shareUtil.showBottomPopupWin();
    }

    //1,2,3,4
    public String getSelectId() {

        List<String> slectlist = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelect()) {
                slectlist.add(list.get(i).getMusicid() + "");
            }
        }
        return slectlist.toString().replace("[", "").replace("]", "").replace(" ", "");
    }

    //删除歌单中的歌曲
    private void deletePlayListMusic() {
        // The id string is built again at send time from the current selection flags.
        Map<String, String> params = new ConcurrentHashMap<>();
        params.put("id", id);
        params.put("musicid", getSelectId());
        OkHttpHelper.getInstance().postX(HttpUtil.DELETE_PLAYLIST_MUSIC, params, new CompleteNewNetCallback<String>(String.class) {
            @Override
            public void onSuccess(Response response, String result) {
                toast("删除成功");

                EventMassage eventMassage = new EventMassage();
                eventMassage.setMassage("REFRESH_MY_MUSIC_LISY");
                EventBus.getDefault().post(eventMassage);
                getGDData();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                toast(e.getMessage());

            }


        });

    }

    private void showTipDialog() {
        new GeneralTipDialog(
                new GeneralTipDialog.Builder()
                        .contentText("是否从歌单删除?").sureText("确定")
                        .context(this)
                        .callBackListener(new OnCallBackListener() {
                            @Override
                            public void callBack(Object data) {
                                deletePlayListMusic();
                            }
                        })

        ).show();

    }

    private void getGDData() {
        // Asks for page 1 with a page size of 999, so one request covers the whole playlist up to
        // that many tracks.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("userid", getUserID());
        params.put("pagesize", "999");
        params.put("page", "1");
        OkHttpHelper.getInstance().get(HttpUtil.musiclist, params, new CompleteNewNetCallback<MusicListResponse>(MusicListResponse.class) {
            @Override
            public void onSuccess(Response response, MusicListResponse homeResponse) {
                if (homeResponse.isSuccess()) {
                    // The list is cleared only after a successful response, so a failed or
                    // rejected load keeps the tracks already shown.
                    list.clear();
                    List<AudioInfo> audioInfo = homeResponse.getData().getItems();
                    if (audioInfo != null && audioInfo.size() > 0) {
                        list.addAll(audioInfo);
                    }
                    mTvnum.setText("共" + list.size() + "首");
                    mGeDanAdapter.notifyDataSetChanged();
                    // After new data arrives, the adapter's selection and edit mode, the button
                    // label and the delete bar are all reset to the done state.
                    mGeDanAdapter.selectAll(0);
                    mTvBtn.setText("编辑");
                    mGeDanAdapter.bianji(0);
                    mTvnum.setVisibility(View.VISIBLE);
                    ll_shanchu.setVisibility(View.GONE);

                } else {
                    toast(homeResponse.getMessage());
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                toast(e.getMessage());

            }
        });
    }
}
