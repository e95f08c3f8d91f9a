// Stand-in for the Easemob 2.x SDK event object handed to EMEventListener.onEvent. No chat server
// can be reached here, so no event is ever raised.
package com.easemob;

public class EMNotifierEvent {
}
