/*
 * Shows a topic's praise count and praised flag, and forwards a tap to HomeManager together with
 * the current member's id. setPraiseState reads the TopicBean as it is. clickPraise only sends the
 * request and leaves the display unchanged, so the bean must be updated and setPraiseState called
 * again before the view changes.
 */
package com.quavovo.latin100.activity.topic.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quavovo.latin100.bean.TopicBean;
import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.util.Constant;

/**
 * The praise button of a topic: shows the praise count, and is selected while the current member
 * has praised the topic (the layout's selector draws the two states).
 */
public class PraiseTextView extends TextView {

    public PraiseTextView(Context context) {
        super(context);
    }

    public PraiseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PraiseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both the text and the selected state are set on every call, so a recycled view given a
     * different bean shows that bean's state, not the previous one.
     */
    public void setPraiseState(Context context, TopicBean bean) {
        setText(String.valueOf(bean.getPraiseCount()));
        setSelected(bean.isPraised());
    }

    /**
     * Praises or un-praises the topic. A member who is not logged in is sent to the login page.
     * The new state reaches this view through the HomeManager praise listeners of its screen.
     */
    public void clickPraise(Context context, TopicBean bean) {
        // A guest stops here, so HomeManager never gets a request without a user id.
        if (!Constant.checkLogined(context)) {
            return;
        }
        ITopicApplication.getInstance().getHomeManager().startPraiseTopic(bean, Constant.getUserID());
    }
}
