/*
 * A generic RecyclerView adapter base that wraps a mutable list and can add one header view before
 * it and one footer view after it. Callers chain init with a context and the list, then optional
 * header, footer and listener setters. Subclasses supply the row layout id, the view holder and
 * the per-row binding. getItemViewType compares a position with 0 and itemCount - 1, and
 * onCreateViewHolder and onBindViewHolder use that type to choose header, footer or data handling.
 * The list helpers change mListData in place and redraw everything. The last bound data holder is
 * kept in viewHolder, and the click-wiring helpers act on it.
 */
package com.example.outsource.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.quavovo.latin100.interfaces.OnOftenClickListener
import com.quavovo.latin100.interfaces.OnTaskClickListener
import com.quavovo.latin100.manager.ITopicApplication

public abstract class BaseAdapter<T, E : RecyclerView.ViewHolder> : RecyclerView.Adapter<E>() {
    private var hreadView: View? = null
    private var footerView: View? = null
    private var mContext: Context? = null
    var mListData: MutableList<T>? = null
    /**
     * These are the view type codes 0, 1 and 2. Unless a subclass overrides getItemViewType, every
     * data row gets 2, and that value is what initContentView and myViewholder receive.
     */
    private var HAVEHEARDVIEW = 0
    private val HAVEFOOTERVIEW = 1
    private val UNHAVEVIEW = 2
    /**
     * Only the first header is kept, and later calls return without changes. The view gets
     * full-width, wrap-height params, with RelativeLayout params as a fallback if setting
     * LinearLayout params throws.
     */
    fun addHreadView(hreadView: View): BaseAdapter<T, E> {
        if (this.hreadView != null) {
            return this
        }
        try {
            hreadView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        } catch (e: Exception) {
            hreadView.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        this.hreadView = hreadView
        return this
    }

    fun addFooterView(footerView: View): BaseAdapter<T, E> {
        if (this.footerView != null) {
            return this
        }
        try {
            footerView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        } catch (e: Exception) {
            footerView.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        this.footerView = footerView
        return this
    }

    /**
     * 初始化 必调
     */
    fun init(mContext: Context, mListData: MutableList<T>): BaseAdapter<T, E> {
        this.mContext = mContext
        this.mListData = mListData
        return this
    }

    protected abstract fun myViewholder(inflate: View, viewType: Int): RecyclerView.ViewHolder
    protected abstract fun onBaseBindViewHolder(position: Int, mBean: T, holder: E)
    protected abstract fun initContentView(viewType: Int): Int

    /**
     * 系统回掉
     *
     * @param parent
     * @param viewType
     * @return
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): E {
        return if (HAVEHEARDVIEW == viewType) {
            myHeardViewHolder(hreadView!!) as E
        } else if (HAVEFOOTERVIEW == viewType) {
            myFooterViewHolder(footerView!!) as E
        } else {
            // Inflating with a null root drops the layout params from the XML, so setLayoutParams
            // supplies them afterwards. galleryView is an empty hook here.
            val inflate = LayoutInflater.from(mContext).inflate(initContentView(viewType), null)
            inflate.layoutParams = setLayoutParams(null)
            galleryView(parent, inflate)
            myViewholder(inflate, viewType) as E
        }
    }

    /**
     * The base class always passes null, so rows get MATCH_PARENT width and WRAP_CONTENT height
     * unless a subclass overrides this method.
     */
    open fun setLayoutParams(lp: ViewGroup.LayoutParams?): ViewGroup.LayoutParams {
        return lp ?: LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    protected fun galleryView(parent: ViewGroup, inflate: View) {}
    class myHeardViewHolder(hreadView: View) : RecyclerView.ViewHolder(hreadView)
    class myFooterViewHolder(footerView: View) :
        RecyclerView.ViewHolder(footerView)

    class MyViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!)

    // 列表位置换算为数据位置(去掉头部占位)
    private fun getPosition(position: Int): Int {
        return if (hreadView != null && footerView != null) {
            position - 1
        } else if (hreadView != null) {
            position - 1
        } else {
            position
        }
    }

    var viewHolder: E? = null
        private set
    override fun onBindViewHolder(holder: E, position: Int) {
        // Header and footer holders are not bound to data. Each bind only reattaches a click
        // listener that reports the adapter position.
        if (holder is myHeardViewHolder) {
            if (hreadView != null) hreadView!!.setOnClickListener { if (mOnHeardViewClickListener != null) mOnHeardViewClickListener!!.onHeardClick(position) }
            return
        } else if (holder is myFooterViewHolder) {
            if (footerView != null) footerView!!.setOnClickListener { if (mOnFooterViewClickListener != null) mOnFooterViewClickListener!!.onHeardClick(position) }
            return
        } else {
            val mBean = if (mListData != null) mListData!![getPosition(position)] else null
            // The holder is stored before the subclass bind, so calls to addViewAllClickListener
            // or setOnItemClickListener made inside onBaseBindViewHolder act on this row.
            viewHolder = holder
            onBaseBindViewHolder(getPosition(position), mBean!!, viewHolder!!)
        }
    }

    /**
     * Adds one to the list size for each attached header or footer, and a null list counts as
     * zero. For example, 5 items with both views give 7, and an empty list with a header only
     * gives 1.
     */
    override fun getItemCount(): Int {
        return if (hreadView == null || footerView == null) {
            if (hreadView == null && footerView == null) {
                if (mListData != null) mListData!!.size else 0
            } else {
                if (mListData != null) mListData!!.size + 1 else 1
            }
        } else {
            if (mListData != null) mListData!!.size + 2 else 2
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The header is checked first. With both views and an empty list the count is 2, so
        // position 0 is the header and position 1 is the footer.
        if (position == 0) if (hreadView != null) return HAVEHEARDVIEW
        if (position == itemCount - 1) if (footerView != null) return HAVEFOOTERVIEW
        return UNHAVEVIEW
    }

    var mOnHeardViewClickListener: OnHeardViewClickListener? = null
    fun setOnHeardViewClickListener(onHeardViewClickListener: OnHeardViewClickListener): BaseAdapter<*, *> {
        mOnHeardViewClickListener = onHeardViewClickListener
        return this
    }

    var mOnFooterViewClickListener: OnFooterViewClickListener? = null
    fun setOnFooterViewClickListener(onFooterViewClickListener: OnFooterViewClickListener): BaseAdapter<*, *> {
        mOnFooterViewClickListener = onFooterViewClickListener
        return this
    }

    var mOnTaskClickListener: OnTaskClickListener<Any>? = null
    fun setOnTaskClickListener(onTaskClickListener: OnTaskClickListener<Any>): BaseAdapter<T, E> {
        mOnTaskClickListener = onTaskClickListener
        return this
    }

    var mOnOftenClickListener: OnOftenClickListener? = null
    fun setOnOftenClickListener(onOftenClickListener: OnOftenClickListener): BaseAdapter<T, E> {
        mOnOftenClickListener = onOftenClickListener
        return this
    }


    interface OnHeardViewClickListener {
        fun onHeardClick(position: Int)
    }

    interface OnFooterViewClickListener {
        fun onHeardClick(position: Int)
    }

    /**
     * Falls back to the application context when init has not set one.
     */
    val baseContext: Context
        get() = mContext ?: ITopicApplication.getInstance().applicationContext

    fun startActivity(cla: Class<*>) {
        // Without a context from init, nothing is started.
        if (mContext == null) return
        mContext!!.startActivity(Intent(mContext, cla))
    }

    fun startActivity(cla: Class<*>, bundle: Bundle) {
        if (mContext == null) return
        mContext!!.startActivity(Intent(mContext, cla).putExtras(bundle))
    }

    val list: List<T>?
        get() = mListData
    /**
     * Returns null for a null or empty list, otherwise the element at size - 1.
     */
    val lastT: T?
        get() = if (mListData == null || mListData!!.size == 0) null else mListData!![mListData!!.size - 1]

    fun clear() {
        if (mListData != null) mListData!!.clear()
        notifyDataSetChanged()
    }

    fun addAllList(t: List<T>): BaseAdapter<T, E> {
        if (mListData != null) {
            mListData!!.addAll(t)
        }
        notifyDataSetChanged()
        return this
    }

    /**
     * Replaces the contents, unlike addAllList, which appends.
     */
    fun addList(t: List<T>): BaseAdapter<T, E> {
        if (mListData != null) mListData!!.clear()
        if (mListData != null) mListData!!.addAll(t)
        notifyDataSetChanged()
        return this
    }

    fun remove(position: Int) {
        // Takes a data index, not an adapter position. An index outside 0 until size is ignored,
        // but the list is still redrawn.
        if (position in 0 until (if (mListData != null) mListData!!.size else 0)) if (mListData != null) mListData!!.removeAt(position)
        notifyDataSetChanged()
    }

    fun remove(t: T) {
        // Removes only the first equal element.
        if (mListData?.contains(t)!!) mListData!!.remove(t)
        notifyDataSetChanged()
    }

    fun addT(t: T): BaseAdapter<*, *> {
        if (mListData != null) {
            mListData!!.add(t)
        }
        notifyDataSetChanged()
        return this
    }

    // 处理部分点击
    fun addViewAllClickListener(position: Int, vararg rewIds: Int): BaseAdapter<T, E> {
        // Looks up each id in the last bound row and skips any id it does not find. A click
        // reports the given position and the id of the view that was clicked.
        for (i in rewIds.indices) {
            viewHolder?.itemView?.findViewById<View?>(rewIds[i])?.setOnClickListener {
                if (mOnTaskClickListener != null) mOnTaskClickListener!!.onClick(position, rewIds[i])
            }
        }
        return this
    }

    /**
     * 处理部分item 所有点击
     */
    fun setAllItemViewClickListener(onTaskClickListener: OnTaskClickListener<Any>): BaseAdapter<T, E> {
        mOnTaskClickListener = onTaskClickListener
        return this
    }
    /**
     * item 整体点击
     */
    fun setOnItemClickListener(onItemClickListener: OnTaskClickListener<*>?): BaseAdapter<T, E> {
        // Only the holder stored at call time gets the listener. The data index is computed when
        // the click happens, from the holder's current position minus the header offset. The
        // listener receives null as its second argument.
        val holder = viewHolder
        holder?.itemView?.setOnClickListener {
            if (holder != null) {
                val position = getPosition(holder.position)
                if (onItemClickListener != null) (onItemClickListener as OnTaskClickListener<Any?>).onClick(position, null)
            }
        }
        return this
    }

    fun removeHeardView() {
        hreadView = null
        // The count read here is discarded, and notifyDataSetChanged makes the RecyclerView ask
        // for the count again.
        itemCount
        notifyDataSetChanged()
    }

    fun removeFooterView() {
        footerView = null
        itemCount
        notifyDataSetChanged()
    }

    val isShowFooterView: Boolean
        get() = footerView != null
    val isShowHeardView: Boolean
        get() = hreadView != null

    fun getListT(position: Int): T? {
                // position is a data index. The result is null only when the list is null.
                var dates: T? = null
        if (list != null) {
                    dates = list!![position]
                }
                return dates
    }

    fun notifyXItemChanged(position: Int) {
        // Turns a data index into an adapter position. For example, index 2 with a header notifies
        // position 3.
        val pos = if (hreadView != null) position + 1 else position
        notifyItemChanged(pos)
    }
}
