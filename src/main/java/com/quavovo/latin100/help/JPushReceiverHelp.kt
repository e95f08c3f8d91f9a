/*
 * Turns a notification or home-tip payload into the screen it should open, keyed by the payload's
 * type code. Three receiverToActivity overloads do the same mapping: the JpushModel one reads the
 * type as a string, and the JpushBean and HomeTipBean ones read it as an integer. Each returns an
 * Intent for the caller to start, or null. Type 4 works differently: it returns null at once, and
 * getLiveInfo fetches the live record over the network, then starts the replay screen itself or,
 * through isVip, the live detail screen. For type 8, the JpushBean and HomeTipBean overloads
 * replace the shared music manager's current list and post EventBus messages before they return
 * the player intent.
 */
package com.quavovo.latin100.help

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.quavovo.latin100.activity.AblumDetailActivity
import com.quavovo.latin100.activity.NewMassageDetailActivity
import com.quavovo.latin100.activity.OpenVipActivity
import com.quavovo.latin100.activity.SongListSquareDetailActivity
import com.quavovo.latin100.activity.VideoDetailActivity
import com.quavovo.latin100.activity.common.MainActivity
import com.quavovo.latin100.activity.common.WebViewActivity
import com.quavovo.latin100.activity.course.CourseDetailActivity
import com.quavovo.latin100.activity.live.HuiFangActivity
import com.quavovo.latin100.activity.live.LiveDetailActivity
import com.quavovo.latin100.activity.mall.activity.MainMallActivity
import com.quavovo.latin100.activity.model.LiveListModel
import com.quavovo.latin100.activity.music.PlayingActivity
import com.quavovo.latin100.activity.topic.TopicDetailActivity
import com.quavovo.latin100.bean.HomeTipBean
import com.quavovo.latin100.bean.JpushBean
import com.quavovo.latin100.bean.JpushModel
import com.quavovo.latin100.manager.ITopicApplication
import com.quavovo.latin100.manager.VipManager
import com.quavovo.latin100.tools.music.AudioInfo
import com.quavovo.latin100.util.Constant
import com.quavovo.latin100.util.EventMassage
import com.quavovo.latin100.util.FastJsonUtil
import com.alsabex.base.http.ApiClient
import com.alsabex.base.http.ResultListener

import org.greenrobot.eventbus.EventBus

/**
 * Has no instance state; all behaviour sits in companion functions, which callers use as static
 * helpers.
 */
