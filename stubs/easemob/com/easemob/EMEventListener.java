// Stand-in for the Easemob 2.x SDK event listener (implemented by the live-push screens).
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
