/*
 * Stand-in for the Aliyun live push demo module (com.alivc.live.pusher.demo): the LivePushFragment
 * base that this app's NewLivePushFragment extends. It inflates the subclass's layout, holds the
 * push settings and an AlivcLivePusher, and signs the push URL (Aliyun URL auth, type A:
 * auth_key=timestamp-rand-uid-md5("/app/stream-timestamp-rand-uid-key")). The settings come from
 * the fragment arguments ARG_*. No external PCM audio source exists here, so startPCM/stopPcm only
 * record whether mixing was asked for. Only the members the app uses.
 */
package com.alivc.live.pusher.demo;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alivc.live.pusher.AlivcLivePusher;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class LivePushFragment extends Fragment {

    /** Fragment arguments: push URL, auth validity in seconds, auth key and the push switches. */
    public static final String ARG_PUSH_URL = "push_url";
    public static final String ARG_AUTH_TIME = "auth_time";
    public static final String ARG_PRIVACY_KEY = "privacy_key";
    public static final String ARG_ASYNC = "async";
    public static final String ARG_MIX_EXTERN = "mix_extern";
    public static final String ARG_MIX_MAIN = "mix_main";

    protected AlivcLivePusher mAlivcLivePusher;
    protected boolean mAsync;
    protected boolean mMixExtern;
    protected boolean mMixMain;
    protected String mAuthTime = "";

    private String mPushUrl = "";
    private String mPrivacyKey = "";
    private boolean mPcmRunning;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mPushUrl = args.getString(ARG_PUSH_URL, "");
            mAuthTime = args.getString(ARG_AUTH_TIME, "");
            mPrivacyKey = args.getString(ARG_PRIVACY_KEY, "");
            mAsync = args.getBoolean(ARG_ASYNC, false);
            mMixExtern = args.getBoolean(ARG_MIX_EXTERN, false);
            mMixMain = args.getBoolean(ARG_MIX_MAIN, false);
        }
        mAlivcLivePusher = new AlivcLivePusher();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(initCreateView(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onDestroy() {
        if (mAlivcLivePusher != null && mAlivcLivePusher.isPushing()) {
            mAlivcLivePusher.stopPush();
        }
        stopPcm();
        super.onDestroy();
    }

    /** The layout of the push screen. */
    protected abstract int initCreateView();

    /** Sets up the views once the layout is inflated. */
    protected void initView() {
    }

    /** Starts pushing when idle, stops when pushing. */
    public void playViewClick() {
        if (mAlivcLivePusher.isPushing()) {
            mAlivcLivePusher.stopPush();
            stopPcm();
        } else {
            if (mAsync) {
                mAlivcLivePusher.startPushAysnc(getAuthString(mAuthTime));
            } else {
                mAlivcLivePusher.startPush(getAuthString(mAuthTime));
            }
            if (!mMixExtern && mMixMain) {
                startPCM(getActivity());
            }
        }
    }

    /** Icon of the flash button for its state. */
    protected abstract int flashIcon(boolean selected);

    /** Icon of the push button for its state. */
    protected abstract int getPushIcon(boolean isOpen, TextView pushButton);

    /** Updates the views under the push button for the push state. */
    protected abstract void setPushBottomView(TextView pushButton, boolean isPushing);

    /**
     * The push URL signed to stay valid for time seconds from now; unsigned when no auth time or
     * key is set.
     */
    protected String getAuthString(String time) {
        if (mPushUrl.isEmpty() || time == null || time.isEmpty() || mPrivacyKey.isEmpty()) {
            return mPushUrl;
        }
        long timestamp = System.currentTimeMillis() / 1000 + Long.parseLong(time.trim());
        String rand = "0";
        String uid = "0";
        String path = Uri.parse(mPushUrl).getPath();
        String hash = md5Hex(path + "-" + timestamp + "-" + rand + "-" + uid + "-" + mPrivacyKey);
        return mPushUrl + (mPushUrl.contains("?") ? "&" : "?")
                + "auth_key=" + timestamp + "-" + rand + "-" + uid + "-" + hash;
    }

    /** Asks for the local PCM audio to be mixed into the push. */
    protected void startPCM(Context context) {
        mPcmRunning = true;
    }

    protected void stopPcm() {
        mPcmRunning = false;
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
