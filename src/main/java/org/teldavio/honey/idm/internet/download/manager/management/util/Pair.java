/*
 * Immutable holder of two objects; equality and hash both depend on both members, so pairs that
 * are equal also hash alike.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

public class Pair {
	public final Object first;
	public final Object second;

	public Pair(Object first, Object second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof Pair)) {
			return false;
		}
		Pair other;
		try {
			other = (Pair) obj;
		} catch (ClassCastException e) {
			return false;
		}
		return this.first.equals(other.first) && this.second.equals(other.second);
	}

	@Override
	public int hashCode() {
		// For example, hash codes 1 and 2 give (1 + 527) * 31 + 2 = 16370.
		return (first.hashCode() + 527) * 31 + second.hashCode();
	}
}
