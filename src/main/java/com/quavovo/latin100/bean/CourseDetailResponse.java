/*
 * Typed course detail reply; data is null when the reply has none.
 */
package com.quavovo.latin100.bean;

/**
 * Reply of course/detail: data is the course.
 */
public class CourseDetailResponse extends BaseResponse {

    private CourseBean data;

    public CourseBean getData() {
        return data;
    }

    public void setData(CourseBean data) {
        this.data = data;
    }
}
