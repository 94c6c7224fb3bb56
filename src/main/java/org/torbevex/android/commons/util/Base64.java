/*
 * Encodes bytes as Base64 by sizing an output buffer exactly and letting a Base64Encoder fill it.
 */
package org.torbevex.android.commons.util;

import java.io.UnsupportedEncodingException;

public class Base64 {
    private Base64() {
    }

    public static String encodeToString(byte[] input, int flags) {
        try {
            String str = new String(Base64.encodeBytes(input, flags), "US-ASCII");
            return str;
        } catch (UnsupportedEncodingException e) {
            // US-ASCII is a charset every Java platform must support, so this cannot be reached.
            throw new AssertionError(e);
        }
    }

    public static byte[] encodeRange(byte[] input, int offset, int len, int flags) {
        Base64Encoder encoder = new Base64Encoder(flags, null);
        // Each full group of 3 bytes gives 4 chars: 10 bytes give 12, plus 4 when padded (16
        // total) or 2 when not (14).
        int output_len = len / 3 * 4;

        if (encoder.doPadding) {
            if (len % 3 > 0) {
                output_len += 4;
            }
        } else {
            switch (len % 3) {
                case 0:
                    break;
                case 1:
                    output_len += 2;
                    break;
                case 2:
                    output_len += 3;
                    break;
            }
        }

        // one line break (one or two bytes) per 57 input bytes
        if (encoder.doNewline && len > 0) {
            // For example, 57 bytes give one break and 58 give two.
            output_len += (encoder.doCr ? 2 : 1) * (((len - 1) / 57) + 1);
        }

        encoder.buffer = new byte[output_len];
        encoder.process(input, offset, len, true);

        // Checked only when assertions are on; a mismatch means the size math and the encoder
        // disagree.
        assert encoder.written == output_len;

        return encoder.buffer;
    }

    public static byte[] encodeBytes(byte[] input, int flags) {
        return encodeRange(input, 0, input.length, flags);
    }
}
