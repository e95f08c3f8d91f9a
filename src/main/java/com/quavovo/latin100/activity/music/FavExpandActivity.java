/*
 * Loads the user's song list with the intent's request parameters plus user id and page 1. The
 * returned songs are sorted into six fixed buckets keyed 1 to 6 by category id, and each bucket is
 * shown as one expanded group of an expandable list. Pull-to-refresh repeats the same request,
 * clears every bucket and builds a new adapter. The map is therefore the one store that the
 * adapter, the click lookup and the play-list handoff all read, and group position g always reads
 * bucket g + 1. Child clicks go to the base class's permission-or-play path, and this class
 * overrides that base class's findAudioInfoByPosition and afterClickItem.
 */
package com.quavovo.latin100.activity.music;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavovo.latin100.bean.MusicListResponse;
import com.quavovo.latin100.tools.CompleteNewNetCallback;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.tools.music.AudioInfo;
import com.quavovo.latin100.util.HeightBarViewUtil;
import com.quavovo.latin100.util.MusicSongRowStyle;
import com.quavovo.latin100.views.PtrSimpleFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import onez.latin100.R;

public class FavExpandActivity extends MusicBaseListAcitvity {
	private ExpandableListView expandListView;
	private MemberAdapter adapter;
	/**
	 * Category buckets keyed 1 to 6. The keys are created once in initView and never added or
	 * removed, so there are always six groups, and each load clears and refills the lists in
	 * place.
	 */
	private HashMap<Integer, List<AudioInfo>> totalMap;
	private View mView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_fav);
		initView();
		initListener();
		initService();
	}

	@Override
	protected void initView() {
		super.initView();
		initProgressDialog();
		totalMap = new HashMap<>();
		List<AudioInfo> favs = new ArrayList<>();
		totalMap.put(1, favs);
		List<AudioInfo> favs2 = new ArrayList<>();
		totalMap.put(2, favs2);
		List<AudioInfo> favs3 = new ArrayList<>();
		totalMap.put(3, favs3);
		List<AudioInfo> favs4 = new ArrayList<>();
		totalMap.put(4, favs4);
		List<AudioInfo> favs5 = new ArrayList<>();
		totalMap.put(5, favs5);
		List<AudioInfo> favs6 = new ArrayList<>();
		totalMap.put(6, favs6);
		findViewById(R.id.title_right).setVisibility(View.GONE);
		Serializable params = getIntent().getSerializableExtra("params");
		HashMap<String, String> fav = (HashMap<String, String>) params;
		setTitleName("我的收藏");
		expandListView = (ExpandableListView) findViewById(R.id.expand_listview);
		mView = findViewById(R.id.v_view);

		HeightBarViewUtil.barHeight(this, mView);
		mPtrFrame = (PtrSimpleFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
		mPtrFrame.setEnabledNextPtrAtOnce(true);
		// The header stays in its loading state for at least 600 ms even when the response arrives
		// sooner.
		mPtrFrame.setLoadingMinTime(600);
		mPtrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				requireFirstPageDate();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, expandListView, header);
			}
		});
		// The first load runs right away; the handler above only serves later pulls.
		requireFirstPageDate();
	}

	private PtrSimpleFrameLayout mPtrFrame;

	/**
	 * Always asks for page 1, with the intent parameters and the user id added on top, so a
	 * refresh replaces the whole list rather than appending to it.
	 */
	private void requireFirstPageDate() {
		HashMap params = new HashMap();
		params.putAll(getRequireHashMap());
		params.put("userid", getUserID());
		params.put("page", "1");
		OkHttpHelper.getInstance().get("https://www.music-service.example/api/music/getlist", params, new CompleteNewNetCallback<MusicListResponse>(MusicListResponse.class) {
			@Override
			public void onSuccess(Response response, MusicListResponse musicListResponse) {
				// Ends the refresh animation before looking at the result, and onFailure does the
				// same, so the header is released whatever the outcome.
				mPtrFrame.refreshComplete();
				if (musicListResponse.isSuccess()) {
					List<AudioInfo> tmpAudioInfos = musicListResponse.getData().getItems();
					// group the songs by category, keys 1..6 map to the expandable groups
					for (Integer style : totalMap.keySet()) {
						// Each bucket is cleared first so a reload does not duplicate songs. A
						// song whose category id is outside 1 to 6 lands in no bucket and is not
						// shown. For example, a song with category id 3 goes into bucket 3 and
						// appears under group position 2.
						totalMap.get(style).clear();
						for (AudioInfo tmp : tmpAudioInfos) {
							if (tmp.getCategoryid() == style) {
								totalMap.get(style).add(tmp);
							}
						}
					}
					// A fresh adapter is set after every successful load, and then the groups are
					// expanded so songs show without tapping headers.
					adapter = new MemberAdapter(FavExpandActivity.this);
					expandListView.setAdapter(adapter);
					int count = expandListView.getCount();
					for (int i = 0; i < count; i++) {
						expandListView.expandGroup(i);
					}
				} else {
					showErrorToast(musicListResponse.getMessage());
				}
			}

			@Override
			public void onFailure(Request request, Exception e) {
				mPtrFrame.refreshComplete();
			}
		});
	}

	@Override
	protected void initListener() {
		super.initListener();
		BackButtonListener();
		expandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Passes child position first and group position second, the reverse of the
				// listener's argument order. Returning true marks the click as handled.
				requestCheckPermissionsOrPlay(childPosition, groupPosition,0);
				return true;
			}
		});
	}

	/**
	 * Returns the map passed in the starting intent under params; requireFirstPageDate copies it
	 * into each request.
	 */
	protected HashMap<String, String> getRequireHashMap() {
		return (HashMap<String, String>) getIntent().getSerializableExtra("params");
	}

	@Override
	public void afterClickItem(int childPosition, int groupPosition) {
		// Redraws the rows so the row styles follow the new playing song. The clicked group's
		// bucket then becomes the music manager's current play list, with group position g mapping
		// to bucket g + 1.
		adapter.notifyDataSetChanged();
		mApp.getMusicManager().setCurAudioInfos(totalMap.get(groupPosition + 1));
	}

	@Override
	public AudioInfo findAudioInfoByPosition(int childPosition, int groupPosition) {
		// Subtracts the list's header view count before indexing the bucket. With no header views,
		// child 4 of group 0 is item 4 of bucket 1.
		return totalMap.get(groupPosition + 1).get(childPosition - expandListView.getHeaderViewsCount());
	}

	@Override
	protected void doAudioReceive(Context context, Intent intent) {
		super.doAudioReceive(context, intent);
		// Only the init.music broadcast triggers a redraw. The null check covers a broadcast that
		// arrives before the first successful load has created an adapter.
		if (intent.getAction().equals("com.quavovo.latin100.init.music")) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected int[] gestureNavigationBottomBarIds() {
		return new int[]{R.id.llay_music_play};
	}

	@Override
	protected boolean usesTransparentGestureNavigation() {
		return true;
	}

	/**
	 * Reads totalMap directly for counts and rows. getGroup and getChild return null and every id
	 * is 0, so nothing here depends on item objects or stable ids.
	 */
	private class MemberAdapter extends BaseExpandableListAdapter {

		private LayoutInflater mInflater = null;

		public MemberAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getGroupCount() {
			// Six, from the buckets created in initView.
			return totalMap.keySet().size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return totalMap.get(groupPosition + 1).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
								 ViewGroup parent) {
			View rowView = null;
			GroupHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new GroupHolder();
				rowView = mInflater.inflate(R.layout.expand_group_item, null);
				viewHolder.statusView = (ImageView) rowView.findViewById(R.id.group_arrow_iv);
				viewHolder.groupNameTv = (TextView) rowView.findViewById(R.id.group_title_tv);
				rowView.setTag(viewHolder);
			} else {
				rowView = convertView;
				viewHolder = (GroupHolder) rowView.getTag();
			}

			// Group titles come from the app's category name list by position, so index 0 labels
			// bucket 1.
			viewHolder.groupNameTv.setText(mApp.getOtherManage().getMusicCategoryList().get(groupPosition));
			if (isExpanded) {
				viewHolder.statusView.setImageResource(R.drawable.arrow_down_black);
			} else {
				viewHolder.statusView.setImageResource(R.drawable.arrow_right_black);
			}
			return rowView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
								 View convertView, ViewGroup parent) {
			View rowView = null;
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				rowView = mInflater.inflate(R.layout.listitem_music_play, null);
				viewHolder.statusView = (ImageView) rowView.findViewById(R.id.status);
				viewHolder.songNameTv = (TextView) rowView.findViewById(R.id.songName);
				viewHolder.indexTv = (TextView) rowView.findViewById(R.id.indexTv);
				viewHolder.danceTag = (ImageView) rowView.findViewById(R.id.tv_tag);
				// The more button is hidden only when a row is inflated; recycled rows were made
				// in this same branch, so they keep it hidden.
				View viewById = rowView.findViewById(R.id.item_more);
				viewById.setVisibility(View.INVISIBLE);
				rowView.setTag(viewHolder);
			} else {
				rowView = convertView;
				viewHolder = (ViewHolder) rowView.getTag();
			}

			AudioInfo fav = totalMap.get(groupPosition + 1).get(childPosition);
			// Styling receives the song's id, dance type, category and child position. The name is
			// set afterwards, so the row ends up showing the song name from AudioInfo.
			MusicSongRowStyle.bind(FavExpandActivity.this, viewHolder.songNameTv, viewHolder.indexTv, viewHolder.statusView,viewHolder.danceTag,
					fav.getMusicid(), fav.getDancetype(),fav.getCategoryid(),childPosition, false);
			viewHolder.songNameTv.setText(fav.getSongName());
			return rowView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * Keeps a group row's arrow and title views in the row's tag, so recycled rows skip the view
	 * lookups.
	 */
	private static class GroupHolder {
		private ImageView statusView;
		private TextView groupNameTv;
	}

	/**
	 * Same tag-held cache for a song row's status icon, name, index and dance tag views.
	 */
	private static class ViewHolder {
		private ImageView statusView;
		private TextView songNameTv,indexTv;
		private ImageView danceTag;
	}
}
