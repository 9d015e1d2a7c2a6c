// Stand-in for the maker's request-signing library (com.bratelor.verifylib, not served): a plain signer written from its callers.
package com.bratelor.verifylib;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 请求签名：对 url（POST 时 url 加请求体）做 SHA-256，结果为小写十六进制，放在请求头 ax 里。
 */
public class Verify {

    public static String verify(String content) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
