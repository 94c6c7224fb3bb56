/*
 * Decides which byte range each connection of a download fetches, and keeps a count of loaded
 * bytes. A constructor rebuilds the part list from the part info file or from DownloadInfo parts.
 * acquirePart then hands out a free part or splits off the back half of the largest unfinished
 * range. updatePart adds progress and merges a finished part into its successor, and releasePart
 * frees a part and saves. download.loadedBytes follows the parts and is reset to getHeadEnd()
 * whenever a part completes.
 */
package org.teldavio.honey.idm.internet.download.manager.management.loading;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;

import org.teldavio.honey.idm.internet.download.manager.management.AppLog;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadInfo;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadPart;

/**
 * Tracks the ranges of one download as a singly linked list of parts ordered by start. A part owns
 * the bytes from its start up to the next part's start, or up to getTotalSize() for the last
 * part. Changes to the list lock on the download object.
 */
public class PartManager implements Iterable<Part> {

	/**
	 * Also the lock object for changes to the part list and to loadedBytes.
	 */
	private DownloadItem download;
	/**
	 * Package-private so PartIterator can start from it; null until a part is loaded or
	 * acquirePart creates one.
	 */
	Part firstPart;
	/**
	 * acquirePart splits a range only when half of its unloaded span is larger than this.
	 */
	private final long minPartSize;
	private int unsavedUpdates;
	private final boolean unknownSize;

	/**
	 * saveParts writes tempFile first and then renames it over partFile, so a write that fails
	 * part way leaves the previous partFile untouched.
	 */
	private File partFile;
	private File tempFile;

	public PartManager(DownloadItem download) {
		// 0x100000 sets a minimum split size of 1,048,576 bytes, and active flags are reset.
		this(download, 0x100000, true);
	}

	public PartManager(DownloadItem download, long minPartSize, boolean resetActive) {
		this.download = download;
		this.minPartSize = minPartSize;
		// A non-positive getTotalSize() counts as an unknown size. Parts are then never
		// split and never completed by updatePart.
		unknownSize = download.getTotalSize() <= 0;
		partFile = download.getPartInfoFile();
		tempFile = download.getPartInfoTmpFile();
		if (partFile.exists()) {
			loadPartInfo(partFile);
		} else {
			// Without a saved part file there is no progress, so the count starts at zero.
			this.download.loadedBytes = 0;
		}
		// Parts saved as started are freed, so acquirePart can hand them out again.
		if (resetActive) {
			clearActiveFlags();
		}
	}

	public PartManager(DownloadInfo dl, DownloadItem download, long minPartSize, boolean resetActive) {
		this.download = download;
		this.minPartSize = minPartSize;
		unknownSize = download.getTotalSize() <= 0;
		partFile = download.getPartInfoFile();
		tempFile = download.getPartInfoTmpFile();
		if (partFile.exists()) {
			loadPartInfo(partFile);
		} else if (dl.getDownloadedBytes() > 0) {
			// Ranges become parts only if some bytes were downloaded; otherwise every DownloadPart
			// is marked unused with start -1.
			restoreParts(dl.getParts());
		} else {
			for (DownloadPart part : dl.getParts()) {
				part.start.set(-1);
			}
		}
		if (resetActive) {
			clearActiveFlags();
		}
		download.loadedBytes = getHeadEnd();
	}

