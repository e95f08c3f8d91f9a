// Stand-in for GSYVideoPlayer's ExoPlayer player manager: PlayerFactory makes one for each video
// prepared, and initVideoPlayer creates its IjkExo2MediaPlayer from the GSYModel in msg.obj.
package tv.danmaku.ijk.media.exo2;

import android.content.Context;
import android.os.Message;

import com.shuyu.gsyvideoplayer.cache.ICacheManager;
import com.shuyu.gsyvideoplayer.model.GSYModel;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class Exo2PlayerManager implements IPlayerManager {

    private IjkExo2MediaPlayer mediaPlayer;

    @Override
    public void initVideoPlayer(Context context, Message msg, List<VideoOptionModel> optionModelList,
                                ICacheManager cacheManager) {
        // Unlike the library's manager, this stub ignores the context, the option list and the
        // cache manager.
        GSYModel model = (GSYModel) msg.obj;
        mediaPlayer = new IjkExo2MediaPlayer();
        mediaPlayer.setDataSource(model.getUrl());
        mediaPlayer.setLooping(model.isLooping());
        mediaPlayer.setSpeed(model.getSpeed());
    }

    @Override
    public IMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }
}
