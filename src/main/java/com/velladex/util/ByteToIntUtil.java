/*
 * Packs an int into four big-endian bytes and reads one back from four bytes starting at an
 * offset.
 */
package com.velladex.util;

/**
 * Ints in frames are 4 bytes, big-endian (network order), both ways.
 */
public class ByteToIntUtil {

    public static int byteArrayToInt(byte[] b, int offset) {
        // Needs offset+3 inside the array. Each byte is masked to 0..255 before shifting, so only
        // the top byte decides the sign; {0,0,1,2} at offset 0 gives 258.
        return ((b[offset] & 0xff) << 24)
                | ((b[offset + 1] & 0xff) << 16)
                | ((b[offset + 2] & 0xff) << 8)
                | (b[offset + 3] & 0xff);
    }

    public static byte[] intToByteArray(int value) {
        // Unsigned shifts followed by the byte cast keep 8 bits per position, so 258 becomes
        // {0,0,1,2} and -1 becomes four 0xFF bytes.
        return new byte[]{
                (byte) (value >>> 24),
                (byte) (value >>> 16),
                (byte) (value >>> 8),
                (byte) value};
    }
}
