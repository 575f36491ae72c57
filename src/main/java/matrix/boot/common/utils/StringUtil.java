/*
 * String helpers: a blank check that treats whitespace-only text as empty, and UTF-8 URL decoding.
 */
package matrix.boot.common.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * 字符串工具类
 */
public class StringUtil {

    /**
     * null, empty or only white space
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().isEmpty();
    }

    /**
     * URL 解码 (UTF-8)
     */
    public static String decodeUrl(String str) {
        try {
            // URLDecoder turns '+' into a space and %XX escapes into UTF-8 bytes; a malformed
            // escape throws IllegalArgumentException.
            return URLDecoder.decode(str, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by the JDK, so this checked exception is only rewrapped as
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
