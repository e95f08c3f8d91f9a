/*
 * Shows the official notice list, or, when the bundle flag is off, forwards at once to
 * AddFragmentActivity and closes. Notices come from a paged GET endpoint into mListData, which
 * MessageAdapter renders. Refresh, onResume and the mark-all action each rewrite that list and
 * then notify the adapter. Paging rests on two counters: page, the next page to fetch, and
 * pageNum, the page last sent, so loadMore asks again only once a response has moved page ahead.
 * Tapping a notice opens its detail screen, while tapping a push item reports it and then routes
 * through JPushReceiverHelp to the screen its payload names.
 */
package com.quavovo.latin100.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.recyclerview.widget.RecyclerView
import cn.jpush.android.api.JPushInterface
import com.alibaba.fastjson.JSON
import com.quavovo.latin100.activity.live.HuiFangActivity
import com.quavovo.latin100.activity.live.LiveDetailActivity
import com.quavovo.latin100.activity.model.LiveListModel
import com.quavovo.latin100.adapter.MessageAdapter
import com.quavovo.latin100.base.BaseActivity
import com.quavovo.latin100.bean.ItemMassage
import com.quavovo.latin100.bean.NewNoticeBean
import com.quavovo.latin100.help.JPushReceiverHelp
import com.quavovo.latin100.interfaces.OnOftenClickListener
import com.quavovo.latin100.manager.VipManager
import com.quavovo.latin100.tools.HttpUtil
import com.quavovo.latin100.util.Constant
import com.quavovo.latin100.util.EventMassage
import com.quavovo.latin100.util.FastJsonUtil
import com.quavovo.latin100.util.RclViewHelp
import com.quavovo.latin100.util.ToastUtil
import com.quavovo.latin100.util.log.XLog
import com.quavovo.latin100.views.NoDataView
import com.quavovo.latin100.views.TitleView
import com.alsabex.base.http.ApiClient
import com.alsabex.base.http.ResultListener
import java.io.Serializable
import java.util.LinkedList
import kotlinx.android.synthetic.main.activity_new_message.*
import org.greenrobot.eventbus.EventBus
import onez.latin100.R

/**消息*/
class NewMessageActivity: BaseActivity<Any>(){

    /**
     * Read once in initBundle. False sends the user to AddFragmentActivity; true selects the
     * notice endpoints, the notice mark-all path and the notice refresh path.
     */
    private var isMassage = false
    /**
     * The page number of the last request sent. `page` is the next page to ask for. loadMore only
     * fires when page > pageNum, which is true after the last response moved `page` forward, or
     * after a failed notice load-more stepped pageNum back.
     */
    private var pageNum = 1
    /**
     * Handed to MessageAdapter.init and holds NewNoticeBean or ItemMassage entries. It stays null
     * until initView assigns it, so every later use goes through ?. or an early return.
     */
    var mListData:MutableList<Any>? = null
    var mAdapter: MessageAdapter? = null

    override fun initBundle(bd: Bundle?) {
        // A missing bundle and a missing key both fall back to false.
        isMassage = bd?.getBoolean("isMassage", false) ?: false
    }

    override fun initView() {
        // Only notice mode is built here. The return after finish keeps the title, list and first
        // load below from being set up for the other mode.
        if (!isMassage){
            //非官方通知模式直接跳转
            startActivity(Intent(this, AddFragmentActivity::class.java))
            finish()
            return
        }
        setTitle(tle_view,if (isMassage) "官方通知" else "推送",R.color.white_color,false)
        // Builds the title bar with a right-hand label, which the listener below turns into a
        // mark-all-read action.
        tle_view.build(
                TitleView.Builder()
                        .setTitleStr(if (!isMassage) "推送" else "官方通知")
                        .setRightStr("全部已读")
                        .setTitleBackgound(R.color.white_color)
                        .setBackGons(false)
                        .setBackImg(R.drawable.back_chevron)
                        .setImmersionBar(true)
                        .setBottomLineGons(true))
                .refreshUI()
        tle_view.setOnRightTitleClickListener {
            if (isMassage) {
                markAllNoticeRead()
            } else {
                markAllPushRead()
            }
        }
        // Must be assigned before the adapter is created, since the !! on the next line relies on
        // it.
        mListData = LinkedList<Any>()
        mAdapter = MessageAdapter().init(this, mListData!!) as MessageAdapter
        RclViewHelp.initRcLmVertical(this,
                rc_list, sl_layout,
                mAdapter as RecyclerView.Adapter<RecyclerView.ViewHolder>,
                object : RclViewHelp.OnMyRefreshListener{
                    // A staust of 0 restarts at page 1, and the response then clears the list. Any
                    // other value reuses page as it stands, and the response appends.
                    override fun onRefresh(staust: Int) {
                        if (staust == 0){
                            this@NewMessageActivity.page = 1
                        }
                        if (isMassage){
                            flushNoticeNumber(staust,page)
                        } else {
                            sl_layout.finishRefresh()
                        }
                    }
                })
        // First load always starts at page 1 and replaces whatever the list holds.
        page = 1
        if (isMassage){
            flushNoticeNumber(0,page)
        } else {
            getMassageList(0, page)
        }
    }

