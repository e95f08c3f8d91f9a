/*
 * Shows the home-page song ranking from AudioInfo items on top of MyBaseAdapter, which holds
 * mListData and the context and wires item clicks. Each row shows its 1-based rank and the song
 * name on a background sized to half of the width left after a 44 dp deduction. The first three
 * ranks get their own backgrounds with white text; later ranks share a grey background with black
 * text.
 */
package com.quavovo.latin100.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavovo.latin100.base.MyBaseAdapter;
import com.quavovo.latin100.tools.music.AudioInfo;
import com.quavovo.latin100.util.DensityUtils;

import java.util.List;

import onez.latin100.R;

/*
 * 首页歌曲排行
 * */
public class HomeMusicAdapter extends MyBaseAdapter<AudioInfo, HomeMusicAdapter.myViewHolder> {
    public HomeMusicAdapter(Context context, List<AudioInfo> listData) {
        super(context, listData);
    }

    @Override
    protected ViewGroup.LayoutParams addLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return super.addLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected RecyclerView.ViewHolder myViewholder(View view, int viewType) {
        return new myViewHolder(view);
    }

    @Override
    protected void onBaseBindViewHolder(final int position, final AudioInfo itemsBean, myViewHolder viewholder) {

        // Ranks are 1-based: position 0 shows "1".
        viewholder.mTvRanking.setText((position+1)+"");
        // The extra view is shown only after the last item, and it is hidden on every other row so
        // recycled holders do not keep it.
        viewholder.mViewIndex.setVisibility(position==(mListData.size()-1)?View.VISIBLE:View.GONE);

        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) viewholder.mLlayoutBg.getLayoutParams();
        // Example: 1080 px wide at density 3 gives 44 dp = 132 px, so (1080 - 132) / 2 = 474 px.
        param.width = (int) ((DensityUtils.getWidthInPx(getBaseContext()) - DensityUtils.dip2px(getBaseContext(), 44)) / 2f);
        viewholder.mLlayoutBg.setLayoutParams(param);

        viewholder.mTvRankingName.setText(itemsBean.getSongName());
        viewholder.mTvRanking.setText((position+1)+"");
        // Every branch sets both the background and both text colours, because a recycled
        // top-three holder would otherwise keep white text on the grey background.
        switch (position){
            case 0:
                viewholder.mLlayoutBg.setBackgroundResource(R.drawable.bg_orange_180_h);
                viewholder.mTvRankingName.setTextColor(getBaseContext().getResources().getColor(R.color.white_color));
                viewholder.mTvRanking.setTextColor(getBaseContext().getResources().getColor(R.color.white_color));
                break;
            case 1:
                viewholder.mLlayoutBg.setBackgroundResource(R.drawable.bg_yellow_180_h);
                viewholder.mTvRankingName.setTextColor(getBaseContext().getResources().getColor(R.color.white_color));
                viewholder.mTvRanking.setTextColor(getBaseContext().getResources().getColor(R.color.white_color));
                break;
            case 2:
                viewholder.mLlayoutBg.setBackgroundResource(R.drawable.bg_yellow_180_6h);
                viewholder.mTvRankingName.setTextColor(getBaseContext().getResources().getColor(R.color.white_color));
                viewholder.mTvRanking.setTextColor(getBaseContext().getResources().getColor(R.color.white_color));
                break;
            default:
                viewholder.mLlayoutBg.setBackgroundResource(R.drawable.bg_grey_et_180);
                // The colour comes from the com.alsabex.base module's resources, not from this
                // app's R.
                viewholder.mTvRankingName.setTextColor(getBaseContext().getResources().getColor(com.alsabex.base.R.color.text_black));
                viewholder.mTvRanking.setTextColor(getBaseContext().getResources().getColor(com.alsabex.base.R.color.text_black));
                break;
        }

        // Click handling is registered on the llayout_bg background view for this position.
        addViewAllClickListener(position,R.id.llayout_bg);
    }


    @Override
    protected int initContentView(int viewType) {
        return R.layout.item_home_music;
    }


    static class myViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_ranking_name)
        TextView mTvRankingName;
        @BindView(R.id.tv_ranking)
        TextView mTvRanking;
        @BindView(R.id.view_index)
        View mViewIndex;
        @BindView(R.id.llayout_bg)
        RelativeLayout mLlayoutBg;

        myViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

        }
    }
}
