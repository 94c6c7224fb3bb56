/*
 * Keeps committed files under a byte limit by deleting old files before each commit and tracking
 * the running total in memory. restoreState reads the limit and minimum file age from a Bundle and
 * recounts the total from disk; until it runs, the count starts at zero.
 */
package org.torbevex.android.commons.downloader;

import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Size-bounded file cache. currentSize is tracked in memory, starting from the total on disk when
 * the state is restored.
 */
public class DiskCache extends TimeBasedFileCacheStrategy {
	private static final Comparator AGE_COMPARATOR = new TimestampComparator();
	// 10 mins
	private long dirtyFileAge = 60 * 10 * 1000;
	/**
	 * Limit in bytes; the default 50 * 1000 * 1000 is 50,000,000.
	 */
	private long maxSize;
	private long currentSize = 0;

	public DiskCache() {
		this(50 * 1000 * 1000, "downloader", "downloader_tmp");
	}

	public DiskCache(String cacheDirectory, String tempDirectory) {
		this(50 * 1000 * 1000, cacheDirectory, tempDirectory);
	}

	DiskCache(long maxCacheSize, String cacheDirectoryName,
			String tmpDirectoryName) {
		super(cacheDirectoryName, tmpDirectoryName);
		this.maxSize = maxCacheSize;
	}

	private List toEntries(File[] files) {
		List result = new ArrayList(files.length);
		for (File file : files) {
			CacheEntry entry = new CacheEntry(this, file,
					Long.valueOf(file.lastModified()));
			result.add(entry);
		}
		return result;
	}

	/**
	 * Deletes files in AGE_COMPARATOR order while the incoming size still doesn't fit and each
	 * file is older than dirtyFileAge; the first file that is too recent ends the loop even if
	 * space is still short. Example: limit 50,000,000, total 49,000,000, new file 2,000,000;
	 * deleting an old 1,500,000-byte file leaves 47,500,000 + 2,000,000, which fits.
	 */
	void evict(long targetSize) {
		if (currentSize + targetSize > maxSize) {
			// free some space
			File[] files = FileUtils.listFilesRecursively(getDir());
			List entries = toEntries(files);
			Collections.sort(entries, AGE_COMPARATOR);
			for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
				CacheEntry entry = (CacheEntry) iterator.next();
				if (currentSize + targetSize > maxSize
						&& System.currentTimeMillis()
								- ((Long) entry.timestamp).longValue() > dirtyFileAge) {
					currentSize -= ((File) entry.key).length();
					((File) entry.key).delete();
				} else {
					// enough space freed or the file is too recent
					break;
				}
			}
		}
	}

	@Override
	public void restoreState(Bundle extras) {
		super.restoreState(extras);
		currentSize = FileUtils.getSize(getDir());
		this.maxSize = extras.getLong("cache_strategy_max_cache_size",
				50 * 1000 * 1000);
		this.dirtyFileAge = extras
				.getLong("cache_strategy_dirty_cache_file_age",
						60 * 10 * 1000);
	}

	@Override
	public void commit(Object key) {
		String id = (String) key;
		// Read before super.commit and added after it, so evict compares the old total plus this
		// file against the limit.
		long fileSize = getTempFile(id).length();
		evict(fileSize);
		super.commit(id);
		currentSize += fileSize;
	}

	@Override
	public String toString() {
		return DiskCache.class.getName() + ": cacheLimit = " + maxSize
				+ "\nBased on " + super.toString();
	}
}
