/*
 * A teacher profile screen: a header with the teacher's remark, avatar and like button sits above
 * a paged grid of that teacher's courses, loaded from the course list API with pull-to-refresh and
 * load-more. requireFirstPageDate loads page 1 and sets pageNumber to 2, and each successful
 * load-more appends the next page and advances it. The like state is fetched on every resume and
 * saved on tap. A generation counter plus busy and loading flags stop a stale status response from
 * overwriting newer state, and keep taps blocked while a request runs.
 */
package com.quavovo.latin100.activity.course;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.latin100.activity.common.BaseActivity;
import com.quavovo.latin100.bean.CourseBean;
import com.quavovo.latin100.bean.CourseListResponse;
import com.quavovo.latin100.interfaces.OnCallBackListener;
import com.quavovo.latin100.tools.CompleteCallback;
import com.quavovo.latin100.tools.CompleteNewNetCallback;
import com.quavovo.latin100.tools.HttpUtil;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.tools.ShareUtil;
import com.quavovo.latin100.tools.ValueUtil;
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.util.FastJsonUtil;
import com.quavovo.latin100.util.GestureNavigation;
import com.quavovo.latin100.util.HeightBarViewUtil;
import com.quavovo.latin100.util.ToastUtil;
import com.quavovo.latin100.views.PagedGridView;
import com.quavovo.latin100.views.PtrSimpleFrameLayout;
import com.alsabex.base.http.ApiClient;
import com.alsabex.base.http.ResultListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import onez.latin100.R;

public class TeacherDetailActivity extends BaseActivity{
	/**
	 * Teacher id from the launching intent, sent with every course, like and share request.
	 */
	private String teacherid;
	private PagedGridView gridView;
	private View barView;
	private PtrSimpleFrameLayout mPtrFrame;
	private CourseGridAdapter adapter;
	/**
	 * Null until the first successful page-1 response; after that the adapter holds this same
	 * list, so later loads change its contents instead of replacing it.
	 */
	private List<CourseBean> list;

