/*
 * Shows one course's detail screen: a list header with the cover image, category and dance labels,
 * title, like button, teachers and intro, followed by the course's lessons (PeriodBean rows)
 * loaded page by page from the course_list endpoint. The course comes from the intent's serialized
 * CourseBean or, when that is absent, is fetched by courseid; either way initHeaderData and then
 * goumai build the header, start paging and check purchase status. A bottom purchase bar offers
 * membership or a single purchase, and isGM decides whether it is visible, rerunning on resume and
 * after returning from checkout. Async flows drop stale replies using generation counters and the
 * user id captured when the request was sent. The activity also listens to the PeriodManager to
 * keep the praise and favourite counts of loaded rows in step.
 */
package com.quavovo.latin100.activity.course;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.latin100.activity.OpenVipActivity;
import com.quavovo.latin100.activity.ShouYinTaiActivity;
import com.quavovo.latin100.activity.common.BaseActivity;
import com.quavovo.latin100.bean.BaseResponse;
import com.quavovo.latin100.bean.CourseBean;
import com.quavovo.latin100.bean.CourseDetailResponse;
import com.quavovo.latin100.bean.CourseTeacherBean;
import com.quavovo.latin100.bean.FavResponse;
import com.quavovo.latin100.bean.PeriodBean;
import com.quavovo.latin100.bean.PeriodListResponse;
import com.quavovo.latin100.bean.PraiseResponse;
import com.quavovo.latin100.interfaces.OnCallBackListener;
import com.quavovo.latin100.manager.FaceManager;
import com.quavovo.latin100.manager.PeriodManager;
import com.quavovo.latin100.manager.VipManager;
import com.quavovo.latin100.tools.CompleteCallback;
import com.quavovo.latin100.tools.CompleteNewNetCallback;
import com.quavovo.latin100.tools.HttpUtil;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.tools.ShareUtil;
import com.quavovo.latin100.tools.ValueUtil;
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.util.DensityUtils;
import com.quavovo.latin100.util.FastJsonUtil;
import com.quavovo.latin100.util.GestureNavigation;
import com.quavovo.latin100.util.GlideLoadImageUtils;
import com.quavovo.latin100.util.HeightBarViewUtil;
import com.quavovo.latin100.util.StringUtil;
import com.quavovo.latin100.util.ToastUtil;
import com.quavovo.latin100.views.PagedListView;
import com.quavovo.latin100.views.PtrSimpleFrameLayout;
import com.alsabex.base.http.ApiClient;
import com.alsabex.base.http.ResultListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;

import onez.latin100.R;

/**
 *  课程 详情
 *
 */
public class CourseDetailActivity extends BaseActivity implements PeriodManager.PeriodPraiseCountChangeListener {

    /**
     * Null until initHeaderData runs, which is why updatePurchaseBarInsets checks it before
     * touching padding.
     */
    private PagedListView pagedListView;
    /**
     * The same instance is handed to MemberAdapter, so any change here shows up after
     * notifyDataSetChanged; it is null until the header is built, and the PeriodManager callbacks
     * check for that.
     */
    private List<PeriodBean> list;
    private PtrSimpleFrameLayout mPtrFrame;
    private MemberAdapter adapter;
    private View mView;
    /**
     * Next page to request on load-more: reset to 1 in initListener, set to 2 after a page-1
     * refresh, and incremented only after a successful load-more.
     */
    private int pageNumber = 1;
    private TextView tv_dandugoumai;
    /**
     * Comes from the intent or from the detail request; most methods dereference it, so they must
     * run only after it is set.
     */
    private CourseBean courseBean;
    private LinearLayout layouts;
    /**
     * Read once from the layout before any inset is applied, so each inset update adds to this
     * base instead of piling onto the previous margin.
     */
    private int purchaseBarInitialBottomMargin;
    /**
     * Bottom inset reported by gestureNavigation and added both to the bar's margin and to the
     * list's bottom padding.
     */
    private int navigationBottomInset;
    private final GestureNavigation gestureNavigation = new GestureNavigation();
    private TextView tv_ddgm;
    private ImageView imgview;
    /**
     * Like state for the whole course; courseLikeBusy covers a toggle in flight and
     * courseLikeLoading covers a status fetch in flight, and either one disables the button.
     */
    private boolean courseLiked;
    private boolean courseLikeBusy;
    private boolean courseLikeLoading;
    /**
     * Generation counter for like-status requests: a status reply is applied only if this value
     * has not moved since the request was sent.
     */
    private int courseLikeRequest;
    private ImageView courseLikeButton;
    String courseid;
    /**
     * Generation counter for isGM, so only the newest purchase check may change the bar.
     */
    private int permissionRequestGeneration;
    /**
     * User id whose purchase the last successful check confirmed; empty means none is known. The
     * failure path uses it to decide whether to keep the bar hidden.
     */
    private String verifiedCourseBuyerUserId = "";

