/*
 * Converts text to and from standard Base64, always through UTF-8 bytes, so non-ASCII text
 * survives a round trip.
 */
package matrix.boot.common.encrypt;

import java.nio.charset.StandardCharsets;

/**
 * Base64 编解码 (UTF-8 文本)
 */
public class Base64 {

    public static String encryptForString(String text) {
        return java.util.Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String decryptForString(String text) {
        // The JDK decoder throws IllegalArgumentException when the input is not valid Base64.
        return new String(java.util.Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
    }
}
