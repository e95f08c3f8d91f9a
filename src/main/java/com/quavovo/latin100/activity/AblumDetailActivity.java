/*
 * Shows an album's photos with a label strip that filters them. initBundle reads the album id.
 * initView builds the title bar, the photo adapter and the label row, then asks AblumDetailHttp to
 * load photos with an empty label. Tapping a label toggles it as the selection and reloads with
 * that label name. The right title icon shows or hides the label strip and swaps its own image
 * through the stored mBuilder. Tapping a photo opens the big-image viewer, passing the HTTP
 * helper's list and the adapter's list in a Bundle.
 */
package com.quavovo.latin100.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quavovo.latin100.activity.mall.httprequest.AblumDetailHttp;
import com.quavovo.latin100.adapter.AblumDetailAdapter;
import com.quavovo.latin100.adapter.AlbumLableAdapter;
import com.quavovo.latin100.base.BaseActivity;
import com.quavovo.latin100.base.MyBaseAdapter;
import com.quavovo.latin100.bean.AlbumDetailInfo;
import com.quavovo.latin100.bean.AlbumLabieInfo;
import com.quavovo.latin100.util.RclViewHelp;
import com.quavovo.latin100.util.ReadBigImageUtil;
import com.quavovo.latin100.views.NoDataView;
import com.quavovo.latin100.views.TitleView;
import com.quavovo.latin100.views.XRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import onez.latin100.R;

public class AblumDetailActivity extends BaseActivity<AblumDetailHttp> {

    @BindView(R.id.tle_view)
    TitleView mTleView;
    @BindView(R.id.my_rc)
    public XRecyclerView mMyRc;
    @BindView(R.id.sl_layout)
    public SmartRefreshLayout mSlLayout;
    @BindView(R.id.nv_data)
    public NoDataView mNvData;
    @BindView(R.id.llay_lable)
    LinearLayout mLlayLable;

    /**
     * Created empty in initView and handed to AblumDetailAdapter as its backing list; it is
     * public, so other code can reach it.
     */
    public List<AlbumDetailInfo.ItemsBean> mListData;
    public AblumDetailAdapter mAdapter;
    /**
     * Album id from the launching Bundle, or "" when the key is absent; every load request passes
     * it.
     */
    private String id;
    private RecyclerView mRcLable;
    private View mLableView;
    public List<AlbumLabieInfo> mLableListData;
    public AlbumLableAdapter mLableAdapter;
    /**
     * Set by setTitle so the right-image handler can change the icon and rebuild the title; the
     * handler checks for null in case setTitle has not run.
     */
    private TitleView.Builder mBuilder;

    @Override
    protected boolean isImmersionBar() {
        return true;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        id = bundle.getString("id", "");
    }

    @Override
    protected AblumDetailHttp initHttp() {
        return new AblumDetailHttp();
    }

    @Override
    protected void initView() {
        // Calls the setTitle override below, which also stores mBuilder; the title starts with the
        // xuanz icon.
        setTitle(mTleView, "全部照片", R.color.white_color, false, R.drawable.xuanz);
        mListData = new ArrayList<>();
        mAdapter = new AblumDetailAdapter(this, mListData);
        adapterView();
        // The first load passes "" as the label, the same value the label toggle sets when nothing
        // is selected.
        getHttp().getHttp(this,id,"");
    }

    private void adapterView() {
        // Inflated with no parent, then added to mLlayLable, so the label row lives inside the
        // strip that the title icon shows and hides.
        mLableView = LayoutInflater.from(this).inflate(R.layout.view_album_lable, null);
        mRcLable = mLableView.findViewById(R.id.my_rc_lable);
        mLableListData = new ArrayList<>();
        mLableAdapter = new AlbumLableAdapter(this, mLableListData);
        RclViewHelp.initRcLmLevel(this, mRcLable, mLableAdapter);
        mLlayLable.addView(mLableView);
    }


    @Override
    protected void initListener() {
        mTleView.setOnRightImageClickListener(new TitleView.OnRightImageClickListener() {
            @Override
            public void onRightImage() {
                // Only GONE counts as hidden: GONE becomes VISIBLE with the xuanz2 icon, and any
                // other state, including INVISIBLE, becomes GONE with xuanz.
                if (mLlayLable.getVisibility() == View.GONE) {
                    mLlayLable.setVisibility(View.VISIBLE);
                    if (null != mBuilder) {
                        mBuilder.setRightImg(R.drawable.xuanz2);
                        mTleView.build(mBuilder).refreshUI();
                    }
                } else {
                    mLlayLable.setVisibility(View.GONE);
                    if (null != mBuilder) {
                        mBuilder.setRightImg(R.drawable.xuanz);
                        mTleView.build(mBuilder).refreshUI();
                    }
                }
            }
        });
        mAdapter.getAddOnClickListener(new MyBaseAdapter.OnCallBackListener() {
            @Override
            public void callBack(int position, Object object) {
                Bundle bundle = new Bundle();
                // The casts throw ClassCastException at run time if either returned list does not
                // implement Serializable.
                bundle.putSerializable("list", (Serializable) getHttp().getList());
                bundle.putSerializable("allList", (Serializable) mAdapter.getList());
                // The viewer's start index is the tapped position, applied to getHttp().getList()
                // rather than to mAdapter.getList().
                ReadBigImageUtil.readingBigImage(AblumDetailActivity.this, getHttp().getList(), position, ReadBigThumeActivity.class, bundle);
            }
        });
        mLableAdapter.getAddOnClickListener(new MyBaseAdapter.OnCallBackListener() {
            @Override
            public void callBack(int position, Object object) {
                // Example: with "A" selected, tapping "A" clears the selection to "" and the
                // reload is unfiltered; tapping "B" selects "B" and reloads with "B".
                if (mLableAdapter.getList().get(position).getLabelName().equals(mLableAdapter.getSelectName())) {
                    mLableAdapter.setSelectName("");
                } else {
                    mLableAdapter.setSelectName(mLableAdapter.getList().get(position).getLabelName());
                }
                // Redraws every row so the highlight moves before the new request goes out.
                mLableAdapter.notifyDataSetChanged();
                getHttp().getHttp(AblumDetailActivity.this, id, mLableAdapter.getSelectName());
            }
        });
    }

    @Override
    public void setTitle(TitleView tleView, String title, int topTitle, boolean isBlack, int rightRes) {
        // The builder is kept in mBuilder so later icon changes reuse the same title, background
        // and back image.
        mBuilder = new TitleView.Builder().setTitleStr(title).
                setBackGons(isBlack).setTitleBackgound(topTitle).
                setBackImg(R.drawable.back_chevron).
                setRightImg(rightRes).setImmersionBar(true).setTopLineGons(false);
        tleView.build(mBuilder).refreshUI();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected int initContentView() {
        return R.layout.activity_ablum_detail;
    }

    @Override
    protected boolean isBarColor() {
        return true;
    }

    @Override
    protected boolean usesTransparentGestureNavigation() {
        return true;
    }
}
