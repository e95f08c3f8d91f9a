/*
 * Runs a keyword search and shows the results in sections for members, topics, periods and music.
 * One request fills all four sections from a single response. The send button shows the spinner,
 * stores the keyword and calls getSearch; the callback reveals the results area and rebuilds the
 * sections. Tapping a music row goes through clickItem, which asks the app-wide music manager
 * whether that track is already current and then broadcasts pause, resume or play. The launch
 * extras isAll and isTopicRoot decide which sections and hint appear, and each "more" link opens a
 * fuller screen with the stored keyword.
 */
package com.quavovo.latin100.activity.chat.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.latin100.activity.common.BaseActivity;
import com.quavovo.latin100.activity.course.PeriodAdapter;
import com.quavovo.latin100.activity.course.PeriodFrameActivity;
import com.quavovo.latin100.activity.music.PlayingActivity;
import com.quavovo.latin100.activity.music.SearchMusicActivity;
import com.quavovo.latin100.activity.topic.TopicDetailActivity;
import com.quavovo.latin100.activity.topic.layout.LinearLayoutForListView;
import com.quavovo.latin100.adapter.MusicAdapter;
import com.quavovo.latin100.base.MyBaseAdapter;
import com.quavovo.latin100.bean.BaseResponse;
import com.quavovo.latin100.bean.PeriodBean;
import com.quavovo.latin100.bean.SearchMusicBean;
import com.quavovo.latin100.bean.SearchResponse;
import com.quavovo.latin100.bean.SearchedMemberBean;
import com.quavovo.latin100.bean.TopicBean;
import com.quavovo.latin100.manager.FaceManager;
import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.tools.CompleteCallback;
import com.quavovo.latin100.tools.CompleteNewNetCallback;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.tools.ValueUtil;
import com.quavovo.latin100.tools.music.AudioInfo;
import com.quavovo.latin100.tools.music.AudioMessage;
import com.quavovo.latin100.util.FastJsonUtil;
import com.quavovo.latin100.util.HeightBarViewUtil;
import com.quavovo.latin100.util.RclViewHelp;
import com.quavovo.latin100.views.MyRecyclerview;
import com.quavovo.latin100.views.SpannableTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import onez.latin100.R;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 搜索主页
 */

