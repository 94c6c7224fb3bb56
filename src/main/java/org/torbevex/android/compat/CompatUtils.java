/*
 * Final class with no members; its implicit public constructor still allows instances.
 */
package org.torbevex.android.compat;

public final class CompatUtils {
}
