/*
 * Shows music search results and turns a tap on a result into play, pause or resume commands sent
 * as broadcasts. The search text from the arguments is handed to MusicNewHttp, whose request
 * starts in initView once the list and adapter exist. A tap sends a start-service message, stores
 * the adapter's list as the music manager's current list, and 400 ms later runs clickItem and
 * opens PlayingActivity. clickItem compares the tapped id with the manager's playing id to choose
 * between pause, resume and a fresh play. A fresh play is also reported to the server together
 * with the user id.
 */
package com.quavovo.latin100.activity.fragment;

import android.content.Intent;
import android.os.Handler;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quavovo.latin100.activity.SearchNewActivity;
import com.quavovo.latin100.activity.mall.httprequest.MusicNewHttp;
import com.quavovo.latin100.activity.music.PlayingActivity;
import com.quavovo.latin100.adapter.MusicNewAdapter;
import com.quavovo.latin100.base.BaseFragment;
import com.quavovo.latin100.base.MyBaseAdapter;
import com.quavovo.latin100.bean.BaseResponse;
import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.tools.CompleteCallback;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.tools.music.AudioInfo;
import com.quavovo.latin100.tools.music.AudioMessage;
import com.quavovo.latin100.util.StringUtil;
import com.quavovo.latin100.util.ToastUtil;
import com.quavovo.latin100.views.NoDataView;
import com.quavovo.latin100.views.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

import onez.latin100.R;

import pub.devrel.easypermissions.EasyPermissions;

public class MusicSearchFragment extends BaseFragment<MusicNewHttp> implements EasyPermissions.PermissionCallbacks {
    /**
     * Request code matched in both permission callbacks; results carrying any other code are
     * ignored.
     */
    private static final int REQUIRE_PERMISSIONS_CODE_WRITE_EXTERNAL_STORAGE = 401;
    @BindView(R.id.my_rc)
    public XRecyclerView mMyRc;
    @BindView(R.id.no_data)
    public NoDataView mNotData;
    @BindView(R.id.sl_layout)
    public SmartRefreshLayout mSlLayout;
    public MusicNewAdapter mAdapter;
    public List<AudioInfo> mListData;
    /**
     * Kept because the granted callback receives only the request code, so it replays clickItem
     * for this stored position.
     */
    private int selectPosition;//授权音乐权限的位置记录

    @Override
    protected int setContentView() {
        return R.layout.fragment_user;
    }

    @Override
    protected MusicNewHttp initHttp() {
        return new MusicNewHttp();
    }

    @Override
    protected void initView() {
        // Without arguments the helper's search text stays as it was; an empty value is passed on
        // as an empty string.
        if (getArguments() != null) {
            String search = getArguments().getString("search", "");
            if (StringUtil.isEmpty(search))
                getHttp().setSearchData("");
            else
                getHttp().setSearchData(search);
        }
        // This list is handed to the adapter, while the click handler later reads the adapter's
        // own mListData field.
        mListData = new ArrayList<>();
        mAdapter = new MusicNewAdapter(getContext(), mListData);
        getHttp().getHttp(this);
    }

    @Override
    protected void initListener() {

        mAdapter.getAddOnClickListener(new MyBaseAdapter.OnCallBackListener() {
            @Override
            public void callBack(final int position, Object data) {
                //启动后台音乐服务
                sendMassage("START_MUSIC_SERVICE");

                selectPosition = position;//选中的item的位置

                // The adapter's whole list becomes the manager's current audio list before any
                // play command is sent.
                ITopicApplication.getInstance().getMusicManager().setCurAudioInfos(mAdapter.mListData);

                // The Runnable is posted to the looper of the thread that created this Handler, so
                // the play command and screen switch run 400 ms after the start-service message.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The user may have left the screen within the 400 ms.
                        if (getActivity() == null) return;
                        checkPermissionsOrPlay(position, 0);
                        startXActivity(getContext(), PlayingActivity.class);
                    }
                }, 400);

            }
        });

    }

    /**
     * Goes straight to clickItem for the position.
     */
    protected void checkPermissionsOrPlay(int position, int i) {
        clickItem(position);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Replays the tap recorded in selectPosition once the storage request is granted.
        if (requestCode == REQUIRE_PERMISSIONS_CODE_WRITE_EXTERNAL_STORAGE) {
            clickItem(selectPosition);
        }

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == REQUIRE_PERMISSIONS_CODE_WRITE_EXTERNAL_STORAGE) {
            ToastUtil.showToast("写入SD卡权限被禁止，无法播放音乐");
        }
    }

    //播放或暂停点击的音乐
    private void clickItem(int position) {
        // The item is read from the adapter's list, so the position must be valid there.
        ITopicApplication app = ITopicApplication.getInstance();
        //获取点歌位置的音乐信息
        AudioInfo info = (AudioInfo) mAdapter.getList().get(position);
        // Matching ids picks the path: status 0 sends pause, and status 1 sends resume with the
        // manager's stored AudioMessage. Any other status, or a different song, falls through to a
        // fresh play.
        if(info.getMusicid().equals(app.getMusicManager().getPlayIndexHashID())){
            //如果是同一首音乐
            if(app.getMusicManager().getPlayStatus() == 0){
                //如果是播放状态，则发送暂停音乐的广播
                Intent intentPause = new Intent("com.quavovo.latin100.pause.music");
                // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast also reach receivers in
                // packages that are in the stopped state.
                intentPause.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                getActivity().sendBroadcast(intentPause);
                return;
            } else if(app.getMusicManager().getPlayStatus() == 1){
                //如果是暂停状态，则发送继续播放音乐的广播
                Intent intentMusic = new Intent("com.quavovo.latin100.resume.music");
                intentMusic.putExtra("com.quavovo.latin100.key",app.getMusicManager().getCurAudioMessage());
                intentMusic.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                getActivity().sendBroadcast(intentMusic);
                return;
            }
        }
        //点歌之前，先往缓存中存一份信息
        app.getMusicManager().setPlayIndexHashID(info.getMusicid());

        //刷新播放状态
        mAdapter.notifyDataSetChanged();

        //发送播放音乐的广播
        Intent intentMusic = new Intent("com.quavovo.latin100.play.music");
        // A fresh play builds a new AudioMessage holding only the tapped AudioInfo, whereas resume
        // reuses the manager's stored message.
        AudioMessage audioMsg = new AudioMessage();
        audioMsg.setAudioInfo(info);

        intentMusic.putExtra("com.quavovo.latin100.key", audioMsg);
        intentMusic.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        getActivity().sendBroadcast(intentMusic);
        HashMap<String, String> hashMap = new HashMap<>();
        // The host activity must be a SearchNewActivity, or this cast throws ClassCastException
        // after the play broadcast has already gone out.
        hashMap.put("userid", ((SearchNewActivity) getActivity()).getUserID());
        hashMap.put("musicid", info.getMusicid() + "");
        String url = "https://www.dance-app.example/api/music/addhot";
        // The play is reported with userid and musicid as form fields; the callback ignores the
        // response.
        OkHttpHelper.getInstance().post(url, hashMap, new CompleteCallback<BaseResponse>(BaseResponse.class) {
            @Override
            public void onComplete(Response response, BaseResponse baseResponse) {

            }
        });

    }

    /**
     * Does nothing while the http helper is not yet created; otherwise it only replaces the
     * helper's search text.
     */
    public void setSearch(String search) {
        if(getHttp() == null) return;
        getHttp().setSearchData(search);
    }
}