    /**
     * Does nothing until the header has created the button. When liked, it shows the filled icon
     * tinted rgb(255,59,48); otherwise it shows the outline icon in the theme's text colour.
     */
    private void renderCourseLike() {
        ImageView button = courseLikeButton;
        if (button == null) return;
        button.setImageResource(courseLiked ? R.drawable.dianzan2 : R.drawable.dianzan);
        button.setColorFilter(courseLiked ? Color.rgb(255, 59, 48) : ContextCompat.getColor(this, com.alsabex.base.R.color.text_black));
        button.setContentDescription(courseLiked ? "取消喜欢课程" : "喜欢课程");
        button.setEnabled(!courseLikeBusy && !courseLikeLoading);
    }

    /**
     * Skipped while a toggle is in flight, because that toggle's own reply will set courseLiked.
     * Before the request it shows "not liked" and disables the button until an answer arrives.
     */
    private void refreshCourseLike() {
        if (courseBean == null || courseLikeButton == null || courseLikeBusy) return;
        final String uid = getUserID();
        courseLiked = false;
        courseLikeLoading = true;
        renderCourseLike();
        // Each call takes a new generation number. initHeaderData and goumai both call this, so
        // with requests 1 and 2 outstanding, the reply to request 1 is dropped because
        // courseLikeRequest is already 2.
        final int request = ++courseLikeRequest;
        Map<String, String> params = new HashMap<>();
        params.put("userid", uid);
        params.put("courseid", courseBean.getCourseid());
        OkHttpHelper.getInstance().getNew("https://www.course-site.example/api/course/likeStatus", params, new CompleteNewNetCallback<String>(String.class) {
            @Override
            public void onSuccess(Response response, String bean) {
                // The reply counts only if the activity is alive, the request is still the newest,
                // and the same user is logged in.
                if (isFinishing() || isDestroyed() || request != courseLikeRequest || !TextUtils.equals(uid, getUserID())) return;
                courseLikeLoading = false;
                // Only a "liked" value of 1 counts as liked; any other value leaves the course
                // shown as not liked.
                courseLiked = FastJsonUtil.getInt(bean, "liked") == 1;
                renderCourseLike();
            }

            @Override
            public void onFailure(Request request1, Exception e) {
                // On failure, loading ends and courseLiked stays false from the reset above, so
                // the button comes back showing "not liked".
                if (isFinishing() || isDestroyed() || request != courseLikeRequest) return;
                courseLikeLoading = false;
                renderCourseLike();
            }
        });
    }

    /**
     * Needs a logged-in user and a loaded course, and is ignored while either a status fetch or a
     * toggle is pending.
     */
    private void clickCourseLike(View v) {
        if (!Constant.checkLogined(this) || courseBean == null || courseLikeBusy || courseLikeLoading) return;
        v.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
        final String uid = getUserID();
        // invalidates any pending like-status request
        courseLikeRequest++;
        // Setting busy makes refreshCourseLike return early and disables the button until this
        // post finishes.
        courseLikeBusy = true;
        renderCourseLike();
        Map<String, String> params = new HashMap<>();
        params.put("userid", uid);
        params.put("courseid", courseBean.getCourseid());
        // Sends the wanted new state, the opposite of the current one: if currently liked, "0" is
        // sent to unlike.
        params.put("liked", courseLiked ? "0" : "1");
        OkHttpHelper.getInstance().postNew("https://www.course-site.example/api/course/like", params, new CompleteNewNetCallback<String>(String.class) {
            @Override
            public void onSuccess(Response response, String bean) {
                // Busy is cleared before the lifecycle check, so the flag never stays set even
                // when the activity is finishing.
                courseLikeBusy = false;
                if (isFinishing() || isDestroyed()) return;
                // If the user changed while the post was in flight, the reply belongs to the old
                // account, so the status is fetched again for the current user.
                if (TextUtils.equals(uid, getUserID())) {
                    courseLiked = FastJsonUtil.getInt(bean, "liked") == 1;
                    renderCourseLike();
                } else {
                    refreshCourseLike();
                }
            }

            @Override
            public void onFailure(Request request1, Exception e) {
                // On failure courseLiked is left unchanged, so rendering restores the previous
                // state with the button enabled again.
                courseLikeBusy = false;
                if (isFinishing() || isDestroyed()) return;
                renderCourseLike();
                ToastUtil.showToast(e == null ? "保存失败，请重试" : e.getMessage());
            }
        });
    }

