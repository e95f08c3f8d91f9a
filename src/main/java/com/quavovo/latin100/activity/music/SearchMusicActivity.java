/*
 * Music search screen: the trimmed text of the search box is sent to a remote search endpoint, and
 * the results fill a paged list with pull-to-refresh. A first-page search replaces the result list
 * and adapter and sets the next page to 2. Load-more appends later pages to that same list.
 * Tapping a row hands the list to the app's music manager, then either pauses or resumes the
 * current song or broadcasts a play request and reports the song to a popularity endpoint, and
 * opens the playing screen. Launch extras can hide the search bar and search at once.
 */
package com.quavovo.latin100.activity.music;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavovo.latin100.activity.common.BaseActivity;
import com.quavovo.latin100.bean.BaseResponse;
import com.quavovo.latin100.bean.MusicListResponse;
import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.tools.CompleteCallback;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.tools.music.AudioInfo;
import com.quavovo.latin100.tools.music.AudioMessage;
import com.quavovo.latin100.util.HeightBarViewUtil;
import com.quavovo.latin100.util.MusicSongRowStyle;
import com.quavovo.latin100.views.PagedListView;
import com.quavovo.latin100.views.PtrSimpleFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

import onez.latin100.R;

import pub.devrel.easypermissions.EasyPermissions;

