/*
 * Shows the music home screen: a pull-to-refresh list with one row per music category, each row
 * showing a cover image and up to three song names, plus shortcuts to downloads, liked songs, my
 * playlists, recently played and search. Category names come from the application's OtherManage
 * and fix the row count. Song names come from a network request whose result replaces musicList
 * and redraws the adapter. The adapter reads musicList by row index, so row i of the category list
 * is paired with the i-th song group of the response. Four of the five shortcuts return early when
 * checkLogined() is false.
 */
package com.quavovo.latin100.activity.music;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quavovo.latin100.activity.common.BaseFragment;
import com.quavovo.latin100.bean.MusicHomeResponse;
import com.quavovo.latin100.tools.CompleteCallback;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.tools.music.AudioInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

import onez.latin100.R;

/**
 * 音乐
 */
public class MusicMainFragment extends BaseFragment {

    private ListView listView;
    /**
     * Category names; the size of this list sets the number of rows.
     */
    private List<String> totalList;
    /**
     * Song groups from the last successful response, indexed like totalList; a row without a
     * matching group shows blank names.
     */
    private List<List<AudioInfo>> musicList;
    private PhotoGridAdapter adapter;
    private SmartRefreshLayout mSlLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_music_root, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first because initListener uses listView and the root view that it
        // sets up.
        initView();
        initListener();
    }

    private void initView(){
        this.getActivity().getWindowManager();

        listView = (ListView) this.getView().findViewById(R.id.listView);

        mSlLayout = (SmartRefreshLayout) this.getView().findViewById(R.id.sl_layout);
        // Only pull-down refresh is used; load-more is turned off.
        mSlLayout.setEnableLoadmore(false);
        mSlLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getMusicList();
            }
        });
        // Starts a refresh after a 100 ms delay, which invokes onRefresh and so fetches the song
        // list once when the screen opens.
        mSlLayout.autoRefresh(100);

        totalList = getITopicApplication().getOtherManage().getMusicCategoryList();
        musicList = new ArrayList<>();

        adapter = new PhotoGridAdapter(totalList, LayoutInflater.from(getActivity()));
        listView.setAdapter(adapter);

        // 下载
        getView().findViewById(R.id.rl_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkLogined()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), FavRootActivity.class);
                // Downloads and liked songs both open FavRootActivity; only this extra, set to
                // true, tells the two apart.
                intent.putExtra("isDownload", true);
                startActivity(intent);
            }
        });


        // 喜欢
        getView().findViewById(R.id.rl_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkLogined()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), FavRootActivity.class);
                startActivity(intent);
            }
        });

        // 我的歌单
        getView().findViewById(R.id.preview_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkLogined()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), MyMusicPlayListActivity.class);
                startActivity(intent);
            }
        });

        // 最近播放
        getView().findViewById(R.id.my_collection_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkLogined()) {
                    return;
                }

                // Recently played reuses MusicActivity with isRecent set and an empty params map,
                // passed as a Serializable extra.
                Intent intent = new Intent(getActivity(), MusicActivity.class);
                intent.putExtra("isRecent", true);
                HashMap<String, String> params = new HashMap<>();
                intent.putExtra("params", params);
                startActivity(intent);
            }
        });
    }

    /**
     * Fetches the home song list with no query parameters. On success musicList takes the response
     * data and the list redraws; on failure the server message is shown as a toast.
     */
    private void getMusicList() {
        HashMap<String, String> params = new HashMap<>();
        OkHttpHelper.getInstance().get("http://www.dance-app.example/index.php/api/music/homelist", params, new CompleteCallback<MusicHomeResponse>(MusicHomeResponse.class) {
            @Override
            public void onComplete(Response response, MusicHomeResponse entity) {
                // Clearing first means that after a failed response, any row that is bound again
                // shows blank song names.
                musicList.clear();
                if(entity.isSuccess()){
                    musicList = entity.getData();
                    adapter.notifyDataSetChanged();
                } else {
                    showErrorToast(entity.getMessage());
                }
                // Runs in both branches, so the refresh indicator stops whenever onComplete is
                // called.
                mSlLayout.finishRefresh();
            }
        });
    }

    private void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows, if any, are ignored and not counted toward the category index.
                if (position < listView.getHeaderViewsCount()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), MusicRootActivity.class);
                HashMap<String, String> params = new HashMap<>();
                // Category ids are 1-based list positions: with no headers, position 0 sends
                // categoryid "1" and position 4 sends "5".
                params.put("categoryid", ""+(position - listView.getHeaderViewsCount()+1));
                intent.putExtra("params", params);
                startActivity(intent);
            }
        });


        // The left title button opens search, with no login check.
        getView().findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchMusicActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Binds category rows and uses the view-holder pattern, so recycled rows skip the findViewById
     * lookups.
     */
    private class PhotoGridAdapter extends BaseAdapter {

        private List<String> investorFoucusDirectionList;
        private LayoutInflater mLayoutInflater;

        public PhotoGridAdapter(List<String> investorFoucusDirectionList, LayoutInflater mLayoutInflater) {
            this.investorFoucusDirectionList = investorFoucusDirectionList;
            this.mLayoutInflater = mLayoutInflater;
        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyGridViewHolder myGridViewHolder = null;
            if (convertView == null) {
                myGridViewHolder = new MyGridViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.listitem_music_threeline, null);
                myGridViewHolder.cover_iv = (ImageView) convertView.findViewById(R.id.avatar);
                myGridViewHolder.nameTextView1 = (TextView) convertView.findViewById(R.id.nameTextView1);
                myGridViewHolder.nameTextView2 = (TextView) convertView.findViewById(R.id.nameTextView2);
                myGridViewHolder.nameTextView3 = (TextView) convertView.findViewById(R.id.nameTextView3);
                convertView.setTag(myGridViewHolder);
            } else {
                myGridViewHolder = (MyGridViewHolder) convertView.getTag();
            }
            // The cover drawable is looked up by 1-based position, matching the category id sent
            // on click.
            myGridViewHolder.cover_iv.setImageResource(getITopicApplication().getOtherManage().getDanceDrawableById(position + 1, false));

            if(musicList != null && position < musicList.size()) {
                // Rows beyond the end of musicList fall through to the blank branch below.
                List<AudioInfo> list = musicList.get(position);
                // Each name slot is set explicitly, including the empty case, because a recycled
                // row may still hold text from another category; for a group of two songs, slots 1
                // and 2 get names and slot 3 is cleared.
                if(list.size() >= 3){
                    myGridViewHolder.nameTextView3.setText(list.get(2).getSongName());
                }else{
                    myGridViewHolder.nameTextView3.setText("");
                }
                if(list.size() >= 2){
                    myGridViewHolder.nameTextView2.setText(list.get(1).getSongName());
                }else{
                    myGridViewHolder.nameTextView2.setText("");
                }
                if(list.size() >= 1){
                    myGridViewHolder.nameTextView1.setText(list.get(0).getSongName());
                }else{
                    myGridViewHolder.nameTextView1.setText("");
                }
            }else{
                myGridViewHolder.nameTextView3.setText("");
                myGridViewHolder.nameTextView2.setText("");
                myGridViewHolder.nameTextView1.setText("");
            }
            return convertView;
        }

        @Override
        public int getCount() {
            // The row count follows the category list, not musicList, so rows exist before any
            // songs load.
            return investorFoucusDirectionList == null ? 0 : investorFoucusDirectionList.size();
        }

        @Override
        public String getItem(int position) {
            return investorFoucusDirectionList.get(position);
        }

        /**
         * Caches the cover view and the three name views for one row; it is stored as the row
         * view's tag.
         */
        private class MyGridViewHolder {
            ImageView cover_iv;
            TextView nameTextView1;
            TextView nameTextView2;
            TextView nameTextView3;
        }
    }
}
