/*
 * Encodes a whole byte range in one pass. Full three-byte groups go through put as four
 * characters, a line break follows every 19 groups, and a trailing one- or two-byte group is
 * padded as the flags say.
 */
package org.torbevex.android.commons.util;

/**
 * Base64 encoder taking the flags of android.util.Base64: 1 no padding, 2 no line wrap, 4 CRLF
 * line ends, 8 URL-safe alphabet. Lines hold 76 characters (57 input bytes), and the last line
 * also ends with a line break.
 */
class Base64Encoder extends Base64Coder {
    private static final byte[] ENCODE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
    private static final byte[] ENCODE_WEBSAFE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".getBytes();
    /**
     * 19 groups of 4 characters make the 76-character line.
     */
    private static final int LINE_GROUPS = 19;

    public final boolean doPadding;
    public final boolean doNewline;
    public final boolean doCr;
    private final byte[] alphabet;

    Base64Encoder(int flags, byte[] output) {
        buffer = output;
        doPadding = (flags & 1) == 0;
        doNewline = (flags & 2) == 0;
        doCr = (flags & 4) != 0;
        alphabet = (flags & 8) == 0 ? ENCODE : ENCODE_WEBSAFE;
    }

    /**
     * Writes chars six-bit digits of the 24-bit value from the top down, with shifts 18, 12, 6 and
     * 0. With padding it always writes four and fills the rest with '='. For example, one leftover
     * byte gives chars 2: two digits then "==", or only two digits without padding.
     */
    private void put(int value, int chars) {
        for (int shift = 18, i = 0; i < (doPadding ? 4 : chars); i++, shift -= 6) {
            buffer[written++] = i < chars ? alphabet[(value >> shift) & 0x3f] : (byte) '=';
        }
    }

    private void newline() {
        if (doCr) {
            buffer[written++] = '\r';
        }
        buffer[written++] = '\n';
    }

    /**
     * Encodes the whole range into buffer in one call; finish must be true, since no partial group
     * is kept for a later call.
     */
    public boolean process(byte[] input, int offset, int len, boolean finish) {
        int end = offset + len;
        int groups = 0;
        int p = offset;
        // The caller must size buffer for every character and line break written here.
        for (; p + 3 <= end; p += 3) {
            put(((input[p] & 0xff) << 16) | ((input[p + 1] & 0xff) << 8) | (input[p + 2] & 0xff), 4);
            if (doNewline && ++groups == LINE_GROUPS) {
                newline();
                groups = 0;
            }
        }
        if (p < end) {
            int value = (input[p] & 0xff) << 16;
            if (end - p == 2) {
                value |= (input[p + 1] & 0xff) << 8;
            }
            // end - p + 1 digits cover the leftover bits: 1 byte needs 2 digits and 2 bytes need
            // 3.
            put(value, end - p + 1);
            groups++;
        }
        // For example, 57 bytes leave groups reset to 0 after the line break, so no second break
        // is written. 58 bytes add one partial group and a final break.
        if (doNewline && groups > 0) {
            newline();
        }
        return true;
    }
}
