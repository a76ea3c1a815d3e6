/*
 * Static RSA helpers that turn Base64 key text into an X.509 public key or a PKCS#8 private key,
 * then encrypt or decrypt byte arrays with RSA/ECB/PKCS1Padding. Each method catches every
 * exception, prints the stack trace and returns null, so callers must check for null instead of
 * catching errors.
 */
package com.renbenix.util;

import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtil {
    public static PublicKey getPublicKey(String key) {
        PublicKey publicKey = null;
        try {
            // The text must be Base64 of a DER-encoded X.509 SubjectPublicKeyInfo; bad Base64 or a
            // bad structure ends in the catch and returns null.
            byte[] keyBytes = Base64Util.decode(key);
            X509EncodedKeySpec x509 = new X509EncodedKeySpec(keyBytes);
            KeyFactory factory = KeyFactory.getInstance("RSA");
            publicKey = factory.generatePublic(x509);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return publicKey;
    }

    public static PrivateKey getPrivateKey(String key) {
        PrivateKey privateKey = null;
        try {
            // The text must be Base64 of a DER-encoded PKCS#8 private key.
            byte[] keyBytes = Base64Util.decode(key);
            PKCS8EncodedKeySpec pkcs8 = new PKCS8EncodedKeySpec(keyBytes);
            KeyFactory factory = KeyFactory.getInstance("RSA");
            privateKey = factory.generatePrivate(pkcs8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return privateKey;
    }

    public static byte[] encrypt(Key key, byte[] plainTextData) {
        byte[] output = null;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 v1.5 padding limits input to the key length in bytes minus 11; for a 2048-bit
            // key that is 256 - 11 = 245 bytes, and longer input throws, giving null.
            output = cipher.doFinal(plainTextData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    public static byte[] decrypt(Key key, byte[] encryptedData) {
        byte[] output = null;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            // A wrong key or damaged data fails the padding check in doFinal, so null is returned.
            output = cipher.doFinal(encryptedData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }
}
