/*
 * Shows the paginated comment list for one music item, whose id arrives as the "musicid" intent
 * extra, and lets a logged-in user post a comment or a reply. initView reads the id and wires
 * pull-to-refresh and the input bar, and initListener wires paging and then loads page one.
 * requireFirstPageDate replaces the shared list and adapter and sets pageNumber to 2; after that,
 * each load-more call appends the next page and increments pageNumber. replyUserId is set by
 * tapping another member's comment, sent with the next post, and cleared once that post succeeds
 * or fails.
 */
package com.quavovo.latin100.activity.music;

import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import onez.latin100.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.latin100.activity.video.jcvideoplayer_lib.JCVideoPlayer;
import com.quavovo.latin100.adapter.CommentListAdapter;
import com.quavovo.latin100.base.BaseActivity;
import com.quavovo.latin100.bean.CommentBean;
import com.quavovo.latin100.bean.CommentListResponse;
import com.quavovo.latin100.bean.StringResponse;
import com.quavovo.latin100.layout.InputLinearLayout;
import com.quavovo.latin100.layout.MenuDialog;
import com.quavovo.latin100.manager.FaceManager;
import com.quavovo.latin100.tools.CommentListService;
import com.quavovo.latin100.tools.CompleteCallback;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.tools.ValueUtil;
import com.quavovo.latin100.util.CommentBarInsets;
import com.quavovo.latin100.util.CommentText;
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.util.DensityUtils;
import com.quavovo.latin100.util.EventMassage;
import com.quavovo.latin100.util.GestureNavigation;
import com.quavovo.latin100.util.GlideLoadImageUtils;
import com.quavovo.latin100.util.HeightBarViewUtil;
import com.quavovo.latin100.util.RegularCheckUtil;
import com.quavovo.latin100.util.StringUtil;
import com.quavovo.latin100.util.ToastUtil;
import com.quavovo.latin100.views.PagedListView;
import com.quavovo.latin100.views.PtrSimpleFrameLayout;
import com.quavovo.latin100.views.SpannableTextView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class MusicCommentActivity extends BaseActivity {
    /**
     * Id of the music item whose comments are listed and posted. It is read from the intent in
     * initView and is null if the extra is absent.
     */
    private String musicid;
private PagedListView pagedListView;
/**
 * Backing list shared with the current adapter. A first-page load replaces the whole reference and
 * load-more appends to it, so a new adapter must be built whenever the reference changes.
 */
private List<CommentBean> list;
private CommentListAdapter adapter;
    /**
     * Next page number for load-more. Page one is always fetched by requireFirstPageDate, which
     * then sets this to 2.
     */
    private int pageNumber=1;
    private PtrSimpleFrameLayout mPtrFrame;
    private InputLinearLayout inputLinearLayout;
    /**
     * Member id that the next comment replies to. An empty string means a top-level comment, and
     * only a non-empty value is sent as to_memberid.
     */
    private String replyUserId = "";
    private View mView;
    private final GestureNavigation gestureNavigation = new GestureNavigation();
    @Override
    protected void onPostResume() {
        super.onPostResume();
        gestureNavigation.applyWindow(this);
    }
    @Override
    protected void initListener() {
        TextView title = (TextView)findViewById(R.id.title);
        title.setText("音乐评论");
        BackButtonListener();
        // Requests page pageNumber and appends its items to the shared list. pageNumber advances
        // only on success, so a failed page is requested again with the same number on the next
        // load-more.
        pagedListView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {

            @Override
            public void onLoadMoreItems() {
                CommentListService.load(CommentListService.Type.MUSIC, musicid,
                        pageNumber, new CompleteCallback<CommentListResponse>(CommentListResponse.class) {

                            @Override
                            public void onComplete(Response response,
                                                   CommentListResponse result) {
                                if (result.isSuccess()) {
                                    List<CommentBean> list = result.getData().getItems();
                                    MusicCommentActivity.this.list.addAll(list);
                                    pagedListView.onFinishLoading(result.getData().hasMore());
                                    // The empty footer appears only if the whole list is still
                                    // empty after appending, for example when page one returned no
                                    // items and this page added none.
                                    if (MusicCommentActivity.this.list.isEmpty()) {
                                        pagedListView.showEmptyFooter(MusicCommentActivity.this, null);
                                    }
                                    pageNumber++;
                                    adapter.notifyDataSetChanged();
                                } else {
                                    pagedListView.onFinishLoading(false);
                                    ToastUtil.showCompactToast(result.getMessage());
                                }
                            }
                        });
            }
        });
        // Any touch on the list hides the keyboard and emoji panel. Returning false leaves the
        // event unconsumed, so the list still scrolls and its rows still get clicks.
        pagedListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                inputLinearLayout.hideKeyboardAndEmoji();
                return false;
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { // 返回
                hideKeyboard();
                finish();
            }
        });
        // pageNumber is reset before the first load, and requireFirstPageDate moves it to 2 on
        // success.
        pageNumber =1;
        requireFirstPageDate();
    }
    @Override
    protected void initView() {

        // The loading indicator stays up until the first-page response is handled in
        // requireFirstPageDate.
        showLoading();
        mView = findViewById(R.id.title_title_bar);
        HeightBarViewUtil.barHeight(this, mView);
        Intent intent=getIntent();
        musicid=intent.getStringExtra("musicid");
        pagedListView = (PagedListView) findViewById(R.id.paged_listview);
        mPtrFrame = findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.setEnabledNextPtrAtOnce(true);
        // Each refresh animation lasts at least 600 ms, even when the response arrives sooner.
        mPtrFrame.setLoadingMinTime(600);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requireFirstPageDate();
            }
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, pagedListView, header);
            }
        });

        inputLinearLayout = findViewById(R.id.review_ll);

        if (GestureNavigation.isSupported()) {
            immersionBar.fullScreen(true);
        }
        // The bottom-inset callback is empty, so the inset value it receives is ignored here.
        gestureNavigation.install(this, bottomInset -> {
        });
        if (immersionBar != null) {
            // keyboardEnable(false) keeps the immersion bar from resizing the layout for the soft
            // keyboard.
            immersionBar.keyboardEnable(false).init();
        }

        CommentBarInsets.install(this, inputLinearLayout);

        inputLinearLayout.initView(this, false, new InputLinearLayout.SendClickListener() {
            @Override
            public void onSendClick(String inputStr) {
                // The text is read from the input bar rather than from the inputStr argument.
                // Blank text only shows a toast, and nothing is sent.
                String input = inputLinearLayout.getInputText();
                if(CommentText.isBlank(input))
                {
                    toast("请输入评论内容");
                    return ;
                }

                inputLinearLayout.hideKeyboardAndEmoji();

                // A user who is not logged in stops here, after the keyboard has already been
                // hidden.
                if (!checkLogined())
                    return;

                dismissLoading();
                // The form carries userid, musicid and content. to_memberid is added only while a
                // reply target is set.
                HashMap<String, String> params = new HashMap<>();
                params.put("userid", getUserID());
                params.put("musicid", musicid);
                params.put("content", inputLinearLayout.getInputText());
                if( !StringUtil.isEmpty(replyUserId))
                {
                    params.put("to_memberid", replyUserId);
                }
                OkHttpHelper.getInstance().post(
                        "https://www.music-site.example/api/music/comment",
                        params, new CompleteCallback<StringResponse> (StringResponse.class) {

                            @Override
                            public void onComplete(Response response,
                                                   StringResponse result) {
                                result.setTag("" + musicid);
                                // On success the input and reply target are cleared and page one
                                // is reloaded. REFRESH_MUSIC_COMMENT_LIST is then posted on the
                                // default EventBus so that other subscribers can refresh.
                                if (result.isSuccess()) {
                                    inputLinearLayout.clear();
                                    replyUserId = "";
                                    inputLinearLayout.resetHint();
                                    requireFirstPageDate();
                                    EventMassage eventMassage = new EventMassage();
                                    eventMassage.setMassage("REFRESH_MUSIC_COMMENT_LIST");
                                    EventBus.getDefault().post(eventMassage);
                                } else {
                                    // On failure the typed text stays in the field, but the reply
                                    // target and hint are reset.
                                    dismissLoading();
                                    replyUserId = "";
                                    inputLinearLayout.resetHint();
                                    ToastUtil.showCompactToast(result.getMessage());
                                }
                            }
                        });

            }

        });


    }

    /**
     * Loads page 1 and rebuilds the adapter around the returned list. It serves the initial load,
     * pull-to-refresh and the reload after a successful post.
     */
    private void requireFirstPageDate(){
        CommentListService.load(CommentListService.Type.MUSIC, musicid,
                1, new CompleteCallback<CommentListResponse>(CommentListResponse.class) {

                    @Override
                    public void onComplete(Response response,
                                           CommentListResponse result) {
                        // The refresh header and loading indicator are stopped before the success
                        // check, so neither stays on screen after a failed request.
                        mPtrFrame.refreshComplete();
                        dismissLoading();
                        if (result.isSuccess()) {
                            list = result.getData().getItems();
                            pagedListView.onFinishLoading(result.getData().hasMore());
                            // Page 1 has now been loaded, so the next load-more requests page 2.
                            pageNumber=2;
                            // A new adapter is created because list now refers to the object taken
                            // from the response, not the one the previous adapter held.
                            adapter = createCommentAdapter();
                            pagedListView.setAdapter(adapter);
                            inputLinearLayout.resetHint();
                            // An empty first page shows the empty footer. A non-empty one removes
                            // any footer left from an earlier empty load.
                            if (list.isEmpty()) {
                                pagedListView.showEmptyFooter(MusicCommentActivity.this, null);
                            } else {
                                pagedListView.removeEmptyFooter();
                            }
                        } else {
                            pagedListView.onFinishLoading(false);
                            ToastUtil.showCompactToast(result.getMessage());
                        }
                    }
                });
    }

    @Override
   protected boolean isImmersionBar(){ return true;}

    @Override
    protected boolean isBarColor() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    @Override
    public void onPause() {
        super.onPause();

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (JCVideoPlayer.backPress()) {
                return false;

            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the adapter over the current list. A tapped comment requires login. Tapping your own
     * comment clears the reply target, and tapping another member's sets replyUserId and a reply
     * hint with their name. Either way the input gets focus and the keyboard opens.
     */
    private CommentListAdapter createCommentAdapter() {
        return new CommentListAdapter(this, list, new CommentListAdapter.OnCommentClickListener() {
            @Override
            public void onCommentClick(CommentBean comment) {
                if (!checkLogined())
                    return;

                if (getUserID().equals(comment.getMemberId())) {
                    replyUserId = "";
                    inputLinearLayout.resetHint();
                } else {
                    replyUserId = comment.getMemberId();
                    inputLinearLayout.setReplyHint(comment.getMemberName());
                }

                inputLinearLayout.getEditText().requestFocus();
                RegularCheckUtil.openKeyboard(MusicCommentActivity.this, inputLinearLayout.getEditText());
            }
        });
    }



    /**
     * Binds each CommentBean to a listitem_comment row: avatar, name, comment text with faces and
     * mention links, and time. Rows also get tap-to-reply and long-press copy actions.
     */
    private class MyListAdapter extends BaseAdapter {
        private ImageLoader imageLoader = ImageLoader.getInstance();
        private LayoutInflater mInflater;
        private List<CommentBean> list;
        private Context mContext;
        private FaceManager faceManager;

        public MyListAdapter(Context context, List<CommentBean> list) {
            this.mContext = context;
            this.list = list;
            mInflater = LayoutInflater.from(context);
            // The face manager is taken from the application once per adapter and reused for every
            // row.
            faceManager = getITopicApplication().getFaceManager();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // A new row is inflated and its views are cached in a ViewHolder tag. Recycled rows
            // reuse that holder instead of calling findViewById again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.listitem_comment,
                        null);
                holder.item_name = convertView.findViewById(R.id.item_name);
                holder.item_memo = convertView.findViewById(R.id.item_memo);
                holder.item_time = convertView.findViewById(R.id.item_time);
                holder.avator = convertView.findViewById(R.id.item_avater);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final CommentBean comment = list.get(position);
            // The avatar URL comes from ValueUtil.getQiniuUrlByFileName. The image is drawn with 4
            // dp rounded corners, and user_photo is used as the error image.
            GlideLoadImageUtils.glideLoadFilletErrorImageUtils(mContext,ValueUtil.getQiniuUrlByFileName(comment.getMemberAvatar(), true),holder.avator, R.drawable.user_photo, DensityUtils.dip2px(mContext, 4.0f));


            holder.item_name.setText("" + comment.getMemberName());
            // The memo text is built in three steps: setMusicCommentText, then the face-converted
            // content is appended, then extractMention2Link runs over the result. Reordering these
            // steps would change the final text. The member link opens the profile of the member
            // stored in the comment's rUid, rName and r_avatar fields.
            holder.item_memo.setMusicCommentText(comment, new SpannableTextView.MemberClickListener() {
                @Override
                public void onMemberClick(CommentBean bean) {
                    jumpToHisInfoActivity(comment.getrUid(), comment.getrName(), comment.getR_avatar());
                }
            });
            holder.item_memo.append(faceManager.convertNormalStringToSpannableString(mContext, comment.getContent()));
            FaceManager.extractMention2Link(holder.item_memo);

            holder.item_time.setText(comment.getTimeString());

            // Tapping the avatar opens the commenter's own profile.
            holder.avator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToHisInfoActivity(comment.getMemberId(), comment.getMemberName(), comment.getMemberAvatar());
                }
            });

            // Row taps require login. The edit field is re-enabled and made focusable before the
            // keyboard opens. The reply target is set only for another member's comment; tapping
            // your own leaves any earlier replyUserId in place.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if( !Constant.checkLogined(MusicCommentActivity.this))
                    {
                        return ;
                    }
                    inputLinearLayout.getEditText().clearFocus();
                    inputLinearLayout.getEditText().setFocusable(true);
                    inputLinearLayout.getEditText().setFocusableInTouchMode(true);
                    inputLinearLayout.getEditText().setEnabled(true);
                    RegularCheckUtil.openKeyboard(MusicCommentActivity.this, inputLinearLayout.getEditText());
                    inputLinearLayout.getEditText().requestFocus();

                    if (!getUserID().equals(comment.getMemberId())) {
                        inputLinearLayout.setReplyHint(comment.getMemberName());
                        replyUserId = comment.getMemberId();
                    }
                }
            });

            // A long press shows a one-item menu. Any selection copies the raw comment content,
            // without face conversion, to the clipboard. Returning true consumes the long press so
            // it is not also handled as a click.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    List<String> menuList = new ArrayList<>();
                    menuList.add("复制");
                    MenuDialog menuDialog = new MenuDialog(MusicCommentActivity.this, menuList, new MenuDialog.MenuSelectedListener() {
                        @Override
                        public void onMenuSelected(int position) {
                            ClipboardManager cm = (ClipboardManager)getSystemService(MusicCommentActivity.this.CLIPBOARD_SERVICE);
                            cm.setText(comment.getContent());
                        }
                    });
                    menuDialog.show();
                    return true;
                }
            });

            return convertView;
        }
    }
    @Override
    protected int initContentView() {
        return R.layout.activity_music_comment;
    }
    /**
     * Cached row views for one list item, stored as the row's tag.
     */
    static private class ViewHolder {
        private TextView item_name;
        private SpannableTextView item_memo;
        private TextView item_time;
        private ImageView avator;
    }
}
