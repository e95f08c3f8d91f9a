/*
 * Binds AudioInfo rows on a song list detail screen. The title is set here. MusicSongRowStyle.bind
 * then gets the name, position, playing and label views, together with the track id, dance type,
 * category, row position and isClick1(), and styles the row with them. Taps on the label icon and
 * on the row area are reported with the position.
 */
package com.quavovo.latin100.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.outsource.base.BaseAdapter
import com.example.outsource.base.BaseAdapter.MyViewHolder
import com.quavovo.latin100.tools.music.AudioInfo
import com.quavovo.latin100.util.MusicSongRowStyle

import onez.latin100.R

class SongListSquareDetailAdapter : BaseAdapter<AudioInfo, MyViewHolder>() {
    override fun myViewholder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return MyViewHolder(view)
    }

    override fun initContentView(viewType: Int): Int {
        return R.layout.item_song_list_square_detail
    }

    override fun onBaseBindViewHolder(position: Int, bean: AudioInfo, viewHolder: MyViewHolder) {
        val itemView = viewHolder.itemView
        // A null or empty title becomes blank text before the row style is applied.
        itemView.findViewById<TextView>(R.id.tv_music_name).text =
            if (bean.title.isNullOrEmpty()) "" else bean.title
        MusicSongRowStyle.bind(
            itemView.context,
            itemView.findViewById<TextView>(R.id.tv_music_name),
            itemView.findViewById<TextView>(R.id.tv_position),
            itemView.findViewById<ImageView>(R.id.img_playing),
            itemView.findViewById<ImageView>(R.id.img_song_label),
            bean.musicid,
            bean.dancetype,
            bean.categoryid,
            position,
            bean.isClick1()
        )
        // The row (tv_list_music_add, which the screen plays from) and the label icon report
        // clicks.
        addViewAllClickListener(position, R.id.img_song_label, R.id.tv_list_music_add)
    }
}
