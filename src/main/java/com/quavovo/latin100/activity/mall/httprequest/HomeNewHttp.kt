/*
 * Loads the sections of a HomeNewFragment's home screen (videos, music, dynamics, photo albums,
 * mall goods, a tip dialog and an ad banner), each through its own network call that fills a list
 * or adapter on the fragment. A generation counter is raised by beginBatch and releaseView. Each
 * request captures the counter and checks it in its callbacks through accepts, so replies from an
 * older batch, or replies that arrive after the view is gone, are dropped. A read that fails with
 * one of four fixed connection messages is stored by key with a retry lambda, and retryFailedReads
 * replays the stored reads once per batch. getHttp must run first, because it binds the fragment
 * through super and installs the refresh listener that starts each later batch.
 */
package com.quavovo.latin100.activity.mall.httprequest

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment

import com.garderio.jurisdiction.base.BaseDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import com.quavovo.latin100.activity.AblumDetailActivity
import com.quavovo.latin100.activity.OpenVipActivity
import com.quavovo.latin100.activity.VideoDetailActivity
import com.quavovo.latin100.activity.common.MainActivity
import com.quavovo.latin100.activity.common.WebViewActivity
import com.quavovo.latin100.activity.course.CourseDetailActivity
import com.quavovo.latin100.activity.home.HomeNewFragment
import com.quavovo.latin100.activity.live.HuiFangActivity
import com.quavovo.latin100.activity.live.LiveDetailActivity
import com.quavovo.latin100.activity.mall.activity.MainMallActivity
import com.quavovo.latin100.activity.mall.httprequest.base.OnBaseFragmentHttp
import com.quavovo.latin100.activity.mall.nativeui.MallApi
import com.quavovo.latin100.activity.mall.nativeui.MallProductCache
import com.quavovo.latin100.activity.mall.nativeui.a
import com.quavovo.latin100.activity.mall.nativeui.b
import com.quavovo.latin100.activity.mall.nativeui.o
import com.quavovo.latin100.activity.mall.nativeui.obj
import com.quavovo.latin100.activity.mall.nativeui.objects
import com.quavovo.latin100.activity.model.HomeTipModel
import com.quavovo.latin100.activity.model.LiveListModel
import com.quavovo.latin100.activity.music.PlayingActivity
import com.quavovo.latin100.activity.topic.BannerImageLoader
import com.quavovo.latin100.activity.topic.TopicDetailActivity
import com.quavovo.latin100.bean.ADBean
import com.quavovo.latin100.bean.ADListResponse
import com.quavovo.latin100.bean.AlbumInfoBean
import com.quavovo.latin100.bean.CourseBean
import com.quavovo.latin100.bean.HomeTipBean
import com.quavovo.latin100.bean.TopicBeanInfo
import com.quavovo.latin100.help.JPushReceiverHelp
import com.quavovo.latin100.manager.VipManager
import com.quavovo.latin100.tools.CompleteCallback
import com.quavovo.latin100.tools.CompleteNewCallback
import com.quavovo.latin100.tools.CompleteNewNetCallback
import com.quavovo.latin100.tools.HttpUtil
import com.quavovo.latin100.tools.OkHttpHelper
import com.quavovo.latin100.tools.music.AudioInfo
import com.quavovo.latin100.util.Constant
import com.quavovo.latin100.util.DensityUtils
import com.quavovo.latin100.util.FastJsonUtil
import com.quavovo.latin100.util.GlideLoadImageUtils
import com.quavovo.latin100.util.StringUtil
import com.quavovo.latin100.util.log.XLog
import com.alsabex.base.http.ApiClient
import com.alsabex.base.http.ResultListener

import okhttp3.Request
import okhttp3.Response

import org.json.JSONObject

import onez.latin100.R

class HomeNewHttp : OnBaseFragmentHttp<HomeNewFragment>() {

