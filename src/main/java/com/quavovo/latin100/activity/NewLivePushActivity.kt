/*
 * Shows a live chat room's messages in a vertical list on the live push screen. The room id comes
 * from the launch bundle. initView builds the list and adapter, then loads once. getMassageData
 * reloads the whole list when the app event "MASSAGE_LIVE" arrives, and on the main thread for
 * every chat notifier event.
 */
package com.quavovo.latin100.activity

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.easemob.EMNotifierEvent
import com.easemob.chat.EMChatManager
import com.easemob.chat.EMConversation
import com.easemob.chat.EMMessage
import com.quavovo.latin100.adapter.LiveMassageAdapter
import com.quavovo.latin100.util.EventMassage
import com.quavovo.latin100.util.RclViewHelp
import onez.latin100.R
import java.util.LinkedList

class NewLivePushActivity: LivePushPlayActivity() {

    /**
     * Built in initView over mListData; getMassageData changes that list in place and then
     * notifies this adapter.
     */
    private var mAdapter: LiveMassageAdapter? = null
    private var mListData: MutableList<EMMessage>? = null
    /**
     * Becomes null if the bundle is missing or has no "groupId" key.
     */
    private var groupId:String? = ""

    override fun initContentView(): Int {
        return R.layout.activity_new_live_push
    }

    override fun initBundle(bundle: Bundle?) {
        groupId = bundle?.getString("groupId")
    }

    override fun initView() {
        super.initView()
        mListData = LinkedList()
        mListData?.let {
            mAdapter = LiveMassageAdapter(this, it)
        }
        RclViewHelp.initRcLmVertical(this, findViewById<RecyclerView>(R.id.rc_live_massage), mAdapter)
        getMassageData()
    }

    /**
     * 功能：获取直播间消息
     */
    private fun getMassageData() {
        // Looks up the conversation for groupId, treating it as a chat room.
        val converstionList = EMChatManager.getInstance().getConversationByType(groupId,
            EMConversation.EMConversationType.ChatRoom)
        converstionList.markAllMessagesAsRead() //设置所有消息已读
        val listMessage = converstionList.allMessages
        val firstMessageSize: Int? = listMessage?.size
        if (firstMessageSize != null) {
            // Older messages are pulled from the database only when memory holds fewer than the
            // stored total and fewer than 20. For example, 5 in memory of 300 stored loads 100
            // more before the oldest one.
            if (firstMessageSize < converstionList.getAllMsgCount() && firstMessageSize < 20) {
                // Index 0 is used as the anchor for loading older messages; an empty list passes
                // "" instead.
                val msgId: String? = if(listMessage != null && !listMessage.isEmpty()){
                    listMessage[0].msgId
                } else {
                    ""
                }
                converstionList.loadMoreGroupMsgFromDB(msgId, 100);// 从db加载更多消息，100是要加载的消息条数
            }
        }
        // Each call replaces the whole list, so repeated events never duplicate entries.
        mListData?.clear()
        val allMassage = converstionList.allMessages //所有消息
        if(allMassage != null && !allMassage.isEmpty()){
            mListData?.addAll(allMassage!!)
        }
        mAdapter?.notifyDataSetChanged()
        // Scrolls to the last message, or to position 0 when the list is empty.
        findViewById<RecyclerView>(R.id.rc_live_massage).scrollToPosition(if(mListData != null && !mListData!!.isEmpty()) mListData!!.size - 1 else 0)//滑动到尾部
        findViewById<RecyclerView>(R.id.rc_live_massage).isFocusable = true//聚焦
        findViewById<RecyclerView>(R.id.rc_live_massage).isFocusableInTouchMode = true
    }

    override fun onMyNewEvent(massage: EventMassage<*>?) {
        when(massage?.massage){
            "MASSAGE_LIVE" -> {
                //获取消息
                getMassageData()
            }
        }
    }

    override fun onEvent(event: EMNotifierEvent?) {
        super.onEvent(event)
        // Notifier events may arrive off the main thread, and getMassageData touches views, so the
        // reload is posted to the UI thread.
        runOnUiThread(Runnable {
            // 刷新消息列表，主线程更新UI
            getMassageData()
        })
    }

}
