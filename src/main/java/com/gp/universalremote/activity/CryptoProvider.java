package com.gp.universalremote.activity;

import java.security.MessageDigest;
import java.security.Provider;
import java.security.SecureRandomSpi;

/**
 * Offers SecureRandom "SHA1PRNG" whose output depends only on its seed, so the same key material
 * gives the same AES key when a remote is saved and when it is read back.
 */
public class CryptoProvider extends Provider {

    public CryptoProvider() {
        super("URCrypto", 1.0, "Deterministic SHA1PRNG");
        put("SecureRandom.SHA1PRNG", SeededRandom.class.getName());
    }

    public static class SeededRandom extends SecureRandomSpi {

        private byte[] seed = new byte[0];
        private int counter;

        private static MessageDigest sha1() {
            try {
                return MessageDigest.getInstance("SHA-1");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        protected void engineSetSeed(byte[] more) {
            MessageDigest md = sha1();
            md.update(seed);
            md.update(more);
            seed = md.digest();
            counter = 0;
        }

        // Blocks of SHA-1(seed, counter)
        @Override
        protected void engineNextBytes(byte[] bytes) {
            for (int i = 0; i < bytes.length; i += 20) {
                MessageDigest md = sha1();
                md.update(seed);
                md.update(new byte[]{(byte) (counter >> 24), (byte) (counter >> 16), (byte) (counter >> 8), (byte) counter});
                counter++;
                byte[] block = md.digest();
                System.arraycopy(block, 0, bytes, i, Math.min(20, bytes.length - i));
            }
        }

        @Override
        protected byte[] engineGenerateSeed(int numBytes) {
            byte[] bytes = new byte[numBytes];
            engineNextBytes(bytes);
            return bytes;
        }
    }
}
