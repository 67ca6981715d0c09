/*
 * Encrypts and decrypts text with AES in CBC mode, one method handling both directions chosen by
 * mode. The key bytes are the SHA-256 digest of the key text's UTF-8 bytes, so any key text gives
 * a 32-byte key. Encryption puts a random 16-byte IV before the cipher text and Base64-encodes the
 * whole; decryption splits that layout again. Every failure comes back as null rather than as an
 * exception.
 */
package com.drabefen.manager.util.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256/CBC/PKCS5 text encryption. The key is the SHA-256 of the key text; each encryption
 * uses a fresh random IV, stored in front of the cipher text, and the result is Base64.
 */
public final class AesUtil {
    private static final int IV_LENGTH = 16;

    private AesUtil() {
    }

    /**
     * @param mode Cipher.ENCRYPT_MODE: plain text in, Base64 out; Cipher.DECRYPT_MODE: Base64 in,
     *             plain text out
     * @return the result, or null when the input cannot be processed (e.g. wrong key or not
     * produced by this class)
     */
    public static String aes(String content, String key, int mode) {
        if (content == null || key == null) {
            return null;
        }
        try {
            SecretKeySpec keySpec = new SecretKeySpec(
                    MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            if (mode == Cipher.ENCRYPT_MODE) {
                byte[] iv = new byte[IV_LENGTH];
                new SecureRandom().nextBytes(iv);
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
                byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
                // Layout is IV then cipher text; e.g. 5 bytes of text pad to one 16-byte block, so
                // out has 32 bytes and the Base64 result 44 chars.
                byte[] out = new byte[IV_LENGTH + encrypted.length];
                System.arraycopy(iv, 0, out, 0, IV_LENGTH);
                System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
                return Base64.encodeToString(out, Base64.NO_WRAP);
            } else if (mode == Cipher.DECRYPT_MODE) {
                byte[] data = Base64.decode(content, Base64.NO_WRAP);
                // A valid message holds at least one cipher block after the IV, so 16 bytes or
                // fewer are rejected before any decryption.
                if (data.length <= IV_LENGTH) {
                    return null;
                }
                cipher.init(Cipher.DECRYPT_MODE, keySpec,
                        new IvParameterSpec(Arrays.copyOfRange(data, 0, IV_LENGTH)));
                // Decrypts only the bytes after the IV; a wrong key usually fails the padding
                // check and ends in the catch below.
                byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
                return new String(plain, StandardCharsets.UTF_8);
            }
            // A mode other than encrypt or decrypt returns null.
            return null;
        } catch (Exception e) {
            // Bad Base64, bad padding and missing algorithms all end here, so callers cannot tell
            // them apart.
            return null;
        }
    }
}
