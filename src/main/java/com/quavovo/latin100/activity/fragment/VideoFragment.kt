/*
 * Hosts a video screen made of three VideoListFragment pages under a tab strip, plus two pop-up
 * filters whose choices are kept in sortId and dancerId. Each filter handler marks the picked
 * entry, updates its header label, then pushes both ids to all three pages through refershList.
 * initKView builds the pages, the adapters and both inflated pop-up views, so it must run before
 * either pop-up is shown or any lateinit field is read. scroll moves the header row by a page's
 * scroll offset and stores that offset per page, and onPageSelected puts it back on tab change.
 * The four shortcut buttons open other screens only when isLogin() passes.
 */
package com.quavovo.latin100.activity.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import com.quavovo.latin100.activity.MyLikeAndDownLoadActivity
import com.quavovo.latin100.activity.RecentlyPlayedActivity
import com.quavovo.latin100.activity.SearchVideoActivity
import com.quavovo.latin100.activity.mall.httprequest.VideoHttp
import com.quavovo.latin100.activity.course.VideoCommentsActivity
import com.quavovo.latin100.adapter.PopupWindowAdapter
import com.quavovo.latin100.adapter.PopupWindowDanceAdapter
import com.quavovo.latin100.adapter.XViewPageAdapter
import com.quavovo.latin100.base.BaseFragment
import com.quavovo.latin100.bean.Dance
import com.quavovo.latin100.bean.Kind
import com.quavovo.latin100.bean.VideoTabTypeBean
import com.quavovo.latin100.util.DensityUtils
import com.quavovo.latin100.util.RclViewHelp
import com.quavovo.latin100.views.MyRecyclerview
import com.quavovo.latin100.views.XViewPage
import com.quavovo.latin100.views.dialog.BasePopWindowDialog
import java.io.Serializable
import onez.latin100.R

/**
 * Implements View.OnClickListener itself so initKListener can register this one object for six
 * views, and onClick tells them apart by view id.
 */
class VideoFragment : BaseFragment<VideoHttp>(), View.OnClickListener {


    lateinit var allData: VideoTabTypeBean
    private var mFgList: MutableList<Fragment>? = null
    private var mAdapter: XViewPageAdapter? = null
    private var fragment: VideoListFragment? = null
    private val title = arrayOf("精选", "最新", "热门")
    /**
     * Matches title by position: page i gets videoTypes[i] as its "index" argument, so tab 0 gets
     * 2, tab 1 gets 1 and tab 2 gets 3; both arrays must keep the same length and order.
     */
    private val videoTypes = intArrayOf(2, 1, 3)// 0->2   1->1  2->3
    /**
     * -100 means no category: when the picked item's id is -100, the category label is set back to
     * its default text and colour.
     */
    var sortId = -100 // 筛选分类   点击 选项 则 赋值    初始化 都是 -100
    /**
     * Set back to -100 only by the "all" button of the dance pop-up; any other value is the id of
     * the picked latinList entry.
     */
    var dancerId = -100 // 舞种 点击 选项则 赋值  初始化 都是 -100
    private var bundle: Bundle? = null
    /**
     * Measured width of the category button in pixels; showTypePopDialog makes its pop-up this
     * width plus 50.
     */
    var sortWight: Int = 0
    private var viewHeight: Int = 0


    // pop 分类相关参数
    var popView: View? = null
    var danceView: View? = null
    var popRcList: RecyclerView? = null
    var viewBg: View? = null
    var mTvAll: TextView? = null
    var mMyLatinRc: MyRecyclerview? = null
    var mMymodernRc: MyRecyclerview? = null
    /**
     * Backing lists of the three adapters; the click handlers index them with the adapter
     * position, so position pos is entry pos.
     */
    lateinit var popList: MutableList<Kind>
    lateinit var latinList: MutableList<Dance>
    lateinit var modernList: MutableList<Dance>
    lateinit var popAdapter: PopupWindowAdapter
    lateinit var latinAdapter: PopupWindowDanceAdapter
    lateinit var modernAdapter: PopupWindowDanceAdapter
    /**
     * Last header offset of each page, set by scroll and applied in onPageSelected; a page stays
     * at 0 until it has been scrolled.
     */
    private var rcYOne: Float = 0f
    private var rcYTwo: Float = 0f
    private var rcYThree: Float = 0f


