/*
 * Shows one song list, chosen by the "id" extra: a header with cover, title and number, a blurred
 * cover backdrop, a paged track list, a favourite toggle and a share action. initXXView builds the
 * title bar and list, then getHeadData fills the header while RclViewHelp's refresh callback and
 * the recycler's load-more drive getSongListData. Each list response also sets isCollect and
 * collectNum, which whetherCollect and onResume later update. Tapping a track's add button hands
 * the adapter's list to the music manager, and 300 ms later clickItem broadcasts the chosen
 * AudioInfo and posts a hot-count request.
 */
package com.quavovo.latin100.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.quavovo.latin100.activity.music.MusicBaseListAcitvity
import com.quavovo.latin100.adapter.SongListSquareDetailAdapter
import com.quavovo.latin100.bean.BaseResponse
import com.quavovo.latin100.bean.MusicHeadBean
import com.quavovo.latin100.bean.SongListSquareDetailBean
import com.quavovo.latin100.blur.PlaylistBackgroundTransformation
import com.quavovo.latin100.manager.ITopicApplication
import com.quavovo.latin100.tools.CompleteCallback
import com.quavovo.latin100.tools.HttpUtil
import com.quavovo.latin100.tools.OkHttpHelper
import com.quavovo.latin100.tools.ShareUtil
import com.quavovo.latin100.tools.ValueUtil
import com.quavovo.latin100.tools.music.AudioInfo
import com.quavovo.latin100.tools.music.AudioMessage
import com.quavovo.latin100.util.Constant
import com.quavovo.latin100.util.DensityUtils
import com.quavovo.latin100.util.FastJsonUtil
import com.quavovo.latin100.util.GlideLoadImageUtils
import com.quavovo.latin100.util.RclViewHelp
import com.quavovo.latin100.util.ToastUtil
import com.quavovo.latin100.util.log.XLog
import com.quavovo.latin100.views.TitleView
import com.quavovo.latin100.views.XRecyclerView
import com.quavovo.latin100.views.dialog.GeneralTipDialog
import com.alsabex.base.http.ApiClient
import com.alsabex.base.http.ResultListener

import okhttp3.Response

import java.util.HashMap
import java.util.LinkedList

import onez.latin100.R

import pub.devrel.easypermissions.EasyPermissions

