package com.brarera.iqos.reader.helpers;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashing used to keep user names out of file and database names.
 */
public final class SecurityHelper {

    private SecurityHelper() {
    }

    /**
     * SHA-512 of the UTF-8 text as lower-case hex (128 characters); null stays null.
     */
    public static String sha512(String text) {
        if (text == null) {
            return null;
        }
        try {
            // Fixed UTF-8 gives the same hash for a name whatever the platform charset.
            byte[] digest = MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte becomes two lower-case digits: 64 bytes give 128 characters.
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide SHA-512, so this is rethrown unchecked rather than
            // declared.
            throw new IllegalStateException(e);
        }
    }
}
