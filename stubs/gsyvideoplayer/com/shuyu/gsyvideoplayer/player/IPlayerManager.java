// Stand-in for GSYVideoPlayer's player-manager interface: what PlayerFactory makes for each video
// prepared. initVideoPlayer gets the GSYModel of the video in msg.obj.
package com.shuyu.gsyvideoplayer.player;

import android.content.Context;
import android.os.Message;

import com.shuyu.gsyvideoplayer.cache.ICacheManager;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface IPlayerManager {

    void initVideoPlayer(Context context, Message msg, List<VideoOptionModel> optionModelList,
                         ICacheManager cacheManager);

    IMediaPlayer getMediaPlayer();
}
