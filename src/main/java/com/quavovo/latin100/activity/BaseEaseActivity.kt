/*
 * Base for activities that take part in EventBus messaging: onMyEvent is the subscriber and
 * forwards each message to the onMyNewEvent hook, while sendMassage wraps a string in an
 * EventMassage and posts it on the default bus. Pressing back at the task root sends the task to
 * the background instead of closing it.
 */
package com.quavovo.latin100.activity

import android.os.Bundle
import android.view.KeyEvent
import com.quavovo.latin100.base.BaseActivity
import com.quavovo.latin100.util.EventMassage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseEaseActivity : BaseActivity<Any>() {
    override fun initView() {
        super.initView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onMyEvent(massage: EventMassage<*>) {
        onMyNewEvent(massage)
    }

    open fun onMyNewEvent(massage: EventMassage<*>) {

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode === KeyEvent.KEYCODE_BACK) {
            // At the task root, moving the task back keeps this activity alive instead of
            // finishing it, and returning true consumes the key.
            if (isTaskRoot) {
                moveTaskToBack(false)
                return true
            }
            return super.onKeyDown(keyCode, event)
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun sendMassage(msg: String) {
        val massage = EventMassage<Any>()
        massage.massage = msg
        EventBus.getDefault().post(massage)
    }

    open fun getUnreadMsgCountTotal(): Int {
        return 0
    }

    protected open fun resetConversationTabBadge() {
    }
}
