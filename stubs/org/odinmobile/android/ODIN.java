/*
 * Stand-in for the ODIN library, which no package registry serves: the SHA-1 of a string as
 * lowercase hex.
 */
package org.odinmobile.android;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class ODIN {

    public static String SHA1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
