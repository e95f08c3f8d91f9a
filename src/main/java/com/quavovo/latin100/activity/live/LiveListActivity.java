/*
 * Shows live streams grouped by category in a tab strip paired with a view pager, with a drop-down
 * menu that opens WatchAndCollectionListActivity. initData asks the server for the category list.
 * On success it prepends a synthetic category with id 0, then builds one tab and one
 * NewLiveFragment per category and hands the fragments to a MyPagerAdapter. The ivMenu button
 * builds a new PopupWindow on each press, and its two items start the list activity with type 1 or
 * 2. Each resume also posts an EventMassage on the default EventBus.
 */
package com.quavovo.latin100.activity.live;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.quavovo.latin100.activity.common.BaseActivity;
import com.quavovo.latin100.activity.live.livecomment.NewLiveFragment;
import com.quavovo.latin100.activity.model.LiveTypeModel;
import com.quavovo.latin100.adapter.MyPagerAdapter;
import com.quavovo.latin100.util.EventMassage;
import com.quavovo.latin100.util.FastJsonUtil;
import com.quavovo.latin100.util.GestureNavigation;
import com.alsabex.base.http.ApiClient;
import com.alsabex.base.http.ResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import onez.latin100.R;

import org.greenrobot.eventbus.EventBus;

public class LiveListActivity extends BaseActivity {

    @BindView(R.id.title_rl)
    RelativeLayout titleRl;
    @BindView(R.id.mTb)
    TabLayout mTb;
    @BindView(R.id.mVp)
    ViewPager mVp;
    @BindView(R.id.iv_menu)
    ImageView ivMenu;
    /**
     * Categories in tab order. After any successful request, index 0 holds the synthetic id-0
     * entry.
     */
    private List<LiveTypeModel> mTitleList = new ArrayList<>();
    /**
     * Built by initFragment with one fragment per entry of mTitleList, in the same order.
     */
    private List<Fragment> mFragmentList;
    /**
     * Replaced on every showPop call and set to null by closePopupWindow.
     */
    PopupWindow popupWindow;

    private final GestureNavigation gestureNavigation = new GestureNavigation();

    @Override
    protected void onPostResume() {
        super.onPostResume();
        gestureNavigation.applyWindow(this);
    }

    @Override
    protected int initContentView() {
        return R.layout.activity_live_home;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gestureNavigation.installScrollableContent(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventMassage eventMassage = new EventMassage();
        // The same message is posted on every resume, not only the first, so subscribers on the
        // default EventBus receive it again each time the user returns here.
        eventMassage.setMassage("SHUAXINLIEBIAO");
        EventBus.getDefault().post(eventMassage);
    }

    @Override
    protected void initData() {
        super.initData();
        // The categories arrive asynchronously. Tabs and fragments are created only in the success
        // callback, so the pager stays empty until then, and stays empty after a failure.
        getLiveType();
        initClick();
    }
    //顶部更多点击事件
    private void initClick() {
        // ivMenu is assigned by LiveListActivity_ViewBinding and must be bound before initData
        // runs, or this call throws NullPointerException.
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop();
            }
        });
    }
    public void getLiveType() {
        ApiClient.requestNetPost(mContext, "https://api.example/api/live/category/list", "", new HashMap(), new ResultListener() {
            @Override
            public void onSuccess(String data, String message) {
                // Clearing first stops a repeated request from appending the same categories to
                // mTitleList twice.
                mTitleList.clear();
                LiveTypeModel liveTypeModel = new LiveTypeModel();
                liveTypeModel.setId(0);
                liveTypeModel.setCategoryName("全部");
                mTitleList.add(liveTypeModel);

                List<LiveTypeModel> mlist = FastJsonUtil.getList(data, com.quavovo.latin100.activity.model.LiveTypeModel.class);
                mTitleList.addAll(mlist);
                // The count includes the synthetic entry. For example, 5 server categories give 6
                // tabs and fixed mode, while 6 give 7 tabs and scrollable mode.
                mTb.setTabMode(mTitleList.size() > 6 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
                for (int i = 0; i < mTitleList.size(); i++) {
                    mTb.addTab(mTb.newTab().setText(mTitleList.get(i).getCategoryName()));
                }

                // setupWithViewPager inside initFragment repopulates the tab strip from the pager
                // adapter once it is attached.
                initFragment();

            }

            @Override
            public void onFailure(String message) {
                // On failure only the message is shown; mTitleList and the tabs keep whatever they
                // held before.
                toast(message);
            }
        });

    }
    //展示顶部菜单
    private void showPop() {
        View view = View.inflate(this, R.layout.layout_menu, null);
        // The width is 120 dp converted to pixels and rounded: at density 3.0, 3 * 120 + 0.5 =
        // 360.5, which the cast truncates to 360. The last argument makes the popup focusable.
        popupWindow = new PopupWindow(view, (int) (getResources().getDisplayMetrics().density * 120 + 0.5f), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setElevation(getResources().getDisplayMetrics().density * 8);
        TextView menu1 = view.findViewById(R.id.menu1);
        TextView menu2 = view.findViewById(R.id.menu2);

        // 根据屏幕密度调整图标大小
        sizeMenuIcon(menu1);
        sizeMenuIcon(menu2);

        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources()));
        // The negative x offset shifts the popup 10 dp left of the end-aligned anchor position. At
        // density 2.0, 2 * 10 + 0.5 = 20.5 casts to 20, giving an offset of -20 px.
        popupWindow.showAsDropDown(ivMenu, -(int) (getResources().getDisplayMetrics().density * 10 + 0.5f), 0, Gravity.END);

        menu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the next activity starts. Its reference is then
                // null, so a later showPop builds a fresh one.
                closePopupWindow();
                Intent i = new Intent(mContext, WatchAndCollectionListActivity.class);
                i.putExtra("type", 1);
                startActivity(i);
            }
        });

        menu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopupWindow();
                Intent i = new Intent(mContext, WatchAndCollectionListActivity.class);
                i.putExtra("type", 2);
                startActivity(i);
            }
        });
    }

    private void sizeMenuIcon(TextView tv) {
        // Index 0 of getCompoundDrawables is the left drawable. A TextView without one is left
        // unchanged.
        Drawable d = tv.getCompoundDrawables()[0];
        if (d != null) {
            int size = (int) (getResources().getDisplayMetrics().density * 24 + 0.5f);
            // setCompoundDrawables uses the bounds already set on the drawable, so they are set
            // here to a 24 dp square, for example 72 px at density 3.0.
            d.setBounds(0, 0, size, size);
            tv.setCompoundDrawables(d, null, null, null);
        }
    }
    public void closePopupWindow() {
        // Does nothing when no popup exists or it is already hidden, so repeated calls have no
        // effect.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
    private void initFragment() {
        mFragmentList = new ArrayList<>();
        for (int i = 0; i < mTitleList.size(); i++) {
            NewLiveFragment f = new NewLiveFragment();
            Bundle bundle = new Bundle();
            // The id is passed as a string, so the synthetic entry gives "0".
            bundle.putString("liveCategoryId", mTitleList.get(i).getId() + "");
            f.setArguments(bundle);
            mFragmentList.add(f);
        }
        mVp.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), mFragmentList, mTitleList));
        // Called after the adapter is set, so the tabs take their titles from the pager's pages.
        mTb.setupWithViewPager(mVp);
    }
}
