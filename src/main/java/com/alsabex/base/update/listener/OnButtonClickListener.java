package com.alsabex.base.update.listener;

/**
 * Told which button of the update dialog was pressed.
 */
public interface OnButtonClickListener {

    /** 立即更新 */
    int UPDATE = 0;
    /** 以后再说 */
    int CANCEL = 1;

    /**
     * @param id UPDATE or CANCEL
     */
    void onButtonClick(int id);
}
