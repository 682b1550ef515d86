/*
 * Encrypts a string with AES in CBC mode with PKCS5 padding, using the fixed KEY and IV below as
 * UTF-8 bytes, and returns the ciphertext as one line of Base64.
 */
package com.norralin.plusH50B5D628;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 登录密码加密：AES/CBC/PKCS5Padding，结果Base64（不换行）；密钥与偏移量与服务器一致
 */
public class AESCBCUtil {
    public static final String KEY = "k3Yp8Qm2Xw7Lr5Td";
    public static final String IV = "v9Bn4Hc6Zs1Fg0Je";

    public static String encrypt(String content) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE,
                new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        // The output length is the UTF-8 byte length rounded up to the next multiple of 16, and an
        // exact multiple gains a full padding block, so 16 input bytes give 32 encrypted bytes.
        byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
