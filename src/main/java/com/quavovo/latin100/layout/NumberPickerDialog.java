/*
 * Holds nothing but a no-argument confirm callback interface; the class itself has no state or
 * behavior.
 */
package com.quavovo.latin100.layout;

/**
 * Only the confirm callback is used in this program: ShareUtil.showBottomPopupWinLive takes it to
 * report that a share option was picked.
 */
public class NumberPickerDialog {

    public interface SureButtonClick {
        void onSureButtonClick();
    }
}
