/*
 * Shows a two-column grid of courses that loads page by page and can be filtered by category and
 * dance, sorted by newest or hottest, and refreshed by pulling down. Each filter or sort change
 * calls autoRefresh on the pull-to-refresh frame, whose handler scrolls to the top and calls
 * requireFirstPageDate; that method builds its query from getRequireHashMap, replaces the list
 * contents and resets pageNumber to 2. Scrolling near the end triggers the load-more listener,
 * which requests pageNumber and appends the results. loadGeneration links the two paths so that a
 * later page started before a first-page load began or finished is discarded. A top-right menu
 * opens CommentRootActivity for the user's likes or comments once the login check passes.
 */
package com.quavovo.latin100.activity.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavovo.latin100.activity.common.BaseFragment;
import com.quavovo.latin100.activity.course.popup.QMUIListPopup;
import com.quavovo.latin100.activity.mine.CommentRootActivity;
import com.quavovo.latin100.bean.CourseBean;
import com.quavovo.latin100.bean.CourseListResponse;
import com.quavovo.latin100.tools.CompleteCallback;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.tools.ValueUtil;
import com.quavovo.latin100.util.HeightBarViewUtil;
import com.quavovo.latin100.views.PagedGridView;
import com.quavovo.latin100.views.PtrSimpleFrameLayout;
import com.zaaach.toprightmenu.MenuItem;
import com.zaaach.toprightmenu.TopRightMenu;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import onez.latin100.R;

public class CourseFragment extends BaseFragment {


    /**
     * Cell size in pixels, worked out once in initView and handed to the adapter when it is
     * created.
     */
    private int gridHeight;
    private int gridWidth;
    /**
     * Set as the grid's empty view only when a first-page load returns no items.
     */
    private View mEmptyLayout;
    private PagedGridView gridView;
    /**
     * Stays null until the first successful first-page load. After that the same instance is
     * cleared and refilled, so the adapter built on it sees every change.
     */
    private List<CourseBean> list;
    private CourseGridAdapter adapter;
    private PtrSimpleFrameLayout mPtrFrame;

    private TextView screen_cate_tv;
    private TextView screen_dance_tv;
    private TextView sort_new_tv;
    private TextView sort_hot_tv;

