package com.dorlaria.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存的密码加解密：AES/CBC，密钥由应用内固定串经 SHA-256 得到，随机IV放在密文前，整体Base64
 */
public class EncryptUtils {
    private static final String SEED = "com.dorlaria.vplus.local.pwd";
    private static EncryptUtils instance;
    private final SecretKeySpec key;

    private EncryptUtils() throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(SEED.getBytes("UTF-8"));
        key = new SecretKeySpec(hash, 0, 16, "AES");
    }

    public static synchronized EncryptUtils getInstance() throws Exception {
        if (instance == null) {
            instance = new EncryptUtils();
        }
        return instance;
    }

    public String encrypt(String plain) throws Exception {
        if (plain == null || plain.length() == 0) {
            return "";
        }
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        byte[] enc = cipher.doFinal(plain.getBytes("UTF-8"));
        byte[] out = new byte[iv.length + enc.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(enc, 0, out, iv.length, enc.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public String decrypt(String text) throws Exception {
        if (text == null || text.length() == 0) {
            return "";
        }
        byte[] data = Base64.decode(text, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, 16));
        return new String(cipher.doFinal(data, 16, data.length - 16), "UTF-8");
    }
}
