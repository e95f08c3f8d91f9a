/*
 * Keeps data as a map from text to text, so the caller must parse every value, numbers included,
 * and a missing key gives null.
 */
package com.quavovo.latin100.bean;

import java.util.HashMap;

/**
 * Reply whose data is a flat object of text values, for example period/checkvip:
 * {"rank": "1", "expiredAt": "..."}.
 */
public class HashMapResponse extends BaseResponse {

    private HashMap<String, String> data;

    public HashMap<String, String> getData() {
        return data;
    }

    public void setData(HashMap<String, String> data) {
        this.data = data;
    }
}