public class SearchActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * ButterKnife binds these fields in onCreate; mScrollview and mProgressBar use the same layout
     * ids as the scrollview and progressBar fields that initView looks up by hand.
     */
    @BindView(R.id.scrollview)
    ScrollView mScrollview;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.tv_more_music)
    TextView mTvMoreMusic;
    @BindView(R.id.llay_users)
    LinearLayout mLlayUsers;
    @BindView(R.id.llay_class)
    LinearLayout mLlayClass;
    @BindView(R.id.period_linearLayout)
    LinearLayoutForListView mPeriodLinearLayout;
    @BindView(R.id.period_more_tv)
    TextView mPeriodMoreTv;
    @BindView(R.id.mrc_music)
    MyRecyclerview mMrcMusic;
    @BindView(R.id.llayout_music)
    LinearLayout mLlayoutMusic;
    @BindView(R.id.view_index)
    View mViewIndex;
    

    /**
     * Filled by findViewById in initView, so they are null until setContentView and initView have
     * run.
     */
    private EditText searchbar_et;
    private ScrollView scrollview;
    private ProgressBar progressBar;
    /**
     * Each successful search gives these three containers brand-new adapters over the latest
     * lists.
     */
    private LinearLayoutForListView users_linearLayout, topic_linearLayout,period_linearLayout;
    /**
     * Replaced wholesale on each successful response, never merged with earlier results.
     */
    private List<TopicBean> topicItems;
    private List<SearchedMemberBean> userItems;
    private List<PeriodBean> periodItems;

    /**
     * Keyword of the latest search, passed to every "more" screen. The send button sets it and
     * getSearch sets it again, so a search started from the keyboard updates it too. It starts
     * empty, so a "more" tap before any search sends an empty keyword.
     */
    private String currentWord = "";

    /**
     * Read from the launch extras and false by default; when true the music section is shown and
     * the search hint is set.
     */
    private boolean isAll = false;
    /**
     * When true, initView hides both the class section and the users section.
     */
    private boolean isTopicRoot = false;//话题进来的
    /**
     * The music adapter holds this exact list instance, so results are cleared and refilled in
     * place rather than assigned a new list.
     */
    private List<SearchMusicBean> mMusicBeanList;
    private MusicAdapter mMusicAdapter;

    /**
     * The order matters: the flags are read before any visibility is set, the binding runs before
     * the bound views are used, and the adapter exists before initListener registers its click
     * callback on it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBundle();
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        mMusicBeanList = new ArrayList<>();
        mMusicAdapter = new MusicAdapter(SearchActivity.this, mMusicBeanList);
        RclViewHelp.initRcLmVertical(SearchActivity.this, mMrcMusic, mMusicAdapter);
        // The music section is visible only in isAll mode.
        mLlayoutMusic.setVisibility(isAll ? View.VISIBLE : View.GONE);
        initView();

        initListener();
    }

    /**
     * 获得可能存在的参数
     */
    private void initBundle() {
        // getExtras returns null when the intent carries no extras, in which case both flags keep
        // their false defaults.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isAll = bundle.getBoolean("isAll", false);
            isTopicRoot=bundle.getBoolean("isTopicRoot",false);
        }
    }

    private void initListener() {
        // The spinner shows right away, but the results area stays hidden until either callback in
        // getSearch runs.
        findViewById(R.id.send_btn)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                progressBar.setVisibility(View.VISIBLE);
                                hideKeyboard(searchbar_et);
                                currentWord = searchbar_et.getText().toString().trim();
                                getSearch();
                            }
                        });
        // Each "more" button hands over currentWord under the same "keyword" extra.
        findViewById(R.id.users_more_tv)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(SearchActivity.this, SearchMoreMemberActivity.class);
                                intent.putExtra("keyword", currentWord);
                                startActivity(intent);
                            }
                        });
        findViewById(R.id.topic_more_tv)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(SearchActivity.this, SearchMoreTopicActivity.class);
                                intent.putExtra("keyword", currentWord);
                                startActivity(intent);
                            }
                        });
        findViewById(R.id.period_more_tv)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent intent = new Intent(SearchActivity.this, PeriodFrameActivity.class);
                                intent.putExtra("keyword", currentWord);
                                startActivity(intent);
                            }
                        });

        // The adapter reports the id of the clicked view as the object. Only the row's root id is
        // handled here; any other id falls through the switch and is ignored.
        mMusicAdapter.getAddOnClickListener(new MyBaseAdapter.OnCallBackListener() {
            @Override
            public void callBack(int position, Object object) {
                int viewId = (int) object;
                switch (viewId) {
                    case R.id.llay_music_item:
                        //播放
                        checkPermissionsOrPlay(position, 0);
                        Intent intent = new Intent(SearchActivity.this, PlayingActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    /**
     * Both currentWord and the "keyword" parameter come from the trimmed text of the search box,
     * with the current user id sent alongside. Both callbacks hide the spinner and reveal the
     * results area, so the spinner never stays up after a reply or an error.
     */
    private void getSearch() {
        currentWord = searchbar_et.getText().toString().trim();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userid", getUserID());
        hashMap.put("keyword", searchbar_et.getText().toString().trim());
        OkHttpHelper.getInstance().get("https://www.api-server.example/api/search/all", hashMap, new CompleteNewNetCallback<SearchResponse>(SearchResponse.class) {
            @Override
            public void onSuccess(Response response, SearchResponse obj) {
                scrollview.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                // When the server reports failure, its message is shown as a toast and the
                // previous results stay on screen unchanged.
                if (obj.isSuccess()) {
                    topicItems = obj.getData().getTopicItems();
                    userItems = obj.getData().getUserItems();
                    periodItems= obj.getData().getPeriodItems();
                    // The list is cleared and refilled in place because the adapter reads this
                    // same list object.
                    mMusicBeanList.clear();
                    mMusicBeanList.addAll(obj.getData().getMusicItems());
                    mMusicAdapter.notifyDataSetChanged();

                    // New adapters are built on every success instead of updating the old ones.
                    users_linearLayout.setAdapter(new MemberAdapter(SearchActivity.this, userItems));
                    topic_linearLayout.setAdapter(new TopicSearchAdapter(SearchActivity.this, topicItems));
                    period_linearLayout.setAdapter(new PeriodAdapter(SearchActivity.this, periodItems, true));
                } else {
                    showErrorToast(obj.getMessage());
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                scrollview.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }


        });
    }

    /**
     * Forwards straight to clickItem with the same position and group.
     */
    protected void checkPermissionsOrPlay(int position, int grop) {

            clickItem(position, grop);

    }

    private void initView() {
        topic_linearLayout = (LinearLayoutForListView) findViewById(R.id.topic_linearLayout);
        users_linearLayout = (LinearLayoutForListView) findViewById(R.id.users_linearLayout);
        period_linearLayout= (LinearLayoutForListView) findViewById(R.id.period_linearLayout);
        HeightBarViewUtil.barHeight(this, mViewIndex);
        searchbar_et = (EditText) findViewById(R.id.searchbar_et);
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Both start hidden, so an empty screen with only the search box shows until the first
        // search.
        progressBar.setVisibility(View.GONE);
        scrollview.setVisibility(View.GONE);
        mLlayClass.setVisibility(isTopicRoot?View.GONE:View.VISIBLE);
        mLlayUsers.setVisibility(isTopicRoot?View.GONE:View.VISIBLE);
        // Outside isAll mode the hint is set to an empty string.
        searchbar_et.setHint(isAll ? "搜索你感兴趣的内容" : "");
        // The Handler is created on the main thread, so it posts to the main looper. That defers
        // showing the keyboard until 150 ms after onCreate has returned.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                showKeyboard(searchbar_et);
            }

        }, 150);
        // The keyboard's search action calls getSearch directly, without showing the spinner or
        // hiding the keyboard. Returning false lets the editor's default action handling go on.
        searchbar_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    getSearch();
                }
                return false;
            }
        });

    }

    @Override
    protected boolean usesTransparentGestureNavigation() {
        return true;
    }

    /**
     * When request code 401 is granted, the click stored in lastClickPosition and lastClickGroup
     * is replayed.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == REQUIRE_PERMISSIONS_CODE_WRITE_EXTERNAL_STORAGE) {
            //重新点击一次
            clickItem(lastClickPosition, lastClickGroup);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == REQUIRE_PERMISSIONS_CODE_WRITE_EXTERNAL_STORAGE) {
            showErrorToast("写入SD卡权限被禁止，无法播放音乐");
        }
    }

    /**
     * These hold the row and group replayed after a permission grant; unassigned ints default to
     * 0.
     */
    private int lastClickPosition;
    private int lastClickGroup;
    private final static int REQUIRE_PERMISSIONS_CODE_WRITE_EXTERNAL_STORAGE = 401;

    /**
     * If the tapped track's id equals the manager's current id, status 0 sends a pause broadcast
     * and status 1 sends a resume broadcast carrying the current AudioMessage, and either branch
     * returns early. A different track, or the same track in any other status, becomes the current
     * track and gets a play broadcast. For example, tapping the playing track twice sends pause
     * and then resume, and neither tap reaches the hot-count request at the end.
     */
    private void clickItem(int position, int group) {
        ITopicApplication iTopicApplication = getITopicApplication();
            SearchMusicBean musicBean = mMusicBeanList.get(position);
            // The tapped bean's getMusicid() is dereferenced here, so it must not be null.
            if (musicBean.getMusicid().equals(iTopicApplication.getMusicManager().getPlayIndexHashID())) {
                if (iTopicApplication.getMusicManager().getPlayStatus() == 0) {//播放状态
                    Intent intent = new Intent("com.quavovo.latin100.pause.music");
                    // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach receivers in packages
                    // that are in the stopped state.
                    intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    sendBroadcast(intent);
                    return;
                }
                //暂停状态，继续播放
                if (iTopicApplication.getMusicManager().getPlayStatus() == 1) {
                    Intent intent = new Intent("com.quavovo.latin100.resume.music");
                    intent.putExtra("com.quavovo.latin100.key", iTopicApplication.getMusicManager().getCurAudioMessage());
                    intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    sendBroadcast(intent);
                    return;
                }
            }
                // Storing the id before broadcasting means the next tap on this same row takes the
                // pause or resume branch above.
                iTopicApplication.getMusicManager().setPlayIndexHashID(musicBean.getMusicid());
                mMusicAdapter.notifyDataSetChanged();
                Intent intent = new Intent("com.quavovo.latin100.play.music");
                AudioMessage audioMessage = new AudioMessage();
                // The SearchMusicBean becomes an AudioInfo by writing it to JSON and parsing it
                // back with FastJson, so fields carry over by matching name.
                audioMessage.setAudioInfo(FastJsonUtil.getObject(FastJsonUtil.toJSONString(musicBean), AudioInfo.class));
                intent.putExtra("com.quavovo.latin100.key", audioMessage);
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                sendBroadcast(intent);
        // This hot-count post is sent only on the play path, and its response is ignored.
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", getUserID());
        map.put("musicid", musicBean.getMusicid() + "");
        OkHttpHelper.getInstance().post("https://www.api-server.example/api/music/addhot", map, new CompleteCallback<BaseResponse>(BaseResponse.class) {

            @Override
            public void onComplete(Response response, BaseResponse data) {

            }
        });
    }

    /**
     * The find row opens SearchMusicActivity with the text currently in the box rather than
     * currentWord, so it can differ from the last keyword actually searched.
     */
    @OnClick(R.id.llayout_find)
    public void onViewClicked() {
        Intent intent = new Intent(this, SearchMusicActivity.class)
                .putExtra("isVisible", true)
                .putExtra("key", searchbar_et.getText().toString().trim());
        startActivity(intent);
    }

    /**
     * Builds member rows, inflating each layout once and keeping its views in a ViewHolder stored
     * as the view's tag. Recycled rows get a fresh click listener bound to the member on each
     * call.
     */
    private class MemberAdapter extends BaseAdapter {

        private ImageLoader imageLoader = ImageLoader.getInstance();
        private List<SearchedMemberBean> list;
        private LayoutInflater mInflater;

        public MemberAdapter(Context context, List<SearchedMemberBean> list) {
            this.list = list;
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The list comes straight from the response and must not be null, or the count call
            // throws.
            return list.size();
        }

        @Override
        public Object getItem(int index) {
            // Returns the position itself rather than the member bean.
            return index;
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated with no parent, so the row is not attached until the list container
                // adds it.
                convertView = mInflater.inflate(R.layout.listitem_search_member, null);
                holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
                holder.avator = (ImageView) convertView.findViewById(R.id.avatar_imageview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final SearchedMemberBean bean = list.get(index);

            // The avatar address is built from the stored file name by
            // ValueUtil.getQiniuUrlByFileName, with true as its second argument.
            imageLoader.displayImage(ValueUtil.getQiniuUrlByFileName(bean.getMemberAvatar(), true), holder.avator);
            // Concatenating with "" turns a null name into the text "null" instead of throwing.
            holder.item_name.setText("" + bean.getMemberName());
            // Tapping anywhere on the row opens that member's profile through
            // jumpToHisInfoActivity.
            convertView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            jumpToHisInfoActivity(bean.getMemberId(), bean.getMemberName(), bean.getMemberAvatar());
                        }
                    });

            return convertView;
        }

        /**
         * Caches the avatar and name views of one member row.
         */
        class ViewHolder {
            private ImageView avator;
            private TextView item_name;
        }
    }

    /**
     * Builds topic rows in which the content text is converted by FaceManager and mentions are
     * turned into links. A tap on the avatar opens the author's profile, and a tap on the rest of
     * the row opens TopicDetailActivity with the whole bean.
     */
    private class TopicSearchAdapter extends BaseAdapter {

        private ImageLoader imageLoader = ImageLoader.getInstance();
        private List<TopicBean> list;
        private LayoutInflater mInflater;
        private Context mContext;
        private FaceManager faceManager;

        public TopicSearchAdapter(Context context, List<TopicBean> list) {
            this.mContext = context;
            this.list = list;
            this.mInflater = LayoutInflater.from(context);
            // The FaceManager is looked up once per adapter and shared by all of its rows.
            this.faceManager = getITopicApplication().getFaceManager();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int index) {
            return index;
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.listitem_search_topic, null);
                holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
                holder.item_memo = (SpannableTextView) convertView.findViewById(R.id.item_memo);
                holder.item_time = (TextView) convertView.findViewById(R.id.item_time);
                holder.avator = (ImageView) convertView.findViewById(R.id.avatar_imageview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final TopicBean bean = list.get(index);

            imageLoader.displayImage(ValueUtil.getQiniuUrlByFileName(bean.getMemberAvatar(), true), holder.avator);
            holder.item_name.setText("" + bean.getMemberName());
            // extractMention2Link works on the text already placed in the view, so it has to run
            // after setText.
            holder.item_memo.setText(faceManager.convertNormalStringToSpannableString(mContext, bean.getContent()));
            FaceManager.extractMention2Link(holder.item_memo);
            holder.item_time.setText(bean.getTimeString());
            // The avatar gets its own listener, so taps on it open the profile instead of the
            // topic.
            holder.avator.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            jumpToHisInfoActivity(bean.getMemberId(), bean.getMemberName(), bean.getMemberAvatar());
                        }
                    });
            convertView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, TopicDetailActivity.class);
                            // The bean travels as an intent extra, so TopicBean has to be a type
                            // that Intent.putExtra accepts.
                            intent.putExtra("TopicBean", bean);
                            startActivity(intent);
                        }
                    });

            return convertView;
        }


    }

    /**
     * TopicSearchAdapter has no ViewHolder of its own, so its rows resolve to this outer class,
     * which holds the time and memo fields they need. MemberAdapter's nested ViewHolder hides this
     * one inside that adapter.
     */
    private static class ViewHolder {
        private ImageView avator;
        private TextView item_name, item_time;
        private SpannableTextView item_memo;
    }
}
