/*
 * Encrypts and decrypts strings with one AES key held by a lazily created singleton. On newer
 * systems the key is generated once inside AndroidKeyStore under a fixed alias and then reused; on
 * older ones it is the first 16 bytes of a SHA-256 digest of a constant. encrypt emits Base64 of
 * the IV followed by the ciphertext and decrypt splits that same layout, so both must run with the
 * same key.
 */
package com.dorlaria.utils;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.security.Key;
import java.security.KeyStore;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存的密码加解密：AES/CBC，随机IV放在密文前，整体Base64。
 * 密钥从 Android 6.0 起保存在系统的 AndroidKeyStore 中，不可导出；更早的系统不能在其中保存AES密钥，仍由应用内固定串经 SHA-256 得到
 */
public class EncryptUtils {
    private static final String SEED = "com.dorlaria.vplus.local.pwd";
    private static final String KEY_ALIAS = "com.dorlaria.local.pwd";
    private static EncryptUtils instance;
    private final Key key;

    private EncryptUtils() throws Exception {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            KeyStore store = KeyStore.getInstance("AndroidKeyStore");
            // The AndroidKeyStore must be loaded, with a null parameter, before it can be queried.
            store.load(null);
            // Generated only when the alias is missing, so later runs and restarts reuse the same
            // key.
            if (!store.containsAlias(KEY_ALIAS)) {
                KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                generator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7).build());
                generator.generateKey();
            }
            key = store.getKey(KEY_ALIAS, null);
        } else {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(SEED.getBytes("UTF-8"));
            // Keeps 16 of the 32 digest bytes, giving an AES-128 key.
            key = new SecretKeySpec(hash, 0, 16, "AES");
        }
    }

    /**
     * Synchronized so concurrent first calls create one instance; if the constructor throws,
     * instance stays null and the next call tries again.
     */
    public static synchronized EncryptUtils getInstance() throws Exception {
        if (instance == null) {
            instance = new EncryptUtils();
        }
        return instance;
    }

    public String encrypt(String plain) throws Exception {
        // Null and empty both become an empty string, and decrypt maps an empty string back to an
        // empty string.
        if (plain == null || plain.length() == 0) {
            return "";
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        // No IV is passed, so the provider picks a fresh random one, read back through getIV.
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] iv = cipher.getIV();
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
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        // The first 16 bytes, one AES block, are the IV and the rest is ciphertext: a 5-byte text
        // pads to 16, giving 32 bytes and 44 Base64 characters.
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, 16));
        return new String(cipher.doFinal(data, 16, data.length - 16), "UTF-8");
    }
}
