/*
 * Shows album labels as wrap-content chips, highlighting the one whose name equals selectName.
 * Binding registers a click on the label and picks the blue background with white text for the
 * match. Every other label gets the grey background with gray text. setSelectName only stores the
 * value, so callers must refresh the list themselves for the highlight to move.
 */
package com.quavovo.latin100.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavovo.latin100.base.MyBaseAdapter;
import com.quavovo.latin100.bean.AlbumLabieInfo;
import com.quavovo.latin100.util.StringUtil;

import java.util.List;

import onez.latin100.R;

public class AlbumLableAdapter extends MyBaseAdapter<AlbumLabieInfo, AlbumLableAdapter.MyViewHolder> {
    /**
     * While this is null no label matches, because equals(null) is false.
     */
    private String  selectName;

    public AlbumLableAdapter(Context context, List<AlbumLabieInfo> list) {
        super(context, list);
    }

    @Override
    protected ViewGroup.LayoutParams addLayoutParams(ViewGroup.LayoutParams params) {
        // Replaces the incoming params so each chip wraps its text in both directions.
        return super.addLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected int initContentView(int i) {
        return R.layout.item_album_label;
    }

    @Override
    protected RecyclerView.ViewHolder myViewholder(View view, int i) {
        return new MyViewHolder(view);
    }

    @Override
    protected void onBaseBindViewHolder(int position, AlbumLabieInfo item, MyViewHolder viewHolder) {
        addViewAllClickListener(position,R.id.tv_lable);
        // A null or empty label name is never highlighted, even if selectName is empty too. The
        // match is an exact, case-sensitive equals.
        if (StringUtil.isEmpty(item.getLabelName())||!item.getLabelName().equals(selectName)){
            viewHolder.mTvLable.setBackgroundResource(R.drawable.bg_grey_et_180);
            viewHolder.mTvLable.setTextColor(ContextCompat.getColor(getBaseContext(),R.color.mall_gray));
        }else {
            viewHolder.mTvLable.setBackgroundResource(R.drawable.bg_home_music_blue);
            viewHolder.mTvLable.setTextColor(ContextCompat.getColor(getBaseContext(), com.alsabex.base.R.color.white));
        }
        // A null or empty name shows as blank text.
        viewHolder.mTvLable.setText(!StringUtil.isEmpty(item.getLabelName())?""+item.getLabelName():"");
    }

    public String getSelectName() {
        return selectName;
    }

    public void setSelectName(String selectName) {
        this.selectName = selectName;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_lable)
        TextView mTvLable;
        MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
