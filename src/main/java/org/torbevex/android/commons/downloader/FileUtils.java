/*
 * Stream copying with a size cap, plus recursive helpers that list, measure and delete file trees.
 */
package org.torbevex.android.commons.downloader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

/**
 * Util to copy streams
 */
public class FileUtils {

	public static int copyStream(InputStream inputStream, OutputStream os,
			long sizeLimit, int downloadBufferSize) throws IOException {
		if (inputStream == null) {
			throw new NullPointerException("inputStream in null");
		}
		if (os == null) {
			throw new NullPointerException("outputStream is null");
		}
		// Zero or less means no limit.
		if (sizeLimit <= 0) {
			sizeLimit = Long.MAX_VALUE;
		}

		int i;
		byte[] buffer = new byte[downloadBufferSize];
		int len = 0;
		while ((i = inputStream.read(buffer)) > 0) {
			os.write(buffer, 0, i);
			len += i;
			// Checked after the chunk is written: with limit 10, buffer 8 and a 12-byte stream, 12
			// bytes are written before the exception.
			if (len > sizeLimit) {
				throw new IOException("Size limit was exceeded");
			}
		}
		return len;
	}

	/**
	 * Adds only regular files; a directory whose listFiles is null adds nothing.
	 */
	private static void collectFiles(File from, List files) {
		if (from.isFile()) {
			files.add(from);
		} else {
			File[] fromFiles = from.listFiles();
			if (fromFiles != null) {
				for (File file : fromFiles) {
					collectFiles(file, files);
				}
			}
		}
	}

	/**
	 * Deletes file tree
	 * 
	 * @param dir
	 * @return true on success
	 */
	public static boolean deleteRecursively(File dir) {
		boolean result = true;
		if (!dir.exists()) {
			result = false;
		} else if (dir.isFile()) {
			result = result & dir.delete();
		} else if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			if (files != null) {
				for (File file : files) {
					// The non-short-circuit & visits every child even after a failure; the
					// directory is deleted last, once empty.
					result = result & deleteRecursively(file);
				}
			}
			result = result & dir.delete();
		}
		return result;
	}

	public static long getSize(File directory) {
		long result = 0;
		if (!directory.exists()) {
			return result;
		}

		if (directory.isFile()) {
			return directory.length();
		}

		File[] files = directory.listFiles();
		if (files == null) {
			return result;
		}
		for (File file : files) {
			if (file.isFile()) {
				long newSize = result + file.length();
				// A sum that wraps past Long.MAX_VALUE comes out smaller, so overflow returns
				// Long.MAX_VALUE.
				if (result > newSize) {
					return Long.MAX_VALUE;
				}
				result = newSize;
			} else {
				long newSize = result + getSize(file);
				if (result > newSize) {
					return Long.MAX_VALUE;
				}
				result = newSize;
			}
		}
		return result;
	}

	public static File[] listFilesRecursively(File dir) {
		File[] result;
		if (dir == null) {
			// A null root gives an empty array; a plain file gives an array of just that file.
			result = new File[0];
		} else {
			List files = new LinkedList();
			collectFiles(dir, files);
			result = new File[files.size()];
			result = (File[]) files.toArray(result);
		}
		return result;
	}
}
