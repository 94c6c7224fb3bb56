/*
 * Serializable byte range, from start up to end, still to be moved. MoveProgress advances start as
 * bytes are copied, and fromPart covers exactly the bytes a Part has loaded.
 */
package org.teldavio.honey.idm.internet.download.manager.management.move;

import java.io.Serializable;

import org.teldavio.honey.idm.internet.download.manager.management.loading.Part;

public class MovePart implements Serializable {

	public MovePart(long start, long end) {
		this.start = start;
		this.end = end;
	}

	long start;
	long end;

	public static MovePart fromPart(Part part) {
		return new MovePart(part.start, part.start + part.loaded);
	}

	@Override
	public String toString() {
		return "MP [" + start + ".." + end + "]";
	}
}
