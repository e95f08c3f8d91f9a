/*
 * Renders one playlist row: an inflated layout whose image, name and count views are filled from a
 * MusicPlayListInfo by initData, with taps on the row or its edit icon reported to an optional
 * callback. Each constructor inflates the layout into this view and then binds the child fields,
 * so the fill and refresh methods work only after construction. The setters return this so calls
 * can be chained, for example setOnCallBackListener(l).initData(info).rigthViewVisible(true).
 */
package com.quavovo.latin100.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavovo.latin100.bean.MusicPlayListInfo;
import com.quavovo.latin100.interfaces.OnCallBackListener;
import com.quavovo.latin100.tools.ValueUtil;
import com.quavovo.latin100.util.DensityUtils;
import com.quavovo.latin100.util.GlideLoadImageUtils;

import onez.latin100.R;

public class PlayListView extends LinearLayout {
    @BindView(R.id.img_content)
    ImageView mImgContent;
    @BindView(R.id.tv_playlist_name)
    TextView mTvPlaylistName;
    @BindView(R.id.tv_playlist_num)
    TextView mTvPlaylistNum;
    @BindView(R.id.llay_item)
    RelativeLayout mLlayItem;
    @BindView(R.id.img_modify_playlist)
    ImageView mImgModifyPlaylist;

    public PlayListView setOnCallBackListener(OnCallBackListener onCallBackListener) {
        mOnCallBackListener = onCallBackListener;
        return this;
    }

    /**
     * Optional receiver of click events; while it is null, taps on the row and edit icon do
     * nothing.
     */
    private OnCallBackListener mOnCallBackListener;

    public PlayListView(Context context) {
        super(context);
        // Inflation must come before binding, because binding looks up the child ids inside this
        // view and would find nothing in an empty layout.
        LayoutInflater.from(context).inflate(R.layout.view_music_playlist, this);
        ButterKnife.bind(this);
    }

    public PlayListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_music_playlist, this);
        ButterKnife.bind(this);
    }

    public PlayListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_music_playlist, this);
        ButterKnife.bind(this);
    }

    public <T> PlayListView initData(T t) {
        // Unchecked cast: any argument that is not a MusicPlayListInfo throws ClassCastException
        // here.
        MusicPlayListInfo data = (MusicPlayListInfo) t;
        // The last argument is 4dp converted to pixels for the current screen density;
        // R.drawable.yiny is passed as the fallback image.
        GlideLoadImageUtils.glideLoadFilletErrorImageUtils(getContext(),
                ValueUtil.getQiNiuAddress(data.getAvatar()),
                mImgContent, R.drawable.yiny, DensityUtils.dip2px(getContext(), 4.0F));
        // TextUtils.isEmpty is true for null as well as for an empty string, so a missing name
        // shows as a blank label.
        mTvPlaylistName.setText(TextUtils.isEmpty(data.getName()) ? "" : data.getName());
        refreshPlayListNum(data.getNum(), false);
        return this;
    }

    // addPlayList: show the count of created playlists instead of the song count
    public PlayListView refreshPlayListNum(int num,boolean addPlayList) {
        // The field is cleared by unbind, so this guard skips the update after the bindings are
        // released. Example: num 3 with addPlayList false shows "3首", and with true shows
        // "已创建3组歌单".
        if (null != mTvPlaylistNum) {
            mTvPlaylistNum.setText(addPlayList ? "已创建" + num + "组歌单" : num + "首");
        }
        return this;
    }

    public PlayListView rigthViewVisible(boolean visibles) {
        mImgModifyPlaylist.setVisibility(visibles ? View.VISIBLE : View.GONE);
        return this;
    }

    @OnClick({R.id.llay_item, R.id.img_modify_playlist})
    public void onViewClicked(View view) {
        // Both cases forward the clicked view's id, so one callback can tell a tap on the row from
        // a tap on the edit icon.
        switch (view.getId()) {
            case R.id.llay_item:
                if (null != mOnCallBackListener) {
                    mOnCallBackListener.callBack(R.id.llay_item);
                }
                break;
            case R.id.img_modify_playlist:
                if (null != mOnCallBackListener) {
                    mOnCallBackListener.callBack(R.id.img_modify_playlist);
                }
                break;
        }
    }
}
