/*
 * Encrypts strings with DES. encryptString turns UTF-8 text into DES ciphertext and then Base64,
 * and decryptString undoes those steps in reverse order. Both byte-level helpers rebuild the
 * secret key from the stored key string on every call. Null and empty input come back unchanged.
 * On any failure the exception is printed and the input is returned as is, so callers cannot tell
 * a failed conversion from a passthrough.
 */
package com.nortetia.util2;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class DesCipher {

    private static String CHARSET_NAME = "UTF-8";

    private String key = "";

    public DesCipher(String key) {
        this.key = key;
    }

    private byte[] encryptBytes(byte[] encryptBytes) throws Exception {
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        // getBytes uses the platform default charset. DESKeySpec reads only the first 8 bytes and
        // throws if there are fewer, so a shorter key makes every conversion fail and return its
        // input.
        byte[] keyBytes = key.getBytes();
        DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
        SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
        // The transformation names no mode or padding, so the provider's defaults apply.
        // Encryption and decryption must run with the same defaults for a round trip to work.
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        return cipher.doFinal(encryptBytes);
    }

    private byte[] decryptBytes(byte[] encryptBytes) throws Exception {
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        byte[] keyBytes = key.getBytes();
        DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
        SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        return cipher.doFinal(encryptBytes);
    }

    public final String encryptString(String encryptString) {
        String result = encryptString;
        if (encryptString != null) {
            if (encryptString.length() > 0) {
                try {
                    // Base64.DEFAULT inserts line breaks into the output, and decoding with the
                    // same flag accepts them.
                    result = new String(Base64.encode(encryptBytes(encryptString.getBytes(CHARSET_NAME)), Base64.DEFAULT), CHARSET_NAME);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public final String decryptString(String decryptString) {
        String result = decryptString;
        if (decryptString != null) {
            if (decryptString.length() > 0) {
                try {
                    result = new String(decryptBytes(Base64.decode(decryptString, Base64.DEFAULT)), CHARSET_NAME);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

}