public class SearchMusicActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
	/**
	 * Request code that the EasyPermissions callbacks compare against before they act.
	 */
	private static final int REQUIRE_PERMISSIONS_CODE_WRITE_EXTERNAL_STORAGE = 0x191;
	/**
	 * Replayed by onPermissionsGranted; no code in this class assigns these, so they hold their
	 * default 0.
	 */
	private int lastClickPosition;
	private int lastClickGroup;
	private PagedListView listView;
	/**
	 * The same list object is shared with MusicAdapter and the music manager, so pages appended by
	 * load-more show up in both. It stays null until a first search succeeds.
	 */
	private List<AudioInfo> list;
	private MusicAdapter adapter;
	private View mEmptyLayout;
	private View mView;
	@BindView(R.id.llay_search)
	LinearLayout mLlaySearch;
	private EditText searchbar_et;
	/**
	 * Next page to request: set to 2 after page 1 arrives and raised by one after each successful
	 * load-more.
	 */
	private int pageNumber = 0;
	private PtrSimpleFrameLayout mPtrFrame;
	/**
	 * From the launch extras: true hides the search bar and runs a search with key as soon as the
	 * view is built.
	 */
	private boolean isVisible;
	private String key = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initView, which reads isVisible and key.
		initBundle();
		setContentView(R.layout.activity_search_music);
		// Binding comes before initView because initView uses mLlaySearch.
		ButterKnife.bind(this);
		initView();
		initListener();
	}

	private void initBundle() {
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			isVisible= bundle.getBoolean("isVisible",false);
			key = bundle.getString("key", "");
		}
	}

	private void initView() {
		initProgressDialog();
		listView = findViewById(R.id.paged_listview);
		listView.setPreloadItemCount(8);
		mView = findViewById(R.id.v_top);
		HeightBarViewUtil.barHeight(this, mView);
		mPtrFrame = findViewById(R.id.rotate_header_list_view_frame);
		mPtrFrame.setEnabledNextPtrAtOnce(true);
		mPtrFrame.setLoadingMinTime(600);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				requireFirstPageDate();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull starts a refresh only when the list cannot scroll up any further.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
			}
		});

		// Inflated once and shown only when a first page comes back with no items.
		mEmptyLayout = LayoutInflater.from(this).inflate(R.layout.listview_empty, null);
		TextView mTv = mEmptyLayout
				.findViewById(R.id.textViewMessage);
		mTv.setText("");
		mTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
		mTv.setBackgroundResource(R.mipmap.sousuoques);
		//editext
		searchbar_et = findViewById(R.id.searchbar_et);
		// The keyboard is requested 150 ms later through the field's own message queue, not right
		// away.
		searchbar_et.postDelayed
				(new Runnable() {
					public void run() {
						showKeyboard(searchbar_et);
					}
				}, 150);

		//可编辑
		searchbar_et.setFocusable(true);
		searchbar_et.setFocusableInTouchMode(true);
		searchbar_et.requestFocus();

		//搜索框
		mLlaySearch.setVisibility(isVisible ? View.GONE : View.VISIBLE);
		searchbar_et.setText(TextUtils.isEmpty(key)?"":key);
		// With the bar hidden, the passed key is searched at once, e.g. key "tango" requests page
		// 1 for "tango".
		if(isVisible) {
			requireFirstPageDate();
		}

		//搜索键绑定
		searchbar_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					requireFirstPageDate();
				}
				// Returning false does not consume the action, so the editor's default handling
				// still runs.
				return false;
			}
		});
	}

	/**
	 * 第一页,无paging
	 */
	private void requireFirstPageDate() {
		// Page 1 is always requested here. The keyword is trimmed but not checked, so an empty box
		// still sends a search.
		HashMap<String,String> params = new HashMap<>();
		params.put("page","1");
		params.put("keyword", searchbar_et.getText().toString().trim());
		OkHttpHelper.getInstance().get("https://www.music-host.example/api/search/music", params, SearchMusicActivity.this, new CompleteCallback<MusicListResponse>(MusicListResponse.class) {
			@Override
			public void onComplete(Response response, MusicListResponse result) {
				// The refresh is ended before the result is checked, so the header stops on
				// failure too.
				mPtrFrame.refreshComplete();
				if(result.isSuccess()) {
					SearchMusicActivity.this.list = result.getData().getItems();
					listView.onFinishLoading(result.getData().hasMore());
					// A new adapter is built for each first page, and load-more later notifies
					// this one through the field.
					SearchMusicActivity.this.adapter = new MusicAdapter(SearchMusicActivity.this, SearchMusicActivity.this.list);
					listView.setAdapter(SearchMusicActivity.this.adapter);
					SearchMusicActivity.this.pageNumber = 2;
					// The empty view is set only for zero items; otherwise it is cleared.
					listView.setEmptyView(SearchMusicActivity.this.list.isEmpty() ? mEmptyLayout : null);
				}else {
					// On failure, paging stops and the previous list and adapter stay in place.
					listView.onFinishLoading(false);
				}
			}
		});
	}

	private void initListener() {
		BackButtonListener();
		findViewById(R.id.send_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty box only raises the keyboard. The IME search path above does not make
				// this check.
				if (searchbar_et.getText().length() < 1) {
					showKeyboard(searchbar_et);
				} else {
					hideKeyboard(searchbar_et);
					//搜索逻辑
					requireFirstPageDate();
				}
			}
		});
		listView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {
			@Override
			public void onLoadMoreItems() {
				HashMap<String,String> params = new HashMap<>();
				params.put("keyword",searchbar_et.getText().toString().trim());
				// The keyword is read again from the box on every load; after page 1, pageNumber
				// is 2, so this asks for page 2.
				params.put("page",""+pageNumber);
				OkHttpHelper.getInstance().get("https://www.music-host.example/api/search/music", params, SearchMusicActivity.this, new CompleteCallback<MusicListResponse>(MusicListResponse.class) {
					@Override
					public void onComplete(Response response, MusicListResponse result) {
						if(result.isSuccess()) {
							List<AudioInfo> newInfos = result.getData().getItems();
							// Appends to the list the adapter already holds, so
							// notifyDataSetChanged is enough to show the new rows.
							list.addAll(newInfos);
							adapter.notifyDataSetChanged();
							listView.onFinishLoading(result.getData().hasMore());
							// Advanced only on success, so a failed page would be requested again
							// with the same number.
							pageNumber++;
						}else {
							listView.onFinishLoading(false);
						}
					}
				});
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
				// The service message goes out now and again 400 ms after the playing screen
				// opens. Playback itself waits 400 ms.
				sendMassage("START_MUSIC_SERVICE");
				// The manager receives this same list reference, so later appended pages reach it
				// as well.
				ITopicApplication.getInstance().getMusicManager().setCurAudioInfos(list);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// The three-argument version always plays and returns true, so the playing
						// screen always opens.
						if (checkPermissionsOrPlay(position, 0, 1)) {
							Intent intent = new Intent(SearchMusicActivity.this, PlayingActivity.class);
							startActivity(intent);
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									sendMassage("START_MUSIC_SERVICE");
								}
							}, 400);
						}
					}
				}, 400);
			}
		});
	}

	protected void checkPermissionsOrPlay(int position, int group) {
		clickItem(position, group);
	}

	protected boolean checkPermissionsOrPlay(int position, int group, int requireExternalStorage) {
		clickItem(position, group);
		return true;
	}

	/**
	 * The group is ignored. Header rows are subtracted, so with one header a tap at position 3
	 * reads list index 2.
	 */
	public AudioInfo findAudioInfoByPosition(int position, int group) {
		return list.get(position - listView.getHeaderViewsCount());
	}

	private void clickItem(int position, int group){
		ITopicApplication application = getITopicApplication();
		AudioInfo audioInfo = findAudioInfoByPosition(position, group);
		//重复点击
		if(audioInfo.getMusicid().equals(application.getMusicManager().getPlayIndexHashID())) {
			if(application.getMusicManager().getPlayStatus()==0) {
				Intent intent = new Intent("com.quavovo.latin100.pause.music");
				// This flag lets the broadcast also reach receivers in packages that are in the
				// stopped state.
				intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				sendBroadcast(intent);
				return;
			}else if(application.getMusicManager().getPlayStatus()==1) {
				Intent intent = new Intent("com.quavovo.latin100.resume.music");
				intent.putExtra("com.quavovo.latin100.key", application.getMusicManager().getCurAudioMessage());
				intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				sendBroadcast(intent);
				return;
			}
		}
		//重复点击结束
		afterClickItem(position, group);
		application.getMusicManager().setPlayIndexHashID(audioInfo.getMusicid());
		// The new id is stored first, so the rows are redrawn against it.
		adapter.notifyDataSetChanged();
		Intent intent = new Intent("com.quavovo.latin100.play.music");
		AudioMessage audioMessage = new AudioMessage();
		audioMessage.setAudioInfo(audioInfo);
		intent.putExtra("com.quavovo.latin100.key", audioMessage);
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		sendBroadcast(intent);
		// Popularity report. Its result is ignored, and it is sent without the activity tag that
		// onDestroy cancels by.
		HashMap<String, String> params = new HashMap<>();
		params.put("userid", getUserID());
		params.put("musicid", audioInfo.getMusicid() + "");
		OkHttpHelper.getInstance()
				.post("https://www.music-host.example/api/music/addhot"
						, params
						, new CompleteCallback<BaseResponse>(BaseResponse.class) {
					@Override
					public void onComplete(Response response, BaseResponse result) {
					}
				});
	}

	public void afterClickItem(int position, int group) {
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> list) {
		if (requestCode == REQUIRE_PERMISSIONS_CODE_WRITE_EXTERNAL_STORAGE) {
			clickItem(lastClickPosition, lastClickGroup);
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> list) {
		if (requestCode == REQUIRE_PERMISSIONS_CODE_WRITE_EXTERNAL_STORAGE) {
			showErrorToast("写入SD卡权限被禁止，无法播放音乐");
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards the result so EasyPermissions can call onPermissionsGranted or
		// onPermissionsDenied.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, SearchMusicActivity.this);
	}

	private class MusicAdapter extends BaseAdapter {
		/**
		 * Holds the activity's result list by reference, not a copy.
		 */
		private List<AudioInfo> list;
		private LayoutInflater mInflater;

		public MusicAdapter(Context context, List<AudioInfo> list) {
			this.list = list;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself; songs are read through findAudioInfoByPosition instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final View view;
			final ViewHolder viewHolder;

			// A new row is inflated and its views are looked up once, then cached in the tag.
			// Recycled rows reuse that cache.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				view = mInflater.inflate(R.layout.listitem_music_play, null);

				viewHolder.statusView = (ImageView) view.findViewById(R.id.status);
				viewHolder.songNameTv = (TextView) view.findViewById(R.id.songName);
				viewHolder.indexTv = (TextView) view.findViewById(R.id.indexTv);
				viewHolder.moreImg = (ImageView) view.findViewById(R.id.item_more);
				viewHolder.danceTag = (ImageView) view.findViewById(R.id.danceTag);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				view = convertView;
			}
			AudioInfo audioInfo = list.get(position);
			MusicSongRowStyle.bind(SearchMusicActivity.this, viewHolder.songNameTv, viewHolder.indexTv, viewHolder.statusView, viewHolder.danceTag, audioInfo.getMusicid(), audioInfo.getDancetype(), audioInfo.getCategoryid(), position, false);
			// The more button is hidden on every row of this screen.
			viewHolder.moreImg.setVisibility(View.GONE);
			viewHolder.songNameTv.setText(audioInfo.getSongName());
			return view;
		}
	}

	private static class ViewHolder {
		private TextView indexTv;
		private TextView songNameTv;
		private ImageView statusView;
		private ImageView moreImg;
		private ImageView danceTag;
	}

	@Override
	public void onDestroy() {
		// Cancels the search requests, which were tagged with this activity, before the rest of
		// the teardown runs.
		OkHttpHelper.getInstance().cancelTag(SearchMusicActivity.this);
		super.onDestroy();
	}
	@Override
	protected boolean usesTransparentGestureNavigation() {
		return true;
	}
}
