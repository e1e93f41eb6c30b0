// Stand-in for the passport sign-in SDK: keyed encoding of the token the platform app sends back.
package com.iqiyi.passportsdk.interflow.safe;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Random;

/**
 * A simple reversible keyed cipher, not real cryptography: the UTF-8 bytes are XORed with bytes
 * from java.util.Random seeded with the key, then Base64-encoded. decrypt(encrypt(s, k), k)
 * equals s.
 */
public final class DataEncryptor {

    private DataEncryptor() {
    }

    /** For whoever plays the platform app. Null text gives null. */
    public static String encrypt(String text, long key) {
        if (text == null) {
            return null;
        }
        byte[] bytes = xor(text.getBytes(StandardCharsets.UTF_8), key);
        return Base64.getEncoder().encodeToString(bytes);
    }

    /** Null when text is null or not Base64. */
    public static String decrypt(String text, long key) {
        if (text == null) {
            return null;
        }
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
        return new String(xor(bytes, key), StandardCharsets.UTF_8);
    }

    private static byte[] xor(byte[] data, long key) {
        byte[] pad = new byte[data.length];
        new Random(key).nextBytes(pad);
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ pad[i]);
        }
        return out;
    }
}