	private ImageView teacherLikeButton;
	/**
	 * Generation counter: each status fetch and each save increments it, and a status response is
	 * applied only if its generation is still the latest.
	 */
	private int teacherLikeRequest;
	private boolean teacherLiked;
	/**
	 * True while a like save is in flight; it blocks status refreshes and clicks.
	 */
	private boolean teacherLikeBusy;
	/**
	 * True while a status fetch is in flight; it disables the button and blocks clicks.
	 */
	private boolean teacherLikeLoading;
	/**
	 * User id that the current teacherLiked value belongs to.
	 */
	private String teacherLikeAccount;
	private final GestureNavigation gestureNavigation = new GestureNavigation();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gridview_refresh_paged_layout);
		initView();
		initListener();
		// The layout's bottom padding is captured once so each inset callback adds to it rather
		// than stacking, e.g. padding 0 with inset 48 gives 48, and a later inset of 0 gives 0
		// again.
		int bottomPadding = gridView.getPaddingBottom();
		gridView.setClipToPadding(false);
		gestureNavigation.install(this, inset -> gridView.setPadding(
				gridView.getPaddingLeft(),
				gridView.getPaddingTop(),
				gridView.getPaddingRight(),
				bottomPadding + inset));
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		gestureNavigation.applyWindow(this);
		// Runs on every resume so the like state is re-read, and is reset when the logged-in
		// account has changed since the last fetch.
		refreshTeacherLike();
	}

	/**
	 * Next page for load-more; it advances only after a successful load, so a failed page is
	 * requested again.
	 */
	private int pageNumber = 0;
	
	private void initView(){
		setTitleName(""+getIntent().getStringExtra("title"));
		teacherid=getIntent().getStringExtra("teacherid");
		ImageView shareButton = findViewById(R.id.title_right_button);
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setOnClickListener(view -> showTeacherShare());
		gridView=(PagedGridView)findViewById(R.id.paged_gridview);
		barView=findViewById(R.id.title_bar);
		HeightBarViewUtil.barHeight(this, barView);
		// The header holds the remark, avatar and like button and scrolls with the grid.
		View headerview=LayoutInflater.from(this).inflate(R.layout.layout_header_teacher, null);
		TextView remark_tv=(TextView)headerview.findViewById(R.id.remark_tv);
		remark_tv.setText(""+getIntent().getStringExtra("teacherRemark"));

		ImageView cover_iv=(ImageView)headerview.findViewById(R.id.cover_iv);
		ImageLoader.getInstance().displayImage(ValueUtil.getQiniuUrlByFileName(getIntent().getStringExtra("teacherAvatar"),false),cover_iv);
		teacherLikeButton=(ImageView)headerview.findViewById(R.id.teacher_like_button);
		teacherLikeButton.setOnClickListener(this::clickTeacherLike);
		gridView.addHeaderView(headerview);
		
		 mPtrFrame=(PtrSimpleFrameLayout)findViewById(R.id.rotate_header_grid_view_frame);
		mPtrFrame.setEnabledNextPtrAtOnce(true);
		// The refresh header stays visible for at least 600 ms even when the response comes back
		// sooner.
		mPtrFrame.setLoadingMinTime(600);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				requireFirstPageDate();
			}
			
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				 // Pull-to-refresh starts only when the grid is scrolled to its top.
				 return PtrDefaultHandler.checkContentCanBePulledDown(frame, gridView, header);
			}
		});
	
	
		// Page 1 is requested right away, without waiting for a pull.
		requireFirstPageDate();
	}

	private void renderTeacherLike(){
		if(teacherLikeButton == null) return;
		teacherLikeButton.setImageResource(teacherLiked ? R.drawable.dianzan2 : R.drawable.dianzan);
		teacherLikeButton.setColorFilter(teacherLiked
				? Color.rgb(255, 59, 48)
				: ContextCompat.getColor(this, com.alsabex.base.R.color.text_black));
		teacherLikeButton.setContentDescription(teacherLiked ? "取消喜欢讲师" : "喜欢讲师");
		// The button stays disabled while either request runs, matching the guard in
		// clickTeacherLike.
		teacherLikeButton.setEnabled(!teacherLikeBusy && !teacherLikeLoading);
	}

	private void refreshTeacherLike(){
		// Skipped during a save, because the save's own response sets the state.
		if(teacherLikeButton == null || teacherLikeBusy) return;
		final String uid = getUserID();
		// Responses of superseded requests are ignored via this generation number
		final int generation = ++teacherLikeRequest;
		// A different account drops the old liked value, so the previous user's like isn't shown
		// while the new status loads.
		if(!TextUtils.equals(uid, teacherLikeAccount)){
			teacherLiked = false;
		}
		teacherLikeAccount = uid;
		teacherLikeLoading = true;
		renderTeacherLike();
		Map<String, String> params = new HashMap<>();
		params.put("userid", uid);
		params.put("teacherid", teacherid);
		OkHttpHelper.getInstance().getNew("https://www.dance-courses.example/api/teacher/likeStatus", params, this, new CompleteNewNetCallback<String>(String.class) {
			@Override
			public void onSuccess(Response response, String json) {
				// Ignored once the screen is ending or a newer request has started, e.g. two
				// resumes issue generations 1 and 2, and a late reply for 1 is dropped.
				if(isFinishing() || isDestroyed() || generation != teacherLikeRequest) return;
				teacherLikeLoading = false;
				// The user changed during the request, so the status is fetched again for the new
				// account instead of being applied.
				if(!TextUtils.equals(uid, getUserID())){
					refreshTeacherLike();
					return;
				}
				String liked = FastJsonUtil.getString(json, "liked");
				// Only "1" or "0" change the state; any other value keeps the previous state and
				// shows a toast.
				if("1".equals(liked) || "0".equals(liked)){
					teacherLiked = "1".equals(liked);
				} else {
					ToastUtil.showToast("喜欢状态返回异常，请重试");
				}
				renderTeacherLike();
			}

			@Override
			public void onFailure(Request request, Exception e) {
				if(isFinishing() || isDestroyed() || generation != teacherLikeRequest) return;
				teacherLikeLoading = false;
				renderTeacherLike();
			}
		});
	}

	private void clickTeacherLike(View view){
		if(!Constant.checkLogined(this) || teacherLikeBusy || teacherLikeLoading) return;
		view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
		String uid = getUserID();
		// Removing a like asks for confirmation first; adding one saves at once.
		if(teacherLiked){
			new AlertDialog.Builder(this)
				.setTitle("取消喜欢")
				.setMessage("确定取消喜欢这位讲师吗？")
				.setNegativeButton("保留", null)
				.setPositiveButton("取消喜欢", (dialog, which) -> {
					// The confirmation applies only if the same user is still logged in when the
					// button is pressed.
					if(TextUtils.equals(uid, getUserID())){
						saveTeacherLike(false, uid);
					}
				}).show();
		} else {
			saveTeacherLike(true, uid);
		}
	}

	private void saveTeacherLike(boolean liked, String uid){
		if(teacherLikeBusy || isFinishing() || isDestroyed()) return;
		// Bumping the generation invalidates any status fetch in flight, so its reply can't
		// overwrite the state this save returns.
		teacherLikeRequest++;
		teacherLikeBusy = true;
		renderTeacherLike();
		Map<String, String> params = new HashMap<>();
		params.put("userid", uid);
		params.put("teacherid", teacherid);
		params.put("liked", liked ? "1" : "0");
		OkHttpHelper.getInstance().postNew("https://www.dance-courses.example/api/teacher/like", params, this, new CompleteNewNetCallback<String>(String.class) {
			@Override
			public void onSuccess(Response response, String json) {
				// The busy flag is cleared before the lifecycle check, so it is reset even when
				// the screen is closing.
				teacherLikeBusy = false;
				if(isFinishing() || isDestroyed()) return;
				// The result belongs to the old account; since busy is already cleared,
				// refreshTeacherLike can fetch the new account's status.
				if(!TextUtils.equals(uid, getUserID())){
					refreshTeacherLike();
					return;
				}
				String state = FastJsonUtil.getString(json, "liked");
				if("1".equals(state) || "0".equals(state)){
					teacherLiked = "1".equals(state);
				} else {
					ToastUtil.showToast("喜欢状态返回异常，请重试");
				}
				renderTeacherLike();
			}

			@Override
			public void onFailure(Request request, Exception e) {
				teacherLikeBusy = false;
				if(isFinishing() || isDestroyed()) return;
				renderTeacherLike();
				// Shows the exception message, or a generic retry text when no exception is given.
				ToastUtil.showToast(e == null ? "保存失败，请重试" : e.getMessage());
			}
		});
	}

	private void showTeacherShare(){
		// Without a teacher id there is no page to share.
		if(teacherid == null || teacherid.length() == 0) return;
		String title = getIntent().getStringExtra("title");
		// A null or blank title leaves just the base share title; otherwise the title is prefixed.
		String shareTitle = title != null && !title.trim().isEmpty() ? title + " - 拉丁一百讲师主页" : "拉丁一百讲师主页";
		ShareUtil shareUtil = new ShareUtil(this);
		shareUtil.setTitle(shareTitle);
		shareUtil.setContent(getIntent().getStringExtra("teacherRemark"));
		shareUtil.setImageUrl(ValueUtil.getQiniuUrlByFileName(getIntent().getStringExtra("teacherAvatar"), true));
		shareUtil.setUrl("https://www.dance-courses.example/m/#/pagesB/pages/teather_detail/teather_detail?id=" + teacherid);
		shareUtil.setUseExactUrlForMoments(true);
		shareUtil.showBottomPopupWin();
		// After a share the server is told to count it; both outcomes of that report are ignored.
		shareUtil.setOnCallBackListener(new OnCallBackListener() {
			@Override
			public void callBack(Object object) {
				Map<String, Object> param = new HashMap<>();
				param.put("teacherid", teacherid);
				ApiClient.requestNetPost(TeacherDetailActivity.this, HttpUtil.SHARE_TEACHER_NUMBER, "", param, new ResultListener() {
					@Override
					public void onFailure(String message) {
					}

					@Override
					public void onSuccess(String code, String result) {
					}
				});
			}
		});
	}

	private void initListener(){
		BackButtonListener();
		
		gridView.setOnLoadMoreListener(new PagedGridView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMoreItems() {
				Map<String,String> param = new HashMap<>();
				param.put("teacherid", ""+teacherid);
				param.put("include_assistant", "1");
				param.put("page", ""+pageNumber);
				param.put("userid", getUserID());
				OkHttpHelper.getInstance().get("https://www.dance-courses.example/api/course/getlist", param, this,
												new CompleteCallback<CourseListResponse>(CourseListResponse.class) {

													@Override
													public void onComplete(Response response, CourseListResponse courseListResponse) {
														if ( courseListResponse.isSuccess() ) {
															// Appends to the same list the adapter holds, then
															// notifies it.
															list.addAll(courseListResponse.getData().getItems());
															adapter.notifyDataSetChanged();
															gridView.onFinishLoading(courseListResponse.getData().hasMore());
															pageNumber++;
														} else {
															// An unsuccessful response reports no more items,
															// which ends load-more.
															gridView.onFinishLoading(false);
														}
													}
												});
			}
		});
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CourseBean courseBean=list.get(position);
				Intent intent=new Intent();
				intent.setClass(TeacherDetailActivity.this, CourseDetailActivity.class);
				intent.putExtra("CourseBean", courseBean);
				startActivity(intent);
			}
		});
	}
	
	private void requireFirstPageDate(){
		Map<String,String> param = new HashMap<>();
		param.put("teacherid", ""+teacherid);
		param.put("include_assistant", "1");
		param.put("userid", getUserID());
		param.put("page", "1");
		OkHttpHelper.getInstance().get("https://www.dance-courses.example/api/course/getlist", param, this,
										new CompleteCallback<CourseListResponse>(CourseListResponse.class) {
											@Override
											public void onComplete(Response response, CourseListResponse courseListResponse) {
												// The refresh indicator stops first, whether or not
												// the response succeeded.
												mPtrFrame.refreshComplete();
		
												if ( courseListResponse.isSuccess() ) {
													// The first success creates the adapter over the
													// response list; later refreshes clear and refill
													// that list so the adapter sees the change.
													if ( list == null ) {
														list = courseListResponse.getData().getItems();
														adapter = new CourseGridAdapter(TeacherDetailActivity.this, list);
														// Two columns across the screen minus a 20 dp
														// margin, with 16:9 cells, e.g. 1080 px at 3x
														// density: (1080 - 60) / 2 = 510 wide and 510 * 9 /
														// 16 = 286 tall after integer division.
														int gridWidth = (getWindowManager().getDefaultDisplay().getWidth() - ValueUtil.dip2px(TeacherDetailActivity.this, 20)) / 2;
														int gridHeight = gridWidth * 9 / 16;
														adapter.setGridHeight(gridHeight);
														adapter.setGridWidth(gridWidth);
														gridView.setAdapter(adapter);
													} else {
														list.clear();
														list.addAll(courseListResponse.getData().getItems());
														adapter.notifyDataSetChanged();
													}
													gridView.onFinishLoading(courseListResponse.getData().hasMore());
		
													// Page 1 is loaded, so load-more continues with page
													// 2.
													pageNumber=2;
												} else {
													gridView.onFinishLoading(false);
												}
											}
										});
	}
	
	
	@Override
	public void onDestroy() {
		// Requests tagged with this activity are cancelled before it is destroyed, so their
		// callbacks don't run against a dead screen.
		OkHttpHelper.getInstance().cancelTag( this);
		super.onDestroy();
	}
	
}
