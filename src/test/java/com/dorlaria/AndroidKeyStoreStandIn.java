/*
 * A JCA Provider registered under the name AndroidKeyStore that serves a KeyStore and an AES
 * KeyGenerator from one static in-memory map of aliases to keys. Generator takes the alias from
 * the KeyGenParameterSpec given to init, creates a random 256-bit AES key on generateKey and
 * stores it under that alias. Store reads, lists and deletes entries in the same map. Because the
 * map is static and concurrent, keys outlive provider instances within one class loader and can be
 * used from any thread. Certificate queries answer null or false, and writing entries or saving
 * the store throws UnsupportedOperationException.
 */
package com.dorlaria;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the phone's AndroidKeyStore, which Robolectric doesn't have: AES keys made by its KeyGenerator are kept
 * in this process's memory under their alias, and its KeyStore gives them back. Only what the app calls is there.
 */
public class AndroidKeyStoreStandIn extends Provider {
    /**
     * Generator and Store share this map; generating a key under an alias that is already present
     * replaces the earlier key.
     */
    private static final Map<String, SecretKey> keys = new ConcurrentHashMap<>();

    public AndroidKeyStoreStandIn() {
        super("AndroidKeyStore", "1.0", "AndroidKeyStore stand-in");
        // Each entry maps a service type and algorithm to the class that the JCA instantiates by
        // reflection. That is why Generator and Store are public static nested classes with
        // implicit no-arg constructors.
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", Generator.class.getName());
    }

    /** Puts this stand-in in the place of one that an earlier test's class loader installed. */
    public static void install() {
        // The provider must be removed first, because addProvider returns -1 and keeps the old
        // provider when one with the same name is already installed.
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new AndroidKeyStoreStandIn());
    }

    public static class Generator extends KeyGeneratorSpi {
        private String alias;

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            // Only a KeyGenParameterSpec is accepted, since any other spec type throws
            // ClassCastException. The alias stays set for every later generateKey call on this
            // instance.
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
        }

        @Override
        protected void engineInit(SecureRandom random) {
            throw new UnsupportedOperationException();
        }

        @Override
        protected void engineInit(int keySize, SecureRandom random) {
            throw new UnsupportedOperationException();
        }

        @Override
        protected SecretKey engineGenerateKey() {
            // 32 random bytes make a 256-bit AES key; the key size in the spec is not read.
            byte[] raw = new byte[32];
            new SecureRandom().nextBytes(raw);
            SecretKey key = new SecretKeySpec(raw, "AES");
            // If init was never called, the alias is null, and ConcurrentHashMap rejects a null
            // key with a NullPointerException.
            keys.put(alias, key);
            return key;
        }
    }

    public static class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) { return keys.get(alias); }
        @Override public boolean engineContainsAlias(String alias) { return keys.containsKey(alias); }
        @Override public boolean engineIsKeyEntry(String alias) { return keys.containsKey(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(keys.keySet()); }
        @Override public int engineSize() { return keys.size(); }
        @Override public void engineDeleteEntry(String alias) { keys.remove(alias); }
        /**
         * Loading does nothing, so KeyStore.load(null) succeeds and the store shows whatever the
         * map currently holds.
         */
        @Override public void engineLoad(InputStream stream, char[] password) { }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        @Override public Date engineGetCreationDate(String alias) { return null; }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public void engineStore(OutputStream stream, char[] password) { throw new UnsupportedOperationException(); }
    }
}
