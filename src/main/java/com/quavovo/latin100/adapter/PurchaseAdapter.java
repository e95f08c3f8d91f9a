/*
 * Shows purchased courses in a RecyclerView without the project's base adapter. It inflates its
 * own row layout and binds purchase time, title and cover. A tap opens CourseDetailActivity when
 * the purchase carries a usable course id. The caller's list is stored by reference, so the
 * caller's later changes appear once this adapter is notified.
 */
package com.quavovo.latin100.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.latin100.activity.course.CourseDetailActivity;
import com.quavovo.latin100.bean.PurchaseModel;
import com.quavovo.latin100.util.GlideLoadImageUtils;

import java.util.ArrayList;
import java.util.List;

import onez.latin100.R;

public class PurchaseAdapter extends RecyclerView.Adapter<PurchaseAdapter.ViewHolder> {

    List<PurchaseModel> mList;

    Context mContext;

    /**
     * The list must not be null, since getItemCount and onBindViewHolder read it directly.
     */
    public PurchaseAdapter(List<PurchaseModel> mList, Context mContext) {
        this.mList = new ArrayList<>();

        this.mList = mList;
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // With no parent passed to inflate, the row root's layout_ width and height attributes are
        // not resolved against the RecyclerView.
        View v = LayoutInflater.from(mContext).inflate(R.layout.adapter_purchase_item, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        PurchaseModel mode = mList.get(i);
        // The raw buy_time value is appended to the label as the model returns it, with no
        // formatting.
        viewHolder.tv_time.setText("购买时间:" + mode.getBuy_time());
        viewHolder.tv_title.setText(mode.getTitle());
        // Passes -1 where other adapters pass a placeholder drawable id. 20 is given directly,
        // with no dp conversion.
        GlideLoadImageUtils.glideLoadFilletErrorImageUtils(mContext, mode.getCover(), viewHolder.iv_img, -1, 20);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty, null or "0" course id is treated as having no course, so the tap is
                // ignored. For example, "0" returns here, while "15" opens the detail screen with
                // courseid "15".
                if (TextUtils.isEmpty(mode.getCourseid()) || mode.getCourseid().equals("0")) {
                    return;
                }
                Intent intent = new Intent(mContext, CourseDetailActivity.class);
                intent.putExtra("courseid", mode.getCourseid());
                mContext.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_img;
        TextView tv_title;

        TextView tv_time;

        /**
         * Views are looked up once per holder with findViewById. A missing id leaves the field
         * null, which then fails in onBindViewHolder.
         */
        public ViewHolder(View view) {
            super(view);
            iv_img = view.findViewById(R.id.iv_img);
            tv_title = view.findViewById(R.id.tv_title);
            tv_time = view.findViewById(R.id.tv_time);
        }
    }

}
