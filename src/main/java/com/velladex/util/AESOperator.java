/*
 * Encrypts a string by passing its UTF-8 bytes through AES in CBC mode with PKCS5 padding, keyed
 * by the KEY and IV constants, and returns the ciphertext as Base64.
 */
package com.velladex.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with a fixed key and IV shared with the push server. The result is
 * Base64 (no line breaks), so it is plain ASCII.
 */
public class AESOperator {

    /**
     * Sixteen UTF-8 bytes, which selects AES-128; a key of another length would make cipher.init
     * throw.
     */
    public static final String KEY = "vlx7Pq2mWc9Rt4Kb";

    /**
     * Sixteen bytes, the AES block size that CBC requires for the IV.
     */
    public static final String IV = "3nHd8ZsLa6Ye1QuJ";

    public static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static String encrypt(String src) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE,
                new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        // Padding always grows the output to the next multiple of 16, so a 5-byte input gives 16
        // bytes and a 16-byte input gives 32.
        byte[] encrypted = cipher.doFinal(src.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
