/*
 * Builds a LinearLayout whose children come from a subclass-chosen layout resource.
 */
package com.quavovo.latin100.base

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

/**
 *自定义线性布局
 */
abstract class BaseLinearLayout : LinearLayout {
    constructor(context: Context) : super(context) {
        initBase()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initBase()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initBase()
    }
    /**
     * Every constructor calls this method, so initView runs inside super construction, before the
     * subclass's property initializers have set their fields.
     */
    private fun initBase() {
        LayoutInflater.from(context).inflate(setCreateView(), this)
        initView()
    }
    protected abstract fun initView()
    protected abstract fun setCreateView(): Int
    /**
     * The default does nothing, so subclasses that accept data must override it.
     */
    open fun setData(a:Any){

    }
}
