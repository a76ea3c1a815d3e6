/*
 * encrypt turns the text into UTF-8 bytes, pads them, cuts them into big-endian pairs of ints,
 * runs 32 rounds on each pair and writes each int as 8 hex digits. decrypt reverses each step and
 * returns "" when the length, hex or padding does not fit. The static helpers convert between
 * bytes, ints and hex, and the shared key and constant must be the same on both paths.
 */
package com.renbenix.util;

import java.nio.charset.StandardCharsets;

/**
 * TEA (Tiny Encryption Algorithm) over 8-byte blocks with a fixed key, used to keep values in
 * qm.ini unreadable. The text is UTF-8, padded PKCS#5 style to whole blocks and written as hex,
 * so the result fits on one ini line.
 */
public class Tea {

    /**
     * Changing any value here makes text encrypted before the change impossible to read.
     */
    private static final int[] KEY = { 0x52e1b07c, 0x1d93a6f4, 0x7c40e25b, 0x3af8192d };

    /**
     * Added to sum each round; after 32 rounds sum equals DELTA << 5, the starting value that
     * decipher uses.
     */
    private static final int DELTA = 0x9e3779b9;

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static String encrypt(String text) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        // Always 1 to 8 bytes of padding, with a full extra block when the text already fits: 5
        // bytes get 3 bytes of pad and 8 bytes get 8.
        int pad = 8 - data.length % 8;
        byte[] buf = new byte[data.length + pad];
        System.arraycopy(data, 0, buf, 0, data.length);
        for (int i = data.length; i < buf.length; i++) {
            // Each pad byte holds the pad length, which decrypt reads from the last byte.
            buf[i] = (byte) pad;
        }
        // Each 8-byte block becomes 16 hex characters, so 5 bytes of text give one block and 16
        // characters.
        StringBuilder sb = new StringBuilder(buf.length * 2);
        int[] v = new int[2];
        for (int off = 0; off < buf.length; off += 8) {
            v[0] = toInt(buf, off);
            v[1] = toInt(buf, off + 4);
            encipher(v);
            appendHex(sb, v[0]);
            appendHex(sb, v[1]);
        }
        return sb.toString();
    }

    /**
     * Gives "" for "" and for text that is not the hex of whole encrypted blocks.
     */
    public static String decrypt(String text) {
        // Valid input is a multiple of 16 characters; 32 characters decode into two blocks.
        if (text.length() == 0 || text.length() % 16 != 0) {
            return "";
        }
        byte[] buf = new byte[text.length() / 2];
        int[] v = new int[2];
        try {
            for (int off = 0; off < buf.length; off += 8) {
                // Parsed as a long because 8 hex digits such as FFFFFFFF overflow int; the cast
                // keeps the low 32 bits.
                v[0] = (int) Long.parseLong(text.substring(off * 2, off * 2 + 8), 16);
                v[1] = (int) Long.parseLong(text.substring(off * 2 + 8, off * 2 + 16), 16);
                decipher(v);
                putInt(buf, off, v[0]);
                putInt(buf, off + 4, v[1]);
            }
        } catch (NumberFormatException e) {
            return "";
        }
        // The last byte of the last block holds the pad length. A value outside 1 to 8 means the
        // text was not made by encrypt with this key.
        int pad = buf[buf.length - 1];
        if (pad < 1 || pad > 8) {
            return "";
        }
        // Drops the pad bytes and decodes the rest as UTF-8.
        return new String(buf, 0, buf.length - pad, StandardCharsets.UTF_8);
    }

    private static void encipher(int[] v) {
        // int arithmetic wraps at 32 bits, which the rounds depend on.
        int v0 = v[0], v1 = v[1], sum = 0;
        for (int i = 0; i < 32; i++) {
            sum += DELTA;
            // >>> shifts in zeros, so negative words shift the same way as the unsigned 32-bit
            // words the cipher is built on.
            v0 += ((v1 << 4) + KEY[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + KEY[1]);
            v1 += ((v0 << 4) + KEY[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + KEY[3]);
        }
        v[0] = v0;
        v[1] = v1;
    }

    private static void decipher(int[] v) {
        // Runs the rounds backwards: v1 is undone before v0, and sum steps down after each round.
        int v0 = v[0], v1 = v[1], sum = DELTA << 5;
        for (int i = 0; i < 32; i++) {
            v1 -= ((v0 << 4) + KEY[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + KEY[3]);
            v0 -= ((v1 << 4) + KEY[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + KEY[1]);
            sum -= DELTA;
        }
        v[0] = v0;
        v[1] = v1;
    }

    private static int toInt(byte[] b, int off) {
        // Big-endian, with the first byte highest; & 0xff stops negative bytes from spreading sign
        // bits into the upper bits.
        return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16)
                | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
    }

    private static void putInt(byte[] b, int off, int x) {
        // Inverse of toInt, so toInt(b, off) gives x back after this call.
        b[off] = (byte) (x >>> 24);
        b[off + 1] = (byte) (x >>> 16);
        b[off + 2] = (byte) (x >>> 8);
        b[off + 3] = (byte) x;
    }

    private static void appendHex(StringBuilder sb, int x) {
        // Walks the eight nibbles from the high end, so every int gives exactly 8 uppercase
        // digits, leading zeros included.
        for (int shift = 28; shift >= 0; shift -= 4) {
            sb.append(HEX[(x >>> shift) & 0xf]);
        }
    }
}