    private fun markAllPushRead() {
        // Collects each ItemMassage whose readStatus is 1, paired with its index. Other types and
        // statuses are skipped.
        val toMark = mListData
            ?.mapIndexedNotNull { index, item ->
                if (item is ItemMassage && item.readStatus == 1) {
                    index to item
                } else {
                    null
                }
            }
            .orEmpty()
        // With nothing to mark, no request is sent; the label is greyed and the same toast as a
        // full run is shown.
        if (toMark.isEmpty()) {
            tle_view.setRightTextColor(R.color.text_gray_color)
            ToastUtil.showCompactToast("已全部读完")
            return
        }
        // set keeps the list size unchanged, so the collected indices stay valid for every step of
        // the loop.
        toMark.forEach { (index, item) ->
            val param = mapOf(
                "userid" to getUserID(),
                "pushid" to item.id,
                "push_sn" to JPushInterface.getRegistrationID(this),
            )
            // One GET per item with empty callbacks, so the local update below neither waits for
            // nor depends on the server reply.
            ApiClient.requestNetGet(this, HttpUtil.NEW_HOME_MESSAGE_DETAIL_RECORDING, param, object :
                ResultListener() {
                override fun onSuccess(result: String, msg: String) {
                }

                override fun onFailure(msg: String) {
                }
            })
            // 本地同步更新已读状态
            mListData?.set(index, item.copy(readStatus = 2))
        }
        // A single notify after the loop covers every replaced entry.
        mAdapter?.notifyDataSetChanged()
        tle_view.setRightTextColor(R.color.text_gray_color)
        ToastUtil.showCompactToast("已全部读完")
    }

    /** 官方通知全部标为已读 */
    private fun markAllNoticeRead() {
        // Same flow as markAllPushRead, but it selects NewNoticeBean entries whose status is not 1
        // and writes status 1 back.
        val toMark = mListData
            ?.mapIndexedNotNull { index, item ->
                if (item is NewNoticeBean && item.status != 1) {
                    index to item
                } else {
                    null
                }
            }
            .orEmpty()
        if (toMark.isEmpty()) {
            tle_view.setRightTextColor(R.color.text_gray_color)
            com.quavovo.latin100.util.ToastUtil.showCompactToast("已全部读完")
            return
        }
        toMark.forEach { (index, item) ->
            val param = mapOf(
                "uid" to getUserID(),
                "notice_id" to item.id
            )
            ApiClient.requestNetGet(this, "https://www.app-server.example/api/media/noticeDetail", param, object : com.alsabex.base.http.ResultListener() {
                override fun onSuccess(result: String, msg: String) {
                }

                override fun onFailure(msg: String) {
                }
            })
            // 本地同步更新，status=1 为已读
            mListData?.set(index, item.copy(status = 1))
        }
        mAdapter?.notifyDataSetChanged()
        tle_view.setRightTextColor(R.color.text_gray_color)
        com.quavovo.latin100.util.ToastUtil.showCompactToast("已全部读完")
    }

    //获取消息列表
    private fun getMassageList(staust: Int, pageNum: Int) {
        // Recording the requested page before the call is what the loadMore guard compares page
        // against.
        this.pageNum = pageNum
        val param = mapOf(
                "userid" to Constant.getUserID(),
                "page" to pageNum,
                "push_sn" to JPushInterface.getRegistrationID(this),
                "pagesize" to Constant.pageSize
        )
        ApiClient.requestNetGet(this, HttpUtil.NEW_MASSAGE_LIST, param, object : ResultListener() {
            override fun onSuccess(result: String, msg: String) {
                XLog.e("新通知列表====",result)
                // A staust of 0 replaces the list; any other value appends the new page after the
                // existing rows.
                if (staust == 0){
                    mListData?.clear()
                }
                val jo_result = JSON.parseObject(result)
                // page moves on only when items arrived and totalpage is larger. Example: page 2
                // of 3 with items sets page to 3; on page 3 it stays 3, which equals pageNum, so
                // loadMore stops.
                val totalPage = jo_result["totalpage"] as Int
                val list: List<ItemMassage> = FastJsonUtil.getMassageList(jo_result["items"].toString())
                if (list.isNotEmpty()){
                    mListData?.addAll(list)
                    if (totalPage > page){
                        page++
                    }
                }
                mAdapter?.notifyDataSetChanged()
                not_data.setData(NoDataView.NotData.NOT_DATA)
                // The empty view decides its visibility from mListData, so a list left empty after
                // the clear shows it.
                not_data.visible(mListData)
                // Ends whichever indicator is active. The two calls that follow end both again, so
                // neither spinner is left running whatever state the layout is in.
                if (sl_layout.isRefreshing){
                    sl_layout.finishRefresh()
                } else {
                    sl_layout.finishLoadmore()
                }
                sl_layout.finishRefresh()
                sl_layout.finishLoadmore()
            }
            // Failure leaves the list and page unchanged, and unlike the notice loader it does not
            // step pageNum back.
            override fun onFailure(msg: String) {
                toast(msg)
                not_data.setData(NoDataView.NotData.NOT_DATA)
                not_data.visible(mListData)
                if (sl_layout.isRefreshing){
                    sl_layout.finishRefresh()
                } else {
                    sl_layout.finishLoadmore()
                }
                sl_layout.finishRefresh()
                sl_layout.finishLoadmore()
            }
        })
    }

