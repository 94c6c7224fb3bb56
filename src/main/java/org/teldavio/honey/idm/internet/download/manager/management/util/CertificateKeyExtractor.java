/*
 * Derives a 16-byte value from an X.509 certificate. extractKey parses the certificate and takes
 * its public key, and extractModulus cuts the modulus text out of that key's toString() output.
 * Only the first 16 bytes of that text are returned.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class CertificateKeyExtractor {
    /**
     * Handles three toString layouts: "modulus: " or "modulus:", ending one character before
     * "public exponent", and "modulus=", ending at ",publicExponent". The result is the
     * default-charset encoding of that substring, so it holds the characters of the printed
     * number, not the number's binary form.
     */
    private static byte[] extractModulus(PublicKey pubKey) {

        String publicKeyModulus;

        String pubKeyStr = pubKey.toString();
        int startIndex, endIndex;
        String separator;

        if (pubKeyStr.contains("modulus: ")) {
            separator = "modulus: ";
            startIndex = pubKeyStr.indexOf("modulus: ");
            endIndex = pubKeyStr.indexOf("public exponent") - 1;

        } else if (pubKeyStr.contains("modulus:")) {
            separator = "modulus:";
            startIndex = pubKeyStr.indexOf("modulus:");
            endIndex = pubKeyStr.indexOf("public exponent") - 1;

        } else {
            separator = "modulus=";
            startIndex = pubKeyStr.indexOf("modulus=");
            endIndex = pubKeyStr.indexOf(",publicExponent");
        }

        publicKeyModulus = pubKeyStr.substring(startIndex + separator.length(), endIndex);

        byte[] modulusAsBytes = publicKeyModulus.getBytes();
        return modulusAsBytes;
    }

    public static byte[] extractKey(final byte[] sig) throws CertificateException {
        ByteArrayInputStream bais = new ByteArrayInputStream(sig);
        CertificateFactory cf = CertificateFactory.getInstance("X509");
        X509Certificate c = (X509Certificate) cf.generateCertificate(bais);
        PublicKey pubKey = c.getPublicKey();
        byte[] modulus = extractModulus(pubKey);
        // Only the first 16 bytes of the modulus text are kept; arraycopy throws if the text is
        // shorter than 16 bytes.
        final byte[] chunk = new byte[16];
        System.arraycopy(modulus, 0, chunk, 0, chunk.length);
        return chunk;
    }

}
