/*
 * Wraps the search/all reply: BaseResponse supplies the shared reply fields and data holds
 * SearchData, whose four lists each carry one kind of match, so a caller reads the envelope first
 * and then the list it needs.
 */
package com.quavovo.latin100.bean;

import java.util.List;

/**
 * Reply of search/all: the first matches of a keyword among topics, members, course periods and
 * songs.
 */
public class SearchResponse extends BaseResponse {

    private SearchData data;

    public SearchData getData() {
        return data;
    }

    public void setData(SearchData data) {
        this.data = data;
    }

    /**
     * Each list is null, not empty, when the reply leaves its key out; nothing here substitutes an
     * empty list.
     */
    public static class SearchData {

        private List<TopicBean> topicItems;

        private List<SearchedMemberBean> userItems;

        private List<PeriodBean> periodItems;

        private List<SearchMusicBean> musicItems;

        public List<TopicBean> getTopicItems() {
            return topicItems;
        }

        public void setTopicItems(List<TopicBean> topicItems) {
            this.topicItems = topicItems;
        }

        public List<SearchedMemberBean> getUserItems() {
            return userItems;
        }

        public void setUserItems(List<SearchedMemberBean> userItems) {
            this.userItems = userItems;
        }

        public List<PeriodBean> getPeriodItems() {
            return periodItems;
        }

        public void setPeriodItems(List<PeriodBean> periodItems) {
            this.periodItems = periodItems;
        }

        public List<SearchMusicBean> getMusicItems() {
            return musicItems;
        }

        /**
         * Holds the list passed in, not a copy, so later edits to it show through getMusicItems.
         */
        public void setMusicItems(List<SearchMusicBean> musicItems) {
            this.musicItems = musicItems;
        }
    }
}