    /**
     * Raised at the start of each batch and by releaseView. Callbacks compare their captured copy
     * against this value.
     */
    private var batchGeneration = 0
    /**
     * Set when retryFailedReads replays. Only beginBatch resets it, so the stored reads are
     * replayed at most once per batch.
     */
    private var recoveryAttempted = false
    /**
     * Retry lambdas in insertion order, keyed "dynamic", "music", "banner", "photos" or "video".
     * Storing the same key again overwrites the earlier retry. The goods and tip reads never add
     * entries here.
     */
    private val failedReads = linkedMapOf<String, () -> Unit>()
    /**
     * Main-looper handler that holds the delayed first banner load. Calling
     * removeCallbacksAndMessages(null) drops that pending load.
     */
    private val pendingHandler = Handler(Looper.getMainLooper())

    /**
     * True only when the reply belongs to the current batch and the fragment is attached with a
     * view. For example, a request started at generation 3 whose reply arrives after a refresh
     * moved the counter to 4 is ignored.
     */
    private fun accepts(generation: Int): Boolean {
        return generation == batchGeneration && fragment.isAdded && fragment.view != null
    }

    /**
     * Raising the counter makes every callback that still arrives fail accepts. cancelTag only
     * stops OkHttpHelper requests tagged with this object. ApiClient and MallApi calls keep
     * running, and only their callbacks that call accepts are filtered.
     */
    fun releaseView() {
        batchGeneration += 1
        pendingHandler.removeCallbacksAndMessages(null)
        failedReads.clear()
        OkHttpHelper.getInstance().cancelTag(this)
    }

    /**
     * Only the four listed messages make a read retryable. Any other message, null included, is
     * still passed to showHomeNetworkError but is not queued.
     */
    private fun readFailed(key: String, message: String?, retry: () -> Unit) {
        when (message) {
            "暂时无法连接服务器，请稍后再试",
            "网络连接已中断，请重试",
            "网络连接超时，请稍后再试",
            "当前无网络连接，请检查网络设置" -> failedReads[key] = retry
        }
        fragment.showHomeNetworkError(message)
    }

    /**
     * The lambdas are copied before the map is cleared. Each replayed read removes its own key and
     * may add it back on failure, so iterating the live map would be affected. Because
     * recoveryAttempted stays true, a read that fails again is queued but not replayed until the
     * next batch.
     */
    fun retryFailedReads() {
        if (recoveryAttempted || failedReads.isEmpty() || !fragment.isAdded || fragment.view == null) return
        recoveryAttempted = true
        val pending = failedReads.values.toList()
        failedReads.clear()
        pending.forEach { it() }
    }

    /**
     * The counter is raised first so that any late callback is rejected. Then the pending banner
     * post is removed, tagged requests are cancelled, retries are cleared and one new recovery is
     * allowed, and finally the fragment resets its own batch state.
     */
    private fun beginBatch() {
        batchGeneration += 1
        pendingHandler.removeCallbacksAndMessages(null)
        OkHttpHelper.getInstance().cancelTag(this)
        failedReads.clear()
        recoveryAttempted = false
        fragment.beginHomeRequestBatch()
    }

