/*
 * Empty-state view inflated from view_no_data; setData picks one of two images by NotData value,
 * and visible shows it for a null or empty list and hides it otherwise.
 */
package com.quavovo.latin100.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.quavovo.latin100.base.BaseLinearLayout
import onez.latin100.R

class NoDataView : BaseLinearLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun setData(item: Any) {
        // The argument is cast to NotData, so passing any other type throws ClassCastException.
        when (item as NotData) {
            NotData.NOT_DATA -> {
                findViewById<ImageView>(R.id.img_content).setImageResource(R.mipmap.fabuques)
            }
            NotData.SEARCH -> {
                findViewById<ImageView>(R.id.img_content).setImageResource(R.mipmap.sousuoques)
            }
        }
    }

    override fun setCreateView(): Int {
        return R.layout.view_no_data
    }

    enum class NotData {
        SEARCH,
        NOT_DATA
    }

    override fun initView() {
    }

    fun visible(list: List<*>?) {
        // GONE rather than INVISIBLE, so the hidden view takes no space in its parent.
        visibility = if (list == null || list.isEmpty()) View.VISIBLE else View.GONE
    }
}
