/*
 * Serves cached downloads to other components as read-only file descriptors. openFile is the one
 * operation that does work: query, insert, update and delete throw UnsupportedOperationException,
 * and getType returns null.
 */
package org.torbevex.android.commons.downloader;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * This content provider gives read-only access to files inside getCacheDir() of the
 * application package. The encoded path of the requested URI is resolved relative to the cache dir.
 */
public class DownloaderCacheContentProvider extends ContentProvider {

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException("Not implemented yet");
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    throw new UnsupportedOperationException("Not implemented yet");
  }

  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
    // Any mode other than exactly "r" is refused, including "w" and "rw", so callers cannot write
    // into the cache through this provider.
    if (!"r".equals(mode)) {
      throw new UnsupportedOperationException("mode " + mode + " is unsupported");
    }
    File cacheDir = getContext().getCacheDir();
    // The encoded path keeps its percent escapes. For example, /images/a%20b is looked up as a
    // literal file name under the cache dir, not as "a b".
    File file = new File(cacheDir, uri.getEncodedPath());
    // Only files inside the cache dir may be served
    boolean insideCacheDir;
    try {
      // Canonical paths resolve ".." segments and symbolic links. Appending the separator makes
      // the check fail for the cache dir itself and for sibling dirs whose names only begin with
      // the same text, such as cache2.
      insideCacheDir = file.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator);
    } catch (IOException e) {
      // Converted because openFile may declare only FileNotFoundException.
      throw new FileNotFoundException(e.getMessage());
    }
    if (!insideCacheDir) {
      throw new FileNotFoundException("File is outside of cache dir: " + uri);
    }
    // A missing file makes ParcelFileDescriptor.open throw FileNotFoundException.
    return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    throw new UnsupportedOperationException("Not implemented yet");
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException("Not implemented yet");
  }
}
