/*
 * Stand-in for the Aliyun live push SDK (com.alivc.live.pusher): no camera stream or RTMP ingest
 * can be had here, so the pusher only keeps its state: which URL it was started on and whether it
 * is pushing. Nothing is sent. Only the members this app (and the demo fragment stand-in) call.
 */
package com.alivc.live.pusher;

public class AlivcLivePusher {

    private String pushUrl;
    private boolean pushing;

    public void startPush(String url) {
        pushUrl = url;
        pushing = true;
    }

    /** The SDK's spelling. Starts at once here, like startPush. */
    public void startPushAysnc(String url) {
        startPush(url);
    }

    public void stopPush() {
        pushing = false;
    }

    public boolean isPushing() {
        return pushing;
    }
}
