/*
 * Pauses music when a phone call rings or is answered. The constructor builds one inner listener
 * that checks the music manager's play status and, when it is zero, sends a pause broadcast. Both
 * platform listener fields forward to that listener. registerReceiver and unregisterReceiver
 * choose the API by SDK level: from Android 12 (S) on they use TelephonyCallback, and only when
 * READ_PHONE_STATE is granted; before that they use PhoneStateListener.
 */
package com.quavovo.latin100.tools.music.receiver;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.quavovo.latin100.manager.ITopicApplication;

public class MobliePhoneReceiver {

    private ITopicApplication mITopicApplication;
    private MobliePhoneStateListener mMobliePhoneStateListener;
    private Context mContext;
    /**
     * Only one of the two listener fields is non-null, chosen by SDK level, and it matches the
     * branch the register methods take.
     */
    private CallStateListener callStateListener = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? new CallStateListener() {
        @Override
        public void onCallStateChanged(int state) {
            mMobliePhoneStateListener.onCallStateChanged(state);
        }
    } : null;
    private PhoneStateListener phoneStateListener = Build.VERSION.SDK_INT < Build.VERSION_CODES.S ? new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            mMobliePhoneStateListener.onCallStateChanged(state);
        }
    } : null;


    public MobliePhoneReceiver(Context context, ITopicApplication iTopicApplication) {
        this.mITopicApplication = iTopicApplication;
        this.mContext = context;
        this.mMobliePhoneStateListener = new MobliePhoneStateListener() {
            @Override
            public void onCallStateChanged(int state) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING:
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        // The broadcast is sent only when play status is zero; pausing is left to
                        // whatever receives the intent.
                        if (mITopicApplication.getMusicManager().getPlayStatus() == 0) {
                            Intent scanUri = new Intent("com.quavovo.latin100.pause.music");
                            // This flag lets the broadcast also reach receivers in packages that
                            // are in the stopped state.
                            scanUri.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                            mContext.sendBroadcast(scanUri);
                        }
                        break;
                    // Going idle does nothing, so music is not resumed here.
                    case TelephonyManager.CALL_STATE_IDLE:
                        break;
                }
            }
        };
    }

    public void registerReceiver(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                telephonyManager.registerTelephonyCallback(context.getMainExecutor(), callStateListener);
            }
        } else {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    public void unregisterReceiver(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // This repeats the permission check from registration, because the callback was
            // registered only when the permission was held.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                telephonyManager.unregisterTelephonyCallback(callStateListener);
            }
        } else {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * Joins the TelephonyCallback base class with its call-state interface, so one anonymous
     * object can be passed to registerTelephonyCallback.
     */
    private abstract static class CallStateListener extends TelephonyCallback implements TelephonyCallback.CallStateListener {

        @Override
        public abstract void onCallStateChanged(int state);

    }

}
