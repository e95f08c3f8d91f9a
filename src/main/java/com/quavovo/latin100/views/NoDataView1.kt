/*
 * Empty-state view that shows a fixed image and sets its own visibility from a list: it is shown
 * when the list is null or empty and removed from layout otherwise.
 */
package com.quavovo.latin100.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.quavovo.latin100.base.BaseLinearLayout
import onez.latin100.R

class NoDataView1 : BaseLinearLayout {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun setCreateView(): Int {
        return R.layout.view_no_data
    }

    override fun initView() {
        findViewById<ImageView>(R.id.img_content).setImageResource(R.mipmap.fabuques)
        findViewById<ImageView>(R.id.img_content).visibility = View.VISIBLE
    }

    /**
     * An empty list or null gives VISIBLE, while a one-item list gives GONE, so the view then
     * takes no space.
     */
    fun visible(list : List<*>?) {
        this.visibility = if (list.isNullOrEmpty()) View.VISIBLE else View.GONE
    }
}
