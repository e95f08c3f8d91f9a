/*
 * Generic page of songs shared by several screens: BaseResponse gives the status, and data adds
 * PagerData's counters and the page's AudioInfo entries.
 */
package com.quavovo.latin100.bean;

import com.quavovo.latin100.tools.music.AudioInfo;

import java.util.List;

/**
 * One page of songs (song lists, search results, favourites, play-list details).
 */
public class MusicListResponse extends BaseResponse {

    private MusicListData data;

    public MusicListData getData() {
        return data;
    }

    public void setData(MusicListData data) {
        this.data = data;
    }

    /**
     * Paging fields come from PagerData.
     */
    public static class MusicListData extends PagerData {

        /**
         * Songs of this page only, in reply order; null when absent.
         */
        private List<AudioInfo> items;

        public List<AudioInfo> getItems() {
            return items;
        }

        public void setItems(List<AudioInfo> items) {
            this.items = items;
        }
    }
}
