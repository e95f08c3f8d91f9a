package com.quavovo.latin100.activity.music;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavovo.latin100.base.MyBaseAdapter;
import com.quavovo.latin100.bean.MusicPlayListInfo;
import com.quavovo.latin100.interfaces.OnCallBackListener;
import com.quavovo.latin100.views.PlayListView;

import java.util.List;

import onez.latin100.R;

/**
 * Recycler adapter that shows each MusicPlayListInfo as a PlayListView row inflated from
 * item_playlist. It turns the view ids a row reports into the base adapter's position-and-id click
 * callback. The base adapter builds rows through initContentView and myViewholder, then calls
 * onBaseBindViewHolder for each position.
 */
public class PlayListAdapter extends MyBaseAdapter<MusicPlayListInfo, PlayListAdapter.MyViewHolder> {


    public PlayListAdapter(Context context, List<MusicPlayListInfo> data) {
        super(context, data);

    }

    @Override
    protected int initContentView(int viewType) {
        return R.layout.item_playlist;
    }

    @Override
    protected RecyclerView.ViewHolder myViewholder(View view, int viewType) {
        return new MyViewHolder(view);
    }

    @Override
    protected void onBaseBindViewHolder(int position, MusicPlayListInfo data, MyViewHolder viewholder) {
        // Every bind attaches a new listener that captures this bind's position, after turning on
        // the row's right-hand view.
        PlayListView pl = viewholder.mPvPlayList;
        pl.initData(data).rigthViewVisible(true)
                .setOnCallBackListener(new com.quavovo.latin100.interfaces.OnCallBackListener() {
                    @Override
                    public void callBack(Object o) {
                        // The payload is unboxed as an int view id, so anything other than an
                        // Integer throws ClassCastException.
                        int rid = (int) o;
                        // The row, "more" and "modify" ids are forwarded, together with the row
                        // position; any other id is ignored.
                        switch (rid) {
                            case R.id.llay_item:
                                // The row itself is reported as the create-button id, which the
                                // screens take as the row click.
                                if (onMyClickListener != null) {
                                    onMyClickListener.callBack(position, R.id.tv_creat_playlist);
                                }
                                break;
                            case R.id.img_more_playlist:
                                if(onMyClickListener!=null){
                                    onMyClickListener.callBack(position,R.id.img_more_playlist);
                                }
                                break;
                            case R.id.img_modify_playlist:
                                if(onMyClickListener!=null) {
                                    onMyClickListener.callBack(position, R.id.img_modify_playlist);
                                }
                                break;

                        }

                    }
                });

    }

    /**
     * ButterKnife.bind fills mPvPlayList through the generated binding, so item_playlist must
     * contain pv_play_list.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.pv_play_list)
        PlayListView mPvPlayList;

        MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }
    }
}
