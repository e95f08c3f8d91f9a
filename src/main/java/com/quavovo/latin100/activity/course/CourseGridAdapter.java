/*
 * Binds a list of course records to grid cells. Each cell shows a cover image, the course title
 * and the teacher's name. The owning screen sets the cell size through setGridWidth and
 * setGridHeight. getView applies that size to each newly inflated cell and reuses inflated cells
 * through a ViewHolder stored as the view tag.
 */
package com.quavovo.latin100.activity.course;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.latin100.activity.common.BaseActivity;
import com.quavovo.latin100.bean.CourseBean;
import com.quavovo.latin100.tools.ValueUtil;
import com.quavovo.latin100.util.DensityUtils;
import com.quavovo.latin100.util.GlideLoadImageUtils;

import java.util.List;

import onez.latin100.R;

public class CourseGridAdapter extends BaseAdapter {

	private BaseActivity mContext;
	private List<CourseBean> list;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions rectOptions;
	private String userId;
	private int gridWidth;
	private int gridHeight;

	public CourseGridAdapter(BaseActivity mContext, List<CourseBean> list) {
		this.list = list;
		this.mContext = mContext;
		this.userId = mContext.getITopicApplication().getMyUserBeanManager().getUserId();
		rectOptions = mContext.getITopicApplication().getOtherManage().getCoverImageOptions();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// 使用自定义的布局文件作为Layout
			convertView = LayoutInflater.from(mContext).inflate(R.layout.griditem_course, null);
			holder.cover = (ImageView) convertView.findViewById(R.id.cover);
			holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.mLLayBg = (RelativeLayout) convertView.findViewById(R.id.llay_bg);
			// The cell background's parent must be a LinearLayout, since its layout params are
			// cast to that type. The size sticks to the inflated view, so a recycled cell keeps
			// whatever width and height were current when it was first inflated, and both are 0 if
			// the setters were not called yet.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.mLLayBg.getLayoutParams();
			params.width = gridWidth;
			params.height = gridHeight;
			holder.mLLayBg.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CourseBean course = list.get(position);

		// Asks for a 1280 by 720 cover URL, then loads it with an 8 dp value converted to pixels
		// for the current screen density, using moren_class as the fallback image.
		String url = ValueUtil.getQiniuCoverUrl(course.getCover(), 1280, 720);
		GlideLoadImageUtils.glideLoadFilletErrorImageFadeUtils(mContext, url, holder.cover, R.mipmap.moren_class, DensityUtils.dip2px(mContext,8.0F));

		holder.title_tv.setText(course.getTitle());
		holder.name_tv.setText("教师："+course.getTeacherName());
		return convertView;
	}

	/**
	 * Must be called before the grid creates its cells, because the width is read only when a cell
	 * is inflated.
	 */
	public void setGridWidth(int gridWidth) {
		this.gridWidth = gridWidth;
	}

	/**
	 * Same rule as the width: the height only reaches cells inflated after this call.
	 */
	public void setGridHeight(int gridHeight) {
		this.gridHeight = gridHeight;
	}

	/**
	 * Caches a cell's child views so a recycled cell is rebound without calling findViewById
	 * again.
	 */
	public static class ViewHolder {
		private ImageView cover;
		private TextView title_tv;
		private TextView name_tv;
		private RelativeLayout mLLayBg;
	}
}
