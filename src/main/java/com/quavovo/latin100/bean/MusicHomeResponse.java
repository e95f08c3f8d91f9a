/*
 * BaseResponse subclass whose data is a list of lists of AudioInfo. The outer index is the
 * category position and the inner list holds that category's songs, so data.get(0) is the first
 * category's row.
 */
package com.quavovo.latin100.bean;

import com.quavovo.latin100.tools.music.AudioInfo;

import java.util.List;

/**
 * Reply of music/homelist: data holds one list of songs per music category, in category order
 * (the home rows show the first three names of each).
 */
public class MusicHomeResponse extends BaseResponse {

    private List<List<AudioInfo>> data;

    public List<List<AudioInfo>> getData() {
        return data;
    }

    public void setData(List<List<AudioInfo>> data) {
        this.data = data;
    }
}
