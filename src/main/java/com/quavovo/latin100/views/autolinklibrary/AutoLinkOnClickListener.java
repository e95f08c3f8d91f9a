package com.quavovo.latin100.views.autolinklibrary;

/**
 * Receives taps on text matched as an auto-link.
 */
public interface AutoLinkOnClickListener {
    /**
     * Callback when an autolink is selected. It will contain a reference to the
     * {@link AutoLinkMode} which was selected and the selected string.
     */
    void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText);
}
