/*
 * Holds a video's detail and doubles as a row of the download list: the reply fields describe the
 * video, while index, click, select and barSize belong to the list and sit in the same object.
 * Every count and time is text, so arithmetic needs parsing first. The two nested types hold
 * recommended videos and comments with plain getters and setters. No method computes anything;
 * each returns or replaces exactly one field, and list getters return the stored list itself.
 */
package com.quavovo.latin100.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A video's detail (Media/detail): the video itself, its counts, labels, recommended videos and
 * comments. A downloaded video keeps its bean as the download task's extra, so the bean and its
 * parts are Serializable, and the download list uses the last four fields for its rows.
 */
public class VideoDetailBean implements Serializable {

    /**
     * Pinned at 1 so a bean stored as a download extra reads back under this class; an
     * incompatible field change needs a new value.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Text id; compare with equals rather than ==.
     */
    private String id;

    private String title;

    /**
     * Cover image address.
     */
    private String img;

    /**
     * Address of the video file; also the tag of its download task.
     */
    private String path;

    /**
     * Description shown under the player.
     */
    private String detail;

    /**
     * Publish time as text.
     */
    private String ctime;

    /**
     * View count as text.
     */
    private String views;

    /**
     * Like count as text.
     */
    private String collect;

    /**
     * Comment count as text.
     */
    private String comment_num;

    /**
     * Download count as text.
     */
    private String downloads;

    /**
     * Share count as text.
     */
    private String shares;

    /**
     * 1 when the current member has liked the video.
     */
    private int status;

    /**
     * Duration, "mm:ss".
     */
    private String schis;

    /**
     * Dance type of the video; the download list is filtered by it.
     */
    private String dance_type_id;

    /**
     * Labels of the video.
     */
    private List<String> tag;

    /**
     * Recommended videos.
     */
    private List<ListTjBean> list_tj;

    /**
     * Comments, as the older detail reply carries them.
     */
    private List<CommentListBean> comment_list;

    /**
     * Download list only: 0 while downloading, 1 once finished.
     */
    private int index;

    /**
     * Download list only: ticked for deletion.
     */
    private boolean click;

    /**
     * Download list only: the row is in select mode.
     */
    private boolean select;

    /**
     * Download list only: download progress in percent.
     */
    private int barSize;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Returns the same string the download task is tagged with, so a lookup of the task by this
     * value finds it only while the two still match.
     */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    /**
     * Counts from here to getShares are text; Integer.parseInt on them throws on null, empty or
     * non-numeric values.
     */
    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    /**
     * Text like the other counts; setStatus does not change this field, so a like has to set both.
     */
    public String getCollect() {
        return collect;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getDownloads() {
        return downloads;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    public String getShares() {
        return shares;
    }

    public void setShares(String shares) {
        this.shares = shares;
    }

    /**
     * 0 when the reply has no status, the int default, and only 1 marks a like, so compare with ==
     * 1.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Raw "mm:ss" text; nothing here converts it to seconds.
     */
    public String getSchis() {
        return schis;
    }

    public void setSchis(String schis) {
        this.schis = schis;
    }

    /**
     * Text; compare with equals when filtering.
     */
    public String getDance_type_id() {
        return dance_type_id;
    }

    public void setDance_type_id(String dance_type_id) {
        this.dance_type_id = dance_type_id;
    }

    /**
     * Returns the stored list itself, or null when the reply has no labels.
     */
    public List<String> getTag() {
        return tag;
    }

    public void setTag(List<String> tag) {
        this.tag = tag;
    }

    /**
     * Returns the stored list itself; null when the reply has no list_tj key.
     */
    public List<ListTjBean> getList_tj() {
        return list_tj;
    }

    public void setList_tj(List<ListTjBean> list_tj) {
        this.list_tj = list_tj;
    }

    /**
     * Null when the reply carries no comment_list.
     */
    public List<CommentListBean> getComment_list() {
        return comment_list;
    }

    public void setComment_list(List<CommentListBean> comment_list) {
        this.comment_list = comment_list;
    }

    /**
     * Not transient, so index, click, select and barSize are serialized with the bean and come
     * back with the download task's extra.
     */
    public int getIndex() {
        return index;
    }

    /**
     * Stores any int; the 0 or 1 rule is not checked here.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isClick() {
        return click;
    }

    /**
     * Independent of select: ticking a row does not put it into select mode, and leaving select
     * mode does not clear the tick, so the list must reset both.
     */
    public void setClick(boolean click) {
        this.click = click;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getBarSize() {
        return barSize;
    }

    /**
     * Stores the value unchanged, with no clamp to 0 through 100.
     */
    public void setBarSize(int barSize) {
        this.barSize = barSize;
    }

    /**
     * A recommended video.
     */
    public static class ListTjBean implements Serializable {

        /**
         * Pinned at 1 so a serialized recommendation reads back under this class.
         */
        private static final long serialVersionUID = 1L;

        private String id;

        private String title;

        /**
         * Cover image address.
         */
        private String img;

        /**
         * View count as text.
         */
        private String views;

        /**
         * Duration, "mm:ss".
         */
        private String schis;

        /**
         * Publish time as text.
         */
        private String ctime;

        /**
         * Text id of the recommended video; compare with equals.
         */
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getViews() {
            return views;
        }

        public void setViews(String views) {
            this.views = views;
        }

        /**
         * Same "mm:ss" text as the outer schis.
         */
        public String getSchis() {
            return schis;
        }

        public void setSchis(String schis) {
            this.schis = schis;
        }

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }
    }

    /**
     * A comment on the video.
     */
    public static class CommentListBean implements Serializable {

        /**
         * Pinned at 1 so a serialized comment reads back under this class.
         */
        private static final long serialVersionUID = 1L;

        private String id;

        /**
         * Author's member id.
         */
        private String userid;

        /**
         * Author's name.
         */
        private String realname;

        /**
         * Author's avatar.
         */
        private String avatar;

        private String content;

        /**
         * Time of the comment as text.
         */
        private String ctime;

        /**
         * Id of the member replied to.
         */
        private String r_uid;

        /**
         * Name of the member replied to.
         */
        private String r_name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * The author's id, distinct from id, which names the comment itself.
         */
        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        /**
         * r_uid and r_name are set separately; nothing here keeps them consistent.
         */
        public String getR_uid() {
            return r_uid;
        }

        public void setR_uid(String r_uid) {
            this.r_uid = r_uid;
        }

        public String getR_name() {
            return r_name;
        }

        public void setR_name(String r_name) {
            this.r_name = r_name;
        }
    }
}
