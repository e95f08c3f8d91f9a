/*
 * Runs a floating music ball that mirrors the shared music manager's playback and can be dragged
 * onto a drop zone to hide it. A subclass calls createMusic once its layout holds floatMusicBall
 * and musicDismissDropZone; this registers the audio and system receivers, restores the ball's
 * saved position and picks rotation from the service state. Audio broadcasts, and events re-sent
 * to it as local intents, pass through doAudioReceive, which shows or stops the ball and records
 * plays locally and on the server. The user's hide choice lives in shared preferences and is
 * re-read in onResume, so it carries across activities using this base.
 */
package com.quavovo.latin100.activity.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavovo.latin100.activity.music.PlayingActivity;
import com.quavovo.latin100.tools.CompleteNewNetCallback;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.tools.music.AudioInfo;
import com.quavovo.latin100.tools.music.AudioInfoDB;
import com.quavovo.latin100.tools.music.AudioPlayerService;
import com.quavovo.latin100.tools.music.receiver.AudioBroadcastReceiver;
import com.quavovo.latin100.tools.music.receiver.LockLrcReceiver;
import com.quavovo.latin100.tools.music.receiver.PhoneReceiver;
import com.quavovo.latin100.tools.music.receiver.SystemReceiver;
import com.quavovo.latin100.util.AttachButton;
import com.quavovo.latin100.util.EventMassage;
import com.quavovo.latin100.util.MusicBallPosition;
import com.quavovo.latin100.util.log.XLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;

import onez.latin100.R;

/**
 * 所有音乐相关操作的基类
 * 
 */
public class MainMusicActivity extends MainHuanXinActivity {

	/**
	 * Preference file and key that hold the user's hide choice, read in createMusic and onResume
	 * and written only by setMusicBallHiddenByUser.
	 */
	private static final String MUSIC_BALL_PREFERENCES = "music_ball_preferences";
	private static final String MUSIC_BALL_HIDDEN_BY_USER = "hidden_by_user";

	// 音频服务广播接收者
	private AudioBroadcastReceiver mAudioBroadcastReceiver;
	private PhoneReceiver mPhoneReceiver;
	private SystemReceiver mSystemReceiver;

	// 检测音乐的handler
	private Handler mCheckServiceHandler = new Handler();

	// 检测音乐时间
	private int mCheckServiceTime = 500;

