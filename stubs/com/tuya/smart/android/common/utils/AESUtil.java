/* Stand-in for the IoT vendor SDK's AESUtil, which no registry serves. */
package com.tuya.smart.android.common.utils;

import java.nio.charset.StandardCharsets;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES (ECB, PKCS5 padding) with the given key: encrypt gives hex, encryptWithBase64 Base64. */
public class AESUtil {
    private String algo = "AES";
    private byte[] keyValue;

    public void setALGO(String algo) {
        this.algo = algo;
    }

    public void setKeyValue(byte[] keyValue) {
        this.keyValue = keyValue;
    }

    private byte[] run(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(algo + "/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyValue, algo));
        return cipher.doFinal(data);
    }

    public String encrypt(String data) throws Exception {
        return HexUtil.bytesToHexString(run(Cipher.ENCRYPT_MODE, data.getBytes(StandardCharsets.UTF_8)));
    }

    public String decrypt(String data) throws Exception {
        return new String(run(Cipher.DECRYPT_MODE, HexUtil.hexStringToBytes(data)), StandardCharsets.UTF_8);
    }

    public String encryptWithBase64(String data) throws Exception {
        return new String(Base64.encodeBase64(run(Cipher.ENCRYPT_MODE, data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.US_ASCII);
    }

    public String decryptWithBase64(String data) throws Exception {
        return new String(run(Cipher.DECRYPT_MODE, Base64.decodeBase64(data.getBytes(StandardCharsets.US_ASCII))), StandardCharsets.UTF_8);
    }
}
