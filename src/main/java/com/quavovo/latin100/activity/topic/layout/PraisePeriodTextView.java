/*
 * Binds a lesson period's praise count and praised flag to this TextView, and turns a tap into a
 * praise request. setPraiseState only reads the PeriodBean. clickPraise changes nothing on screen
 * itself, so the view shows the new count only after the PeriodManager listeners update the bean
 * and call setPraiseState again.
 */
package com.quavovo.latin100.activity.topic.layout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quavovo.latin100.bean.PeriodBean;
import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.util.Constant;

/**
 * The praise button of a lesson period, twin of PraiseTextView: shows the praise count, and is
 * selected while the current user has praised the period (the layout's selector draws the two
 * states). A tap goes through PeriodManager, whose listeners (the open screens) update the bean
 * and call setPraiseState again.
 */
public class PraisePeriodTextView extends TextView {

    public PraisePeriodTextView(Context context) {
        super(context);
    }

    public PraisePeriodTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PraisePeriodTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the bean's count and whether it is praised.
     */
    public void setPraiseState(Activity activity, PeriodBean bean) {
        // The count is shown as plain decimal digits, so a period with no praise reads "0" rather
        // than hiding the number.
        setText(String.valueOf(bean.getPraiseCount()));
        setSelected(bean.isPraised());
    }

    /**
     * Toggles the praise of the period; a user who is not logged in is sent to log in instead.
     */
    public void clickPraise(Activity activity, PeriodBean bean) {
        // Constant.checkLogined is false for a guest, and the method stops there, so a request
        // never goes out without a logged-in user.
        if (!Constant.checkLogined(activity)) {
            return;
        }
        ITopicApplication.getInstance().getPeriodManager().startPraisePeriod(bean, Constant.getUserID());
    }
}
