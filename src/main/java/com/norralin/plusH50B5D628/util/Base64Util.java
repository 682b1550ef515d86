/*
 * Converts strings to Base64 text and back using UTF-8 bytes.
 */
package com.norralin.plusH50B5D628.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 本地保存的用户名、密码用Base64编码
 */
public class Base64Util {

    public static String encode(String str) {
        // NO_WRAP leaves out line breaks; for example "ab" encodes to "YWI=".
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String str) {
        // android.util.Base64 throws IllegalArgumentException for input that is not valid Base64.
        return new String(Base64.decode(str, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