class SongListSquareDetailActivity : MusicBaseListAcitvity(),
    EasyPermissions.PermissionCallbacks, View.OnClickListener {

    override fun initContentView(): Int {
        return R.layout.activity_song_list_square_detail
    }

    /**
     * The adapter is initialised with the same list object as mListData, so rows change by
     * mutating mListData and calling notifyDataSetChanged.
     */
    var mAdapter: SongListSquareDetailAdapter? = null
    var mListData: MutableList<AudioInfo>? = null

    /**
     * Sent as "musicsetid" in every request of this screen; stays empty when the extra is missing.
     */
    private var musicId = ""
    /**
     * Lets the backdrop be drawn from a preview image before the header request returns.
     */
    private var previewCoverUrl = ""

    /**
     * pageNum is the page of the latest list request; page is the next page to ask for. Load-more
     * fires only while page > pageNum, so a page already requested is not requested twice.
     */
    private var pageNum = 1
    private var page = 1
    /**
     * Holds the raw cover value from the header, not the resolved URL, and is what sharing passes
     * on; empty until the header arrives.
     */
    private var imgPath = ""
    private var isCollect = false
    /**
     * Mirrors the server's favourite count; whetherCollect adjusts it locally by one instead of
     * reading it again.
     */
    private var collectNum = 0

    /**
     * Captured when the activity is created; onResume compares it with the current user id to
     * notice a login change.
     */
    private var loginStateUserId = Constant.getUserID()

    /**
     * With null extras both fields fall back to empty strings.
     */
    override fun initBundle(extras: Bundle?) {
        musicId = extras?.getString("id", "") ?: ""
        previewCoverUrl = extras?.getString("cover_preview", "") ?: ""
    }

    override fun initXXView() {
        initView()
        initListener()
        initService();
        findViewById<TitleView>(R.id.tle_view).build(TitleView.Builder()
            .setTopLineGons(false)
            .setTitleStr("歌单详情")
            .setTitleBackgound(com.alsabex.base.R.color.transparent)
            .setBottomLineGons(true)
            .setImmersionBar(true)
            .setBackImg(R.drawable.music_player_back_chevron)
            .setRightImgGons(false)
            .setTitleTextSize(18f)
            .setTitleTextColor(R.color.white_color)
            .setRightImg(R.drawable.music_share_white)
        ).refreshUI().setOnRightImageClickListener {
            // Reads the title and number straight from the header views, so sharing before
            // getHeadData succeeds uses whatever text the layout holds and an empty imgPath.
            shareSongList(
                findViewById<TextView>(R.id.tv_music_song_list_name).text.toString(),
                findViewById<TextView>(R.id.tv_user_name).text.toString(), imgPath
            )
        }
        mListData = LinkedList()
        mAdapter = SongListSquareDetailAdapter().init(this, mListData!!) as SongListSquareDetailAdapter
        // The refresh callback resets page to 1 only when refreshFlag is 0; any other flag
        // requests the current page and appends.
        RclViewHelp.initRcLmVertical(
            this,
            findViewById<XRecyclerView>(R.id.rc_list),
            mAdapter
        ) { refreshFlag ->
            if (refreshFlag == 0) page = 1
            getSongListData(refreshFlag, page)
        }
        // The header response later loads the backdrop again from the resolved cover URL,
        // replacing this preview.
        if (previewCoverUrl.isNotBlank()) {
            loadBlurredCoverBackground(previewCoverUrl)
        }
        getHeadData()

    }

    /**
     * 歌单广场详情列表
     */
    private fun getSongListData(refreshFlag: Int, pageNumber: Int) {
        // Recorded before the request starts, so the load-more guard already sees this page as
        // requested while the call is in flight.
        pageNum = pageNumber
        val params = mapOf(
            "musicsetid" to musicId,
            "page" to pageNumber,
            "pagesize" to Constant.pageSize,
            "userid" to Constant.getUserID()
        )
        ApiClient.requestNetGet(this, HttpUtil.SONG_LIST_SQUARE_LIST, params, object : ResultListener() {
            override fun onSuccess(result: String?, msg: String?) {
                XLog.e("歌单广场列表===", result)
                // On refresh the list is cleared before parsing, so a refresh whose body fails to
                // parse still ends with an empty list after the notify below.
                if (refreshFlag == 0) mListData?.clear()
                FastJsonUtil.getObject(result, SongListSquareDetailBean::class.java)?.let { bean->
                    findViewById<TextView>(R.id.tv_music_total).text = "共${bean.total}首"

                    bean.items?.let {
                        // A favstatus of 1 means the current user has favourited this list; any
                        // other value counts as not favourited.
                        isCollect = 1 == it.favstatus
                        collectNum = it.fav
                        if (isCollect) {
                            findViewById<TextView>(R.id.tv_collect).text = "已收藏(${bean.items.fav})"
                            findViewById<RelativeLayout>(R.id.llay_collect).setBackgroundResource(R.mipmap.bg_collect)
                            findViewById<TextView>(R.id.tv_collect).setCompoundDrawablesRelativeWithIntrinsicBounds(
                                R.mipmap.ysc,
                                0,
                                0,
                                0
                            );
                            findViewById<TextView>(R.id.tv_collect).setTextColor(resources.getColor(R.color.gray_9C9C9C))
                        } else {
                            findViewById<TextView>(R.id.tv_collect).text = "收藏(${bean.items.fav})"
                            findViewById<RelativeLayout>(R.id.llay_collect).setBackgroundResource(R.mipmap.collect_bg)
                            findViewById<TextView>(R.id.tv_collect).setCompoundDrawablesRelativeWithIntrinsicBounds(
                                R.mipmap.sc,
                                0,
                                0,
                                0
                            );
                            findViewById<TextView>(R.id.tv_collect).setTextColor(resources.getColor(R.color.white_color))
                        }
                    }

                    //数据
                    if (bean.items?.musiclist.isNullOrEmpty()) return@let
                    bean.items?.musiclist?.let { mListData?.addAll(it) }
                    // Advances only when more pages exist and a full page came back. Example:
                    // totalpage 3, page 1, 20 items with a page size of 20 gives page 2. A short
                    // page leaves page equal to pageNum, which stops load-more.
                    if (page < bean.totalpage && bean.items?.musiclist?.size == Constant.pageSize) page++
                }
                mAdapter?.notifyDataSetChanged()
            }

            override fun onFailure(msg: String?) {
                // Rolls pageNum back only if no later request has changed it, so load-more can
                // retry. Example: page 2 fails, pageNum becomes 1, and page 2 > 1 lets the next
                // scroll request page 2 again.
                if (pageNum == pageNumber) pageNum = pageNumber - 1
                ToastUtil.showToast(msg)
            }
        })
    }

    // 获取歌单简介
    private fun getHeadData() {
        val params = mapOf("musicsetid" to musicId)
        ApiClient.requestNetGet(this, HttpUtil.SONG_LIST_SQUARE_HEAD, params, object : ResultListener() {
            override fun onSuccess(result: String?, msg: String?) {
                XLog.e("歌单广场头===", result)
                // The header fields sit inside a nested "musicset" object, which is pulled out as
                // a string and then parsed.
                FastJsonUtil.getObject(FastJsonUtil.getString(result, "musicset"), MusicHeadBean::class.java)
                    ?.let { data ->
                        //简介
                        val url = ValueUtil.getQiniuUrlByFileName(data.cover, false)
                        GlideLoadImageUtils.glideLoadFilletErrorImageUtils(
                            this@SongListSquareDetailActivity,
                            url,
                            findViewById<ImageView>(R.id.img_music_cover),
                            R.drawable.yiny,
                            DensityUtils.dip2px(this@SongListSquareDetailActivity, 6f)
                        )
                        imgPath = data.cover!!
                        // A missing title becomes an empty string; a missing number leaves the
                        // label empty instead of showing the prefix alone.
                        findViewById<TextView>(R.id.tv_music_song_list_name).text = if (data.title.isNullOrEmpty()) "" else data.title
                        findViewById<TextView>(R.id.tv_user_name).text = if (data.number.isNullOrEmpty()) "" else "编号:${data.number}"
                        loadBlurredCoverBackground(url)
                    }
            }

            override fun onFailure(msg: String?) {
                ToastUtil.showToast(msg)
            }
        })
    }

    private fun loadBlurredCoverBackground(coverUrl: String) {
        // The view's own background and the placeholder, error and fallback drawables all use the
        // same colour, so the backdrop area shows that colour while loading or when the URL is
        // empty or fails.
        findViewById<ImageView>(R.id.img_bg).setBackgroundColor(Color.rgb(46, 57, 87))
        findViewById<ImageView>(R.id.img_bg).setAlpha(1.0f)
        val placeholderDrawable = ColorDrawable(Color.rgb(46, 57, 87))
        // The bitmap is capped at 400x400 before PlaylistBackgroundTransformation runs on it.
        Glide.with(this)
            .asBitmap()
            .load(coverUrl)
            .apply(
                RequestOptions()
                    .disallowHardwareConfig()
                    .override(400, 400)
                    .transform(PlaylistBackgroundTransformation())
                    .placeholder(placeholderDrawable)
                    .error(placeholderDrawable)
                    .fallback(placeholderDrawable)
            )
            .into(findViewById<ImageView>(R.id.img_bg))
    }

    override fun initXXListener() {
        findViewById<XRecyclerView>(R.id.rc_list).setPageSize(Constant.pageSize)
            .loadMore {
                // Load-more passes refreshFlag 1, so results are appended to the existing list.
                if (page > 1 && page > pageNum) getSongListData(1, page)
            }

        mAdapter?.setAllItemViewClickListener { position, viewId ->
            when (viewId as Int) {
                R.id.tv_list_music_add -> {
                    // getOrNull turns a stale position into null instead of throwing.
                    val currentBean = mAdapter?.list?.getOrNull(position)
                    // Tapping the track that is already playing does nothing, so playback is not
                    // restarted.
                    if (currentBean?.musicid ==
                        ITopicApplication.getInstance().getMusicManager().getPlayIndexHashID()
                    ) {
                        return@setAllItemViewClickListener
                    }
                    sendMassage("START_MUSIC_SERVICE")
                    // The whole adapter list becomes the player's current queue, not just the
                    // tapped track.
                    ITopicApplication.getInstance().getMusicManager().setCurAudioInfos(mAdapter?.list)
                    var h = Handler()
                    // The Handler uses the calling thread's looper, so the play step runs on the
                    // UI thread 300 ms after the service-start message.
                    h.postDelayed(Runnable {
                        checkPermissionsOrPlay(position, 0)
                    }, 300)
                }
            }
        }

        findViewById<TextView>(R.id.tv_collect).setOnClickListener(this)
    }

    private var lastClickPosition = 0
    private var lastClickGroup = 0
    override fun afterClickItem(position: Int, group: Int) {
        TODO("Not yet implemented")
    }

    /**
     * Only forwards to clickItem; no permission check happens on this path.
     */
    private fun checkPermissionsOrPlay(itemPosition: Int, group: Int) {
        clickItem(itemPosition, group)
    }

    /**
     * Any exception in the body is caught and dropped, so a failure here leaves the screen as it
     * was.
     */
    private fun clickItem(position: Int, group: Int) {
        try {
            var position = position
            val mTopicApplication = this.getITopicApplication()
            if (null == mListData) {
                return
            }

            if (mListData!!.size == 0) {
                mAdapter!!.notifyDataSetChanged()
                ToastUtil.showToast("歌单出了点问题,请稍后再试")
                return
            }

            // Clamps an out-of-range position to the last item. Example: with 5 tracks, position 7
            // becomes 4.
            if (position >= mListData!!.size) {
                position = mListData!!.size - 1
            }

            val clickMusicInfo = mListData!!.get(position)

            // Same guard as in the click listener, repeated because the list may change during the
            // 300 ms delay.
            if (clickMusicInfo.musicid == mTopicApplication.musicManager.playIndexHashID) {
                return
            }

            // The playing id is set before the adapter is notified, so the redraw sees the new
            // track as current.
            mTopicApplication.musicManager.playIndexHashID = clickMusicInfo.musicid
            mAdapter?.notifyDataSetChanged()

            val intent = Intent("com.quavovo.latin100.play.music")
            val msg = AudioMessage()
            msg.setAudioInfo(clickMusicInfo)
            intent.putExtra("com.quavovo.latin100.key", msg)
            // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast also reach receivers in packages
            // that are in the stopped state.
            intent.flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
            sendBroadcast(intent)

            val params = HashMap<String, String>()
            val userid = getUserID()
            params["userid"] = userid
            // The response is not used; this call only reports the play to the server.
            params["musicid"] = clickMusicInfo.musicid.toString() + ""

            val url = "https://www.app-host.example/api/music/addhot"

            OkHttpHelper.getInstance().post(
                url,
                params,
                object : CompleteCallback<BaseResponse>(BaseResponse::class.java) {
                    override fun onComplete(response: Response, result: BaseResponse) {
                    }
                })
        } catch (e: Exception) {
        }

    }

    /**
     * Request code that both permission callbacks match on; other codes are ignored.
     */
    private val REQUIRE_PERMISSIONS_CODE_WRITE_EXTERNAL_STORAGE = 401

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        if (requestCode == REQUIRE_PERMISSIONS_CODE_WRITE_EXTERNAL_STORAGE) { //写入SD卡权限授权失败
            ToastUtil.showToast("写入SD卡权限被禁止，无法播放音乐")
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        if (requestCode == REQUIRE_PERMISSIONS_CODE_WRITE_EXTERNAL_STORAGE) {
            // Replays the play step with the stored position and group after the grant.
            clickItem(lastClickPosition, lastClickGroup)
        }
    }

    override fun findAudioInfoByPosition(position: Int, group: Int): AudioInfo {
        TODO("Not yet implemented")
    }

    override fun isImmersionBar(): Boolean {
        return true
    }

    override fun usesTransparentGestureNavigation(): Boolean {
        return true
    }

    override fun gestureNavigationBottomBarIds(): IntArray {
        // Ids of views the base class treats as the bottom bar under transparent gesture
        // navigation.
        return intArrayOf(R.id.llay_music_item)
    }

    override fun doAudioReceive(context: Context?, intent: Intent?) {
        // The base handling runs first; this override adds a list redraw for the init, previous
        // and next actions only.
        super.doAudioReceive(context, intent)
        // intent!! throws if the base receiver passes a null intent.
        when (intent!!.action) {
            "com.quavovo.latin100.init.music", "com.quavovo.latin100.pre.music", "com.quavovo.latin100.next.music" -> {
                mAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.tv_collect -> {
                // Unfavouriting goes through a confirmation dialog; favouriting calls
                // whetherCollect directly. Both use the same request, and the server reply decides
                // the new state.
                if (isCollect) {
                    showTipDialog()
                } else {
                    whetherCollect()
                }
            }
        }
    }

    private fun showTipDialog() {
        GeneralTipDialog(
            GeneralTipDialog.Builder()
                .contentText("是否取消收藏")
                .sureText("确定")
                .context(this)
                .callBackListener {
                    whetherCollect()
                }
        )
            .show()
    }

    override fun onResume() {
        super.onResume()
        val currentUserId = Constant.getUserID()
        // Only a change of user since the last check triggers a refetch; returning with the same
        // user does nothing.
        if (loginStateUserId == currentUserId) return
        loginStateUserId = currentUserId
        // Requests page 1 only to refresh the favourite state for the new user; the loaded track
        // list and paging fields are left untouched.
        val params = mapOf(
            "musicsetid" to musicId,
            "page" to 1,
            "pagesize" to Constant.pageSize,
            "userid" to currentUserId
        )
        ApiClient.requestNetGet(this, HttpUtil.SONG_LIST_SQUARE_LIST, params, object : ResultListener() {
            override fun onSuccess(result: String?, msg: String?) {
                // Skips view updates when the activity is already closing or gone.
                if (isFinishing || isDestroyed) return
                // Drops the reply if the user changed again while the request was running.
                if (currentUserId != Constant.getUserID()) return
                FastJsonUtil.getObject(result, SongListSquareDetailBean::class.java)?.let { bean ->
                    bean.items?.let {
                        isCollect = 1 == it.favstatus
                        collectNum = it.fav
                        findViewById<TextView>(R.id.tv_collect).text = if (isCollect) "已收藏(${it.fav})" else "收藏(${it.fav})"
                        findViewById<RelativeLayout>(R.id.llay_collect).setBackgroundResource(
                            if (isCollect) R.mipmap.bg_collect else R.mipmap.collect_bg
                        )
                        findViewById<TextView>(R.id.tv_collect).setCompoundDrawablesRelativeWithIntrinsicBounds(
                            if (isCollect) R.mipmap.ysc else R.mipmap.sc, 0, 0, 0
                        )
                        findViewById<TextView>(R.id.tv_collect).setTextColor(
                            resources.getColor(
                                if (isCollect) R.color.gray_9C9C9C else R.color.white_color
                            )
                        )
                    }
                }
            }

            override fun onFailure(msg: String?) {
            }
        })
    }

    /**
     * 是否收藏
     */
    private fun whetherCollect() {
        // Not logged in: a toast is shown and no request is sent.
        if (!Constant.checkLogined(mContext)) {
            ToastUtil.showToast("请先登录")
            return
        }
        val params = mapOf("userid" to Constant.getUserID(), "musicsetid" to musicId)
        ApiClient.requestNetGet(this, HttpUtil.SONG_LIST_SQUARE_LIST_COLLECT, params, object : ResultListener() {
            override fun onSuccess(result: String?, message: String?) {
                // The server reply sets the state, and the count is adjusted locally. Example:
                // with a count of 10, favouriting shows 11 and unfavouriting then shows 10. A
                // reply without favstatus 1 is treated as unfavourited and lowers the count.
                isCollect = FastJsonUtil.getInt(result, "favstatus") == 1
                if (isCollect) {
                    //你已经收藏了
                    findViewById<RelativeLayout>(R.id.llay_collect).setBackgroundResource(R.mipmap.bg_collect)
                    collectNum++
                    findViewById<TextView>(R.id.tv_collect).text = "已收藏($collectNum)"
                    findViewById<TextView>(R.id.tv_collect).setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ysc, 0, 0, 0)
                    findViewById<TextView>(R.id.tv_collect).setTextColor(resources.getColor(R.color.gray_9C9C9C))
                } else {
                    //你取消了收藏
                    findViewById<RelativeLayout>(R.id.llay_collect).setBackgroundResource(R.mipmap.collect_bg)
                    collectNum--
                    findViewById<TextView>(R.id.tv_collect).text = "收藏($collectNum)"
                    findViewById<TextView>(R.id.tv_collect).setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.sc, 0, 0, 0)
                    findViewById<TextView>(R.id.tv_collect).setTextColor(resources.getColor(R.color.white_color))
                }
                ToastUtil.showCompactToast(if (isCollect) "歌单已收藏" else "取消成功")
            }

            override fun onFailure(message: String?) {
                ToastUtil.showCompactToast("收藏失败")
            }
        })
    }

    /**
     * Title and content are both set to the list name, and the image is the raw cover value stored
     * in imgPath.
     */
    fun shareSongList(songListName: String, songNum: String, imgPath: String) {
        val shareUtil = ShareUtil(this)
        shareUtil.setTitle("$songListName")
        shareUtil.content = "$songListName"
        shareUtil.url = "https://www.app-host.example/app.html"
        shareUtil.imageUrl = imgPath
        shareUtil.showBottomPopupWin()
    }
}
