/*
 * Shows one non-swipeable pager page, filled by a fragment chosen from the intent's viewType. With
 * 0 the page holds a TopicFragment that gets params0. With any other value it holds a period-list
 * fragment whose arguments carry params1 and ask it to load on start. The resume, pause and
 * destroy lifecycle calls are passed on to topicFragment while the pager sits at page 0.
 */
package com.quavovo.latin100.activity.mine;

import android.os.Bundle;
import android.transition.Explode;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.quavovo.latin100.activity.common.BaseActivity;
import com.quavovo.latin100.activity.fragment.NewOnlineChildClassesFragment;
import com.quavovo.latin100.activity.topic.TopicFragment;
import com.quavovo.latin100.adapter.XViewPageAdapter;
import com.quavovo.latin100.util.HeightBarViewUtil;
import com.quavovo.latin100.views.XViewPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import onez.latin100.R;

public class CommentRootActivity extends BaseActivity {

	private View mView;
	private XViewPageAdapter mAdapter;
	private XViewPage mVpPageView;
	private int viewType = 0; // 0 动态，其他 课时
	private TopicFragment topicFragment;
	private List<Fragment> fgList;
	private NewOnlineChildClassesFragment onlineChildClassesFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Content transitions must be requested before any content is set, so this comes ahead of
		// super.onCreate and setContentView.
		getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
		getWindow().setEnterTransition(new Explode());
		getWindow().setExitTransition(new Explode());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_money_log_root);
		initView(savedInstanceState);
		initListener();
	}

	private void initListener() {
		findViewById(R.id.title_right).setVisibility(View.GONE);
		BackButtonListener();
	}

	private void initView(Bundle savedInstanceState) {
		setTitleName(getIntent().getStringExtra("title"));
		// A missing extra gives 0, which selects the topic fragment.
		viewType = getIntent().getIntExtra("viewType", 0);
		mView = findViewById(R.id.view);
		HeightBarViewUtil.barHeight(this, mView);
		// After a recreation the pager shows the fragment the manager restored.
		topicFragment = restoredOr(TopicFragment.class, new TopicFragment());
		onlineChildClassesFragment = new NewOnlineChildClassesFragment();

		// Either params extra may be absent, and then null is passed on unchanged.
		HashMap<String, String> params0=(HashMap<String, String>) getIntent().getSerializableExtra("params0");
		topicFragment.setParams(params0);
		HashMap<String, String> params1=(HashMap<String, String>) getIntent().getSerializableExtra("params1");
		Bundle bundle= new Bundle();
		// These arguments are read by the period-list fragment when it is created, so they must be
		// set before the adapter attaches it.
		bundle.putInt("viewType", 1);
		bundle.putBoolean("isSearch", true);
		bundle.putBoolean("period_list_load_on_start", true);
		bundle.putSerializable("period_list_request_params", params1);
		onlineChildClassesFragment.setArguments(bundle);
		fgList = new ArrayList<>();
		// Only one fragment goes into the list, so the pager has exactly one page, at index 0.
		if (viewType == 0) {
			fgList.add(topicFragment);
		} else {
			fgList.add(onlineChildClassesFragment);
		}
		mVpPageView = findViewById(R.id.viewpager);

		mAdapter = new XViewPageAdapter(getSupportFragmentManager(), fgList);
		// Swiping and switch animation are turned off, and an offscreen limit of 1 keeps one
		// neighbour page alive.
		mVpPageView.setScroll(false).setSwitchAnimation(false).setOffscreenPageLimit(1);
		mVpPageView.setAdapter(mAdapter);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}


	@Override
	protected void onResume() {
		super.onResume();
		if (mVpPageView.getCurrentItem() == 0)
			topicFragment.onXResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mVpPageView.getCurrentItem() == 0)
			topicFragment.onXPause();
	}

	@Override
	protected void onDestroy() {
		// Forwarded before super.onDestroy, while the fragment is still attached.
		if (mVpPageView.getCurrentItem() == 0)
			topicFragment.onXDestroy();
		super.onDestroy();
	}

	private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
		public MyAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container) {
			TextView textView = (TextView) convertView;
			switch (position) {
				case 0:
					textView.setText("动态");
					break;
				case 1:
					textView.setText("课时");
					break;
			}
			return textView;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			switch (position) {
				case 0:
					return topicFragment;
				case 1:
					return onlineChildClassesFragment;
				default:
					return null;
			}
		}
	}

	@Override
	protected boolean usesTransparentGestureNavigation() {
		return true;
	}
}
