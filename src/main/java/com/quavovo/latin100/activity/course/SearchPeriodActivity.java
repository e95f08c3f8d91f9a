/*
 * Searches lessons by keyword and shows the results as a paged list with pull-to-refresh. The send
 * button, the keyboard's search key and a pull all lead to requireFirstPageDate. That method
 * fetches page 1, replaces the list and adapter, and sets pageNumber to 2. Scrolling to the end
 * fetches page pageNumber with the current keyword, appends the items and advances pageNumber.
 * This means load-more relies on a first page having already loaded. Tapping a result opens
 * VideoCommentsActivity for that lesson, and pending requests are cancelled in onDestroy.
 */
package com.quavovo.latin100.activity.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.quavovo.latin100.activity.common.BaseActivity;
import com.quavovo.latin100.bean.PeriodBean;
import com.quavovo.latin100.bean.PeriodListResponse;
import com.quavovo.latin100.tools.CompleteCallback;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.util.HeightBarViewUtil;
import com.quavovo.latin100.views.PagedListView;
import com.quavovo.latin100.views.PtrSimpleFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

import onez.latin100.R;

/**
 * 搜索课时
 */
public class SearchPeriodActivity extends BaseActivity {

    /**
     * 搜索内容输入框
     */
    private EditText searchbar_et;

    /**
     * 搜索结果列表
     */
    private int pageNumber = 1;
    private PeriodAdapter adapter;
    /**
     * Backing list shared with the adapter: load-more appends to it in place, while a new first
     * page replaces it outright.
     */
    private List<PeriodBean> list;
    private PagedListView listView;

