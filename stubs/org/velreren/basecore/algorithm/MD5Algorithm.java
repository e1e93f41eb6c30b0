// Stand-in for the velreren basecore library (another library): MD5 digest.
package org.velreren.basecore.algorithm;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5Algorithm {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes; "" for null or on error.
     */
    public static String md5(String str) {
        if (str == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
