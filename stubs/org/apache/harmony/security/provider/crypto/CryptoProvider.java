/*
 * Stand-in for the "Crypto" security provider that older Android versions shipped and that
 * CryptoUtil asks for (SecureRandom "SHA1PRNG"). The host registers it through
 * -Djava.security.properties (see stubs/java.security); the app's code does not.
 * Its SHA1PRNG is the JDK's SHA1PRNG: seeded before first use, it gives the same bytes for the
 * same seed, which is what CryptoUtil's key derivation relies on.
 */
package org.apache.harmony.security.provider.crypto;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;

public final class CryptoProvider extends Provider {
    private static final long serialVersionUID = 1L;

    public CryptoProvider() {
        super("Crypto", "1.0", "Stand-in for the former Android Crypto provider");
        put("SecureRandom.SHA1PRNG", SHA1PRNG.class.getName());
    }

    public static final class SHA1PRNG extends SecureRandomSpi {
        private static final long serialVersionUID = 1L;
        private final SecureRandom random;

        public SHA1PRNG() throws NoSuchAlgorithmException, NoSuchProviderException {
            random = SecureRandom.getInstance("SHA1PRNG", "SUN");
        }

        @Override
        protected void engineSetSeed(byte[] seed) {
            random.setSeed(seed);
        }

        @Override
        protected void engineNextBytes(byte[] bytes) {
            random.nextBytes(bytes);
        }

        @Override
        protected byte[] engineGenerateSeed(int numBytes) {
            return random.generateSeed(numBytes);
        }
    }
}
