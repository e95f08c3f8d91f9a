/*
 * Types the course list reply: the paging fields come from PagerData, and the page's entries sit
 * in data.items, which is null when absent. Each item is a full CourseBean, so it can be passed on
 * directly as the course extra.
 */
package com.quavovo.latin100.bean;

import java.util.List;

/**
 * One page of courses from course/getlist.
 */
public class CourseListResponse extends BaseResponse {

    private CourseListData data;

    public CourseListData getData() {
        return data;
    }

    public void setData(CourseListData data) {
        this.data = data;
    }

    /**
     * Paging fields come from PagerData.
     */
    public static class CourseListData extends PagerData {

        private List<CourseBean> items;

        public List<CourseBean> getItems() {
            return items;
        }

        public void setItems(List<CourseBean> items) {
            this.items = items;
        }
    }
}
