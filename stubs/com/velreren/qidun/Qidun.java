// Stand-in for the request-signing library: a plain MD5 signature, not the real algorithm.
package com.velreren.qidun;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Qidun {

    public Qidun() {
    }

    /** Lower-case MD5 hex of text + extra (null counts as ""); the context is not used. */
    public String qdc(Context context, String text, String extra) {
        String input = (text == null ? "" : text) + (extra == null ? "" : extra);
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(input.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
