/*
 * Shows a three-tab song list square plus two drop-down filters, one for series and one for year.
 * Each tab is a SongListSquareFragment given a different sort index. getFilterData fetches the
 * filter options and rebuilds seriesList and yearsList, each headed by an entry with id "0".
 * Clicking a filter copies the matching list into popList, which backs the one shared popup
 * adapter. showTypePopDialog then anchors the popup under that control. Picking an item stores
 * seriesId or yearsId and refreshes every fragment with both ids. It also marks the chosen Kind
 * and updates that filter's label, colour and arrow.
 */
package com.quavovo.latin100.activity

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.quavovo.latin100.activity.fragment.SongListSquareFragment
import com.quavovo.latin100.adapter.PopupWindowAdapter
import com.quavovo.latin100.adapter.XViewPageAdapter
import com.quavovo.latin100.base.BaseActivity
import com.quavovo.latin100.bean.Kind
import com.quavovo.latin100.bean.SongListFilterBean
import com.quavovo.latin100.tools.HttpUtil
import com.quavovo.latin100.util.DensityUtils
import com.quavovo.latin100.util.FastJsonUtil
import com.quavovo.latin100.util.RclViewHelp
import com.quavovo.latin100.util.log.XLog
import com.quavovo.latin100.views.TitleView
import com.quavovo.latin100.views.dialog.BasePopWindowDialog
import com.alsabex.base.http.ApiClient
import com.alsabex.base.http.ResultListener
import java.util.LinkedList
import kotlinx.android.synthetic.main.activity_song_list_square.*
import onez.latin100.R

//歌单广场
class SongListSquareActivity : BaseActivity<Any>() {

    private var mListFragment: MutableList<Fragment>? = null
    private var mAdapter: XViewPageAdapter? = null
    /**
     * Tab titles; their order lines up with sortIndices by position.
     */
    private val title = arrayOf(
        "精选",
        "最新",
        "热门"
    )
    /**
     * Sort index sent to each tab by position: tab 0 gets 1, tab 1 gets 0, tab 2 gets 2.
     */
    private val sortIndices = intArrayOf(1, 0, 2)
    /**
     * Inflated once and reused for both filters; only the contents of popList change between them.
     */
    private var popView: View? = null
    private var popAdapter: PopupWindowAdapter? = null
    /**
     * Holds the same Kind objects as the list it was copied from. Click flags set on seriesList or
     * yearsList therefore show up in the popup.
     */
    private var popList: MutableList<Kind>? = null

    //系列
    private var seriesList: MutableList<Kind>? = null
    /**
     * An empty string means no series filter; it is always sent together with yearsId.
     */
    private var seriesId: String = ""

    //年代
    private var yearsList: MutableList<Kind>? = null
    private var yearsId: String = ""

    /**
     * Measured width of llay_series; the popup is 2.5 times this wide.
     */
    private var sortWight = 0

    override fun initView() {
        // Only starts the request; the filter lists are filled later in onSuccess.
        getFilterData()
        tle_view.build(
            TitleView.Builder().setBackImg(R.drawable.back_chevron).setImmersionBar(true)
                .setBottomLineGons(true).setTitleBackgound(R.color.white_color)
                .setTitleStr("歌单广场").setRightImg(R.mipmap.sousu)
                .setTopLineGons(false)
        ).refreshUI()
        val imgRight = tle_view.findViewById<ImageView>(R.id.img_right)
        imgRight.imageTintList = ColorStateList.valueOf(
            ContextCompat.getColor(
                this,
                R.color.settings_primary_text
            )
        )
        // Converts dp to px. At density 3.0 the icon gets 30 px of start padding and 60 px of end
        // padding.
        val density = imgRight.resources.displayMetrics.density
        imgRight.setPaddingRelative(
            (10 * density).toInt(),
            0,
            (20 * density).toInt(),
            0
        )

        // Must be a LinkedList, because the adapter call below casts it to one.
        mListFragment = LinkedList()
        mAdapter = XViewPageAdapter(
            supportFragmentManager,
            mListFragment as LinkedList<Fragment>,
            title
        )
        vp_page.adapter = mAdapter
        // Keeps all three tab pages retained once they are built.
        vp_page.offscreenPageLimit = 3
        tab_layout.setupWithViewPager(vp_page)

        addFragment()

        popView = LayoutInflater.from(this).inflate(R.layout.dialog_pop_music, null)
        popList = LinkedList()
        seriesList = LinkedList()
        yearsList = LinkedList()
        // popList was just assigned, so this block always runs and the adapter is built exactly
        // once.
        popList?.let {
            popAdapter = PopupWindowAdapter().init(
                this,
                it
            ) as PopupWindowAdapter
            RclViewHelp.initRcLmVertical(this, popView?.findViewById(R.id.rlv_pop), popAdapter)
        }
        // An example width: a 120 px series control gives a 300 px popup.
        sortWight = DensityUtils.getViewSize(llay_series)[0]

        tle_view.setOnRightImageClickListener {
            startActivity(Intent(this, MusicOrderSearchActivity::class.java))
        }
    }

