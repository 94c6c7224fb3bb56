/*
 * Tracks, for MoveFileTask, which byte ranges of a download still have to be moved and how many
 * bytes are done. Ranges are used front to back: nextPart, then recordProgress until it returns
 * zero, then removeFirstPart. The range list is serialized to a .move file beside the part info
 * file after each finished range and once 150 progress records are counted. A later constructor
 * resumes from that file if it can be read.
 */
package org.teldavio.honey.idm.internet.download.manager.management.move;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedList;

import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.loading.Part;
import org.teldavio.honey.idm.internet.download.manager.management.loading.PartManager;

public class MoveProgress {

	private LinkedList parts;
	private int unsavedUpdates;
	private File progressFile;
	private float percentPerByte;
	private long movedBytes;

	@SuppressWarnings("unchecked")
	public MoveProgress(DownloadItem item) {
		long bytesToMove = item.loadedBytes;
		// Percent factor. For example, loadedBytes 2,000,000 gives 0.00005, so 500,000 moved bytes
		// read as 25 percent.
		percentPerByte = 100.0f / bytesToMove;
		progressFile = new File(item.getPartInfoFile().getAbsolutePath() + ".move");
		loadParts();
		// Without a readable .move file, a completed download becomes one range of all loaded
		// bytes, and a partial one gets a range for each part with loaded bytes.
		if (parts == null) {
			parts = new LinkedList();
			if (item.isCompleted()) {
				parts.add(new MovePart(0, item.loadedBytes));
			} else {
				for (Part part : new PartManager(item)) {
					if (part.loaded > 0) {
						parts.add(MovePart.fromPart(part));
					}
				}
			}
			long remaining = 0;
			for (MovePart part : (LinkedList<MovePart>) parts) {
				remaining += part.end - part.start;
			}
			// Bytes covered by no range count as moved; loadedBytes 1000 with ranges covering 1000
			// gives 0.
			movedBytes = bytesToMove - remaining;
		}
	}

	@SuppressWarnings("unchecked")
	private void loadParts() {
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new BufferedInputStream(
					new FileInputStream(progressFile)));
			parts = (LinkedList) in.readObject();
		} catch (Exception ex) {/* ignore */
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) { /* ignore close error */
				}
			}
		}
	}

	private void saveParts() {
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new BufferedOutputStream(
					new FileOutputStream(progressFile)));
			out.writeObject(parts);
		} catch (Exception ex) {/* ignore */
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) { /* ignore close error */
				}
			}
		}
	}

	/**
	 * Shrinks the range from the front and returns the bytes left in it; 0 copied bytes only reads
	 * that count.
	 */
	public long recordProgress(MovePart part, long copiedBytes) {
		try {
			movedBytes += copiedBytes;
			part.start += copiedBytes;
			return part.end - part.start;
		} finally {
			if (++unsavedUpdates >= 150) {
				saveParts();
			}
		}
	}

	public MovePart nextPart() {
		return parts.isEmpty() ? null : (MovePart) parts.getFirst();
	}

	public void removeFirstPart() {
		parts.removeFirst();
		saveParts();
	}

	public int getPercent() {
		return (int) (movedBytes * percentPerByte);
	}

	public void deleteProgressFile() {
		progressFile.delete();
	}
}