    override fun initKView() {
        view!!.findViewById<ImageButton>(R.id.title_right_iv).setOnClickListener {
            //搜索
            val bundle = Bundle()
            // The search screen is opened with type 1 in its bundle.
            bundle.putInt("type", 1)
            startXActivity(activity!!, SearchVideoActivity::class.java, bundle)
        }
        view!!.findViewById<ImageButton>(R.id.title_left_iv).setOnClickListener {//返回
            activity!!.finish()
        }
        // Must exist before addFragment, which appends to it.
        mFgList = ArrayList()
        addFragment()
        // 初始化 筛选分类 pop 相关参数
        popList = ArrayList()
        // init returns the adapter's base type, so each result is cast back to the concrete
        // adapter.
        popAdapter = PopupWindowAdapter().init(this.context!!, popList) as PopupWindowAdapter
        modernList = ArrayList()
        latinList = ArrayList()
        latinAdapter = PopupWindowDanceAdapter().init(this.context!!, latinList) as PopupWindowDanceAdapter
        modernAdapter = PopupWindowDanceAdapter().init(this.context!!, modernList) as PopupWindowDanceAdapter
        // 设置分类 pop相关
        popView = LayoutInflater.from(context).inflate(R.layout.dialog_pop, null)
        popRcList = popView?.findViewById(R.id.recy_pop)
        RclViewHelp.initRcLmVertical(context, popRcList, popAdapter)
        // 设置 舞种
        danceView = LayoutInflater.from(context).inflate(R.layout.dialog_pop_dance, null)
        viewBg = danceView?.findViewById(R.id.view_bg)
        mTvAll = danceView?.findViewById(R.id.tv_ance_all)
        mMyLatinRc = danceView?.findViewById(R.id.my_rc_lading)
        mMymodernRc = danceView?.findViewById(R.id.my_rc_modeng)
        RclViewHelp.initRcLmGrid(context, mMyLatinRc, 3, latinAdapter)
        RclViewHelp.initRcLmGrid(context, mMymodernRc, 3, modernAdapter)
        // The "all" cell is sized like one grid column: screen width minus 40dp, split in three.
        // At 1080px wide and density 3 that is (1080 - 120) / 3 = 320px.
        var params = mTvAll?.layoutParams as LinearLayout.LayoutParams
        var _w = DensityUtils.getWidthInPx(context!!)
        var _wdance = (_w - DensityUtils.dip2px(context!!, 40f)) / 3
        params.width = _wdance.toInt()
        mTvAll?.setLayoutParams(params)

        // Index 0 of getViewSize is the width, index 1 the height, as read again for the header
        // row below.
        sortWight = DensityUtils.getViewSize(view!!.findViewById(R.id.rllayout_category))[0]
        //网络请求
        http.getHttp(this)
        viewHeight = DensityUtils.getViewSize(view!!.findViewById(R.id.llay_video_type))[1]
    }


    override fun initHttp(): VideoHttp {
        return VideoHttp()
    }


    /**
     * Creates one VideoListFragment per tab title, each with its own Bundle, then binds the pager,
     * the tab strip and the pager adapter.
     */
    private fun addFragment() {
        for (i in title.indices) {
            fragment = VideoListFragment()
            bundle = Bundle()
            //0->2   1->1  2->3
            bundle!!.putInt("index", videoTypes[i])
            fragment!!.arguments = bundle
            mFgList!!.add(fragment!!)
        }

        mAdapter = XViewPageAdapter(childFragmentManager, mFgList, title)
        view!!.findViewById<XViewPage>(R.id.my_vp).adapter = mAdapter
        view!!.findViewById<XTabLayout>(R.id.tab_layout).setupWithViewPager(view!!.findViewById(R.id.my_vp))
        view!!.findViewById<XViewPage>(R.id.my_vp).setScroll(true)
        // With three pages, a limit of 3 keeps every page alive while the user switches tabs.
        view!!.findViewById<XViewPage>(R.id.my_vp).offscreenPageLimit = 3
    }

    override fun setContentView(): Int = R.layout.activity_video_list