    override fun initListener() {
        // The page > pageNum check skips a load-more until the last response has advanced page,
        // which also stops paging at the end. Example: after page 1 returns with more pages left,
        // page is 2 and pageNum is 1, so page 2 is fetched.
        rc_list.setPageSize(Constant.pageSize).loadMore { _ ->
            if (page > pageNum){
                if (isMassage){
                    flushNoticeNumber(1,page)
                }else {
                    getMassageList(1, page)
                }
            }
        }
        mAdapter?.setOnOftenClickListener(object : OnOftenClickListener{
            override fun onClick(pos: Int) {
                // Reads the entry from the adapter's own list, which pos indexes.
                mAdapter?.mListData?.get(pos)?.let {
                    if (it is ItemMassage) {
                        val item = it
                        // A push item without a payload has nowhere to route, so the tap is
                        // ignored.
                        if (item.pushdata == null) {
                            return@let
                        }
                        val type = item.pushdata?.type
                        // Type 8 and every other type both go through readThisMessage. The type-8
                        // handling there is a music event and a delayed start.
                        when (type) {
                            8 -> {
                                readThisMessage(pos)
                            }
                            else -> {
                                readThisMessage(pos)
                            }
                        }

                    } else if (it is NewNoticeBean) {
                        // The notice id is the only thing passed to the detail screen. The row's
                        // status is not changed here; onResume reloads the list when the user
                        // comes back.
                        val bd = Bundle()
                        bd.putString("id", it.id)
                        mAdapter?.startActivity(NewMassageDetailActivity::class.java, bd)
                    }
                }
            }
        })
    }

    //获取直播信息
    private fun getLiveInfo(liveId:String){
        val param: MutableMap<String, Any> = HashMap()
        param["liveId"] = liveId
        val userId: String = com.quavovo.latin100.util.Constant.getUserID()
        param["currentUserId"] = userId
        // JSON POST with liveId and currentUserId; the reply is parsed straight into a
        // LiveListModel.
        ApiClient.requestNetJsonPost(this, "https://new.app-server.example/api/live/live/get","",param, object : ResultListener() {
            override fun onSuccess(result: String, msg: String) {
                val item: LiveListModel = com.quavovo.latin100.util.FastJsonUtil.getObject(result, LiveListModel::class.java)
                // A liveStatus of 3 goes to HuiFangActivity. Any other value first checks VIP
                // through isVip.
                if (item.liveStatus == 3) {
                    val intent = Intent(mContext, HuiFangActivity::class.java)
                    intent.putExtra("item", item as Serializable)
                    mContext.startActivity(intent)
                } else {
                    isVip(item)
                }
            }

            override fun onFailure(msg: String) {
                toast(msg)
            }
        })
    }

    private fun isVip(item: LiveListModel) {
        // checkVip answers through the callback, and its flag goes to LiveDetailActivity together
        // with the live item.
        VipManager.getInstance().checkVip(0
        ) { isVip ->
            val intent = Intent(mContext, LiveDetailActivity::class.java)
            intent.putExtra("item", item as Serializable)
            intent.putExtra("isVip", isVip)
            if (mContext != null){
                mContext.startActivity(intent)
            }
        }
    }

