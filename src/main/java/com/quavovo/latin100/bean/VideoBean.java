/*
 * Serializable record for one video whose getters change stored values on read. A blank title
 * becomes a fixed placeholder, and file names are turned into URLs through ValueUtil.
 */
package com.quavovo.latin100.bean;

import com.quavovo.latin100.tools.ValueUtil;

import java.io.Serializable;

public class VideoBean implements Serializable{


	private static final long serialVersionUID = 5989764060956802030L;
	/**视频id*/
	private String videoid;
	/**视频标题*/
	private String title;
	/**视频url*/
	private String videourl;
	/**封面url*/
	private String cover;
	
	
	
	public String getVideoid() {
		return videoid;
	}
	public void setVideoid(String videoid) {
		this.videoid = videoid;
	}
	public String getTitle() {
		// Null and empty both give the placeholder, but a title of only spaces is returned
		// unchanged.
		if(title == null || title.equals("")) return "无题"; 
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getCover() {
		// The setter stores the raw name and only this getter converts it, so serialized state
		// keeps the unconverted value.
		return ValueUtil.getQiniuUrlByFileName(cover, false);
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public String getVideourl() {
		return ValueUtil.getQiniuUrlByFileName(videourl, false);
	}
	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}
	
	
	
	
	
	
	
}