	/**
	 * Reads the parts and then the DownloadItem from one stream, the order saveParts writes them
	 * in. Returns null after logging any failure.
	 */
	public static DownloadItem readPartInfo(File partFile) {
		DownloadItem download = null;
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(partFile)));
			Part firstPart = Part.read(in);
			download = DownloadItem.loadFromPartInfo(partFile, in, firstPart == null ? 0 : firstPart.totalLoaded());
		} catch (Exception ex) {
			AppLog.logWarning("PartManager", "failed to read partinfo", ex);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) { /* ignore close error */
				}
			}
		}
		return download;
	}

	/**
	 * Keeps only ranges with loaded bytes and a non-negative start, links them in array order, and
	 * clears each copied DownloadPart. A range with 500 of 500 bytes loaded is marked completed.
	 */
	private void restoreParts(DownloadPart[] parts) {
		Part lastPart = null;
		for (DownloadPart dlpart : parts) {
			if (dlpart.alreadyLoaded.get() > 0 && dlpart.start.get() >= 0) {
				Part part = new Part(dlpart.start.get(), null);
				part.loaded = dlpart.alreadyLoaded.get();
				part.completed = dlpart.alreadyLoaded.get() == dlpart.size.get();
				part.start = dlpart.start.get();
				if (lastPart == null) {
					firstPart = part;
				} else {
					lastPart.next = part;
				}
				lastPart = part;
				dlpart.start.set(-1);
				dlpart.alreadyLoaded.set(0);
			}
		}
	}

	private void loadPartInfo(File partFile) {
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(partFile)));
			firstPart = Part.read(in);
		} catch (Exception ex) {
			AppLog.logWarning("PartManager", "failed to restore part info", ex);
			// After a failure firstPart may stay null and progress counts as zero.
			download.loadedBytes = 0;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) { /* ignore close error */
				}
			}
		}
	}

	private void clearActiveFlags() {
		Part part = firstPart;
		while (part != null) {
			part.started = false;
			part = part.next;
		}
	}

	/**
	 * Unlinks a finished part and grows its successor backwards over it: A at 0 with 400 loaded
	 * and B at 400 with 100 loaded become B at 0 with 500 loaded. A finished last part has no
	 * successor and stays in the list.
	 */
	private void removePart(Part completed) {
		Part next = completed.next;

		if (next != null) {
			if (firstPart == completed) {
				firstPart = next;
			} else {
				Part part = firstPart;
				while (part != null && part.next != completed) {
					part = part.next;
				}
				if (part != null) {
					part.next = next;
				}
			}
			next.start = completed.start;
			next.loaded += completed.loaded;
		}
	}

	public long getPartEnd(Part part) {
		synchronized (download) {
			return part.start + part.loaded;
		}
	}

	/**
	 * Errors are only logged and leave unsavedUpdates unchanged; finally removes any leftover temp
	 * file.
	 */
	public void saveParts() {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(
					new FileOutputStream(tempFile)));
			Part.write(out, firstPart);
			download.saveToStream(out);
			out.close();
			if (!tempFile.renameTo(partFile)) {
				throw new IOException("Failed to rename temp part file to part file");
			}
			unsavedUpdates = 0;
		} catch (Exception ex) {
			AppLog.logWarning("PartManager", "Failed to store part info file", ex);
		} finally {
			tempFile.delete();
		}
	}

	/**
	 * Example: with a span of 1000, 1200 new bytes add 1000 to loadedBytes, then the part is
	 * clamped to 1000, marked completed and merged.
	 */
	public void updatePart(Part part, long bytesLoaded) {
		synchronized (download) {
			// The span is measured before loaded grows, so with a known size the loadedBytes
			// increase is capped at the part's span.
			long partSize = getPartSpan(part);
			part.loaded += bytesLoaded;

			if (unknownSize || bytesLoaded <= partSize) {
				download.loadedBytes += bytesLoaded;
			} else {
				download.loadedBytes += partSize;
			}

			if (!unknownSize && remainingBytes(part) <= 0) {
				part.loaded = partSize;
				part.completed = true;
				AppLog.logInfo("TAG", "updatePart with ", bytesLoaded);
				removePart(part);
				// loadedBytes is recomputed from the merged head once a part completes.
				download.loadedBytes = getHeadEnd();
			} else if (++unsavedUpdates >= 150) {
				// Only updates that do not complete a part count toward this periodic save.
				saveParts();
			}
		}
	}

	/**
	 * Returns a part marked started, or null when no part is free and none is worth splitting.
	 */
	public Part acquirePart() {
		synchronized (download) {
			Part part = firstPart;

			if (part == null) {
				// First call on an empty list: one part from byte 0 that covers the whole
				// download.
				firstPart = part = new Part(0, null);
			} else {
				// search for free part
				part = firstPart;
				while (part != null && (part.started || part.completed)) {
					part = part.next;
				}
				// quit if no free part is left and size is unknown
				if (part == null && unknownSize) {
					return null;
				}
				// everything is busy - search next part to split
				if (part == null) {
					// Split example: a part at 0 with 200 loaded and a span of 1000 has 800 left.
					// Half of that is 400, so if 400 beats minPartSize, a new part starts at 600
					// and the old part keeps 0 to 600.
					long bestStart = minPartSize;
					Part split = null;

					part = firstPart;
					while (part != null) {
						if (!part.completed) {
							long remaining = getPartSpan(part) - part.loaded;
							remaining /= 2;
							if (remaining > bestStart) {
								bestStart = remaining;
								split = part;
							}
						}
						part = part.next;
					}
					if (split != null) {
						part = new Part(bestStart + split.start + split.loaded, split.next);
						split.next = part;
					}
				}
			}
			if (part != null && !part.completed) {
				part.started = true;
			} else {
				part = null;
			}
			return part;
		}
	}

	/**
	 * Checks getTotalSize() live instead of using the cached unknownSize flag.
	 */
	public void markDoneIfUnknownSize(Part part) {
		if (download.getTotalSize() <= 0) {
			synchronized (download) {
				part.completed = true;
			}
		}
	}

	/**
	 * Returns -1 for an unknown size, otherwise span minus loaded bytes, which can be negative.
	 */
	public long remainingBytes(Part part) {
		synchronized (download) {
			return unknownSize ? -1 : (getPartSpan(part) - part.loaded);
		}
	}

	public boolean allPartsDone() {
		if (firstPart != null) {
			Part part = firstPart;
			while (part != null) {
				if (!part.completed) {
					return false;
				}
				part = part.next;
			}
			return true;
		} else {
			return false;
		}
	}

	public void releasePart(Part part) {
		synchronized (download) {
			part.started = false;
			saveParts();
		}
	}

	public boolean hasNoParts() {
		return firstPart == null;
	}

	public long getHeadEnd() {
		return firstPart == null ? 0 : firstPart.totalLoaded();
	}

	/**
	 * The last part runs to the total size; updatePart and remainingBytes check unknownSize before
	 * relying on this value.
	 */
	long getPartSpan(Part part) {
		return part.next == null ? (download.getTotalSize() - part.start) : (part.next.start - part.start);
	}

	/**
	 * Removes the part's contribution from loadedBytes before zeroing it.
	 */
	public void discardPartProgress(Part part) {
		synchronized (download) {
			download.loadedBytes -= part.loaded;
			part.loaded = 0;
		}
	}

	public boolean isHead(Part part) {
		synchronized (download) {
			return firstPart == part;
		}
	}

	public boolean isDone(Part part) {
		return part.completed;
	}

	@Override
	public Iterator<Part> iterator() {
		return new PartIterator(this);
	}
}
