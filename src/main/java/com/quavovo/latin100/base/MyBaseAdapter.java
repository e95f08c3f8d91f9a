/*
 * A generic RecyclerView adapter over mListData that can hold at most one header view and one
 * footer view. When present, the header takes adapter position 0 and the footer takes the last
 * position, and data rows are shifted by getPosition. Subclasses supply the row layout
 * (initContentView), the holder (myViewholder), the binding (onBaseBindViewHolder) and an optional
 * galleryView hook. Most setters return this so calls can be chained. addViewAllClickListener
 * works on the holder from the most recent bind, so it belongs inside onBaseBindViewHolder.
 */
package com.quavovo.latin100.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class MyBaseAdapter<T, E extends RecyclerView.ViewHolder> extends RecyclerView.Adapter {

    /**
     * These are the only view types getItemViewType returns, so initContentView and myViewholder
     * always receive UNHAVEVIEW (2).
     */
    private int HAVEHEARDVIEW = 0, HAVEFOOTERVIEW = 1, UNHAVEVIEW = 2;
    private Context mContext;
    /**
     * Holds the holder passed to the latest onBindViewHolder for a data row; it is null until the
     * first bind.
     */
    private E viewHolder;
    private View hreadView, footerView;
    private ViewGroup.LayoutParams lp;
    public List<T> mListData;
    public OnHeardViewClickListener OnHeardViewClickListener;
    public OnFooterViewClickListener OnFooterViewClickListener;
    public OnCallBackListener onMyClickListener;

    public interface OnCallBackListener<T> {
        void callBack(int position, T t);
    }

    public MyBaseAdapter(Context context, List<T> mListData) {
        mContext = context;
        this.mListData = mListData;
        setLayoutParams(null);
    }

    //添加头view
    public MyBaseAdapter<T, E> addHreadView(View view) {
        // Only the first header is kept, and later calls return without changing anything.
        if (hreadView != null) return this;
        try {
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } catch (Exception e) {
            // If setting LinearLayout params throws, RelativeLayout params of the same size are
            // used instead.
            view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        hreadView = view;
        return this;
    }

    //添加尾部view
    public MyBaseAdapter<T, E> addFooterView(View view) {
        // Only the first footer is kept; the fallback to RelativeLayout params works as in
        // addHreadView.
        if (footerView != null) return this;
        try {
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } catch (Exception e) {
            view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        footerView = view;
        return this;
    }

    /**
     * 创建任意布局的LayoutParams
     */
    protected ViewGroup.LayoutParams addLayoutParams(ViewGroup.LayoutParams lp) {
        // Stores the argument in lp and returns it, or returns MATCH_PARENT/WRAP_CONTENT
        // LinearLayout params when it is null.
        this.lp = lp;
        if (lp == null)
            return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        else return lp;
    }

    public void setLayoutParams(ViewGroup.LayoutParams lp) {
        this.lp = lp;
    }

    public Context getBaseContext() {
        return mContext;
    }

    public MyBaseAdapter<T, E> addList(List<T> list) {
        // Unlike refreshList, this does not notify RecyclerView, so the caller must do it.
        mListData.addAll(list);
        return this;
    }

    public MyBaseAdapter<T, E> refreshList(List<T> list) {
        mListData.clear();
        mListData.addAll(list);
        this.notifyDataSetChanged();
        return this;
    }

    public MyBaseAdapter<T, E> clearList() {
        // Does not notify, unlike clear().
        mListData.clear();
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        // The header is checked first. With both views and an empty list the count is 2, so
        // position 0 is the header and position 1 is the footer.
        if (position == 0 && hreadView != null) return HAVEHEARDVIEW;
        if (position == getItemCount() - 1 && footerView != null)
            return HAVEFOOTERVIEW;
        return UNHAVEVIEW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (HAVEHEARDVIEW == viewType)
            return new myHeardViewHolder(hreadView);
        if (HAVEFOOTERVIEW == viewType)
            return new myFooterViewHolder(footerView);
        // The row is inflated without a parent, so its layout params are set explicitly on the
        // next line.
        View view = LayoutInflater.from(mContext).inflate(initContentView(viewType), null);
        view.setLayoutParams(addLayoutParams(null));
        // Runs before the holder is created, so subclasses can adjust the row view.
        galleryView(parent, view); //供子类处理item view
        return myViewholder(view, viewType);
    }

    /**
     * Maps an adapter position to a mListData index by subtracting one whenever a header exists.
     * For example, with a header and a footer, position 3 maps to index 2; with only a footer,
     * positions are unchanged.
     */
    private int getPosition(int position) {
        if (hreadView != null && footerView != null)
            return position - 1;
        else if (hreadView == null && footerView == null)
            return position;
        else {
            return hreadView != null ? position - 1 : position;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders carry no data, so nothing is bound for them.
        if (holder instanceof myHeardViewHolder)
            return;
        else if (holder instanceof myFooterViewHolder)
            return;
        else {
            T t = mListData.get(getPosition(position));
            // An unchecked cast, so myViewholder must return an instance of E.
            this.viewHolder = (E) holder;
            onBaseBindViewHolder(getPosition(position), t, this.viewHolder);
        }
    }

    public MyBaseAdapter setHeardOnClickListener() {
        // A header must be added before this call, or hreadView is null. The listener field is
        // read at click time, so it can be set before or after.
        hreadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OnHeardViewClickListener != null)
                    OnHeardViewClickListener.onHeardClick();
            }
        });
        return this;
    }

    public MyBaseAdapter setFooterOnCallBackListener() {
        // A footer must be added first. The footer interface's method is also named onHeardClick.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OnFooterViewClickListener != null)
                    OnFooterViewClickListener.onHeardClick();
            }
        });
        return this;
    }

    @Override
    public int getItemCount() {
        // The header and footer each add one to the count; for example, 5 items with both views
        // give 7. The null check on mListData applies only when neither view is present.
        if (hreadView != null && footerView != null)
            return mListData.size() + 2;
        else if (hreadView == null && footerView == null)
            return mListData == null ? 0 : mListData.size();
        else
            return mListData.size() + 1;
    }

    public MyBaseAdapter setOnHeardViewClickListener(OnHeardViewClickListener onHeardViewClickListener) {
        OnHeardViewClickListener = onHeardViewClickListener;
        return this;
    }

    public MyBaseAdapter setOnFooterViewClickListener(OnFooterViewClickListener onFooterViewClickListener) {
        OnFooterViewClickListener = onFooterViewClickListener;
        return this;
    }

    public void startActivity(Class<?> activity) {
        mContext.startActivity(new Intent(mContext, activity));
    }

    public void startActivity(Class<?> activity, Bundle bundle) {
        mContext.startActivity(new Intent(mContext, activity).putExtras(bundle));
    }

    /**
     * Returns the holder from the most recent data-row bind, not the holder for any particular
     * position.
     */
    public E getViewHolder() {
        return viewHolder;
    }

    protected abstract void onBaseBindViewHolder(int position, T t, E holder);

    protected abstract RecyclerView.ViewHolder myViewholder(View itemView, int type);

    protected abstract int initContentView(int viewType);

    protected void galleryView(ViewGroup parent, View itemView) {
    }

    public List<T> getList() {
        return mListData;
    }

    public T getLastT() {
        // Returns null for a null or empty list.
        T obj = null;
        if (mListData != null && mListData.size() != 0)
            obj = mListData.get(mListData.size() - 1);
        return obj;
    }

    public void clear() {
        mListData.clear();
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // An out-of-range index removes nothing, but the change is still notified.
        if (position >= 0 && position < mListData.size())
            mListData.remove(position);
        notifyDataSetChanged();
    }

    public void remove(Object tag) {
        // Removes only the first element equal to tag.
        if (mListData.contains(tag))
            mListData.remove(tag);
        notifyDataSetChanged();
    }

    //在当前列表后面添加数据
    public MyBaseAdapter addT(T t) {
        mListData.add(t);
        notifyDataSetChanged();
        return this;
    }

    public MyBaseAdapter<T, E> addViewAllClickListener(final int position, int... rewIds) {
        // For each id, this finds the view in the last-bound holder's itemView and sets a
        // listener. On click, the listener calls onMyClickListener.callBack with the given
        // position and that view id. Each id must exist in the row layout.
        for (int i = 0; i < rewIds.length; i++) {
            final int finalI = i;
            ((RecyclerView.ViewHolder) getViewHolder()).itemView.findViewById(rewIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMyClickListener != null) {
                        onMyClickListener.callBack(position, rewIds[finalI]);
                    }
                }
            });
        }
        return this;
    }

    public MyBaseAdapter<T, E> getAddOnClickListener(OnCallBackListener onMyClickListener) {
        this.onMyClickListener = onMyClickListener;
        return this;
    }


    public void removeHeardView() {
        // Removing the header shifts every row down by one, so a full data-set change is notified.
        hreadView = null;
        getItemCount();
        notifyDataSetChanged();
    }

    public void removeFooterView() {
        // The footer reference is cleared and a full refresh is notified.
        footerView = null;
        getItemCount();
        notifyDataSetChanged();
    }

    public boolean isShowFooterView() {
        return footerView != null;
    }

    public boolean isShowHeardView() {
        return hreadView != null;
    }

    /**
     * Takes a data index, like the one passed to onBaseBindViewHolder, not an adapter position.
     */
    public boolean isLastPosition(int position) {
        return position == mListData.size() - 1;
    }


    /**
     * Wraps the header view; onBindViewHolder recognises it by type and skips binding.
     */
    static class myHeardViewHolder extends RecyclerView.ViewHolder {
        public myHeardViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Wraps the footer view and is skipped in binding, like the header holder.
     */
    static class myFooterViewHolder extends RecyclerView.ViewHolder {
        public myFooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnHeardViewClickListener {
        void onHeardClick();
    }

    public interface OnFooterViewClickListener {
        void onHeardClick();
    }
}
