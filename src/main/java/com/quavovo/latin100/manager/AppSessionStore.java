/*
 * Keeps one encrypted session map in private SharedPreferences, bound to a user id. save checks
 * the map, encrypts its JSON with a fresh AES-GCM key, and wraps that key with an RSA key pair
 * held in the Android keystore, which keys creates on first use. read reverses this and returns
 * null when nothing is stored, when decryption fails, or when the stored userId differs. The
 * public methods are static synchronized, so save, read and clear never interleave.
 */
package com.quavovo.latin100.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

import org.json.JSONObject;

public final class AppSessionStore {
    private static final String ALIAS = "latin100.app.session";
    private static final String PREF = "app_session_secure";

    private AppSessionStore() {
    }

    /**
     * Shared by save, which takes the public key from the certificate, and read, which takes the
     * private key. If the alias is missing, a new 2048-bit pair valid for 30 years is generated,
     * and data wrapped with an earlier pair can then no longer be unwrapped, so read returns null.
     */
    private static KeyStore keys(Context context) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        if (!keyStore.containsAlias(ALIAS)) {
            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            end.add(Calendar.YEAR, 30);
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
            generator.initialize(new KeyPairGeneratorSpec.Builder(context)
                    .setAlias(ALIAS)
                    .setSubject(new X500Principal("CN=Latin100 App Session"))
                    .setSerialNumber(BigInteger.ONE)
                    .setStartDate(start.getTime())
                    .setEndDate(end.getTime())
                    .setKeySize(2048)
                    .build());
            generator.generateKeyPair();
        }
        return keyStore;
    }

    /**
     * NO_WRAP keeps each stored value on one line; decode uses the same flag.
     */
    private static String encode(byte[] value) {
        return Base64.encodeToString(value, Base64.NO_WRAP);
    }

    private static byte[] decode(String value) {
        return Base64.decode(value, Base64.NO_WRAP);
    }

    /**
     * Without the flag, an expired session is rejected.
     */
    public static synchronized boolean save(Context context, Map<String, Object> session, String userId) {
        return save(context, session, userId, false);
    }

    public static synchronized boolean save(Context context, Map<String, Object> session, String userId,
                                            boolean allowExpiredForEnrollment) {
        try {
            JSONObject data = new JSONObject(session);
            // userId is compared as the decimal string of optLong, so {"userId": 42} matches "42"
            // but not "042", and a missing userId reads as 0. expiresAt is in seconds: with
            // expiresAt 1000 and a current time of 999 seconds, the session is valid.
            boolean valid = Long.toString(data.optLong("userId")).equals(userId)
                    && data.optString("token").matches("[a-f0-9]{64}")
                    && (allowExpiredForEnrollment || data.optLong("expiresAt") > System.currentTimeMillis() / 1000);
            if (!valid) {
                return false;
            }
            // Random AES key encrypts the data; the RSA key from the keystore wraps the AES key.
            byte[] dataKey = new byte[32];
            // 32 random bytes give an AES-256 key; a new one is made for each save.
            new SecureRandom().nextBytes(dataKey);
            Cipher gcm = Cipher.getInstance("AES/GCM/NoPadding");
            // No IV is passed, so the cipher picks a random one, which getIV returns for storage.
            gcm.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(dataKey, "AES"));
            byte[] encrypted = gcm.doFinal(data.toString().getBytes("UTF-8"));
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, keys(context).getCertificate(ALIAS).getPublicKey());
            byte[] wrappedKey = rsa.doFinal(dataKey);
            // commit writes synchronously, so the returned boolean reports whether key, iv and
            // data were all replaced together.
            return context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit()
                    .putString("key", encode(wrappedKey))
                    .putString("iv", encode(gcm.getIV())).putString("data", encode(encrypted))
                    .commit();
        } catch (Exception ignored) {
            // Any failure before the commit leaves the previously stored values untouched.
            return false;
        }
    }

    public static synchronized Map<String, Object> read(Context context, String userId) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
            // With nothing stored, null is returned without touching the keystore.
            if (!prefs.contains("data")) {
                return null;
            }
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, keys(context).getKey(ALIAS, null));
            byte[] dataKey = rsa.doFinal(decode(prefs.getString("key", "")));
            Cipher gcm = Cipher.getInstance("AES/GCM/NoPadding");
            gcm.init(Cipher.DECRYPT_MODE, new SecretKeySpec(dataKey, "AES"),
                    new GCMParameterSpec(128, decode(prefs.getString("iv", ""))));
            JSONObject data = new JSONObject(new String(gcm.doFinal(decode(prefs.getString("data", ""))), "UTF-8"));
            // Another user's session gets null here but stays stored.
            if (!Long.toString(data.optLong("userId")).equals(userId)) {
                return null;
            }
            // Nested JSON values stay JSONObject or JSONArray rather than becoming maps.
            Map<String, Object> result = new HashMap<>();
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                result.put(key, data.get(key));
            }
            return result;
        } catch (Exception ignored) {
            return null;
        }
    }

    public static synchronized void clear(Context context) {
        // Removes key, iv and data but keeps the keystore pair, so a later save reuses it.
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