class JPushReceiverHelp {
    companion object {


        /*
    消息类型：
      0）跳转首页
    1）跳转话题话题， topicId 为话题id ——话题详情页
    2）跳转页面商品，courseid 为商品id ——课程详情页
    3）跳转网页需要web地址——内置浏览器打开
    4）跳转直播，liveid 为直播id ——判断直播状态，会员权限
    5）跳转相册，photoid 为相册id ——详情页
    6）跳转对应影片——详情页
    7）跳转商城商品——购买页
    8）跳转对应歌曲 ——播放页 musicid
    9）跳转月度会员开通页面 ——月度开通
    10）跳转年度会员开通页面——年度开通
    11）跳转对应歌单 musicsetid ——详情页（根据歌单id）
    12）跳转对应公告内容 noticeId——详情页
  */
        fun receiverToActivity(context: Context, bean: JpushModel?): Intent? {
            // A missing payload and type "0" both fall back to the main screen. For example, a
            // null bean yields a MainActivity intent with FLAG_ACTIVITY_NEW_TASK.
            if (bean == null || bean.type == "0") {
                var intent = Intent(context, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                return intent
            }
            // Matching is exact string equality, so a type of "01" or " 1" matches no branch and
            // ends in the null return below.
            when (bean.type) {
                "1" -> {
                    val intent = Intent(context, TopicDetailActivity::class.java)
                    // Extra keys differ from branch to branch ("topicId", "courseid", "url", "id")
                    // and must match what each target screen reads, including case.
                    intent.putExtra("topicId", bean.topicid)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    return intent
                }
                "2" -> {
                    // This intent and the web intent below carry no FLAG_ACTIVITY_NEW_TASK. A
                    // caller starting them from a non-Activity context has to add it, because
                    // Android requires that flag there.
                    val intent = Intent(context, CourseDetailActivity::class.java)
                    intent.putExtra("courseid", bean.courseid)
                    return intent
                }
                "3" -> {
                    val intent = Intent(context, WebViewActivity::class.java)
                    intent.putExtra("url", bean.weburl)
                    return intent
                }
                "4" -> {
                    // Navigation for live content happens later, in the network callback. Null is
                    // returned so the caller starts nothing now.
                    val liveId = bean.liveId
                    getLiveInfo(liveId, context)
                    return null
                }
                "5" -> {
                    // Album and video ids go into a Bundle under "id" and are merged in with
                    // putExtras. The target reads them the same way as a direct putExtra.
                    val intent = Intent(context, AblumDetailActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("id", bean.photoId)
                    intent.putExtras(bundle)
                    return intent
                }
                "6" -> {
                    val intent = Intent(context, VideoDetailActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("id", bean.mediaId)
                    intent.putExtras(bundle)
                    return intent
                }
                "7" -> return MainMallActivity.productIntent(context, bean.goodId)
                "8" -> {

                }
                "9" -> {
                    // Both membership branches open the same screen; only the viewType value, 0
                    // here and 1 below, tells the two apart.
                    val intent = Intent(context, OpenVipActivity::class.java)
                    val bundle = Bundle()
                    bundle.putInt("viewType", 0)
                    intent.putExtras(bundle)
                    return intent
                }
                "10" -> {
                    val intent = Intent(context, OpenVipActivity::class.java)
                    val bundle = Bundle()
                    bundle.putInt("viewType", 1)
                    intent.putExtras(bundle)
                    return intent
                }
                "11" -> {
                    // Song lists and notices both pass their id under the same "id" key and start
                    // in a new task.
                    val intent = Intent(context, SongListSquareDetailActivity::class.java)
                    intent.putExtra("id", bean.musicsetid)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    return intent
                }
                "12" -> {
                    val intent = Intent(context, NewMassageDetailActivity::class.java)
                    intent.putExtra("id", bean.noticeId)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    return intent
                }
            }
            // Any type with no matching branch ends here with null: "8" in this overload, and any
            // value outside "0" to "12".
            return null

        }

        /**
         * Mirrors the string-typed overload for a bean whose type is an Int, and also handles
         * music for type 8.
         */
        fun receiverToActivity(context: Context, bean: JpushBean?): Intent? {
            if (bean == null || bean.type == 0) {
                var intent = Intent(context, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                return intent
            }
            // An integer type with no branch, such as 13 or -1, falls through to the final null.
            when (bean.type) {
                1 -> {
                    val intent = Intent(context, TopicDetailActivity::class.java)
                    intent.putExtra("topicId", bean.topicid)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    return intent
                }
                2 -> {
                    val intent = Intent(context, CourseDetailActivity::class.java)
                    intent.putExtra("courseid", bean.courseid)
                    return intent
                }
                3 -> {
                    val intent = Intent(context, WebViewActivity::class.java)
                    intent.putExtra("url", bean.weburl)
                    return intent
                }
                4 -> {
                    val liveId = bean.liveId
                    getLiveInfo(liveId, context)
                    return null
                }
                5 -> {
                    val intent = Intent(context, AblumDetailActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("id", bean.photoId)
                    intent.putExtras(bundle)
                    return intent
                }
                6 -> {
                    val intent = Intent(context, VideoDetailActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("id", bean.mediaId)
                    intent.putExtras(bundle)
                    return intent
                }
                7 -> return MainMallActivity.productIntent(context, bean.goodId)
                8 -> {
                    // Any exception while building the song or posting the event is printed and
                    // swallowed. Control then leaves the when, and the method returns null, so the
                    // caller gets no intent.
                    try {
                        //点击通知栏播放音乐
                        var intent = Intent(context, PlayingActivity::class.java)
                        // Both filePath and downloadUrl are set to the pushed download URL, so the
                        // player gets the remote address as the file path.
                        var info: AudioInfo = AudioInfo().apply {
                            filePath = bean.downloadUrl
                            downloadUrl = bean.downloadUrl
                            fileSize = bean.fileSize
                            duration = bean.duration
                            createTime = bean.createdAt
                            musicid = bean.musicId
                            songName = bean.songName
                            categoryid = bean.categoryid
                        }
                        val infoList = ArrayList<AudioInfo>()
                        infoList.add(info)
                        // The shared current list becomes a one-element list, so after this the
                        // manager's queue holds only the pushed song.
                        ITopicApplication.getInstance().musicManager.curAudioInfos = infoList
                        var audioEvent = EventMassage<Any>()
                        audioEvent.massage = "JPUSH_MUSIC"
                        audioEvent.data = info
                        // The returned intent carries no song extras. The song reaches the player
                        // only through the manager list set above and the "JPUSH_MUSIC" event,
                        // which has the AudioInfo as its data.
                        EventBus.getDefault().post(audioEvent)
                        return intent
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }


                }
                9 -> {
                    val intent = Intent(context, OpenVipActivity::class.java)
                    val bundle = Bundle()
                    bundle.putInt("viewType", 0)
                    intent.putExtras(bundle)
                    return intent
                }
                10 -> {
                    val intent = Intent(context, OpenVipActivity::class.java)
                    val bundle = Bundle()
                    bundle.putInt("viewType", 1)
                    intent.putExtras(bundle)
                    return intent
                }
                11 -> {
                    val intent = Intent(context, SongListSquareDetailActivity::class.java)
                    intent.putExtra("id", bean.musicsetid)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    return intent
                }
                12 -> {
                    val intent = Intent(context, NewMassageDetailActivity::class.java)
                    intent.putExtra("id", bean.noticeId)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    return intent
                }
            }

            return null

        }

        /**
         * Covers types 0 to 10 only; a home tip with type 11 or 12 matches no branch and gets
         * null.
         */
        fun receiverToActivity(context: Context, bean: HomeTipBean?): Intent? {
            if (bean == null || bean.type == 0) {
                var intent = Intent(context, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                return intent
            }
            when (bean.type) {
                1 -> {
                    val intent = Intent(context, TopicDetailActivity::class.java)
                    intent.putExtra("topicId", bean.topicid)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    return intent
                }
                2 -> {
                    val intent = Intent(context, CourseDetailActivity::class.java)
                    intent.putExtra("courseid", bean.courseid)
                    return intent
                }
                3 -> {
                    val intent = Intent(context, WebViewActivity::class.java)
                    intent.putExtra("url", bean.weburl)
                    return intent
                }
                4 -> {
                    val liveId = bean.liveId
                    getLiveInfo(liveId, context)
                    return null
                }
                5 -> {
                    val intent = Intent(context, AblumDetailActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("id", bean.photoId)
                    intent.putExtras(bundle)
                    return intent
                }
                6 -> {
                    val intent = Intent(context, VideoDetailActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("id", bean.mediaId)
                    intent.putExtras(bundle)
                    return intent
                }
                7 -> return MainMallActivity.productIntent(context, bean.goodId)
                8 -> {
                    // This service-start event is posted outside the try, so it goes out even when
                    // building the song below throws and the method returns null.
                    val audioEvent = EventMassage<Any>()
                    audioEvent.massage = "START_MUSIC_SERVICE"
                    EventBus.getDefault().post(audioEvent)
                    try {
                        //点击通知栏播放音乐
                        var intent = Intent(context, PlayingActivity::class.java)
                        var info: AudioInfo = AudioInfo().apply {
                            filePath = bean.downloadUrl
                            downloadUrl = bean.downloadUrl
                            fileSize = bean.fileSize
                            duration = bean.duration
                            createTime = bean.createdAt
                            musicid = bean.musicId
                            songName = bean.songName
                            categoryid = bean.categoryid
                        }
                        val infoList = ArrayList<AudioInfo>()
                        infoList.add(info)
                        ITopicApplication.getInstance().musicManager.curAudioInfos = infoList
                        // This is a separate event object. Its name shadows the outer audioEvent
                        // only inside the try block.
                        var audioEvent = EventMassage<Any>()
                        audioEvent.massage = "JPUSH_MUSIC"
                        audioEvent.data = info
                        EventBus.getDefault().post(audioEvent)
                        return intent
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }


                }
                9 -> {
                    val intent = Intent(context, OpenVipActivity::class.java)
                    val bundle = Bundle()
                    bundle.putInt("viewType", 0)
                    intent.putExtras(bundle)
                    return intent
                }
                10 -> {
                    val intent = Intent(context, OpenVipActivity::class.java)
                    val bundle = Bundle()
                    bundle.putInt("viewType", 1)
                    intent.putExtras(bundle)
                    return intent
                }
            }
            return null
        }

        /**
         * Fetches the live record by id together with the current user's id, then starts the
         * matching screen from the callback. Nothing is returned, so every outcome depends on the
         * callback.
         */
        private fun getLiveInfo(id: String, mContext: Context) {
            val map = HashMap<String, Any>()
            map["liveId"] = id
            // Whatever Constant.getUserID returns is sent unchanged as currentUserId.
            val userID = Constant.getUserID()
            map["currentUserId"] = userID
            ApiClient.requestNetJsonPost(mContext,
                    "https://new.service.example/api/live/live/get",
                    "",
                    map,
                    object : ResultListener() {
                        override fun onSuccess(json: String, msg: String) {
                            var liveInfoModel = FastJsonUtil.getObject(json, LiveListModel::class.java)
                            // A liveStatus of 3 opens the replay screen with the parsed model as
                            // the "item" extra. Any other value, for example 0 or 1, takes the
                            // membership path.
                            if (liveInfoModel.liveStatus == 3) { //回放
                                val intent = Intent(mContext, HuiFangActivity::class.java)
                                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is
                                // not an Activity, such as an application or receiver context.
                                intent.putExtra("item", liveInfoModel).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                mContext.startActivity(intent)
                            } else { //直播
                                isVip(liveInfoModel, mContext)
                            }
                        }

                        override fun onFailure(msg: String) {

                        }


                    })
        }

        /**
         * Whenever the checkVip callback runs, the live detail screen is started. The membership
         * result does not block navigation; it travels along as the "isVip" boolean next to the
         * model in "item".
         */
        internal fun isVip(item: LiveListModel, mContext: Context) {
            VipManager.getInstance().checkVip(0) { vip ->
                val intent = Intent(mContext, LiveDetailActivity::class.java)
                intent.putExtra("item", item)
                        .putExtra("isVip", vip)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                mContext.startActivity(intent)
            }
        }
    }
}
