/*
 * Shared state for a coder: the output buffer and the number of bytes written into it.
 */
package org.torbevex.android.commons.util;

abstract class Base64Coder {
    public byte[] buffer;
    public int written;
}
