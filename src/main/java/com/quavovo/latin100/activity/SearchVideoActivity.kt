/*
 * Hosts one VideoSearchFragment in a ViewPager and connects a search box to it. initBundle reads
 * the starting label and type. initView puts the label into the box and passes both to the
 * fragment as its "search" and "type" arguments. From then on, every text edit is pushed to the
 * fragment through setSearch. The keyboard search action or the send button makes the fragment's
 * getHttp() helper refush with the current text, then closes the keyboard.
 */
package com.quavovo.latin100.activity

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import androidx.fragment.app.Fragment
import com.quavovo.latin100.activity.fragment.VideoSearchFragment
import com.quavovo.latin100.adapter.XViewPageAdapter
import com.quavovo.latin100.base.BaseActivity
import com.quavovo.latin100.util.HeightBarViewUtil
import com.quavovo.latin100.util.RegularCheckUtil
import com.quavovo.latin100.util.StringUtil
import kotlinx.android.synthetic.main.activity_search_video.*
import onez.latin100.R

//搜索视频
class SearchVideoActivity : BaseActivity<Any>() {
    private lateinit var mListData: MutableList<Fragment>
    private lateinit var mAdapter: XViewPageAdapter
    /**
     * Starting query; stays empty when the extra is absent.
     */
    private var label: String = ""
    var type = 0

    override fun initBundle(extras: Bundle?) {
        label = extras?.getString("label", "").toString()
        type = extras?.getInt("type", 0)!!
    }

    override fun initView() {
        HeightBarViewUtil.barHeight(this, findViewById(R.id.view_index))
        et_search.setText(label)
        // Places the cursor after the prefilled text: a label of "salsa" puts it at 5, and an
        // empty label puts it at 0.
        et_search.setSelection(if (StringUtil.isEmpty(label)) 0 else label.length)
        mListData = ArrayList()
        mAdapter = XViewPageAdapter(supportFragmentManager, mListData)
        vp_page.adapter = mAdapter
        // There is only ever one page, so the limit only keeps that fragment retained.
        vp_page.offscreenPageLimit = 1
        addFragment()
        et_search.isFocusable = true
        et_search.isFocusableInTouchMode = true
        et_search.requestFocus()
        // After 800 ms the keyboard is closed only when a label was prefilled. An empty box keeps
        // its focus so the user can start typing.
        Handler().postDelayed({
            if (!StringUtil.isEmpty(label))
                RegularCheckUtil.closeKeyboard(this)
        }, 800)
    }

    /**
     * Set once by addFragment and read by every listener; the listeners do nothing before it
     * exists.
     */
    private var mVideoListFragment: VideoSearchFragment? = null
    /**
     * Must run after mAdapter is created, because it adds to the list the adapter already holds
     * and then notifies it.
     */
    private fun addFragment() {
        mVideoListFragment = VideoSearchFragment()
        val bundle = Bundle()
        bundle.putString("search", label)
        bundle.putInt("type", type)
        mVideoListFragment?.arguments = bundle
        mListData.add(mVideoListFragment!!)
        mAdapter.notifyDataSetChanged()
    }

    override fun initListener() {
        // Action id 3 is the IME search action. Returning true for every action consumes them all,
        // so other editor actions do nothing.
        et_search.setOnEditorActionListener { view, actionId, event ->
            if (actionId == 3) {
                mVideoListFragment?.getHttp()?.refush(et_search.text.toString())
                RegularCheckUtil.closeKeyboard(this)
            }
            true
        }
        et_search.addTextChangedListener(object : TextWatcher {
            // Runs on every edit, so the fragment always holds the latest text even before a
            // search is fired.
            override fun afterTextChanged(s: Editable?) {
                mVideoListFragment?.setSearch(s.toString())
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // Does the same as the keyboard search action.
        btn_send.setOnClickListener { view ->
            mVideoListFragment?.getHttp()?.refush(et_search.text.toString())
            RegularCheckUtil.closeKeyboard(this)
        }
        img_back.setOnClickListener { view ->
            RegularCheckUtil.closeKeyboard(this)
            finish()
        }
    }

    override fun initContentView(): Int = R.layout.activity_search_video

    override fun isBarColor(): Boolean {
        return true
    }

    override fun usesTransparentGestureNavigation(): Boolean {
        return true
    }
}
