/*
 * Adds a single boolean data value to the common reply envelope; it is false when the reply omits
 * it.
 */
package com.quavovo.latin100.bean;

/**
 * Reply whose data is a single flag, for example whether a song is in the user's favourites.
 */
public class BooleanResponse extends BaseResponse {

    private boolean data;

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
