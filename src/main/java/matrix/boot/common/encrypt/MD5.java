/*
 * Hashes UTF-8 text with MD5 through Spring's DigestUtils and returns the 32-character lowercase
 * hex digest.
 */
package matrix.boot.common.encrypt;

import java.nio.charset.StandardCharsets;

import org.springframework.util.DigestUtils;

/**
 * MD5 摘要
 */
public class MD5 {

    /**
     * 32 位小写十六进制 MD5 (UTF-8 文本)
     */
    public static String get32(String text) {
        return DigestUtils.md5DigestAsHex(text.getBytes(StandardCharsets.UTF_8));
    }
}