    private fun getFilterData() {
        ApiClient.requestNetGet(
            this,
            HttpUtil.MY_SONG_LIST_FILTER,
            object : ResultListener() {
                override fun onSuccess(json: String?, msg: String?) {
                    XLog.e("歌单广场筛选===", json)
                    // If parsing gives null, both lists are left unchanged.
                    val filter = FastJsonUtil.getObject(json, SongListFilterBean::class.java)
                    filter?.let {
                        // Clearing first means a repeated response replaces the options instead of
                        // appending duplicates.
                        seriesList?.clear()
                        // The leading id "0" entry sits at position 0 and stands for no filter.
                        val kind = Kind("0", "全部", false)
                        seriesList?.add(kind)
                        it.series.forEach { sery ->
                            val kind = Kind(sery.id, sery.title, false)
                            seriesList?.add(kind)
                        }

                        yearsList?.clear()
                        val kind1 = Kind("0", "全部", false)
                        yearsList?.add(kind1)
                        it.year.forEach { year1 ->
                            val kind = Kind(year1.id, year1.title, false)
                            yearsList?.add(kind)
                        }
                    }
                }

                override fun onFailure(msg: String?) {
                    toast(msg)
                }
            })
    }

    /**
     * Builds one fragment per title. Each gets its sort index as the "index" argument.
     */
    private fun addFragment() {
        for (index in title.indices) {
            val fragment = SongListSquareFragment()
            val bundle = Bundle()
            bundle.putInt("index", sortIndices[index])
            fragment.arguments = bundle
            mListFragment?.add(fragment)
        }
        mAdapter?.notifyDataSetChanged()
    }

    override fun initListener() {
        // Swapping the contents of popList lets the single adapter and popView serve both filters.
        llay_series.setOnClickListener {
            popList?.clear()
            seriesList?.let { it1 -> popList?.addAll(it1) }
            popAdapter?.notifyDataSetChanged()
            showTypePopDialog(0)
        }
        llay_age.setOnClickListener {
            popList?.clear()
            yearsList?.let { it1 -> popList?.addAll(it1) }
            popAdapter?.notifyDataSetChanged()
            showTypePopDialog(1)
        }
    }

    /**
     * type 0 is the series filter; any other value is the year filter.
     */
    private fun showTypePopDialog(type: Int) {
        BasePopWindowDialog.getUnInstance().setContext(this)
            .setControlsView(if (type == 0) llay_series else llay_age)
            .setTouchable(true).setView(popView)
            .setWightAndHight((sortWight * 2.5).toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
            .addOnAdapterClickListener(popAdapter) { position: Int, window: PopupWindow ->
                popList?.let {
                    if (type == 0) {
                        // Id "0" is stored as an empty string, while picking id "12" stores "12".
                        seriesId = if (it[position].id.toInt() != 0) it[position].id else ""
                    } else {
                        yearsId = if (it[position].id.toInt() != 0) it[position].id else ""
                    }
                    // Both ids are passed, so changing one filter keeps the other filter's choice.
                    mListFragment?.forEach { fragment ->
                        (fragment as SongListSquareFragment).refresh(seriesId, yearsId)
                    }
                    // Sets click to true only for the chosen position and to false for the rest,
                    // so exactly one item is marked. Indexing seriesList or yearsList by the
                    // popList index works because popList was copied from that same list.
                    var kind: Kind? = null
                    for (i in it.indices) {
                        if (i == position) {
                            if (type == 0) {
                                kind = seriesList?.get(position)
                                kind?.click = true
                                // The "全部" entry shows the default label "系列". The text turns blue
                                // only while a series filter is active.
                                tv_series.text =
                                    if (it[position].name == "全部") "系列" else it[position].name
                                tv_series.setTextColor(
                                    resources.getColor(
                                        if (seriesId.length > 0) R.color.blue_color
                                        else R.color.black_2
                                    )
                                )
                            } else {
                                kind = yearsList?.get(position)
                                kind?.click = true
                                // Same as above for the year label, which falls back to "年代".
                                tv_age.text =
                                    if (it[position].name == "全部") "年代" else it[position].name
                                tv_age.setTextColor(
                                    resources.getColor(
                                        if (yearsId.length > 0) R.color.blue_color
                                        else R.color.black_2
                                    )
                                )
                            }
                        } else {
                            if (type == 0) {
                                kind = seriesList?.get(i)
                                kind?.click = false
                            } else {
                                kind = yearsList?.get(i)
                                kind?.click = false
                            }
                        }
                    }
                }
                // Redraws the new marks before the popup closes.
                popAdapter?.notifyDataSetChanged()
                window.dismiss()
            }
            .popWindowIsShowing { isShowing ->
                if (type == 0) {
                    // The arrow points up while the popup is showing and down once it closes.
                    tv_series.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        if (isShowing) R.mipmap.shangla else R.mipmap.xiala,
                        0
                    )
                } else {
                    tv_age.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        if (isShowing) R.mipmap.shangla else R.mipmap.xiala,
                        0
                    )
                }

                // view_bg is visible only while the popup is open.
                view_bg.visibility = if (isShowing) View.VISIBLE else View.GONE
            }.show()
    }

    override fun initContentView(): Int = R.layout.activity_song_list_square

    override fun isImmersionBar(): Boolean {
        return true
    }

    override fun isBarColor(): Boolean {
        return true
    }

    override fun usesTransparentGestureNavigation(): Boolean {
        return true
    }
}
