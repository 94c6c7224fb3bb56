/*
 * Decrypts hex-encoded AES strings with a key that CertificateKeyExtractor takes from the app's
 * signing certificate. getValue falls back to the caller's default whenever decryption fails.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

import android.content.Context;

import java.math.BigInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.teldavio.honey.idm.internet.download.manager.management.LoaderDroid;

public class SecureConfig {

    private byte[] key;

    public SecureConfig(Context ctx) {
        try {
            final byte[] sig = LoaderDroid.getSignature(ctx).toByteArray();
            // If this throws, key stays null, so every later getValue returns its default.
            key = CertificateKeyExtractor.extractKey(sig);
        } catch (Exception e) {

        }
    }

    private static String decrypt(byte[] key, String data) {
        try {
            final SecretKeySpec aes = new SecretKeySpec(key, "AES");
            final Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, aes);
            final byte[] decrypted = cipher.doFinal(hexToBytes(data));
            return new String(decrypted);
        } catch (Exception e) {
            //ignore any error
        }
        return null;
    }

    private static byte[] hexToBytes(String data) {
        // Parses the hex as one number; toByteArray gives its minimal two's-complement form, so
        // leading zero digits are not kept.
        return new BigInteger(data, 16).toByteArray();
    }

    /**
     * Returns def on any decryption failure, including a null key or invalid hex.
     */
    public String getValue(String value, String def) {
        final String decrypted = decrypt(key, value);
        return decrypted != null ? decrypted : def;
    }
}
