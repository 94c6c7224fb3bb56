/*
 * Declares an empty final class with no fields or methods.
 */
package org.torbevex.android.commons;

public final class CommonsUtil {
}
