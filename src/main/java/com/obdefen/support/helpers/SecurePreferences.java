/*
 * Wraps one SharedPreferences file so that each value is stored as Base64 text of its AES/CBC
 * ciphertext, and, when asked, each key as Base64 of its SHA-256 digest. The cipher key and IV are
 * computed once in the constructor from ANDROID_ID, the package name and a string read from the
 * same file, so put and getString agree only while those inputs are unchanged. A null put removes
 * the entry; a value that fails to decrypt is logged and read as null.
 */
package com.obdefen.support.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SharedPreferences whose values (and, if asked, keys) are stored AES encrypted. The key is derived
 * from the device id and the IV string kept in the same preferences under the given name.
 */
public class SecurePreferences {
    private static final String TAG = SecurePreferences.class.getSimpleName();
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String ALPHA_NUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final SharedPreferences mPreferences;
    private final boolean mEncryptKeys;
    private final SecretKeySpec mKey;
    private final IvParameterSpec mIv;

    public SecurePreferences(Context context, String preferenceName, String ivPreferenceKey, boolean encryptKeys) {
        mPreferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        mEncryptKeys = encryptKeys;
        // A missing entry reads as an empty string; storing that entry later changes both key and
        // IV for the next instance, and values written before then no longer decrypt.
        String iv = mPreferences.getString(ivPreferenceKey, "");
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The 32-byte SHA-256 digest makes this a 256-bit AES key.
        byte[] keyBytes = sha256(deviceId + context.getPackageName() + iv);
        mKey = new SecretKeySpec(keyBytes, "AES");
        // The first 16 bytes of the digest, one AES block, serve as the IV for every value.
        mIv = new IvParameterSpec(Arrays.copyOf(sha256(iv), 16));
    }

    public static String randomAlphaNumericString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is drawn uniformly from the 62 letters and digits.
            sb.append(ALPHA_NUMERIC.charAt(RANDOM.nextInt(ALPHA_NUMERIC.length())));
        }
        return sb.toString();
    }

    public void put(String key, String value) {
        if (value == null) {
            removeValue(key);
        } else {
            // An encryption failure throws before anything is written; apply then saves
            // asynchronously.
            mPreferences.edit().putString(toKey(key), encrypt(value)).apply();
        }
    }

    public boolean containsKey(String key) {
        return mPreferences.contains(toKey(key));
    }

    public void removeValue(String key) {
        mPreferences.edit().remove(toKey(key)).apply();
    }

    /**
     * Returns null when the key is missing or its value cannot be decrypted.
     */
    public String getString(String key) {
        String stored = mPreferences.getString(toKey(key), null);
        return stored == null ? null : decrypt(stored);
    }

    private String toKey(String key) {
        // The same key always maps to the same stored name, so lookups still work, but stored
        // names can't be turned back into the caller's keys.
        return mEncryptKeys ? Base64.encodeToString(sha256(key), Base64.NO_WRAP) : key;
    }

    private String encrypt(String value) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, mKey, mIv);
            return Base64.encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Encryption errors propagate unchecked, while decrypt turns its errors into null.
            throw new IllegalStateException("Encryption failed", e);
        }
    }

    private String decrypt(String value) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, mKey, mIv);
            return new String(cipher.doFinal(Base64.decode(value, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.e(TAG, "Decryption failed", e);
            return null;
        }
    }

    private static byte[] sha256(String text) {
        try {
            // String.valueOf turns a null text into the word null instead of throwing.
            return MessageDigest.getInstance("SHA-256").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
