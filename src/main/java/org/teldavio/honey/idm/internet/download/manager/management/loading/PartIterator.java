/*
 * Walks a PartManager's part list from firstPart along the next links, without locking, and
 * refuses removal.
 */
package org.teldavio.honey.idm.internet.download.manager.management.loading;

import java.util.Iterator;

class PartIterator implements Iterator<Part> {

	private Part next;
	final PartManager manager;

	PartIterator(PartManager manager) {
		this.manager = manager;
		this.next = manager.firstPart;
	}

	/**
	 * Needs hasNext() to be true; returns the current part and moves the cursor one link on.
	 */
	public Part nextPart() {
		Part result = next;
		next = next.next;
		return result;
	}

	@Override
	public boolean hasNext() {
		return next != null;
	}

	@Override
	public Part next() {
		return nextPart();
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

}