    override fun initKListener() {
        view!!.findViewById<RelativeLayout>(R.id.rllayout_category).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.rllayout_dance).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_my_like).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_my_downLoad).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_now_video).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_upload).setOnClickListener(this)
        view!!.findViewById<XViewPage>(R.id.my_vp).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Restores the header row to the offset stored for the new page, so each tab shows its
            // own scroll position; positions outside 0..2 leave it unchanged.
            override fun onPageSelected(position: Int) {

                when (position) {
                    0 -> {
                        view!!.findViewById<LinearLayout>(R.id.llay_video_type).y = rcYOne
                    }
                    1 -> {
                        view!!.findViewById<LinearLayout>(R.id.llay_video_type).y = rcYTwo
                    }
                    2 -> {
                        view!!.findViewById<LinearLayout>(R.id.llay_video_type).y = rcYThree
                    }
                }
            }

        })
    }


    /**
     * Saves the negated offset for whichever page is current, then moves the header row. For
     * example, rcY = 120 on page 1 sets rcYTwo to -120f and puts the header at y = -120.
     */
    @Synchronized
    fun scroll(rcY: Int) {
        when (view!!.findViewById<XViewPage>(R.id.my_vp).currentItem) {
            0 -> {
                rcYOne = -rcY.toFloat()
            }
            1 -> {
                rcYTwo = -rcY.toFloat()
            }
            2 -> {
                rcYThree = -rcY.toFloat()
            }
        }
        view!!.findViewById<LinearLayout>(R.id.llay_video_type).y = -rcY.toFloat()
    }

    /**
     * A new Bundle is made per click, and only the like and download branches fill it. Each of the
     * four shortcut branches returns early when isLogin() is false.
     */
    override fun onClick(v: View?) {
        val bundle = Bundle()
        when (v?.id) {
            R.id.rllayout_category -> {
                //分类
                showTypePopDialog()
            }
            R.id.rllayout_dance -> {
                //舞种
                showDanceDialog()
            }
            R.id.tv_my_like -> {
                //我喜欢的视频
                if (!isLogin()) return
                // Both branches open the same screen: type 0 asks for liked videos, type 1 for
                // downloads. Both pass latinList as "tabList".
                bundle.putInt("type", 0)
                bundle.putSerializable("tabList", latinList as Serializable?)
                startXActivity(context, MyLikeAndDownLoadActivity::class.java, bundle)
            }
            R.id.tv_my_downLoad -> {
                //我下载的视频
                if (!isLogin()) return
                bundle.putInt("type", 1)
                bundle.putSerializable("tabList", latinList as Serializable?)
                startXActivity(context, MyLikeAndDownLoadActivity::class.java, bundle)
            }
            R.id.tv_now_video -> {
                //最近播放 的视频
                if (!isLogin()) return
                startXActivity(context, RecentlyPlayedActivity::class.java)
            }
            R.id.tv_upload -> {
                //评论和讨论的视频
                if (!isLogin()) return
                startXActivity(context, VideoCommentsActivity::class.java)
            }
        }
    }

    /**
     * Shows the dimming view_bg before opening the category pop-up. The showing callback later
     * hides it again and swaps the arrow icon on tv_sort.
     */
    private fun showTypePopDialog() {
        view!!.findViewById<View>(R.id.view_bg).visibility = View.VISIBLE
        BasePopWindowDialog.getUnInstance()
                .setContext(activity)
                .setControlsView(view!!.findViewById(R.id.rllayout_category))
                .setTouchable(true)
                .setView(popView).setControlsView(view!!.findViewById(R.id.tv_sort))
                .setWightAndHight(sortWight + 50, ViewGroup.LayoutParams.MATCH_PARENT)
                .addOnAdapterClickListener(popAdapter) { pos, dialog ->
                    sortId = popList[pos].id.toInt()
                    // Only the picked position ends with click = true; every other entry is
                    // cleared, so at most one category is marked.
                    for (i in popList.indices) {
                        if (i == pos) {
                            popList[i].click = true
                            // An entry whose id is -100 acts as "all": the label returns to its
                            // default text in black instead of showing the entry's name in blue.
                            if (sortId == -100) {
                                this.view!!.findViewById<TextView>(R.id.tv_sort).text = "类别"
                                this.view!!.findViewById<TextView>(R.id.tv_sort).setTextColor(context!!.resources.getColor(com.alsabex.base.R.color.text_black))
                            } else {
                                this.view!!.findViewById<TextView>(R.id.tv_sort).text = popList[pos].name
                                this.view!!.findViewById<TextView>(R.id.tv_sort).setTextColor(context!!.resources.getColor(R.color.blue_color))
                            }
                        } else {
                            popList[i].click = false
                        }
                    }
                    // 刷新列表
                    (mFgList!![0] as VideoListFragment).refershList(sortId, dancerId)
                    (mFgList!![1] as VideoListFragment).refershList(sortId, dancerId)
                    (mFgList!![2] as VideoListFragment).refershList(sortId, dancerId)
                    // Redraws the click flags set in the loop, then closes the pop-up.
                    popAdapter.notifyDataSetChanged()
                    dialog.dismiss()
                }.popWindowIsShowing {
                    // Called with the pop-up's showing state: true shows the dim layer and the up
                    // arrow, false hides the layer and shows the down arrow.
                    view!!.findViewById<View>(R.id.view_bg).visibility = if (it) View.VISIBLE else View.GONE
                    view!!.findViewById<TextView>(R.id.tv_sort).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, if (it) R.mipmap.shangla else R.mipmap.xiala, 0)
                }.show()
    }

    /**
     * Opens the dance pop-up with three handlers: the "all" cell, the dim background (which only
     * dismisses) and the latin grid.
     */
    private fun showDanceDialog() {
        view!!.findViewById<View>(R.id.view_bg).visibility = View.VISIBLE
        BasePopWindowDialog.getInstance()
                .setContext(activity)
                .setControlsView(view!!.findViewById(R.id.llayout_tag))
                .setTouchable(true)
                .setView(danceView)
                .setWightAndHight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addOnClickListener(mTvAll) { view, dialog ->
                    //all
                    dancerId = -100
                    // Dismisses first, then resets the "all" cell's style and the tv_dancer label
                    // to their defaults.
                    dialog!!.dismiss()
                    mTvAll?.setBackgroundResource(R.drawable.login_blue_180)
                    mTvAll?.setTextColor(resources.getColor(com.alsabex.base.R.color.white))
                    (this@VideoFragment.view!!.findViewById<TextView>(R.id.tv_dancer)).text = "舞种"
                    (this@VideoFragment.view!!.findViewById<TextView>(R.id.tv_dancer)).setTextColor(context!!.resources.getColor(com.alsabex.base.R.color.text_black))
                    // Choosing "all" clears every latin selection and highlights the "all" button
                    // in blue. Every page is refreshed here.
                    for (index in latinList.indices) {
                        latinList[index].click = false
                    }
                    (mFgList!![0] as VideoListFragment).refershList(sortId, dancerId)
                    (mFgList!![1] as VideoListFragment).refershList(sortId, dancerId)
                    (mFgList!![2] as VideoListFragment).refershList(sortId, dancerId)
                    // Only the latin grid is redrawn, since only latinList flags were changed
                    // here.
                    latinAdapter.notifyDataSetChanged()
                }.addOnClickListener(viewBg){ view , dialog ->
                    dialog!!.dismiss()
                }
                .addOnAdapterClickListener(latinAdapter) { pos, dialog ->
                    dancerId = latinList[pos].id.toInt()
                    // Marks the picked dance and clears the rest. The picked branch also puts the
                    // dance name on tv_dancer in blue and gives the "all" cell its grey outline,
                    // so "all" no longer looks selected.
                    for (index in latinList.indices) {
                        if (index == pos) {
                            latinList[index].click = true
                            (this@VideoFragment.view!!.findViewById<TextView>(R.id.tv_dancer)).text = latinList[pos].name
                            (this@VideoFragment.view!!.findViewById<TextView>(R.id.tv_dancer)).setTextColor(context!!.resources.getColor(R.color.blue_color))
                            mTvAll?.setBackgroundResource(R.drawable.login_grey_line_180)
                            mTvAll?.setTextColor(resources.getColor(com.alsabex.base.R.color.text_black))
                        } else {
                            latinList[index].click = false
                        }
                    }
                    // 刷新列表
                    (mFgList!![0] as VideoListFragment).refershList(sortId, dancerId)
                    (mFgList!![1] as VideoListFragment).refershList(sortId, dancerId)
                    (mFgList!![2] as VideoListFragment).refershList(sortId, dancerId)
                    latinAdapter.notifyDataSetChanged()
                    // Closes only after the list is redrawn and all three pages have been given
                    // the new dancerId.
                    dialog!!.dismiss()
                }.popWindowIsShowing {
                    // Same showing callback as the category pop-up, but the arrow is swapped on
                    // tv_dancer.
                    view!!.findViewById<View>(R.id.view_bg).visibility = if (it) View.VISIBLE else View.GONE
                    view!!.findViewById<TextView>(R.id.tv_dancer).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, if (it) R.mipmap.shangla else R.mipmap.xiala, 0)
                }.show()
    }


}