    private View mViewIndex;
    private ImageButton mImgBtnMenu;
    private TopRightMenu mTopRightMenu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_course, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initView must run first, because the listeners attach to views and popups that initView
        // looks up or builds.
        initView();
        initListener();
    }

    private void initView() {
        mImgBtnMenu = getView().findViewById(R.id.img_btn_menu);

        mViewIndex = getView().findViewById(R.id.view_index);
        HeightBarViewUtil.barHeight(getContext(), mViewIndex);
        mViewIndex.setVisibility(View.GONE);

        mTopRightMenu = new TopRightMenu(getActivity());
        // Menu positions follow the order of addMenuItem: position 0 is likes and position 1 is
        // comments, which matches the branches in onMenuItemClick.
        mTopRightMenu.setHeight(280).showIcon(true).dimBackground(true).needAnimationStyle(true)
                .setAnimationStyle(R.style.TRM_ANIM_STYLE)
                .addMenuItem(new MenuItem(R.mipmap.zanh, "我的点赞  ")).addMenuItem(new MenuItem(R.mipmap.pinglun, "我的评论  "))
                .setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position) {
                        // When checkLogined returns false, nothing is opened.
                        if(!checkLogined()){
                            return;
                        }
                        if(position == 0){
                            Intent likeIntent = new Intent(getActivity(), CommentRootActivity.class);
                            likeIntent.putExtra("title","我的点赞");
                            likeIntent.putExtra("viewType",1);

                            // CommentRootActivity gets two parameter maps. params0 asks for the
                            // user's liked topics by memberid, and params1 asks for the period
                            // list restricted by onlypraise. They are cast to HashMap so they can
                            // be passed as Serializable extras.
                            Map<String,String> params0 = new HashMap<>();
                            params0.put("api","topic/getpraiselist");
                            params0.put("memberid",getUserID());
                            likeIntent.putExtra("params0",(HashMap<String,String>)params0);

                            Map<String,String> params1 = new HashMap<>();
                            params1.put("api","period/getlistv53");
                            params1.put("onlypraise","1");
                            likeIntent.putExtra("params1",(HashMap<String,String>)params1);

                            startActivity(likeIntent);
                        }else if(position == 1){
                            Intent commentIntent = new Intent(getActivity(), CommentRootActivity.class);
                            commentIntent.putExtra("title","我的评论");
                            commentIntent.putExtra("viewType",1);

                            // Same layout as the likes branch, but with the commented-topics api
                            // and the onlycomment flag instead.
                            Map<String,String> params0 = new HashMap<>();
                            params0.put("api","topic/getmycommentedlist");
                            params0.put("memberid",getUserID());
                            commentIntent.putExtra("params0",(HashMap<String,String>)params0);

                            Map<String,String> params1 = new HashMap<>();
                            params1.put("api","period/getlistv53");
                            params1.put("onlycomment","1");
                            commentIntent.putExtra("params1",(HashMap<String,String>)params1);

                            startActivity(commentIntent);
                        }
                    }
                });

        // The screen width minus a 3dp gap is split into two columns, with the height at 9/16 of
        // the width. For example, 1080px at a density of 3 gives 1080-9=1071, then 1071/2=535 and
        // 535*9/16=300 using integer division.
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        width -= ValueUtil.dip2px(getActivity(), 3);
        gridWidth = width / 2;
        gridHeight = gridWidth * 9 / 16;//但高度始终为9/16

        // Inflated without a parent. It only becomes visible when it is passed to setEmptyView.
        mEmptyLayout = LayoutInflater.from(getActivity()).inflate(R.layout.listview_empty, null);

        sort_new_tv = (TextView) getView().findViewById(R.id.sort_new_tv);
        sort_hot_tv = (TextView) getView().findViewById(R.id.sort_hot_tv);
        screen_dance_tv = (TextView) getView().findViewById(R.id.screen_dance_tv);
        screen_cate_tv = (TextView) getView().findViewById(R.id.screen_cate_tv);
        gridView = (PagedGridView) getView().findViewById(R.id.paged_gridview);

        mPtrFrame = (PtrSimpleFrameLayout) getView().findViewById(R.id.rotate_header_grid_view_frame);
        mPtrFrame.setEnabledNextPtrAtOnce(true);
        // The refresh header stays for at least 600 ms, even when the response comes back sooner.
        mPtrFrame.setLoadingMinTime(600);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Jumps to the top so that the replaced first page is shown from its start.
                gridView.smoothScrollToPositionFromTop(0, 0);
                requireFirstPageDate();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull only starts a refresh when the grid is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, gridView, header);
            }
        });
        // The first load happens through autoRefresh after 150 ms, so it goes through
        // onRefreshBegin like a manual pull.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 150);
    }

    private void initListener() {
        gridView.setOnLoadMoreListener(new PagedGridView.OnLoadMoreListener() {
            @Override
            public void onLoadMoreItems() {
                String url = "http://api.example/index.php/api/course/getlist";

                HashMap<String, String> params = getRequireHashMap();
                // pageNumber holds the next page to fetch. A successful first-page load sets it to
                // 2.
                params.put("page", pageNumber + "");
                params.put("userid", getUserID());
                // Captured at request time. If requireFirstPageDate starts or completes before
                // this response arrives, the values differ and the page is dropped. For example,
                // the capture is 4, a refresh bumps it to 5, and the result is ignored.
                final int generation = loadGeneration;

                OkHttpHelper.getInstance().get(url, params, CourseFragment.this, new CompleteCallback<CourseListResponse>(CourseListResponse.class) {
                    @Override
                    public void onComplete(Response response, CourseListResponse object) {
                        if (generation != loadGeneration) {
                            return;
                        }
                        if (object.isSuccess()) {
                            list.addAll(object.getData().getItems());
                            adapter.notifyDataSetChanged();
                            gridView.onFinishLoading(object.getData().hasMore());
                            // Advances only on success, so a failed load leaves the same page
                            // number to be requested again.
                            pageNumber++;
                        } else {
                            // Passing false tells the grid there is nothing more to load after a
                            // failure.
                            gridView.onFinishLoading(false);
                        }
                    }
                });
            }

        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list instance the adapter shows, so it matches the
                // visible cell.
                CourseBean course = list.get(position);
                Intent intent = new Intent();
                intent.setClass(getActivity(), CourseDetailActivity.class);
                intent.putExtra("CourseBean", course);
                startActivity(intent);
            }
        });


        screen_cate_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup is built on first use and reused on every later click.
                initCategoryPopupIfNeed();

                categoryPopup.setAnimStyle(3);
                categoryPopup.setPreferredDirection(0);
                gridView.smoothScrollToPositionFromTop(0, 0);
                categoryPopup.show(v);

            }
        });

        screen_dance_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initDancePopupIfNeed();

                dancePopup.setAnimStyle(3);
                dancePopup.setPreferredDirection(0);
                gridView.smoothScrollToPositionFromTop(0, 0);
                dancePopup.show(v);
            }
        });

        sort_new_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The selected sort is coloured blue and the other black. autoRefresh then reloads
                // the first page, and getRequireHashMap picks up the new isHotSort value.
                sort_new_tv.setTextColor(getResources().getColor(R.color.blue_color));
                sort_hot_tv.setTextColor(getResources().getColor(R.color.text_black_color));
                isHotSort = false;
                gridView.smoothScrollToPositionFromTop(0, 0);
                mPtrFrame.autoRefresh();
            }
        });

        sort_hot_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sort_hot_tv.setTextColor(getResources().getColor(R.color.blue_color));
                sort_new_tv.setTextColor(getResources().getColor(R.color.text_black_color));
                isHotSort = true;
                gridView.smoothScrollToPositionFromTop(0, 0);
                mPtrFrame.autoRefresh();
            }
        });


        getView().findViewById(R.id.img_btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchPeriodActivity.class);
                startActivity(intent);
            }
        });

        mImgBtnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the menu from the button with an offset of -225, 0.
                mTopRightMenu.showAsDropDown(mImgBtnMenu, -225, 0);
            }
        });

    }

    /**
     * Sent as categoryid. -1 is the leading "全部" entry, meaning no category filter.
     */
    private int categoryIndex = -1;

    private QMUIListPopup categoryPopup;

    private void initCategoryPopupIfNeed() {
        if (categoryPopup == null) {

            // The manager's list is copied so that "全部" can be put at index 0 without changing the
            // source list.
            final List<String> cateList = new ArrayList<>();
            cateList.addAll(this.getITopicApplication().getOtherManage().getCategoryList());
            cateList.add(0, "全部");

            ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.popup_list_item, cateList);

            categoryPopup = new QMUIListPopup(this.getContext(), 2, adapter);
            categoryPopup.create(ValueUtil.dip2px(getContext(), 120),
                    ValueUtil.dip2px(getContext(), 260),
                    new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                            // Popup indexes are shifted by one because of the prepended entry.
                            // Index 0 gives -1, and index 3 gives 2, the third manager category.
                            categoryIndex = index - 1;
                            categoryPopup.dismiss();
                            screen_cate_tv.setText("" + cateList.get(index));
                            // Reloads from page 1 with the new filter.
                            mPtrFrame.autoRefresh();
                        }

                    });

            categoryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                }

            });
        }
    }

    /**
     * Sent as danceid. It uses the same -1-for-"全部" and index-minus-one scheme as categoryIndex.
     */
    private int danceIndex = -1;
    private QMUIListPopup dancePopup;

    private void initDancePopupIfNeed() {
        if (dancePopup == null) {

            final List<String> danceList = new ArrayList<>();
            danceList.addAll(this.getITopicApplication().getOtherManage().getDanceList());
            danceList.add(0, "全部");

            ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.popup_list_item, danceList);

            dancePopup = new QMUIListPopup(this.getContext(), 2, adapter);
            dancePopup.create(ValueUtil.dip2px(getContext(), 120),
                    ValueUtil.dip2px(getContext(), 280),
                    new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                            danceIndex = index - 1;
                            dancePopup.dismiss();
                            screen_dance_tv.setText("" + danceList.get(index));
                            mPtrFrame.autoRefresh();
                        }

                    });

            dancePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                }

            });
        }
    }


    /**
     * Loads page 1 with the current filters and sort. It is reached through the pull-to-refresh
     * handler, so refreshComplete ends the header animation whether the request succeeds or fails.
     */
    private void requireFirstPageDate() {
        String url = "http://api.example/index.php/api/course/getlist";
        Map<String, String> params = getRequireHashMap();
        params.put("userid", getUserID());
        params.put("page", "1");
        // Bumped at the start and again on completion, so any load-more request issued before
        // either point is discarded.
        loadGeneration++;


        OkHttpHelper.getInstance().get(url, params, this, new CompleteCallback<CourseListResponse>(CourseListResponse.class) {
            @Override
            public void onComplete(Response response, CourseListResponse object) {
                loadGeneration++;
                mPtrFrame.refreshComplete();
                if (object.isSuccess()) {
                    // On the first success the returned items list becomes the backing list and
                    // the adapter is created with the cell size. Later successes reuse both.
                    if (list == null) {
                        list = object.getData().getItems();
                        adapter = new CourseGridAdapter(getBaseActivity(), list);
                        adapter.setGridHeight(gridHeight);
                        adapter.setGridWidth(gridWidth);
                        gridView.setAdapter(adapter);
                    } else {
                        list.clear();
                        list.addAll(object.getData().getItems());
                        adapter.notifyDataSetChanged();
                    }
                    // Clears the empty view again when a later refresh returns items.
                    gridView.setEmptyView(list.isEmpty() ? mEmptyLayout : null);
                    gridView.onFinishLoading(object.getData().hasMore());
                    // Page 1 is now shown, so the next load-more asks for page 2.
                    pageNumber = 2;
                } else {
                    gridView.onFinishLoading(false);
                }
            }
        });
    }

    /**
     * A new map is built on each call, so filter or sort changes apply to the next request.
     * Subclasses can override it to change the query.
     */
    protected HashMap<String, String> getRequireHashMap() {
        HashMap<String, String> params = new HashMap<>();
        params.put("categoryid", categoryIndex + "");
        params.put("danceid", danceIndex + "");
        params.put("ishot", isHotSort ? "1" : "0");
        return params;
    }

    /**
     * 按最新或最热排序 false 按最新，true最热
     */
    private boolean isHotSort = false;

    /**
     * 下一页的页码
     */
    private int pageNumber = 0;

    /**
     * Changes whenever a first-page load starts or completes; later-page results from an older
     * value are dropped.
     */
    private int loadGeneration = 0;

    @Override
    public void onDestroy() {
        // Cancels pending requests issued with this fragment as their tag, so no callbacks run
        // after the fragment is destroyed.
        OkHttpHelper.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
