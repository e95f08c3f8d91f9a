/*
 * Hosts seven tabbed song lists, one Music1Fragment for each category id from 0 to 6. The intent's
 * isDownload flag decides whether every fragment is set up for downloaded songs or for favourites.
 * In download mode the title bar's right button steps through an edit, cancel and delete cycle,
 * each step posted as an EventBus message, and a callback installed on each fragment relabels that
 * button. Play requests from the base class carry a group position equal to category id minus one,
 * which the two switch methods turn into the matching fragment. Music-state broadcasts redraw the
 * fragment for the playing song's category.
 */
package com.quavovo.latin100.activity.music;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.quavovo.latin100.adapter.XViewPageAdapter;
import com.quavovo.latin100.interfaces.OnCallBackListener;
import com.quavovo.latin100.tools.music.AudioInfo;
import com.quavovo.latin100.util.EventMassage;
import com.quavovo.latin100.util.OutMusicToAppUtil;
import com.quavovo.latin100.views.TitleView;
import com.quavovo.latin100.views.dialog.GeneralTipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import onez.latin100.R;

import org.greenrobot.eventbus.EventBus;

public class FavRootActivity extends MusicBaseListAcitvity {
	/**
	 * Tab labels in the same order as the fragments added to fgList, so label i heads the fragment
	 * with category id i.
	 */
	private String[] title = {"全部", "恰恰", "伦巴", "牛仔", "桑巴", "斗牛", "其他"};

