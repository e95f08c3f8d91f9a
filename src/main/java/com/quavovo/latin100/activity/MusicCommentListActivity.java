/*
 * Shows a comment list screen: a refreshable RecyclerView backed by MusicCommentAdapter over a
 * list that starts empty, a header row inflated from the comment row layout, and an input bar at
 * the bottom. initView reads the layout's original margins and padding once. It then gives
 * GestureNavigation a callback that reapplies those values plus the bottom safe inset each time it
 * is invoked, which keeps the input bar and the list's last rows clear of the system navigation
 * area. onPostResume asks the same GestureNavigation to apply its window settings again after each
 * resume.
 */
package com.quavovo.latin100.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quavovo.latin100.adapter.MusicCommentAdapter;
import com.quavovo.latin100.base.BaseActivity;
import com.quavovo.latin100.base.MyBaseAdapter;
import com.quavovo.latin100.util.GestureNavigation;
import com.quavovo.latin100.util.GlideLoadImageUtils;
import com.quavovo.latin100.util.RclViewHelp;
import com.quavovo.latin100.views.TitleView;

import java.util.ArrayList;
import java.util.List;

import onez.latin100.R;

public class MusicCommentListActivity extends BaseActivity implements TextView.OnEditorActionListener {
    @BindView(R.id.my_rc_)
    RecyclerView mMyRc;
    @BindView(R.id.sl_layout)
    SmartRefreshLayout mSlLayout;
    @BindView(R.id.img_tag)
    ImageView mImgTag;
    @BindView(R.id.et_slef_say)
    EditText mEtSlefSay;
    @BindView(R.id.tv_comment_num)
    TextView mTvCommentNum;
    @BindView(R.id.tle_view)
    TitleView mTleView;

    private List<String> contentList;
    private int id;
    private MusicCommentAdapter mAdapter;
    private int type;
    /**
     * Created along with the activity so that initView and onPostResume act on the same instance.
     */
    private final GestureNavigation gestureNavigation = new GestureNavigation();

    @Override
    protected void onPostResume() {
        super.onPostResume();
        gestureNavigation.applyWindow(this);
    }

    @Override
    protected void initBundle(Bundle bundle) {

    }

    @Override
    protected int initContentView() {
        return R.layout.activity_music_commemt;
    }

    @Override
    protected void initView() {
        // Base values are read before install, so each callback adds the inset to the layout's own
        // values rather than to values an earlier callback already enlarged. For example, a 16px
        // base margin with a 48px inset gives 64px, and a later 0 inset restores 16px.
        View commentInputBar = findViewById(R.id.music_comment_input_bar);
        ViewGroup.MarginLayoutParams commentInputParams =
                (ViewGroup.MarginLayoutParams) commentInputBar.getLayoutParams();
        int commentInputBottomMargin = commentInputParams.bottomMargin;
        ViewGroup.MarginLayoutParams recyclerParams =
                (ViewGroup.MarginLayoutParams) mMyRc.getLayoutParams();
        int recyclerBottomMargin = recyclerParams.bottomMargin;
        // The list's bottom margin is moved into its bottom padding inside the callback. With
        // clipToPadding off, rows can scroll through the padded area while the last row can still
        // scroll above the bar.
        recyclerParams.bottomMargin = 0;
        mMyRc.setLayoutParams(recyclerParams);
        int recyclerPaddingBottom = mMyRc.getPaddingBottom();
        mMyRc.setClipToPadding(false);
        gestureNavigation.install(this, bottomSafeInset -> {
            commentInputParams.bottomMargin = commentInputBottomMargin + bottomSafeInset;
            commentInputBar.setLayoutParams(commentInputParams);
            mMyRc.setPadding(mMyRc.getPaddingLeft(), mMyRc.getPaddingTop(),
                    mMyRc.getPaddingRight(),
                    recyclerPaddingBottom + recyclerBottomMargin + bottomSafeInset);
        });
        setTitle(mTleView, "评论");
        GlideLoadImageUtils.glideLoadCircleImageUtils(this, com.alsabex.base.R.mipmap.ic_launcher, mImgTag);
        // INVISIBLE hides the count but, unlike GONE, keeps its space in the layout.
        mTvCommentNum.setVisibility(View.INVISIBLE);
        mTvCommentNum.setPadding(10, 8, 10, 8);
        contentList = new ArrayList<>();
        //初始化Rc,且用RclViewHelp方法
        mAdapter = new MusicCommentAdapter(this, contentList);
        mAdapter.setType(1);
        // addHeardView calls into mAdapter, so it must run after the adapter is created.
        addHeardView();
        // In the refresh callback, tag 0 resets page to 1; any other tag changes nothing here.
        RclViewHelp.initRcLmVertical(this, mMyRc, mSlLayout, mAdapter, (tag) -> {
            //刷新
            if (tag == 0) {
                page = 1;
            }
        });
        mEtSlefSay.setOnEditorActionListener(this);
        mAdapter.getAddOnClickListener(new MyBaseAdapter.OnCallBackListener() {
            @Override
            public void callBack(int position, Object o) {
                ((Integer) o).intValue();
            }
        });
    }

    private void addHeardView() {
        //获取视图对象
        View view = LayoutInflater.from(this).inflate(R.layout.item_music_comment, null);
        ImageView imgTagP = view.findViewById(R.id.img_tag_p);
        TextView tvName = view.findViewById(R.id.tv_name);
        TextView tvUserContent = view.findViewById(R.id.tv_user_content);
        TextView tvReleaseTime = view.findViewById(R.id.tv_release_time);
        TextView tvAwesome = view.findViewById(R.id.tv_awesome);
        TextView tvMassageNum = view.findViewById(R.id.tv_massage_num);
        TextView tvAllComment = view.findViewById(R.id.tv_all_comment);
        // The header reuses the comment row layout but shows the all-comments label and hides the
        // like and message counts.
        tvAllComment.setVisibility(View.VISIBLE);
        mAdapter.addHreadView(view);
        GlideLoadImageUtils.glideLoadCircleErrorImageUtils(this,
                "", imgTagP, R.drawable.banner_placeholder);
        tvAwesome.setVisibility(View.GONE);
        tvMassageNum.setVisibility(View.GONE);

        imgTagP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });
    }


    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        return true;
    }
}
