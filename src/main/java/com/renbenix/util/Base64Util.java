package com.renbenix.util;

import android.util.Base64;

public class Base64Util {

    /**
     * Decodes standard Base64; line breaks and spaces in the text are skipped.
     */
    public static byte[] decode(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }
}
