// Stand-in for GSYVideoPlayer's VideoOptionModel: a player option. The app sets none, so the list
// handed to IPlayerManager.initVideoPlayer is always empty.
package com.shuyu.gsyvideoplayer.model;

public class VideoOptionModel {
}
