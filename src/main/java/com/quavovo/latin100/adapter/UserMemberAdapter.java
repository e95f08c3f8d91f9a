/*
 * Lists searched members in listitem_search_member rows with an avatar and a name. The base
 * adapter takes the layout from initContentView and the holder from myViewholder, whose
 * constructor binds the two annotated fields. It then calls onBaseBindViewHolder for each
 * position.
 */
package com.quavovo.latin100.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavovo.latin100.base.MyBaseAdapter;
import com.quavovo.latin100.bean.SearchedMemberBean;
import com.quavovo.latin100.tools.ValueUtil;
import com.quavovo.latin100.util.DensityUtils;
import com.quavovo.latin100.util.GlideLoadImageUtils;

import java.util.List;

import onez.latin100.R;

public class UserMemberAdapter extends MyBaseAdapter<SearchedMemberBean, UserMemberAdapter.MyViewHolder> {
    public UserMemberAdapter(Context baseContext, List<SearchedMemberBean> list) {
        super(baseContext, list);
    }

    @Override
    protected RecyclerView.ViewHolder myViewholder(View view, int viewType) {
        return new MyViewHolder(view);
    }

    @Override
    protected void onBaseBindViewHolder(int position, SearchedMemberBean objects, MyViewHolder holder) {
        // The avatar URL is built from the member's avatar file name by
        // ValueUtil.getQiniuUrlByFileName. Corners are rounded by 4dp converted to pixels, and
        // user_photo is the error image.
        GlideLoadImageUtils.glideLoadFilletErrorImageUtils(getBaseContext(),
                ValueUtil.getQiniuUrlByFileName(objects.getMemberAvatar(), true),
                holder.mAvator, R.drawable.user_photo, DensityUtils.dip2px(getBaseContext(), 4f));
        // The name is set exactly as given, with no empty-string fallback.
        holder.mItemName.setText(objects.getMemberName());
        // Click handling for the row's ll_users view is handed to the base adapter together with
        // this position.
        addViewAllClickListener(position, R.id.ll_users);
    }

    @Override
    protected int initContentView(int viewType) {
        return R.layout.listitem_search_member;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.avator)
        ImageView mAvator;
        @BindView(R.id.item_name)
        TextView mItemName;

        MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }
}
