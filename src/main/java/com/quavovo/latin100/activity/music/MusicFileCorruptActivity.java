/*
 * Shows a non-cancelable dialog saying the local file of the current song cannot be played. The
 * song is named from the songName extra, or by a fixed phrase when that extra is empty. Confirming
 * passes the music manager's current AudioInfo to DownloadAudioManager.replaceCorruptTask and
 * closes the activity; cancelling only closes it.
 */
package com.quavovo.latin100.activity.music;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.tools.LogUtil;
import com.quavovo.latin100.tools.music.AudioInfo;
import com.quavovo.latin100.tools.music.DownloadAudioManager;
import com.quavovo.latin100.util.ToastUtil;

/**
 * 提示用户本地歌曲文件已损坏，可选择重新下载当前歌曲或取消返回。
 */
public class MusicFileCorruptActivity extends AppCompatActivity {

    private static final String TAG = "MusicFileCorrupt";
    /**
     * Intent extra keys that callers use to start this activity.
     */
    public static final String EXTRA_MUSIC_ID = "musicid";
    public static final String EXTRA_SONG_NAME = "songName";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        intent.getStringExtra(EXTRA_MUSIC_ID);
        String songName = intent.getStringExtra(EXTRA_SONG_NAME);
        if (TextUtils.isEmpty(songName)) songName = "该歌曲";

        // The current audio is captured when the dialog is built, so a later redownload acts on
        // the song that was current at that moment.
        final AudioInfo curAudio = ITopicApplication.getInstance().getMusicManager().getCurAudioInfo();

        // setCancelable(false) means back presses and outside taps do not dismiss the dialog. The
        // activity finishes only through one of its two buttons.
        new AlertDialog.Builder(this)
                .setTitle("文件已损坏")
                .setMessage("「" + songName + "」的本地文件无法播放，可能是下载时损坏了。是否删除并重新下载？")
                .setCancelable(false)
                .setPositiveButton("重新下载", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        redownload(curAudio);
                        finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    /**
     * A null song shows a toast and starts no download. Any exception from the download manager is
     * logged and reported with a toast, and the caller still finishes the activity.
     */
    private void redownload(AudioInfo curAudio) {
        if (curAudio == null) {
            ToastUtil.showCompactToast("歌曲信息已丢失，请回到列表重新下载");
            return;
        }
        try {
            DownloadAudioManager dm = DownloadAudioManager.getDownloadAudioManager(ITopicApplication.getInstance());
            dm.replaceCorruptTask(curAudio);
            LogUtil.e(TAG + " 重新下载: " + curAudio.getSongName());
        } catch (Exception e) {
            LogUtil.e(TAG + " 重新下载失败: " + e.getMessage());
            ToastUtil.showCompactToast("重新下载失败，请稍后重试");
        }
    }
}