    /**
     * super.getHttp runs first so that fragment is bound before beginBatch uses it. The initial
     * load also fetches the tip, and it delays the banner by 500 ms through pendingHandler.
     */
    override fun getHttp(f: Fragment, vararg objects: Any?) {
        super.getHttp(f, *objects)

        beginBatch()
        fragment.mSlLayout.setEnableLoadmore(false)
        // Each pull-to-refresh starts a new batch, which discards replies from the previous one.
        // It then reloads every section except the tip, and here the banner loads at once instead
        // of after a delay.
        fragment.mSlLayout.setOnRefreshListener {
            beginBatch()

            // getBanner dereferences the banner view and the activity's window with !!. The catch
            // keeps a throw there from stopping the loads that follow.
            try {
                getBanner()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            getVideo()
            getMusic()
            getDynamic()
            getPhotos()
            getGoods()
        }

        getVideo()
        getMusic()
        getDynamic()
        getPhotos()
        getGoods()
        getTipData()
        // Captured so the delayed banner load can tell whether a new batch started during the 500
        // ms wait, or whether the view went away.
        val generation = batchGeneration
        pendingHandler.postDelayed({
            if (!accepts(generation)) return@postDelayed
            try {
                getBanner()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, 500)
    }

    /**
     * 首页提示
     */
    private fun getTipData() {
        val generation = batchGeneration
        // Failures are ignored here. The tip is never queued for retry and shows no error.
        ApiClient.requestNetGet(activity, HttpUtil.HOLIDAY_REMINDER, null, object : ResultListener() {
            override fun onFailure(msg: String) {
            }

            override fun onSuccess(json: String, msg: String) {
                if (!accepts(generation)) return
                //展示提示

                XLog.e("节日提醒===",json)
                // The reply is first parsed directly as a HomeTipBean. When FastJsonUtil returns
                // null, it is parsed as a HomeTipModel and the fields are copied into a bean by
                // position.
                val tipData = FastJsonUtil.getObject(json, HomeTipBean::class.java)
                if (tipData != null) {
                    showTipDialog(tipData)
                } else {
                    //先转换为Model 在转换为Bean
                    val homeTipModel = FastJsonUtil.getObject(json, HomeTipModel::class.java)
                    if (homeTipModel != null) {
                        // Positional construction: the first argument is fixed at 1, three slots
                        // get empty strings, duration and fileSize widen to Long, and type becomes
                        // an Int. Reordering the bean's constructor parameters would silently put
                        // these values in the wrong fields.
                        val model = HomeTipBean(
                            1,
                            homeTipModel.comments,
                            homeTipModel.courseid,
                            homeTipModel.createdAt,
                            homeTipModel.downloadUrl,
                            homeTipModel.duration.toLong(),
                            homeTipModel.fileSize.toLong(),
                            homeTipModel.goodId,
                            homeTipModel.id,
                            homeTipModel.liveId,
                            "",
                            "",
                            homeTipModel.mediaId,
                            homeTipModel.musicId,
                            homeTipModel.photoId,
                            homeTipModel.pictureurl,
                            homeTipModel.songName,
                            homeTipModel.status,
                            homeTipModel.topicid,
                            homeTipModel.type.toInt(),
                            "",
                            homeTipModel.url,
                            homeTipModel.weburl
                        )
                        showTipDialog(model)
                    }
                }
            }
        })
    }

    /**
     * Builds three beans that have type 1 and only an image url set, then opens one dialog for
     * each without any request.
     */
    fun testTip() {
        val tipData1 = HomeTipBean(
            1,
            "",
            ",",
            ",",
            "",
            1,
            1,
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            1,
            "",
            "https://z3.ax1x.com/2021/10/16/5GmaG9.jpg",
            ""
        )
        val tipData2 = HomeTipBean(
            1,
            "",
            ",",
            ",",
            "",
            1,
            1,
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            1,
            "",
            "https://z3.ax1x.com/2021/10/16/5GmUPJ.png",
            ""
        )
        val tipData3 = HomeTipBean(
            1,
            "",
            ",",
            ",",
            "",
            1,
            1,
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            1,
            "",
            "https://z3.ax1x.com/2021/10/16/5GmYaF.png",
            ""
        )

        showTipDialog(tipData1)
        showTipDialog(tipData2)
        showTipDialog(tipData3)
    }

    //展示Dialog
    private fun showTipDialog(tipData: HomeTipBean) {


        // The view is inflated without a parent, so its image size comes from the params set
        // below.
        val root = LayoutInflater.from(activity).inflate(R.layout.view_home_tip, null)
        val imgContent = root.findViewById<ImageView>(R.id.img_content)
        val params = imgContent.layoutParams
        // The image width is 70% of the screen width, and its height keeps a 3:4 width-to-height
        // ratio. For example, a screen 1080 px wide gives 756 × 1008.
        params.width = (DensityUtils.getWidthInPx(activity) * 0.7).toInt()
        params.height = params.width * 4 / 3
        root.findViewById<ImageView>(R.id.img_content).layoutParams = params

        GlideLoadImageUtils.glideLoadFilletErrorImageUtils(
            activity, tipData.url,
            root.findViewById(R.id.img_content),
            0, DensityUtils.dip2px(activity, 21f)
        )

        // Built with isCancelable(false), so closing the dialog is left to the cancel view and the
        // content-image handler.
        BaseDialog.getUnInstance().setLayoutView(root, activity).isCancelable(false)
            .setWindow(1.0)
            .setOnCancelClickListener(root.findViewById(R.id.img_cancel))
            .setOnSureClickListener(root.findViewById<ImageView>(R.id.img_content)) { dialog ->
                //图标点击
                if (tipData.type == 0) {
                    // A tip of type 0 ignores taps on the image, and the dialog stays open.
                    return@setOnSureClickListener
                }
                context?.let {
                    try {
                        // JPushReceiverHelp turns the tip into an intent. The click is recorded
                        // only after startActivity returns. If building or starting the intent
                        // throws, the catch calls Constant.checkLogined and still closes the
                        // dialog.
                        val intent = JPushReceiverHelp.receiverToActivity(it, tipData)
                        if (dialog != null) {
                            it.startActivity(intent)
                            recordClick(tipData.id)
                            dialog.dismiss()
                        }

                    } catch (e: Exception) {
                        Constant.checkLogined(it)
                        dialog.dismiss()
                    }
                }

            }.show()
    }

    /**
     * 记录首页提示点击
     */
    private fun recordClick(id: String) {
        // Reports the tapped tip id. Both outcomes are only logged.
        val params = mapOf("id" to id)
        ApiClient.requestNetGet(context, HttpUtil.TIP_DATA, params, object : ResultListener() {
            override fun onFailure(msg: String?) {
                XLog.e("提醒点击===", "失败")
            }

            override fun onSuccess(json: String?, msg: String?) {
                XLog.e("提醒点击===", "成功")
            }
        })
    }

    /**
     * 首页动态
     */
    internal fun getDynamic() {
        // Removing the key before the request means a replayed or manual reload does not leave a
        // stale retry entry behind.
        val generation = batchGeneration
        failedReads.remove("dynamic")
        val params = HashMap<String, String>()
        params["userid"] = Constant.getUserID()
        params["showpraises"] = "0"
        params["showcomments"] = "1"
        params["is_top"] = "1"

        // Tagged with this so that beginBatch and releaseView can cancel it.
        OkHttpHelper.getInstance().getNew(HttpUtil.HOME_DYNAMIC_LIST, params, this, object : CompleteNewCallback(String::class.java) {

            override fun onSuccess(okhttpResponse: Response?, data: String?, message: String?) {
                if (!accepts(generation)) return
                val dynamicListBean = FastJsonUtil.getObject(data, TopicBeanInfo::class.java)
                fragment.let {
                    // The list is cleared before filling, so a missing or empty items array
                    // empties the section instead of keeping the previous batch's entries.
                    it.mDynamicListData.clear()

                    if (dynamicListBean != null && dynamicListBean.items != null && dynamicListBean.items!!.size > 0) {
                        it.mDynamicListData.addAll(dynamicListBean.items!!)
                    }

                    it.mDynamicAdapter.notifyDataSetChanged()
                }
            }

            override fun onFailure(okhttpRequest: Request, e: Exception) {
                if (!accepts(generation)) return
                readFailed("dynamic", e.message) { getDynamic() }
                // finishRefresh(0) stops the refresh spinner even though the read failed. The !!
                // relies on accepts having confirmed that the view exists.
                fragment.view?.findViewById<SmartRefreshLayout>(R.id.sl_layout)!!.finishRefresh(0)
            }
        })
    }

    /**
     * 获取课间操
     */
    internal fun getMusic() {
        val generation = batchGeneration
        // Same pattern as getDynamic: the generation is snapshotted and any stale retry entry is
        // removed before the request.
        failedReads.remove("music")
        val params = HashMap<String, String>()
        OkHttpHelper.getInstance().getNew("https://www.dance-app.example/api/music/firstShow", params, this, object : CompleteNewCallback(String::class.java) {

            override fun onSuccess(okhttpResponse: Response?, data: String?, message: String?) {
                if (!accepts(generation)) return
                XLog.json(data)
                // Parses the "items" array into AudioInfo entries, then copies each entry's
                // downloadUrl into its filePath.
                val result: List<AudioInfo>? = FastJsonUtil.getList(data, "items", AudioInfo::class.java)
                fragment?.mainMusicInfoList?.clear()

                if (result != null && result!!.size > 0) {
                    fragment?.mainMusicInfoList!!.addAll(result!!)

                    for (i in 0 until fragment.mainMusicInfoList!!.size) {
                        fragment.mainMusicInfoList!![i].filePath = fragment.mainMusicInfoList!![i].downloadUrl
                    }
                }
                (activity as MainActivity).audioInfoList = ArrayList(fragment!!.mainMusicInfoList)

                fragment?.musicAdapter?.notifyDataSetChanged()
            }

            override fun onFailure(okhttpRequest: Request, e: Exception) {
                if (!accepts(generation)) return
                readFailed("music", e.message) { getMusic() }
                fragment.let { it.view?.findViewById<SmartRefreshLayout>(R.id.sl_layout)!!.finishRefresh(0) }
            }
        })
    }

    /**
     * 刷新商品
     */
    fun refreshGoods() {
        // Public way to reload the goods outside a batch. It still captures the current
        // generation.
        getGoods()
    }

    /**
     * 获取商品
     */
    private fun getGoods() {
        val generation = batchGeneration
        MallApi.get("Mall/home", obj("categoryId" to "0", "keyword" to "", "page" to 1, "homeOnly" to 1)) { result, error ->
            if (!accepts(generation) || fragment.mRllayouyMoreGoods == null || fragment.mMyRcGoods == null) return@get
            if (error != null) return@get
            val data = result as? JSONObject ?: return@get
            // Only items whose showOnHome equals 1 are kept, and a missing flag counts as 0.
            val rawProducts = o(data, "products").optJSONArray("items")
            val products = mutableListOf<JSONObject>()
            if (rawProducts != null) {
                for (index in 0 until rawProducts.length()) {
                    val item = rawProducts.optJSONObject(index)
                    if (item != null && item.optInt("showOnHome", 0) == 1) products.add(item)
                }
            }
            // When the reply carries no categories, the categories cached earlier under the same
            // key are reused, or an empty list if nothing is cached.
            val categories = objects(a(data, "categories")).ifEmpty {
                MallProductCache.get("app-home-featured", "")?.categories ?: emptyList()
            }
            // The cache receives the whole filtered list plus the reply's hasMore flag, while the
            // grid shows only the first four. For example, 7 kept products leave 7 in the cache
            // and 4 on screen.
            MallProductCache.replace(
                "app-home-featured",
                "",
                products,
                b(o(data, "products"), "hasMore"),
                categories
            )
            fragment.mMallProductGridAdapter.replaceAll(products.take(4))
            // Both the more-goods row and the goods grid are hidden when no product passed the
            // filter.
            val hasProducts = products.isNotEmpty()
            fragment.mRllayouyMoreGoods.visibility = if (hasProducts) View.VISIBLE else View.GONE
            fragment.mMyRcGoods.visibility = if (hasProducts) View.VISIBLE else View.GONE
        }
    }


    /**
     * Holds the ads from the last successful load. The click listener indexes it by banner
     * position, so it must stay aligned with the images passed to update.
     */
    var bennerList: MutableList<ADBean> = ArrayList()

    /**
     * 轮播图
     */
    internal fun getBanner() {
        val generation = batchGeneration
        failedReads.remove("banner")
        // The banner height is 9/16 of the screen width minus 30 dp. For example, 1080 px at
        // density 3 gives (1080 − 90) × 9 / 16 = 556 after integer division.
        val lp_video = fragment.view?.findViewById<Banner>(R.id.bannerview)!!.layoutParams as RelativeLayout.LayoutParams
        lp_video!!.height = (fragment.activity!!.windowManager!!.getDefaultDisplay()!!.getWidth() - DensityUtils.dip2px(context, 30f)) * 9 / 16
        fragment.view?.findViewById<Banner>(R.id.bannerview)!!.setLayoutParams(lp_video)

        // The banner is styled and started before any ads arrive. Its images are supplied later
        // through update.
        fragment.view?.findViewById<Banner>(R.id.bannerview)!!.setBannerStyle(1) //设置显示样式
        fragment.view?.findViewById<Banner>(R.id.bannerview)!!.setImageLoader(BannerImageLoader(15,false, 10))

        fragment.view?.findViewById<Banner>(R.id.bannerview)!!.setDelayTime(3000) //设置轮播时间
        fragment.view?.findViewById<Banner>(R.id.bannerview)!!.start()

        val params = HashMap<String, String>()
        params["userid"] = Constant.getUserID()

        // Unlike the other reads, this one uses CompleteCallback and judges success by
        // data.isSuccess.
        OkHttpHelper.getInstance().get("https://www.dance-app.example/api/home/getadlist", params, this, object : CompleteCallback<ADListResponse>(ADListResponse::class.java) {

            override fun onComplete(okhttpResponse: Response?, data: ADListResponse?) {
                if (!accepts(generation)) return
                if (data != null && data.isSuccess) {

                    // The list reference is replaced, so the click listener reads the new ads at
                    // click time. Titles get one empty string per image so the two lists have the
                    // same length.
                    bennerList = data.data.items

                    val images = ArrayList<String>()
                    val titles = ArrayList<String>()

                    for (bean in bennerList) {
                        images.add(bean.pictureurl)
                        titles.add("")
                    }
                    fragment.view?.findViewById<Banner>(R.id.bannerview)!!.update(images)
                    fragment.view?.findViewById<Banner>(R.id.bannerview)!!.setBannerTitles(titles)
                } else if (okhttpResponse == null || okhttpResponse.code() !in 200..299) {
                    readFailed("banner", data?.message) { getBanner() }
                }
                // Ends the refresh spinner whether or not the ad load succeeded.
                fragment?.view?.findViewById<SmartRefreshLayout>(R.id.sl_layout)!!.finishRefresh(0)
            }
        })

        // Each target field that is non-empty and not "0" is checked separately, so an ad that
        // carries several ids opens several screens in turn.
        fragment.view?.findViewById<Banner>(R.id.bannerview)!!.setOnBannerListener(OnBannerListener { position ->

            recordBannerClick(bennerList[position].id)


            if (!TextUtils.isEmpty(bennerList[position].topicid) && bennerList[position].topicid != "0") {
                val intent = Intent(fragment.activity, TopicDetailActivity::class.java)
                intent.putExtra("topicId", bennerList[position].topicid)
                fragment?.startActivity(intent)
            }

            //跳转课程
            if (!TextUtils.isEmpty(bennerList[position].courseid) && bennerList[position].courseid != "0") {
                val intent1 = Intent(fragment.activity, CourseDetailActivity::class.java)
                intent1.putExtra("courseid", bennerList[position].courseid)
                fragment?.startActivity(intent1)
            }

            // A web url counts only when it is longer than five characters.
            if (!TextUtils.isEmpty(bennerList[position].weburl) && bennerList[position].weburl.length > 5) {
                val intent = Intent(fragment.activity, WebViewActivity::class.java)
                intent.putExtra("url", bennerList[position].weburl)
                fragment?.startActivity(intent)
            }

            if (!StringUtil.isEmpty(bennerList[position].liveId) && "0" != bennerList[position].liveId) {
                //跳转直播间
                if (!Constant.checkLogined(context)) return@OnBannerListener
                val liveId = bennerList[position].liveId
                getLiveInfo(liveId)

            }

            //相册
            if (!StringUtil.isEmpty(bennerList[position].photoId) && "0" != bennerList[position].photoId) {
                val bundle = Bundle()
                bundle.putString("id", bennerList[position].photoId)
                startActivity(AblumDetailActivity::class.java, bundle)
            }

            //电影
            if (!StringUtil.isEmpty(bennerList[position].mediaId) && "0" != bennerList[position].mediaId) {
                val bundle = Bundle()
                bundle.putString("id", bennerList[position].mediaId)
                startActivity(VideoDetailActivity::class.java, bundle)
            }

            if (!StringUtil.isEmpty(bennerList[position].goodId) && "0" != bennerList[position].goodId) {
                context?.startActivity(MainMallActivity.productIntent(context!!, bennerList[position].goodId))
            }

            if (!StringUtil.isEmpty(bennerList[position].musicId) && "0" != bennerList[position].musicId) {
                try {
                    // Builds one AudioInfo from the ad and appends it to the activity's play list,
                    // then starts the service. After 400 ms it asks to play the last index, which
                    // is the entry just added.
                    var lists = ArrayList<AudioInfo>()
                    val info = AudioInfo()

                    info.filePath = if (StringUtil.isEmpty(bennerList[position].downloadUrl)) "" else bennerList[position].downloadUrl
                    info.downloadUrl = if (StringUtil.isEmpty(bennerList[position].downloadUrl)) "" else bennerList[position].downloadUrl
                    info.fileSize = bennerList[position].fileSize
                    info.duration = bennerList[position].duration
                    info.createTime = if (StringUtil.isEmpty(bennerList[position].createdAt)) "" else bennerList[position].createdAt

                    info.musicid = if (StringUtil.isEmpty(bennerList[position].musicId)) "" else bennerList[position].musicId
                    info.songName = if (StringUtil.isEmpty(bennerList[position].songName)) "" else bennerList[position].songName
                    info.categoryid = bennerList[position].categoryid
                    lists.add(info)

                    (activity as MainActivity).audioInfoList.addAll(lists)

                    if (activity is MainActivity) {
                        (activity as MainActivity).initService()
                    }

                    // Handler() binds to the calling thread's looper, which is the UI thread for
                    // banner clicks.
                    val handler = Handler()
                    val runnable = Runnable {
                        (activity as MainActivity).requestCheckPermissionsOrPlay((activity as MainActivity).audioInfoList.size - 1, 0, 1)
                        startActivity(PlayingActivity::class.java)
                    }
                    handler.postDelayed(runnable, 400)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // musicVip opens OpenVipActivity with viewType 0, and periodVip opens it with viewType
            // 1. An ad with both flags opens it twice.
            if (!bennerList[position].musicVip.isNullOrEmpty() && bennerList[position].musicVip != "0") {
                val bundle = Bundle()
                bundle.putInt("viewType", 0)
                startActivity(OpenVipActivity::class.java, bundle)
            }

            if (!bennerList[position].periodVip.isNullOrEmpty() && bennerList[position].periodVip != "0") {
                val bundle = Bundle()
                bundle.putInt("viewType", 1)
                startActivity(OpenVipActivity::class.java, bundle)
            }

        })

    }

    /**
     * 获取直播间详情信息
     */
    private fun getLiveInfo(liveId: String) {

        // Posts an empty JSON body and sends liveId and currentUserId as params.
        val url = "https://new.dance-app.example/api/live/live/get"
        val params = HashMap<String, Any>()
        params["liveId"] = liveId
        params["currentUserId"] = Constant.getUserID()

        val jsonStr = ""
        ApiClient.requestNetJsonPost(context, url, jsonStr, params,
            object : ResultListener() {
                override fun onSuccess(json: String, msg: String) {
                    val bean = FastJsonUtil.getObject(json, LiveListModel::class.java)
                    // liveStatus 3 opens the replay screen. Any other status goes through isVip to
                    // the live screen.
                    if(bean.liveStatus == 3){
                        val intent = Intent(context, HuiFangActivity::class.java)
                        intent.putExtra("item", bean)
                        context!!.startActivity(intent)
                    }else{
                        isVip(bean)
                    }

                }

                override fun onFailure(msg: String) {
                    // This failure is shown but never queued for retry, and it is not filtered
                    // through accepts.
                    fragment.showHomeNetworkError(msg)
                }
            })
    }

    /**
     * 是否是直播间的会员
     */
    private fun isVip(item: LiveListModel) {
        // The result of checkVip(0) is only passed on as the isVip extra. The live screen opens
        // whether or not the user is a VIP.
        VipManager.getInstance().checkVip(0) { vip ->
            val intent = Intent(context, LiveDetailActivity::class.java)
            intent.putExtra("item", item)
            intent.putExtra("isVip", vip)
            context?.startActivity(intent)
        }
    }

    private fun recordBannerClick(id: String) {
        // Reports the clicked ad id. Both outcomes are only logged.
        val params = mapOf("id" to id)
        ApiClient.requestNetGet(context, HttpUtil.BANNER_CLICK, params, object : ResultListener() {
            override fun onFailure(msg: String?) {
                XLog.e("banner点击===", "失败")
            }

            override fun onSuccess(json: String?, msg: String?) {
                XLog.e("banner点击===", "成功")
            }
        })
    }


    /**
     * 相册
     */
    internal fun getPhotos() {
        val generation = batchGeneration
        failedReads.remove("photos")
        val params = HashMap<String, String>()
        // Sends the fragment's current page number with a page size of 8 and category 0.
        params["page"] = "" + fragment.page
        params["pagesize"] = "8"
        params["category"] = "0"
        params["first"] = "1"

        OkHttpHelper.getInstance().getNew("https://www.dance-app.example/api/Photos/photosList", params, this, object : CompleteNewCallback(String::class.java) {

            override fun onSuccess(okhttpResponse: Response?, data: String?, message: String?) {
                if (!accepts(generation)) return
                XLog.json(data)
                val result: List<AlbumInfoBean>? = FastJsonUtil.getList(data, "items", AlbumInfoBean::class.java)
                fragment?.mainAlbumInfoList?.clear()
                if (result != null && result.size > 0) {
                    fragment?.mainAlbumInfoList?.addAll(result)
                }

                fragment?.mHomeAlbumAdapter?.notifyDataSetChanged()
            }

            override fun onFailure(okhttpRequest: Request, e: Exception) {
                if (!accepts(generation)) return
                readFailed("photos", e.message) { getPhotos() }
                fragment?.let { it.view?.findViewById<SmartRefreshLayout>(R.id.sl_layout)!!.finishRefresh(0) }
            }

        })

    }

    /**
     * 课堂视频
     */
    internal fun getVideo() {
        val generation = batchGeneration
        failedReads.remove("video")
        // Asks for the first page of six courses, with -1 for both category and dance.
        val params = mapOf("categoryid" to "-1", "danceid" to "-1", "ishot" to "0", "page" to "1", "pagesize" to "6")

        OkHttpHelper.getInstance()
            .getX("https://www.dance-app.example/api/course/getlist", params, this, object : CompleteNewNetCallback<String>(String::class.java) {
                override fun onSuccess(okhttpResponse: Response?, t: String?) {
                    if (!accepts(generation)) return
                    // The spinner is stopped before parsing here, so it ends even if handling the
                    // list fails afterward.
                    fragment.view?.findViewById<SmartRefreshLayout>(R.id.sl_layout)!!.finishRefresh(0)
                    fragment?.mainVideoInfoList?.clear()
                    val result = FastJsonUtil.getList(t, "items", CourseBean::class.java)
                    // The list is always cleared first, so a null parse result leaves the section
                    // empty.
                    if (result != null) {
                        fragment?.mainVideoInfoList?.addAll(result)
                    }
                    fragment?.mHomeVideoAdapter?.notifyDataSetChanged()
                }

                override fun onFailure(okhttpRequest: Request?, e: Exception?) {
                    if (!accepts(generation)) return
                    readFailed("video", e?.message) { getVideo() }
                    fragment?.let { it.view?.findViewById<SmartRefreshLayout>(R.id.sl_layout)!!.finishRefresh(0) }
                }
            })
    }

}
