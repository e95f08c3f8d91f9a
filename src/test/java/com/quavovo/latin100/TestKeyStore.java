/*
 * Supplies an in-memory provider registered as "AndroidKeyStore" that offers a KeyStore and an RSA
 * KeyPairGenerator. A pair made by Generator goes into the static KEYS map under the alias from
 * its KeyPairGeneratorSpec, and Store answers every lookup from that same map. A key generated
 * through KeyPairGenerator is therefore found again through the AndroidKeyStore KeyStore for the
 * life of the JVM. install() must run before either service is requested, and all access to KEYS
 * locks on the TestKeyStore class.
 */
package com.quavovo.latin100;

import android.security.KeyPairGeneratorSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * The device's "AndroidKeyStore" for the tests: Robolectric has none. Key pairs live in memory for
 * the test JVM, under the alias of the KeyPairGeneratorSpec that made them.
 */
public final class TestKeyStore extends Provider {

    /**
     * Shared by every Generator and Store instance and guarded by the TestKeyStore class monitor.
     * Entries leave it only through engineDeleteEntry, so keys persist across tests that run in
     * the same JVM.
     */
    private static final Map<String, KeyPair> KEYS = new HashMap<>();

    private TestKeyStore() {
        super("AndroidKeyStore", 1.0, "AndroidKeyStore for tests");
        // Provider entries map a service type and algorithm to an implementation class name, which
        // the JCA instantiates reflectively; that is why the nested classes are public.
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyPairGenerator.RSA", Generator.class.getName());
    }

    static synchronized void install() {
        // Adding the provider only when none of that name exists makes repeated calls harmless.
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new TestKeyStore());
        }
    }

    public static final class Generator extends KeyPairGeneratorSpi {
        private String alias;
        /**
         * 2048 applies when neither initialize overload is called; the alias then stays null.
         */
        private int size = 2048;

        @Override
        public void initialize(int keysize, SecureRandom random) {
            // Sets only the size; the alias keeps its earlier value, or null if none was set.
            size = keysize;
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidAlgorithmParameterException {
            // Only the Android spec carries an alias, so any other spec is refused rather than
            // producing a key with no alias.
            if (!(params instanceof KeyPairGeneratorSpec)) {
                throw new InvalidAlgorithmParameterException("KeyPairGeneratorSpec expected");
            }
            alias = ((KeyPairGeneratorSpec) params).getKeystoreAlias();
            size = ((KeyPairGeneratorSpec) params).getKeySize();
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                // Key material comes from the JDK's SunRsaSign provider, named explicitly so that
                // the lookup cannot resolve back to this provider's own RSA generator.
                KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                rsa.initialize(size);
                KeyPair pair = rsa.generateKeyPair();
                synchronized (TestKeyStore.class) {
                    // Generating again under an alias replaces the earlier pair. A null alias
                    // stores the pair under the null key, which HashMap allows.
                    KEYS.put(alias, pair);
                }
                return pair;
            } catch (Exception e) {
                // Any failure, such as SunRsaSign being absent, surfaces as an unchecked exception
                // because generateKeyPair cannot throw checked ones.
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            synchronized (TestKeyStore.class) {
                KeyPair pair = KEYS.get(alias);
                return pair == null ? null : pair.getPrivate();
            }
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            // The pair is read under the lock and the certificate is built outside it. The
            // anonymous certificate only wraps the public key: its encoding is the public key's
            // own encoding, and both verify methods do nothing.
            final KeyPair pair;
            synchronized (TestKeyStore.class) {
                pair = KEYS.get(alias);
            }
            return pair == null ? null : new Certificate("X.509") {
                @Override public byte[] getEncoded() { return pair.getPublic().getEncoded(); }
                @Override public void verify(PublicKey key) { }
                @Override public void verify(PublicKey key, String sigProvider) { }
                @Override public String toString() { return "test certificate"; }
                @Override public PublicKey getPublicKey() { return pair.getPublic(); }
            };
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            synchronized (TestKeyStore.class) {
                return KEYS.containsKey(alias);
            }
        }

        @Override
        public Enumeration<String> engineAliases() {
            synchronized (TestKeyStore.class) {
                return Collections.enumeration(KEYS.keySet());
            }
        }

        @Override
        public int engineSize() {
            synchronized (TestKeyStore.class) {
                return KEYS.size();
            }
        }

        @Override
        public void engineDeleteEntry(String alias) {
            synchronized (TestKeyStore.class) {
                KEYS.remove(alias);
            }
        }

        @Override public void engineLoad(InputStream stream, char[] password) { }
        @Override public Certificate[] engineGetCertificateChain(String alias) {
            // The chain is the single wrapped certificate, or null when the alias is unknown.
            Certificate c = engineGetCertificate(alias);
            return c == null ? null : new Certificate[]{c};
        }
        /**
         * Returns the time of the call, not the time the pair was generated.
         */
        @Override public Date engineGetCreationDate(String alias) { return new Date(); }
        /**
         * Keys enter only through Generator; importing a key or certificate throws.
         */
        @Override public void engineSetKeyEntry(String a, Key k, char[] p, Certificate[] c) { throw new UnsupportedOperationException(); }
        @Override public void engineSetKeyEntry(String a, byte[] k, Certificate[] c) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String a, Certificate c) { throw new UnsupportedOperationException(); }
        /**
         * Every stored alias holds a private key, and none is a certificate-only entry.
         */
        @Override public boolean engineIsKeyEntry(String alias) { return engineContainsAlias(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public void engineStore(OutputStream stream, char[] password) { }
    }
}
