package cn.alrinix.ql.net;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with the app's key, as the carrier's replies are encrypted.
 */
class AES {

    static byte[] decrypt(byte[] data, String key, String charset) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(charset), "AES"));
        return cipher.doFinal(data);
    }
}
