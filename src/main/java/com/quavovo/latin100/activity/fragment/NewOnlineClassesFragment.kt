/*
 * Hosts four child pages (home, courses, periods, lecturers) in a swipeable pager linked to a tab
 * layout. The pages are added after the adapter and tabs are set up, then notifyDataSetChanged
 * makes them visible. The title button opens the search screen, and a "NEW_COURSE_TAB" event
 * switches the pager to the page index carried in its data.
 */
package com.quavovo.latin100.activity.fragment

import android.content.Intent
import android.widget.ImageButton

import androidx.fragment.app.Fragment

import com.androidkun.xtablayout.XTabLayout
import com.quavovo.latin100.activity.ClassesSearchActivity
import com.quavovo.latin100.adapter.XViewPageAdapter
import com.quavovo.latin100.base.BaseFragment
import com.quavovo.latin100.util.EventMassage
import com.quavovo.latin100.views.XViewPage

import onez.latin100.R

class NewOnlineClassesFragment : BaseFragment<Any>() {

    private var fgList: MutableList<Fragment>? = mutableListOf() //加载fragment
    private var mAdapter: XViewPageAdapter? = null
    /**
     * The titles follow the order in which the pages are added in initKView.
     */
    private val title = arrayOf("首页", "课程", "课时", "讲师") // 标题

    override fun setContentView(): Int = R.layout.fragment_new_online_course

    override fun initKView() {
        // 设置选项卡标签
        mAdapter = XViewPageAdapter(childFragmentManager, fgList, title)
        // 选项卡视图
        findViewById<XViewPage>(R.id.vp_page).let {
            it.adapter = mAdapter
            it.setScroll(true)
            // With four pages, a limit of 4 keeps every page alive while the user swipes.
            it.offscreenPageLimit = 4
        }
        findViewById<XTabLayout>(R.id.tab_layout).setupWithViewPager(findViewById(R.id.vp_page))
        fgList?.add(NewOnlineClassesHomeFragment()) // 首页
        fgList?.add(NewOnlineCourseFragment()) //课程
        fgList?.add(NewOnlineChildClassesFragment()) // 课时
        fgList?.add(LecturerChildFragment())//讲师
        // Needed because the pages are added after the adapter was attached to the pager.
        mAdapter?.notifyDataSetChanged()
    }

    override fun initKListener() {
        findViewById<ImageButton>(R.id.title_right_iv).setOnClickListener {
            startActivity(Intent(activity, ClassesSearchActivity::class.java))
        }
    }

    override fun onMyEvent(massage: EventMassage<*>?) {
        when (massage?.massage) {
            "NEW_COURSE_TAB" -> {
                findViewById<XViewPage>(R.id.vp_page)?.let { page ->
                    val data = massage?.data as Int
                    page.currentItem = data
                }
            }
        }
    }
}