	private List<Fragment> fgList;
	private Music1Fragment videoLayout0, videoLayout1, videoLayout2, videoLayout3, videoLayout4, videoLayout5, videoLayout6;
	private XViewPageAdapter mAdapter;
	private XTabLayout mTabLayout;
	private LayoutInflater inflate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_musicfav_root);

		initView(savedInstanceState);
		initListener();
		initService();
	}

	/**
	 * Each fragment gets a params map with one mode key, isDownload or onlyfav set to 1, plus its
	 * category id as a string.
	 */
	private void setArgumentsToFragment(Music1Fragment tmp, String style) {
		HashMap params = new HashMap();
		if (isDownload) {
			params.put("isDownload", "1");
		} else {
			params.put("onlyfav", "1");
		}
		params.put("categoryid", style);
		Bundle arguments = new Bundle();
		arguments.putSerializable("params", params);
		tmp.setArguments(arguments);
	}

	@Override
	public AudioInfo findAudioInfoByPosition(int childPosition, int groupPosition) {
		// The group position is one less than the category id: -1 reaches the category 0 fragment
		// and 5 reaches the category 6 fragment. Any other value returns null.
		switch (groupPosition) {
			case -1:
				return videoLayout0.findAudioInfoByPosition(childPosition);
			case 0:
				return videoLayout1.findAudioInfoByPosition(childPosition);
			case 1:
				return videoLayout2.findAudioInfoByPosition(childPosition);
			case 2:
				return videoLayout3.findAudioInfoByPosition(childPosition);
			case 3:
				return videoLayout4.findAudioInfoByPosition(childPosition);
			case 4:
				return videoLayout5.findAudioInfoByPosition(childPosition);
			case 5:
				return videoLayout6.findAudioInfoByPosition(childPosition);
		}
		return null;
	}

	@Override
	public void afterClickItem(int childPosition, int groupPosition) {
		// Uses the same offset as findAudioInfoByPosition. The chosen fragment's rows are redrawn,
		// then its list becomes the music manager's current play list.
		switch (groupPosition) {
			case -1:
				videoLayout0.notifyDataSetChanged();
				mApp.getMusicManager().setCurAudioInfos(videoLayout0.list);
				break;
			case 0:
				videoLayout1.notifyDataSetChanged();
				mApp.getMusicManager().setCurAudioInfos(videoLayout1.list);
				break;
			case 1:
				videoLayout2.notifyDataSetChanged();
				mApp.getMusicManager().setCurAudioInfos(videoLayout2.list);
				break;
			case 2:
				videoLayout3.notifyDataSetChanged();
				mApp.getMusicManager().setCurAudioInfos(videoLayout3.list);
				break;
			case 3:
				videoLayout4.notifyDataSetChanged();
				mApp.getMusicManager().setCurAudioInfos(videoLayout4.list);
				break;
			case 4:
				videoLayout5.notifyDataSetChanged();
				mApp.getMusicManager().setCurAudioInfos(videoLayout5.list);
				break;
			case 5:
				videoLayout6.notifyDataSetChanged();
				mApp.getMusicManager().setCurAudioInfos(videoLayout6.list);
				break;
		}
	}

	@Override
	protected void doAudioReceive(Context context, Intent intent) {
		super.doAudioReceive(context, intent);
		if (intent.getAction().equals("com.quavovo.latin100.init.music")) {
			// This switch uses the category id itself, not the minus-one group position used
			// above, so category 4 redraws videoLayout4. Any other id redraws all seven fragments.
			switch (mApp.getMusicManager().getCurAudioInfo().getCategoryid()) {
				case 0:
					if (videoLayout0 != null) {
						videoLayout0.notifyDataSetChanged();
					}
					break;
				case 1:
					if (videoLayout1 != null) {
						videoLayout1.notifyDataSetChanged();
					}
					break;
				case 2:
					if (videoLayout2 != null) {
						videoLayout2.notifyDataSetChanged();
					}
					break;
				case 3:
					if (videoLayout3 != null) {
						videoLayout3.notifyDataSetChanged();
					}
					break;
				case 4:
					if (videoLayout4 != null) {
						videoLayout4.notifyDataSetChanged();
					}
					break;
				case 5:
					if (videoLayout5 != null) {
						videoLayout5.notifyDataSetChanged();
					}
					break;
				case 6:
					if (videoLayout6 != null) {
						videoLayout6.notifyDataSetChanged();
					}
					break;
				default:
					videoLayout0.notifyDataSetChanged();
					videoLayout1.notifyDataSetChanged();
					videoLayout2.notifyDataSetChanged();
					videoLayout3.notifyDataSetChanged();
					videoLayout4.notifyDataSetChanged();
					videoLayout5.notifyDataSetChanged();
					videoLayout6.notifyDataSetChanged();
					break;
			}

		}
	}

	private void showTipDialog() {
		// On confirmation, posts SHANCHU and sets the button back to its edit label, which leaves
		// edit mode.
		GeneralTipDialog tipDialog = new GeneralTipDialog(new GeneralTipDialog.Builder().contentText("确定要删除下载吗?").sureText("确定").context(FavRootActivity.this).callBackListener(new OnCallBackListener<Object>() {
			@Override
			public void callBack(Object obj) {
				EventBus.getDefault().post(new EventMassage<>("SHANCHU"));
				mTlView.setRightText("编辑");
				mTlView.refreshUI();
			}
		}));
		tipDialog.show();
	}
	private TitleView mTlView;
	private boolean isDownload;

	protected void initView(Bundle savedInstanceState) {
		super.initView();
		mTabLayout = (XTabLayout) findViewById(R.id.tab_layout);
		// The title bar of activity_musicfav_root, which MusicRootActivity reads under the same id.
		mTlView = findViewById(R.id.my_fav_tlv_title);
		Intent intent = getIntent();
		// Defaults to false, so without this extra the screen shows favourites and has no right
		// button.
		isDownload = intent.getBooleanExtra("isDownload", false);
		if (isDownload) {
			mTlView.build(new TitleView.Builder().setBackGons(false).setBackImg(R.drawable.back_chevron).setImmersionBar(true).setRightStr("编辑").setTitleStr("我的下载"))
					.setOnRightTitleClickListener(new TitleView.OnRightTitleClickListener() {
						@Override
						public void onRightTitle() {
							// The current label is the state. Edit switches to cancel and posts
							// BIANJI, and cancel switches back to edit and posts WANCHENG. Any
							// other label, such as the delete label set by the selection callback,
							// asks for confirmation instead.
							String rightText = mTlView.getRightText().toString();
							mTlView.setRightTextColor(R.color.blue_color);
							if (rightText.equals("编辑")) {
								mTlView.setRightText("取消");
								EventBus.getDefault().post(new EventMassage<>("BIANJI"));
							} else if ("取消".equals(rightText)) {
								mTlView.setRightText("编辑");
								EventBus.getDefault().post(new EventMassage<>("WANCHENG"));
							} else {
								showTipDialog();
							}
							mTlView.refreshUI();
						}
					}).refreshUI();
			mTlView.setRightTextColor(R.color.blue_color);
			mTlView.refreshUI();

		} else {
			mTlView.build(new TitleView.Builder().setBackGons(false).setBackImg(R.drawable.back_chevron).setImmersionBar(true).setTitleStr("我的喜欢")).refreshUI();
		}
		videoLayout0 = new Music1Fragment();
		videoLayout1 = new Music1Fragment();
		videoLayout2 = new Music1Fragment();
		videoLayout3 = new Music1Fragment();
		videoLayout4 = new Music1Fragment();
		videoLayout5 = new Music1Fragment();
		videoLayout6 = new Music1Fragment();
		setArgumentsToFragment(videoLayout0, "0");
		setArgumentsToFragment(videoLayout1, "1");
		setArgumentsToFragment(videoLayout2, "2");
		setArgumentsToFragment(videoLayout3, "3");
		setArgumentsToFragment(videoLayout4, "4");
		setArgumentsToFragment(videoLayout5, "5");
		setArgumentsToFragment(videoLayout6, "6");
		fgList = new ArrayList<>();
		mAdapter = new XViewPageAdapter(getSupportFragmentManager(), fgList, title);
		fgList.add(videoLayout0);
		fgList.add(videoLayout1);
		fgList.add(videoLayout2);
		fgList.add(videoLayout3);
		fgList.add(videoLayout4);
		fgList.add(videoLayout5);
		fgList.add(videoLayout6);
		for (int i = 0; i < fgList.size(); i++) {
			Music1Fragment musicDownFragment = (Music1Fragment) fgList.get(i);
			// Selection callback: a value of 1 turns the right button into a red delete label, and
			// any other value turns it into a black cancel label.
			musicDownFragment.setMusic1Fragment(new Music1Fragment.ClickLayoutData() {
				@Override
				public void selsectClick(int beishu) {
					if (beishu==1) {
						mTlView.setRightText("删除");
						mTlView.setRightTextColor(com.alsabex.base.R.color.red);
					} else {
						mTlView.setRightText("取消");
						mTlView.setRightTextColor(R.color.text_black_color1);
					}
					mTlView.refreshUI();
				}
			});
		}
		ViewPager mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPager.setAdapter(mAdapter);
		// With seven pages, a limit of six keeps every other page alive beside the current one, so
		// switching tabs does not rebuild any fragment's view.
		mViewPager.setOffscreenPageLimit(6);
		mTabLayout.setupWithViewPager(mViewPager);
		inflate = LayoutInflater.from(this);
	}

	@Override
	protected void onDestroy() {
		// Cached music files are deleted before the base class tears down.
		OutMusicToAppUtil.Companion.deleteCacheMusicFile();
		super.onDestroy();
	}

	@Override
	protected int[] gestureNavigationBottomBarIds() {
		return new int[]{R.id.llay_music_play};
	}

	@Override
	protected boolean usesTransparentGestureNavigation() {
		return true;
	}
}