	/**
	 * Floating ball view; it stays null until createMusic runs, which is why onResume and onPause
	 * check it first.
	 */
	AttachButton playingBallImageView; // 正在播放音频的动画
	private boolean musicBallHiddenByUser;
	/**
	 * False until the MusicBallPosition.restore callback fires; while false the ball is kept
	 * INVISIBLE so it never appears at an unrestored spot.
	 */
	private boolean musicBallPositionReady;
	private TextView musicDismissDropZone;
	/**
	 * True while the last drag point lay inside the drop zone; onDragEnd reads it to decide
	 * hiding, and updateMusicDismissDropZone repaints only when it changes.
	 */
	private boolean ballInsideDismissZone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Not called from onCreate here, so the views it looks up must already be in the subclass's
	 * layout.
	 */
	protected void createMusic(Bundle savedInstanceState) {
		mApp = getITopicApplication();

		playingBallImageView = (AttachButton) findViewById(R.id.floatMusicBall);
		musicDismissDropZone = (TextView) findViewById(R.id.musicDismissDropZone);
		// The stored flag is read before any show call, so a ball the user hid stays hidden on a
		// new screen.
		musicBallHiddenByUser = getSharedPreferences(MUSIC_BALL_PREFERENCES,
				Context.MODE_PRIVATE).getBoolean(MUSIC_BALL_HIDDEN_BY_USER,
				false);
		// The ball starts hidden and still; resetMusicBallPosition later makes it visible through
		// its restore callback if audio is loaded.
		playingBallImageView.setVisibility(View.INVISIBLE);
		stop();
		resetMusicBallPosition();

		playingBallImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainMusicActivity.this,
						PlayingActivity.class);
				startActivity(intent);
			}
		});

		playingBallImageView
				.setOnDragListener(new AttachButton.OnDragListener() {
					@Override
					public void onDragStart() {
						// The position is saved when a drag starts, so a drag ending in the drop
						// zone still leaves a stored spot to restore later.
						MusicBallPosition.save(MainMusicActivity.this,
								(ViewGroup) playingBallImageView.getParent(),
								playingBallImageView);
						showMusicDismissDropZone();
					}

					@Override
					public void onDragMove(float rawX, float rawY) {
						updateMusicDismissDropZone(rawX, rawY);
					}

					@Override
					public boolean onDragEnd(float rawX, float rawY) {
						// The final point is tested again because the last reported move may
						// differ from where the finger lifted; the result is read before the zone
						// slides away.
						updateMusicDismissDropZone(rawX, rawY);
						boolean hideRequested = ballInsideDismissZone;
						hideMusicDismissDropZone();
						if (hideRequested) {
							hideMusicBallByUser();
						} else {
							// On a normal drop the position is stored through saveSnapped using
							// the release x.
							MusicBallPosition.saveSnapped(MainMusicActivity.this,
									(ViewGroup) playingBallImageView.getParent(),
									playingBallImageView, rawX);
						}
						return hideRequested;
					}
				});

		// 初始化音乐模块
		initService();

		// 服务是否在运行
		if (!AudioPlayerService.isRunning()) {
			// 初始化当前播放信息
			mApp.getMusicManager().initSongInfoData();
		}
		// Passing false keeps any earlier user hide in force.
		if (mApp.getMusicManager().getCurAudioInfo() != null
				&& !musicBallHiddenByUser) {
			showMusicBallForPlayback(false);
			if (AudioPlayerService.isActuallyPlaying()) {
				start();
			} else {
				stop();
			}
		}
	}

	/**
	 * Resetting the flag makes the first move after a drag starts repaint the zone. The zone is
	 * shifted down by its own height and slid back to 0 over 220 ms; the ball is brought to front
	 * after the zone so it stays drawn above it.
	 */
	private void showMusicDismissDropZone() {
		ballInsideDismissZone = false;
		musicDismissDropZone.animate().cancel();
		musicDismissDropZone.setText(R.string.music_drag_to_hide);
		musicDismissDropZone.setBackgroundColor(0xFFF22B2B);
		musicDismissDropZone.setVisibility(View.VISIBLE);
		musicDismissDropZone.setTranslationY(musicDismissDropZone.getHeight());
		musicDismissDropZone.animate().translationY(0).setDuration(220).start();
		musicDismissDropZone.bringToFront();
		playingBallImageView.bringToFront();
	}

	/**
	 * Hit test in screen coordinates with inclusive edges, and only while the zone is VISIBLE. For
	 * a zone at (0, 1800) sized 1080 by 200, a point (500, 1900) is inside and (500, 1790) is not.
	 * Text and background change only on a transition.
	 */
	private void updateMusicDismissDropZone(float rawX, float rawY) {
		int[] zoneLocation = new int[2];
		musicDismissDropZone.getLocationOnScreen(zoneLocation);
		boolean inside = musicDismissDropZone.getVisibility() == View.VISIBLE
				&& rawX >= zoneLocation[0]
				&& rawX <= zoneLocation[0] + musicDismissDropZone.getWidth()
				&& rawY >= zoneLocation[1]
				&& rawY <= zoneLocation[1] + musicDismissDropZone.getHeight();
		if (inside == ballInsideDismissZone) {
			return;
		}
		ballInsideDismissZone = inside;
		musicDismissDropZone
				.setText(inside ? R.string.music_release_to_hide
						: R.string.music_drag_to_hide);
		musicDismissDropZone.setBackgroundColor(inside ? 0xFFB82417
				: 0xFFF22B2B);
	}

	/**
	 * Any running show animation is cancelled first; the zone slides down by its height over 200
	 * ms and becomes INVISIBLE only at the end.
	 */
	private void hideMusicDismissDropZone() {
		musicDismissDropZone.animate().cancel();
		musicDismissDropZone.animate().translationY(musicDismissDropZone.getHeight()).setDuration(200)
				.withEndAction(new Runnable() {
					@Override
					public void run() {
						musicDismissDropZone.setVisibility(View.INVISIBLE);
					}
				}).start();
	}

	/**
	 * Persists the hide, broadcasts the pause action and shrinks and fades the ball over 180 ms.
	 * The end action restores scale and alpha so a later show is full size, then resets the
	 * position; the restore callback will not show the ball while the hidden flag is set.
	 */
	private void hideMusicBallByUser() {
		setMusicBallHiddenByUser(true);
		Intent intent = new Intent("com.quavovo.latin100.pause.music");
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		sendBroadcast(intent);
		musicBallPositionReady = false;
		stop();
		playingBallImageView.animate().cancel();
		playingBallImageView.animate().scaleX(0.2f).scaleY(0.2f).alpha(0f)
				.setDuration(180).withEndAction(new Runnable() {
					@Override
					public void run() {
						playingBallImageView.setVisibility(View.INVISIBLE);
						playingBallImageView.setScaleX(1f);
						playingBallImageView.setScaleY(1f);
						playingBallImageView.setAlpha(1f);
						resetMusicBallPosition();
					}
				}).start();
	}

	/**
	 * With true, new playback overrides the user's hide, and if it had been hidden the position is
	 * restored again, since hiding cleared readiness. With false and a prior hide, it returns and
	 * leaves the ball invisible. Otherwise transforms are reset and the ball shows only once its
	 * position is ready.
	 */
	private void showMusicBallForPlayback(boolean clearPreviousHideByUser) {
		boolean wasHiddenByUser = musicBallHiddenByUser;
		if (clearPreviousHideByUser) {
			setMusicBallHiddenByUser(false);
			if (wasHiddenByUser) {
				resetMusicBallPosition();
			}
		} else if (wasHiddenByUser) {
			return;
		}
		playingBallImageView.animate().cancel();
		playingBallImageView.setScaleX(1f);
		playingBallImageView.setScaleY(1f);
		playingBallImageView.setAlpha(1f);
		playingBallImageView.setVisibility(musicBallPositionReady ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * The callback re-reads the current audio and service state, because playback may have changed
	 * while the restore was pending.
	 */
	private void resetMusicBallPosition() {
		musicBallPositionReady = false;
		playingBallImageView.setVisibility(View.INVISIBLE);
		MusicBallPosition.restore(this,
				(ViewGroup) playingBallImageView.getParent(),
				playingBallImageView, () -> {
					musicBallPositionReady = true;
					AudioInfo audioInfo = mApp.getMusicManager()
							.getCurAudioInfo();
					if (!musicBallHiddenByUser && audioInfo != null) {
						showMusicBallForPlayback(false);
						if (AudioPlayerService.isActuallyPlaying()) {
							start();
						} else {
							stop();
						}
					}
				});
	}

	/**
	 * commit writes synchronously, so another activity's onResume reads the new value.
	 */
	private void setMusicBallHiddenByUser(boolean hidden) {
		musicBallHiddenByUser = hidden;
		getSharedPreferences(MUSIC_BALL_PREFERENCES, Context.MODE_PRIVATE)
				.edit().putBoolean(MUSIC_BALL_HIDDEN_BY_USER, hidden).commit();
	}

	private SystemReceiver.SystemReceiverListener mSystemReceiverListener = new SystemReceiver.SystemReceiverListener() {
		@Override
		public void onReceive(Context context, Intent intent) {
			doSystemReceive(context, intent);
		}
	};

	/**
	 * 系统广播监听执行的方法（系统事件与艺K逻辑没关系的都写在这里） 例如：耳机的插拔，锁屏，手机等
	 * 
	 * @param context
	 * @param intent
	 */
	private void doSystemReceive(Context context, Intent intent) {
		// Wire open and close messages register or unregister the PhoneReceiver. Becoming noisy or
		// an SMS sends the pause broadcast only when the music manager's play status is 0.
		String action = intent.getAction();
		if (action.equals(SystemReceiver.ACTION_TOASTMESSAGE)) {
			// 不处理
		} else if (action.equals(SystemReceiver.ACTION_OPENWIREMESSAGE)) {
			mPhoneReceiver.registerReceiver(getApplicationContext());
		} else if (action.equals(SystemReceiver.ACTION_CLOSEWIREMESSAGE)) {
			mPhoneReceiver.unregisterReceiver(getApplicationContext());
		} else if (action.equals("android.media.AUDIO_BECOMING_NOISY")
				|| action.equals("android.provider.Telephony.SMS_RECEIVED")) {
			if (mApp.getMusicManager().getPlayStatus() == 0) {
				Intent startIntent = new Intent("com.quavovo.latin100.pause.music");
				startIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				sendBroadcast(startIntent);
			}
		}
	}

	/**
	 * 停止旋转
	 * 
	 */
	public void stop() {

		playingBallImageView.stopRotation();
	}

	/**
	 * 开始旋转
	 * 
	 */
	public void start() {

		playingBallImageView.startRotation();
	}

	@Override
	protected void doAudioReceive(Context context, Intent intent) {
		super.doAudioReceive(context, intent);
		String action = intent.getAction();

		// Hides the ball without touching the stored hide flag, so it returns on the next play.
		if (action.equals("com.quavovo.latin100.null.music")) {
			playingBallImageView.clearAnimation();
			playingBallImageView.setVisibility(View.INVISIBLE);
			stop();

		} else if (action.equals("com.quavovo.latin100.init.music")) {
			showMusicBallForPlayback(false);
			if (AudioPlayerService.isActuallyPlaying() && !musicBallHiddenByUser) {
				start();
			} else {
				stop();
			}
		} else if (action.equals("com.quavovo.latin100.service.play.music")) {
			syncMusicBallWithPlayback(true);

			AudioInfo audioInfo = mApp.getMusicManager().getCurAudioInfo();

			if (audioInfo != null) {

				// A track already in the recent or liked table is only updated; otherwise it is
				// inserted as recent.
				if (AudioInfoDB.getAudioInfoDB(mApp).isRecentOrLikeExists(
						audioInfo.getMusicid())) {

					AudioInfoDB.getAudioInfoDB(mApp).updateRecentAudio(
							audioInfo.getMusicid());
				} else {
					AudioInfoDB.getAudioInfoDB(mApp).addRecentOrLikeAudio(
							audioInfo, true);
				}

				// 添加听歌记录
				if (!isMusicRecord) {
					isMusicRecord = true;
					addRecentOrLikeAudioRecord(audioInfo.getMusicid());
				}
			}
		} else if (action.equals("com.quavovo.latin100.service.pause.music")) {
			playingBallImageView.clearAnimation();
			stop();

		} else if (action.equals("com.quavovo.latin100.service.resume.music")) {
			syncMusicBallWithPlayback(true);
		} else if (action.equals("com.quavovo.latin100.service.seekto.music")) {
			// 不处理
		} else if (action.equals("com.quavovo.latin100.service.playing.music")) {
			syncMusicBallWithPlayback(false);
		}
	}

	/**
	 * When the service is not actually playing it only stops rotation and leaves visibility as it
	 * is.
	 */
	private void syncMusicBallWithPlayback(boolean showAfterDisappear) {
		if (!AudioPlayerService.isActuallyPlaying()) {
			stop();
			return;
		}
		showMusicBallForPlayback(showAfterDisappear);
		if (!musicBallHiddenByUser) {
			start();
		}
	}

	// 标记是否正在添加音乐播放记录
	private boolean isMusicRecord = false;

	// 为服务器添加音频听的记录
	private void addRecentOrLikeAudioRecord(String musicid) {

		// Posts the music id and current user id as the play record; the result is only logged.
		Map<String, String> params = new ConcurrentHashMap<String, String>();
		params.put("musicid", musicid);
		params.put("userid", getUserID());

		OkHttpHelper.getInstance().postX("https://www.music-host.example/api/music/playRecord", params,
				new CompleteNewNetCallback<String>(String.class) {
					@Override
					public void onSuccess(Response response, String result) {
						XLog.e("音乐播放记录", result);
						isMusicRecord = false;
					}

					@Override
					public void onFailure(Request request, Exception exception) {
						isMusicRecord = false;
					}
				});

	}

	private void doLockLrcReceiver(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(LockLrcReceiver.ACTION_LOCKLRC_SCREEN_OFF)) {
			if (mApp.getMusicManager().isShowLockScreen()) {
				mApp.getMusicManager().getPlayStatus();
			}
		}
	}

	/**
	 * 事件处理（最好别加业务逻辑，这里只是View）
	 * 
	 * @param music
	 */
	@Override
	public void onMyEvent(EventMassage music) {
		// Both events are handled by building intents locally and passing them straight to
		// doAudioReceive, with no system broadcast.
		super.onMyEvent(music);

		if (music.getMassage().equals("XIANSHILUNPAN")) {// 显示轮盘

			Intent startIntent = new Intent("com.quavovo.latin100.service.playing.music");

			doAudioReceive(getApplicationContext(), startIntent);

		} else if (music.getMassage().equals("YINCANGLUNPAN")) {// 隐藏轮盘

			Intent startIntent = new Intent("com.quavovo.latin100.service.pause.music");

			doAudioReceive(getApplicationContext(), startIntent);
		}
	}

	@Override
	public void initService() {
		super.initService();

		// 音频服务广播实例化
		if (mAudioBroadcastReceiver == null) {
			mAudioBroadcastReceiver = new AudioBroadcastReceiver(mApp
					.getApplicationContext(), mApp);
			mAudioBroadcastReceiver.setAudioReceiverListener(mAudioReceiverListener);
			mAudioBroadcastReceiver
					.registerReceiver(getApplicationContext());
		}

		if (mSystemReceiver == null) {
			mSystemReceiver = new SystemReceiver(mApp.getApplicationContext(),
					mApp);
			mSystemReceiver.setSystemReceiverListener(mSystemReceiverListener);
			mSystemReceiver.registerReceiver(getApplicationContext());
		}

		// 第一次来的时候先判断是否有线
		if (mPhoneReceiver == null) {
			mPhoneReceiver = new PhoneReceiver();
			// 判断是否有线
			mApp.getMusicManager().isWire();
		}
	}

	private AudioBroadcastReceiver.AudioReceiverListener mAudioReceiverListener = new AudioBroadcastReceiver.AudioReceiverListener() {

		@Override
		public void onReceive(Context context, Intent intent) {
			doAudioReceive(context, intent);
		}

	};

	@Override
	protected void onDestroy() {

		// Unregisters the audio and system receivers on the application context they were
		// registered with.
		if (mAudioBroadcastReceiver != null) {
			mAudioBroadcastReceiver.unregisterReceiver(getApplicationContext());
		}

		if (mSystemReceiver != null) {
			mSystemReceiver.unregisterReceiver(getApplicationContext());
		}

		// 判断是否有线
		mApp.getMusicManager().isWire();

		super.onDestroy();
	}

	/**
	 * Scans every running service that ActivityManager reports and matches the given class name
	 * exactly.
	 */
	private boolean isServiceRunning(String serviceName) {
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo serviceInfo : am
				.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceName.equals(serviceInfo.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (playingBallImageView != null) {
			boolean hiddenBefore = musicBallHiddenByUser;
			musicBallHiddenByUser = getSharedPreferences(
					MUSIC_BALL_PREFERENCES, Context.MODE_PRIVATE).getBoolean(
					MUSIC_BALL_HIDDEN_BY_USER, false);
			if (hiddenBefore && !musicBallHiddenByUser) {
				resetMusicBallPosition();
			}
			if (!musicBallHiddenByUser
					&& mApp.getMusicManager().getCurAudioInfo() != null) {
				showMusicBallForPlayback(false);
				syncMusicBallWithPlayback(false);
			} else {
				playingBallImageView.setVisibility(View.INVISIBLE);
				stop();
			}
		}
	}

	@Override
	protected void onPause() {

		if (playingBallImageView != null) {
			stop();
		}

		super.onPause();
	}

}