    /**
     * The bottom inset reported by gestureNavigation is stored and applied to the purchase bar and
     * list padding each time it arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview_refresh_paged_title);
        initView();
        BackButtonListener();
        gestureNavigation.install(this, insets -> {
            navigationBottomInset = insets;
            updatePurchaseBarInsets();
        });
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Calls gestureNavigation.applyWindow again after every resume, not only at creation.
        gestureNavigation.applyWindow(this);
    }

    /**
     * The bar's base margin must be read here, before any inset update. The course is then taken
     * from the intent or fetched, and both routes end in initHeaderData followed by goumai.
     */
    private void initView() {
        initProgressDialog();
        setTitleName("课程详情");
        mView = findViewById(R.id.view_kong);
        HeightBarViewUtil.barHeight(CourseDetailActivity.this, mView);
        findViewById(R.id.title_right).setVisibility(View.GONE);
        tv_dandugoumai = findViewById(R.id.tv_dandugoumai);
        layouts = findViewById(R.id.layouts);
        purchaseBarInitialBottomMargin = ((ViewGroup.MarginLayoutParams) layouts.getLayoutParams()).bottomMargin;
        tv_ddgm = findViewById(R.id.tv_ddgm);
        imgview = findViewById(R.id.img_address);
        imgview.setImageResource(R.drawable.music_share_white);
        // When this serialized extra is missing, the screen falls back to the "courseid" extra and
        // a network fetch.
        courseBean = (CourseBean) getIntent().getSerializableExtra("CourseBean");
        imgview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fenxiang();
            }
        });

        if (courseBean != null) {
           initHeaderData();
            goumai();
        } else {
            courseid = getIntent().getStringExtra("courseid");
            Map<String, String> params = new HashMap<>();
            params.put("userid", getUserID());
            params.put("courseid", "" + courseid);
            OkHttpHelper.getInstance().get("https://www.course-site.example/api/course/detail", params, new CompleteCallback<CourseDetailResponse>(CourseDetailResponse.class) {
                @Override
                public void onComplete(Response response, CourseDetailResponse bean) {
                    // Only a successful response builds the screen; otherwise the header, list and
                    // like button are never created.
                    if (bean.isSuccess()) {
                        courseBean = bean.getData();
                        initHeaderData();
                        goumai();
                    }
                }
            });
        }

        // Membership button: after a login check it opens OpenVipActivity with viewType 1.
        tv_dandugoumai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Constant.checkLogined(CourseDetailActivity.this)) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("viewType", 1);
                startActivity(OpenVipActivity.class, bundle);
            }
        });

        tv_ddgm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Constant.checkLogined(CourseDetailActivity.this)) {
                    return;
                }
                // 单独购买课程
                String courseid = courseBean.getCourseid();
                // Opens checkout for a single purchase with request code 0; onActivityResult
                // reruns isGM whatever the result.
                startActivityForResult(new Intent(CourseDetailActivity.this, ShouYinTaiActivity.class)
                        .putExtra("courseid", courseid)
                        .putExtra("userid", getUserID())
                        .putExtra("title", courseBean.getTitle())
                        .putExtra("price", courseBean.getPrice()), 0);
            }
        });
    }

    /**
     * Does nothing until courseBean is loaded. The course title serves as both share title and
     * text, and the link carries the course id. After the share callback fires, a share-count post
     * is sent whose result is ignored.
     */
    private void fenxiang() {
        if (courseBean != null) {
            ShareUtil shareUtil = new ShareUtil(this);
            shareUtil.setTitle("" + courseBean.getTitle());
            shareUtil.setContent("" + courseBean.getTitle());
            String content = "https://www.course-site.example/m/#/pagesB/pages/course_detail/course_detail?id=" + courseBean.getCourseid();
            shareUtil.setUrl("" + content);
            shareUtil.setImageUrl(ValueUtil.getQiniuUrlByFileName(courseBean.getCover(), false));
            shareUtil.showBottomPopupWin();
            shareUtil.setOnCallBackListener(new OnCallBackListener() {
                @Override
                public void callBack(Object content) {
                    Map<String, Object> valuess = new HashMap<>();
                    valuess.put("courseid", courseBean.getCourseid());
                    ApiClient.requestNetPost(CourseDetailActivity.this, HttpUtil.SHARE_COURSE_NUMBER, "", valuess, new ResultListener() {
                        @Override
                        public void onFailure(String errorCode) {

                        }

                        @Override
                        public void onSuccess(String errorCode, String response) {

                        }
                    });
                }
            });
        }
    }

    /**
     * Drops a ".00" fraction from the price: "1.00" splits on the literal dot into ["1","00"] and
     * shows "1元", while "1.50", or "5" with no dot, is shown as given. The bar is then shown, and
     * isGM may hide it once its answer arrives.
     */
    private void goumai() {
        //1.00
        String[] cost = courseBean.getPrice().split("\\.");
        //判断 字符串的 00
        if (cost.length > 1 && cost[1].equals("00")) {
            //隐藏小数
            tv_ddgm.setText("单独购买 " + cost[0] + "元");
        } else {
            //显示小数
            tv_ddgm.setText("单独购买 " + courseBean.getPrice() + "元");
        }
        // Shown first so the buy buttons are reachable until the purchase check answers.
        setPurchaseBarVisible(true);

        isGM();
        refreshCourseLike();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs after any return from checkout so a completed purchase hides the bar.
        isGM();
    }

    /**
     * Called once per activity, from either course source: it builds the list header, the
     * pull-to-refresh handler, the adapter and the paging listeners.
     */
    private void initHeaderData() {

        pagedListView = (PagedListView) findViewById(R.id.paged_listview);
        pagedListView.setDivider(null);
        pagedListView.setDividerHeight(0);
        pagedListView.setHeaderDividersEnabled(false);
        pagedListView.setClipToPadding(false);
        // Reapplies the current visibility now that the list exists, so its bottom padding is set.
        setPurchaseBarVisible(layouts.getVisibility() == View.VISIBLE);

        LayoutInflater layoutInflater = LayoutInflater.from(CourseDetailActivity.this);
        FrameLayout header = (FrameLayout) layoutInflater.inflate(R.layout.layout_header_cover, null);
        ImageView cover_iv = (ImageView) header.findViewById(R.id.cover_iv);
        GlideLoadImageUtils.glideLoadImageErrorImgUtils(CourseDetailActivity.this, ValueUtil.getQiNiuAddress(courseBean.getCover()), cover_iv, R.drawable.cover_gray);
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        // The cover is sized 16:9 from the display width: for example 1080 × 9 / 16 = 607.5,
        // truncated to 607 px.
        int height = width * 9 / 16;
        header.setPadding(0, 0, 0, 0);
        header.setBackgroundColor(android.graphics.Color.BLACK);
        cover_iv.setBackgroundColor(android.graphics.Color.BLACK);
        cover_iv.setLayoutParams(new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        header.setLayoutParams(new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        LayoutInflater layoutInflaterBody = LayoutInflater.from(CourseDetailActivity.this);
        View headerBody = layoutInflaterBody.inflate(R.layout.layout_header_courseinfo, null);
        TextView remark_tv = (TextView) headerBody.findViewById(R.id.remark_tv);
        // Category and dance names are looked up by the course's ids in maps held by the
        // application's other manager.
        remark_tv.setText("类型：" + getITopicApplication().getOtherManage().getCategoryList().get(courseBean.getCategoryid()) + "    舞种：" +
                getITopicApplication().getOtherManage().getDanceList().get(courseBean.getDanceid()));
        TextView title_tv = (TextView) headerBody.findViewById(R.id.title_tv);
        title_tv.setText("" + courseBean.getTitle());
        TextView intro_tv = (TextView) headerBody.findViewById(R.id.intro_tv);
        // The like button lives in this header, so its status can only be fetched after it is
        // found here.
        courseLikeButton = headerBody.findViewById(R.id.course_like_button);
        courseLikeButton.setOnClickListener(this::clickCourseLike);
        refreshCourseLike();
        LinearLayout teacherList = headerBody.findViewById(R.id.teacher_list);
        // Cleared first so the rows below are the only teacher entries.
        teacherList.removeAllViews();
        for (final CourseTeacherBean teacher : courseBean.getTeachers()) {
            View item = LayoutInflater.from(this).inflate(R.layout.item_course_teacher, teacherList, false);
            ImageView avatar = item.findViewById(R.id.teacher_avatar);
            TextView name = item.findViewById(R.id.teacher_name);
            TextView remark = item.findViewById(R.id.teacher_remark);
            GlideLoadImageUtils.glideLoadFilletErrorImageUtils(CourseDetailActivity.this, ValueUtil.getQiniuUrlByFileName(teacher.getAvatar(), true), avatar, R.drawable.user_photo, DensityUtils.dip2px(this, 4));
            name.setText(teacher.getName());
            remark.setText(teacher.getRemark());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTeacherDetail(teacher);
                }
            });
            teacherList.addView(item);
        }
        intro_tv.setText(courseBean.getIntro());


        // Cover and info are wrapped in one vertical container and added as a header, so item
        // clicks must subtract the header count to get a list index.
        LinearLayout rootView = new LinearLayout(CourseDetailActivity.this);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setPadding(0, 0, 0, 0);
        rootView.setBackgroundColor(android.graphics.Color.BLACK);
        rootView.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        rootView.addView(headerBody);
        pagedListView.addHeaderView(rootView);

        mPtrFrame = (PtrSimpleFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.setEnabledNextPtrAtOnce(true);
        mPtrFrame.setLoadingMinTime(600);
        // Pull to refresh reloads page 1, and is allowed only when the list can be pulled down
        // from its top.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requireFirstPageDate();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, pagedListView, header);
            }
        });

        // The list and adapter must exist before initListener, which starts the first load.
        list = new ArrayList<>();
        adapter = new MemberAdapter(CourseDetailActivity.this, list);
        pagedListView.setAdapter(adapter);
        pagedListView.setDivider(null);
        pagedListView.setDividerHeight(0);
        pagedListView.setHeaderDividersEnabled(false);

        Map<String, String> values = new HashMap<>();
        values.put("userid", getUserID());
        values.put("courseid", "" + courseBean.getCourseid());
        // Sends a read record for this course and user; the reply is ignored.
        OkHttpHelper.getInstance().post("https://www.course-site.example/api/course/read", values, new CompleteCallback<BaseResponse>(BaseResponse.class) {
            @Override
            public void onComplete(Response response, BaseResponse courseDetailResponse) {
                // 不在意结果
            }
        });

        initListener();

    }

    /**
     * Runs on every resume. In the fetch route this can happen before the course arrives, and then
     * it sends an empty courseid; the later call from goumai takes a newer generation, so that
     * earlier reply is dropped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isGM();
    }

    /**
     * Every visibility change also recomputes the margin and padding, since the list's reserved
     * space depends on it.
     */
    private void setPurchaseBarVisible(boolean visible) {
        layouts.setVisibility(visible ? View.VISIBLE : View.GONE);
        updatePurchaseBarInsets();
    }

    private void updatePurchaseBarInsets() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layouts.getLayoutParams();
        // The margin is the base plus the inset, e.g. 0 + 48 = 48 px. Layout params are only reset
        // when the value changes, which avoids needless relayouts.
        int bottomMargin = purchaseBarInitialBottomMargin + navigationBottomInset;
        if (layoutParams.bottomMargin != bottomMargin) {
            layoutParams.bottomMargin = bottomMargin;
            layouts.setLayoutParams(layoutParams);
        }
        if (pagedListView != null) {
            // 60dp is reserved under the list while the bar is visible, plus the navigation inset.
            // With clipToPadding off, rows can scroll up above the bar.
            int reservedForPurchaseBar = layouts.getVisibility() == View.VISIBLE ? DensityUtils.dip2px(this, 60) : 0;
            pagedListView.setPadding(pagedListView.getPaddingLeft(), pagedListView.getPaddingTop(),
                    pagedListView.getPaddingRight(), reservedForPurchaseBar + navigationBottomInset);
        }
    }

    /**
     * checkvip
     */
    public void isGM() {
        // The generation and user captured here let both callbacks ignore replies that are
        // outdated or belong to another user.
        final int requestGeneration = ++permissionRequestGeneration;
        final String requestUserId = getUserID();
        HashMap<String, Object> values = new HashMap<>();
        values.put("userid", requestUserId);
        values.put("type", "0");
        if (courseBean != null && courseBean.getCourseid() != null) {
            values.put("courseid", "" + courseBean.getCourseid());
        } else {
            values.put("courseid", "");
        }

        ApiClient.requestNetGet(this, "https://www.course-site.example/api/CourseidOrder/checkviporbuycourse", "", values, new ResultListener() {
            @Override
            public void onSuccess(String errorCode, String response) {
                if (isFinishing() || isDestroyed()
                        || requestGeneration != permissionRequestGeneration
                        || !requestUserId.equals(getUserID())) {
                    return;
                }
                // rank and isBuy are read from the first callback argument, named errorCode.
                String rank = FastJsonUtil.getString(errorCode, "rank");
                String isBuy = FastJsonUtil.getString(errorCode, "isBuy");
                // If either field is missing, the reply is handled as a failure, which decides
                // from what is already known.
                if (rank == null || isBuy == null) {
                    onFailure("会员状态暂不可用");
                    return;
                }
                // The confirmed buyer is updated only when rank is neither "1" nor "10"; for those
                // two ranks the previous value is kept.
                if (!"1".equals(rank) && !"10".equals(rank)) {
                    verifiedCourseBuyerUserId = "1".equals(isBuy) ? requestUserId : "";
                }
                // The bar is shown only when rank is neither "1" nor "10" and isBuy is not "1";
                // otherwise it is hidden.
                if (!"1".equals(rank) && !"10".equals(rank) && !"1".equals(isBuy)) {
                    setPurchaseBarVisible(true);
                } else {
                    setPurchaseBarVisible(false);
                }
                VipManager.getInstance().upgradeIfVip(0, FastJsonUtil.getInt(errorCode, "rank"));
            }

            @Override
            public void onFailure(String errorCode) {
                if (isFinishing() || isDestroyed()
                        || requestGeneration != permissionRequestGeneration
                        || !requestUserId.equals(getUserID())) {
                    return;
                }
                // Without a fresh answer, the bar stays hidden if this same user was earlier
                // confirmed as a buyer, or if VipManager has a cached VIP status for 0.
                boolean hasPurchase = !StringUtil.isEmpty(verifiedCourseBuyerUserId)
                        && verifiedCourseBuyerUserId.equals(getUserID());
                boolean hasMembership = VipManager.getInstance().isVipCached(0);
                setPurchaseBarVisible(!hasMembership && !hasPurchase);
            }
        });
    }

    /**
     * Replaces the list with page 1 and sets pageNumber to 2 so the next load-more asks for page
     * 2. refreshComplete runs on both success and failure to end the pull animation.
     */
    private void requireFirstPageDate() {
        HashMap<String, String> values = new HashMap<>();
        values.put("userid", getUserID());
        values.put("courseid", courseBean.getCourseid());
        values.put("page", "" + 1);
        OkHttpHelper.getInstance().get("https://www.course-site.example/api/period/course_list", values,
                new CompleteNewNetCallback<PeriodListResponse>(PeriodListResponse.class) {
            @Override
            public void onSuccess(Response response, PeriodListResponse getRewordResponse) {
                mPtrFrame.refreshComplete();
                if (getRewordResponse.isSuccess()) {
                    list.clear();
                    list.addAll(getRewordResponse.getData().getItems());
                    pagedListView.onFinishLoading(getRewordResponse.getData().hasMore());
                    pageNumber = 2;
                    // An empty first page shows an empty footer; a non-empty one removes any
                    // footer left from an earlier refresh.
                    if (list.isEmpty()) {
                        pagedListView.showEmptyFooter1(CourseDetailActivity.this, "尚没收录课时");
                    } else {
                        pagedListView.removeEmptyFooter();
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    pagedListView.onFinishLoading(false);
                    showErrorToast(getRewordResponse.getMessage());
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                mPtrFrame.refreshComplete();
                pagedListView.onFinishLoading(false);
            }
        });
    }

    /**
     * Registers for period praise and favourite updates (removed in onDestroy), wires paging and
     * item clicks, then starts the first load.
     */
    private void initListener() {
        getITopicApplication().getPeriodManager().addOnPeriodPraiseCountChangeListener(this);
        pagedListView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {
            @Override
            public void onLoadMoreItems() {
                HashMap<String, String> params = new HashMap<>();
                params.put("userid", getUserID());
                params.put("courseid", courseBean.getCourseid());
                params.put("page", "" + pageNumber);
                OkHttpHelper.getInstance().get("https://www.course-site.example/api/period/course_list", params,
                        new CompleteNewNetCallback<PeriodListResponse>(PeriodListResponse.class) {
                    @Override
                    public void onSuccess(Response response, PeriodListResponse listResponse) {
                        if (listResponse.isSuccess()) {
                            List<PeriodBean> items = listResponse.getData().getItems();
                            list.addAll(items);
                            pagedListView.onFinishLoading(listResponse.getData().hasMore());
                            if (list.isEmpty()) {
                                pagedListView.showEmptyFooter1(CourseDetailActivity.this, "尚没收录课时");
                            }
                            // Incremented only after success, so a failed page is asked for again
                            // with the same number.
                            pageNumber++;
                            adapter.notifyDataSetChanged();
                        } else {
                            pagedListView.onFinishLoading(false);
                            showErrorToast(listResponse.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        pagedListView.onFinishLoading(false);
                    }
                });
            }

        });

        pagedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions include the header rows: with one header, position 1 maps to list
                // index 0. The bounds check skips header and footer rows.
                if (position >= pagedListView.getHeaderViewsCount() && position - pagedListView.getHeaderViewsCount() < list.size()) {
                    PeriodBean bean = list.get(position - pagedListView.getHeaderViewsCount());
                    Intent intent = new Intent(CourseDetailActivity.this, VideoCommentsActivity.class);
                    intent.putExtra("PeriodBean", bean);
                    intent.putExtra("courseBean", courseBean);
                    startActivity(intent);
                }

            }
        });

        // Reset so the first load-more request issued by the list asks for page 1.
        pageNumber = 1;
        pagedListView.startToGetMore();

    }

    private void openTeacherDetail(CourseTeacherBean teacher) {
        Intent intent = new Intent(this, TeacherDetailActivity.class);
        intent.putExtra("teacherid", teacher.getTeacherid());
        intent.putExtra("teacherAvatar", teacher.getAvatar());
        intent.putExtra("teacherRemark", teacher.getRemark());
        intent.putExtra("title", teacher.getName());
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Unregistered here so the PeriodManager stops calling back into this activity after it is
        // destroyed.
        getITopicApplication().getPeriodManager().removeOnPeriodPraiseCountChangeListener(this);
        super.onDestroy();
    }

    /**
     * Returns early if the list is not built yet. A failed response still shows a toast and still
     * updates the first row with the same period id. No notifyDataSetChanged is called, so the row
     * shows the new values the next time it is bound.
     */
    @Override
    public void onPeriodPraiseCountChanged(PraiseResponse response) {
        if (list == null) return;
        if (!response.isSuccess()) {
            showErrorToast(response.getMessage());
        }
        for (int i = 0; i < list.size(); i++) {
            PeriodBean bean = list.get(i);
            if (bean.getPeriodid().equals(response.getPeriodid())) {
                //更新点赞数和点赞状态
                bean.setPraiseCount(response.getPraiseCnt());
                bean.setPraised(response.isStillPraise());
                break;
            }
        }
    }

    /**
     * Same as the praise callback, but for the favourite count and state of the first matching
     * row.
     */
    @Override
    public void onPeriodFavCountChanged(FavResponse response) {
        if (list == null) return;
        if (!response.isSuccess()) {
            showErrorToast(response.getMessage());
        }
        for (int i = 0; i < list.size(); i++) {
            PeriodBean bean = list.get(i);
            if (bean.getPeriodid().equals(response.getPeriodid())) {
                //更新收藏数和收藏状态
                bean.setFavCount(response.getFavCnt());
                bean.setFaved(response.isStillFav());
                break;
            }
        }
    }

    /**
     * Holds a row's views, stored with setTag so recycled rows skip the findViewById lookups.
     */
    private static class ViewHolder {
        private ImageView cover_iv;
        private TextView header_name;
        private TextView content;
        private TextView mTvComment;
        private TextView mTvLike;
        private TextView mTvBrowse;
        private View mViewBottom;
    }

    /**
     * Shows the activity's own list instance; getItem returns the position rather than the bean.
     */
    private class MemberAdapter extends BaseAdapter {
        private List<PeriodBean> list;
        private LayoutInflater mInflater;
        private ImageLoader imageLoader = ImageLoader.getInstance();
        private FaceManager faceManager;

        public MemberAdapter(Context context, List<PeriodBean> list) {
            this.list = list;
            this.mInflater = LayoutInflater.from(context);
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

        /**
         * A new row is inflated only when there is no view to recycle; every call rebinds all
         * fields, because a recycled view still shows the previous row's data.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_classes, null);
                convertView.setBackgroundResource(R.drawable.comment_row_background);

                holder.cover_iv = (ImageView) convertView.findViewById(R.id.cover_iv);
                holder.header_name = (TextView) convertView.findViewById(R.id.header_name);

                holder.content = (TextView) convertView.findViewById(R.id.content);
                holder.mTvComment = (TextView) convertView.findViewById(R.id.tv_comment);
                holder.mTvLike = (TextView) convertView.findViewById(R.id.tv_like);
                holder.mTvBrowse = (TextView) convertView.findViewById(R.id.tv_browse);


                holder.mViewBottom = convertView.findViewById(R.id.view_bottom);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final PeriodBean nearBean = list.get(position);
            holder.header_name.setText("" + nearBean.getTitle());
            GlideLoadImageUtils.glideLoadFilletErrorImageFadeUtils(CourseDetailActivity.this, ValueUtil.getQiniuCoverUrl(nearBean.getCover(), 640, 360), holder.cover_iv, R.mipmap.moren_class,DensityUtils.dip2px(CourseDetailActivity.this,4));

            holder.content.setText("" + nearBean.getDuration());
            // 视频课程无需小点
            holder.mViewBottom.setVisibility(View.GONE);

            holder.mTvLike.setText(nearBean.getPraiseCount() + "");
            // A praised row gets a red count and its icon; an unpraised row gets a grey count and
            // icon.
            holder.mTvLike.setTextColor(getResources().getColor(nearBean.isPraised() ? R.color.red_FC311E : R.color.gray_A9A9A9));
            holder.mTvLike.setCompoundDrawablesRelativeWithIntrinsicBounds(nearBean.isPraised() ? R.mipmap.xihuan_classes : R.mipmap.yixihuan_gray, 0, 0, 0);

            // An empty read or comment count is shown as blank text.
            holder.mTvBrowse.setText(StringUtil.isEmpty(nearBean.getReadcount()) ? "" : nearBean.getReadcount());
            holder.mTvComment.setText(StringUtil.isEmpty(nearBean.getCommentcount()) ? "" : nearBean.getCommentcount());

            holder.mTvLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!checkLogined()) {
                        return;
                    }
                    // The row's current praised state is passed as the cancel flag, and an empty
                    // period id becomes "" so likePeriod returns early.
                    likePeriod(position, nearBean.isPraised(), StringUtil.isEmpty(nearBean.getPeriodid()) ? "" : nearBean.getPeriodid());

                }
            });

            return convertView;
        }

    }

    /**
     * The same praise endpoint is called for both like and unlike with only periodid and userid;
     * cancel decides only the local update. On success the row is found by id, not position,
     * because the list may have been refreshed meanwhile.
     */
    private void likePeriod(final int position, boolean cancel, String id) {
        if (id == null || id.length() == 0) {
            return;
        }
        Map<String, String> values = new ConcurrentHashMap<>();
        values.put("periodid", id);
        values.put("userid", getUserID());
        OkHttpHelper.getInstance().postX("https://www.course-site.example/api/period/praise", values,
                new CompleteNewNetCallback<String>(String.class) {
                    @Override
                    public void onSuccess(Response response, String bean) {
                        PeriodBean periodBean = null;
                        if (null != list) {
                            for (PeriodBean tempBean : list) {
                                if (tempBean != null && id.equals(tempBean.getPeriodid())) {
                                    periodBean = tempBean;
                                    break;
                                }
                            }
                        }
                        if (periodBean == null) {
                            if(adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            return;
                        }
                        // Flips the state and moves the count by one: count 5 with cancel false
                        // becomes praised and 6, and with cancel true becomes unpraised and 4.
                        periodBean.setPraised(!cancel);
                        int count = periodBean.getPraiseCount();
                        if (cancel) {
                            periodBean.setPraiseCount(--count);
                        } else {
                            periodBean.setPraiseCount(++count);
                        }
                        if(adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        ToastUtil.showToast(e == null ? "请求失败" : e.getMessage());
                    }
                });
    }

}