    //标记消息已读
    fun readThisMessage(pos: Int) {
        // The list is captured here and indexed again by pos inside the callbacks, after the
        // request returns.
        val list = mListData ?: return
        val sid: String = if (list[pos] is ItemMassage) (list[pos] as ItemMassage).id else ""
        val param = mapOf(
                "userid" to getUserID(),
                "pushid" to sid,
                "push_sn" to JPushInterface.getRegistrationID(this),
        )
        // Reports the tap to the server. Both callbacks navigate, so the user reaches the target
        // even when the report fails.
        ApiClient.requestNetGet(this, HttpUtil.NEW_HOME_MESSAGE_DETAIL_RECORDING, param, object :
            ResultListener() {
            override fun onSuccess(result: String, msg: String) {
                val girl = list[pos]
                if (girl !is ItemMassage) {
                    return
                }
                val item = girl
                // A type-8 payload first posts START_MUSIC_SERVICE on the EventBus default bus.
                if (item.pushdata != null && (item.pushdata?.type == 8)){
                    val eventMassage = EventMassage<Any>()
                    eventMassage.massage = "START_MUSIC_SERVICE"
                    EventBus.getDefault().post(eventMassage)
                }
                try {
                    // Type 8 waits 400 ms before starting the target screen; other types post with
                    // no delay. A null intent from receiverToActivity means no screen is opened.
                    Handler().postDelayed({
                        val intent = JPushReceiverHelp.receiverToActivity(this@NewMessageActivity, item.pushdata)
                        if (intent != null) {
                            this@NewMessageActivity.startActivity(intent)
                        }
                    }, if ((item.pushdata != null) && (item.pushdata?.type == 8)) 400 else 0.toLong())
                } catch (event: Exception) {
                }
            }

            // The failure path navigates at once, with no event and no delay.
            override fun onFailure(msg: String) {
                XLog.e("消息标记===", msg)
                val tem = list[pos]
                if (tem !is ItemMassage) {
                    return
                }
                val item = tem
                val intent = JPushReceiverHelp.receiverToActivity(this@NewMessageActivity, item.pushdata)
                if (intent != null) {
                    this@NewMessageActivity.startActivity(intent)
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Each return to the screen reloads page 1 with staust 0, replacing the list, so read
        // states changed on other screens show up.
        page = 1
        if (isMassage){
            flushNoticeNumber(0,page)
        } else {
            getMassageList(0, page)
        }
    }

    /** 官方通知列表 */
    private fun flushNoticeNumber(staust: Int, pageNum: Int) {
        // Same contract as getMassageList: pageNum is set before the call for the loadMore guard.
        this.pageNum = pageNum
        val param = mapOf(
            "uid" to Constant.getUserID(),
            "page" to pageNum,
            "limit" to Constant.pageSize
        )
        ApiClient.requestNetGet(this, "https://www.app-server.example/api/media/noticeList", param, object : com.alsabex.base.http.ResultListener() {
            override fun onSuccess(result: String, msg: String) {
                XLog.e("=======",result)
                if (staust == 0){
                    mListData?.clear()
                }
                // When the list field is absent or empty, the list stays cleared or as it was, and
                // page does not move.
                val jsonArr = com.quavovo.latin100.util.FastJsonUtil.getString(result,"list")
                if (!jsonArr.isNullOrEmpty()) {
                    val list = com.quavovo.latin100.util.FastJsonUtil.getList(jsonArr, NewNoticeBean::class.java)
                    if (!list.isNullOrEmpty()) {
                        mListData?.addAll(list)
                        // The reply has no total count, so only a full page advances page. With a
                        // page size of 10, a 10-item reply for page 2 sets page to 3. A 7-item
                        // reply leaves page at 2, which equals pageNum and stops loadMore.
                        if (list.size == Constant.pageSize){
                            page = pageNum + 1
                        }
                    }
                }
                mAdapter?.notifyDataSetChanged()
                not_data.setData(NoDataView.NotData.NOT_DATA)
                not_data.visible(mListData)
                if (sl_layout.isRefreshing){
                    sl_layout.finishRefresh()
                } else {
                    sl_layout.finishLoadmore()
                }
                sl_layout.finishRefresh()
                sl_layout.finishLoadmore()
            }
            override fun onFailure(msg: String) {
                toast(msg)
                // A failed load-more steps pageNum back so page > pageNum holds again and the same
                // page can be retried. Example: page 3 fails, and pageNum goes from 3 to 2 while
                // page stays 3. The equality check skips this if a newer request has already moved
                // pageNum.
                if (staust != 0 && this@NewMessageActivity.pageNum == pageNum) this@NewMessageActivity.pageNum = pageNum - 1
                not_data.setData(NoDataView.NotData.NOT_DATA)
                not_data.visible(mListData)
                if (sl_layout.isRefreshing){
                    sl_layout.finishRefresh()
                } else {
                    sl_layout.finishLoadmore()
                }
                sl_layout.finishRefresh()
                sl_layout.finishLoadmore()
            }
        })
    }

    /**
     * Supplies the layout whose views (tle_view, rc_list, sl_layout, not_data) the code above
     * reaches through synthetic accessors.
     */
    override fun initContentView(): Int {
        return R.layout.activity_new_message
    }

    override fun isBarColor(): Boolean {
        return true
    }

    //是否支持沉浸栏
    override fun isImmersionBar(): Boolean {
        return true
    }

    override fun usesTransparentGestureNavigation(): Boolean {
        return true
    }
}
