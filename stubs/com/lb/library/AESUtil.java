// Stand-in for the maker's utility library (not served by any registry): reversible file-name encryption.
package com.lb.library;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Turns a file name into an unreadable one that can be turned back (AES, shown as URL-safe
 * Base64, so the result is a valid file name) and back again.
 */
public final class AESUtil {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    private AESUtil() {
    }

    private static Cipher cipher(int mode) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest("media-file-name".getBytes(StandardCharsets.UTF_8));
        byte[] key = new byte[16];
        byte[] iv = new byte[16];
        System.arraycopy(digest, 0, key, 0, 16);
        System.arraycopy(digest, 16, iv, 0, 16);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    /**
     * The encrypted form of text; text itself if encryption is not available.
     */
    public static String encrypt(String text) {
        try {
            byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(data, FLAGS);
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * The text that encrypt turned into encrypted; encrypted itself when it is no such text.
     */
    public static String decrypt(String encrypted) {
        try {
            byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encrypted, FLAGS));
            return new String(data, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return encrypted;
        }
    }
}