    /**
     * 下拉刷新
     */
    private PtrSimpleFrameLayout mPtrFrame;
    private View mEmptyLayout;
    private View viewIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_music);

        initView();

        initListener();
    }

    private void initView() {
        setTitleName("搜索课时");
        initProgressDialog();

        listView = (PagedListView) findViewById(R.id.paged_listview);
        viewIndex = findViewById(R.id.viewIndex);
        HeightBarViewUtil.barHeight(this, viewIndex);

        mPtrFrame = (PtrSimpleFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.setEnabledNextPtrAtOnce(true);
        // 下拉刷新设置
        mPtrFrame.setLoadingMinTime(600);
        // A pull starts a first-page search; checkCanDoRefresh allows the pull only when the list
        // is scrolled to its top.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requireFirstPageDate();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });
        // 设置空数据显示
        mEmptyLayout = LayoutInflater.from(this).inflate(R.layout.listview_empty, null);
        // The empty view shows only the sousuoques image, because its text and compound drawables
        // are cleared and the image is set as its background.
        TextView textptv = (TextView) mEmptyLayout.findViewById(R.id.textViewMessage);
        textptv.setText("");
        textptv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0); //left,top,right,bottom
        textptv.setBackgroundResource(R.mipmap.sousuoques);

        searchbar_et = (EditText) findViewById(R.id.searchbar_et);
        searchbar_et.setHint("");

        // The keyboard is shown after a 150 ms delay, so the request runs after onCreate has
        // finished and after the focus request below.
        searchbar_et.postDelayed(new Runnable() {
            public void run() {
                showKeyboard(searchbar_et);
            }
        }, 150);

        searchbar_et.setFocusable(true);
        searchbar_et.setFocusableInTouchMode(true);
        searchbar_et.requestFocus();
        //软键盘回车键搜索
        searchbar_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Unlike the send button, the search key sends even an empty keyword, and it
                // fetches directly without the pull animation. Returning false lets the editor's
                // default handling run too.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    requireFirstPageDate();
                }
                return false;
            }
        });
    }

    /**
     * 下拉刷新请求网络数据
     */
    private void requireFirstPageDate() {
        // Always asks for page 1, with the trimmed keyword and the current user ID.
        HashMap<String, String> map = new HashMap<String, String>();
        //默认请求第一页
        map.put("page", "1");
        map.put("userid", getUserID());
        map.put("keyword", searchbar_et.getText().toString().trim());
        //发送异步请求
        OkHttpHelper.getInstance().get("https://www.courses.example/api/period/course_list", map, this, new CompleteCallback<PeriodListResponse>(PeriodListResponse.class) {
            @Override
            public void onComplete(Response resp, PeriodListResponse data) {
                // The refresh animation is ended before the result is checked, so it stops on
                // failure as well.
                mPtrFrame.refreshComplete();
                if (data.isSuccess()) {
                    // A new list and adapter replace the old ones, so results from an earlier
                    // keyword are dropped rather than merged. The empty view is set only when this
                    // page has no items.
                    list = data.getData().getItems();
                    listView.onFinishLoading(data.getData().hasMore());
                    //课时列表适配器
                    adapter = new PeriodAdapter(SearchPeriodActivity.this, list);
                    listView.setAdapter(adapter);
                    pageNumber = 2;
                    listView.setEmptyView(list.isEmpty() ? mEmptyLayout : null);
                } else {
                    listView.onFinishLoading(false);
                }
            }
        });
    }

    private void initListener() {
        //标题栏返回键监听
        BackButtonListener();
        findViewById(R.id.send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The length check is on untrimmed text, so spaces alone pass and are sent as an
                // empty keyword. A truly empty box just brings the keyboard back. Otherwise
                // autoRefresh shows the pull header and triggers onRefreshBegin, which runs the
                // search.
                if (searchbar_et.getText().length() < 1) {
                    showKeyboard(searchbar_et);
                } else {
                    hideKeyboard(searchbar_et);
                    mPtrFrame.autoRefresh();
                }
            }
        });
        // 滑动listView加载更多监听
        listView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {

            @Override
            public void onLoadMoreItems() {
                // Reads the keyword from the box at scroll time, not the one used for the first
                // page.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("keyword", searchbar_et.getText().toString().trim());
                map.put("page", "" + pageNumber);
                map.put("userid", getUserID());
                // 以Activity为标签，使onDestroy中的cancelTag能取消该请求
                OkHttpHelper.getInstance().get("https://www.courses.example/api/period/course_list", map, SearchPeriodActivity.this, new CompleteCallback<PeriodListResponse>(PeriodListResponse.class) {
                    @Override
                    public void onComplete(Response resp, PeriodListResponse data) {
                        if (data.isSuccess()) {
                            // 页面数据
                            List<PeriodBean> mlist = data.getData().getItems();
                            // 将页面数据添加到总的列表变量中
                            list.addAll(mlist);
                            // The page is appended in place to the list the adapter already holds,
                            // so notifying is enough. This needs the list and adapter created by a
                            // first-page load.
                            adapter.notifyDataSetChanged();
                            listView.onFinishLoading(data.getData().hasMore());
                            // For example, pageNumber is 2 after the first page, and appending
                            // page 2 makes it 3; a failed request leaves it unchanged.
                            pageNumber = pageNumber + 1;
                        } else {
                            listView.onFinishLoading(false);
                        }
                    }
                });
            }

        });
        //listView设置点击监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include header rows, so the header count is subtracted, and positions
                // outside the list, such as header or footer rows, are ignored. For example, with
                // one header, position 1 maps to list index 0.
                if (position >= listView.getHeaderViewsCount() && position - listView.getHeaderViewsCount() < list.size()) {
                    PeriodBean music = list.get(position - listView.getHeaderViewsCount());
                    Intent intent = new Intent(SearchPeriodActivity.this, VideoCommentsActivity.class);
                    intent.putExtra("PeriodBean", music);
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        OkHttpHelper.getInstance().cancelTag(this);
        super.onDestroy();
    }

    //沉浸式
    @Override
    protected boolean usesTransparentGestureNavigation() {
        return true;
    }

}
