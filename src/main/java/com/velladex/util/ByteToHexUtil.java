/*
 * Turns a byte array into a string with two upper-case hex digits per byte; null yields an empty
 * string.
 */
package com.velladex.util;

/**
 * Bytes as upper-case hex, for logs.
 */
public class ByteToHexUtil {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static String byte2hex(byte[] b) {
        if (b == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte x : b) {
            // Masking after the shift undoes sign extension: 0xBC is -68, (-68 >> 4) & 0x0f is 11
            // giving 'B', and -68 & 0x0f is 12 giving 'C'.
            sb.append(HEX[(x >> 4) & 0x0f]).append(HEX[x & 0x0f]);
        }
        return sb.toString();
    }
}
