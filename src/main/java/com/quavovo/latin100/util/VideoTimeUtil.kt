/*
 * Returns a media URL's duration as formatted text, using one MediaPlayer shared by all calls.
 */
package com.quavovo.latin100.util

import android.media.MediaPlayer
import com.quavovo.latin100.tools.music.FormotTimerUtils
import java.io.IOException

class VideoTimeUtil {


    companion object {

        var play = MediaPlayer()
        @Throws(IOException::class)
        open fun getVideoTime(url: String): String {
            // Reset returns the player to idle so setDataSource works on repeat calls. Prepare
            // blocks until the source is read.
            play.reset();
            play.setDataSource(url);
            play.prepare();
            var vol = play.getDuration();
            var s = FormotTimerUtils.parseTimeToString(vol);
            return s;
        }


    }

}
