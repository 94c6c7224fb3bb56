/*
 * File-backed CacheStorage keyed by a Base64 form of the request Uri, split into path segments.
 * Downloads are written under a temp subdirectory of the app cache dir and moved into the main
 * subdirectory by commit. exists, age checks and setLastModified all use the file's modification
 * time. clear deletes the whole temp directory and prunes committed files by age. attachContext
 * must run before any file method, because every path is built from cacheDir.
 */
package org.torbevex.android.commons.downloader;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.torbevex.android.commons.util.Base64;

/**
 * This class cleans up cache with removalAge parameter.
 *
 * The removal age is read in restoreState() from the "cache_strategy_removal_age" long value
 * of the passed Bundle.
 *
 * The default value is 10*24*60*60*1000L (10 days)
 */
public class TimeBasedFileCacheStrategy implements CacheStorage {

  private static final long DEFAULT_REMOVAL_AGE = 10*24*60*60*1000L;
  private static String TAG = "TimeBasedFileCacheStrategy";
  private File cacheDir;
  private String subdirName;
  private String tempSubdirName;
  /**
   * Age limit in milliseconds set by restoreState, and 0 until then.
   */
  private long removalAge;

  public TimeBasedFileCacheStrategy(String subdir, String tempSubdir) {
    subdirName = subdir;
    tempSubdirName = tempSubdir;
  }

  private void deleteOlderThan(File dir, long age) {
    // age is the reference time, which clear sets to now. Directories are recursed into and then
    // deleted, which succeeds only once they are empty.
    if (!Thread.currentThread().isInterrupted() && dir.listFiles() != null) {
      for (File f: dir.listFiles()) {
        if (Thread.currentThread().isInterrupted()) {
          return;
        }
        if (f.isDirectory()) {
          deleteOlderThan(f, age);
          f.delete();
        } else {
          long lastModified = f.lastModified();
          // With the 10-day default, a file modified 11 days before the reference time is deleted,
          // while one modified 9 days before is kept.
          if ((age - lastModified) > removalAge) {
            f.delete();
          }
        }
      }
    }
  }

  private String toCacheKey(Uri uri) {
    String base64Res = Base64.encodeToString(uri.toString().getBytes(), 8);
    StringBuilder result = new StringBuilder();
    int partLength = 15;
    // The encoded string is cut into pieces of at most 15 characters, each followed by '/', so
    // keys become nested directory paths.
    for (int i = 0; i < base64Res.length(); i += partLength) {
      result.append(base64Res.substring(i, (i + partLength) > (base64Res.length() - 1) ? base64Res.length() - 1 : i + partLength)).append('/');
    }
    return result.toString();
  }

  private File getTempDir() {
    return new File(cacheDir, tempSubdirName);
  }

  @Override
  public Uri createUri(Object key, String authority) {
    String hash = (String)key;
    // The Uri path is subdirName followed by the key. DownloaderCacheContentProvider resolves this
    // path relative to the cache dir.
    return Uri.parse("content://" + authority + "/" + subdirName + "/" + hash);
  }

  protected File getFile(String key) {
    return new File(getDir(), key);
  }

  @Override
  public OutputStream openOutputStream(Object key) throws FileNotFoundException {
    String hash = (String)key;
    File result = getTempFile(hash);
    synchronized (this) {
      // Synchronized on this, so concurrent writers create shared parent directories one at a
      // time.
      result.getParentFile().mkdirs();
    }
    return new FileOutputStream(result);
  }

  @Override
  public Object resolve(Uri uri) {
    return toCacheKey(uri);
  }

  @Override
  public void clear() {
    try {
      // The temp directory is removed entirely, including any partial downloads.
      FileUtils.deleteRecursively(getTempDir());
      long time = System.currentTimeMillis();
      File directory = getDir();
      if (directory.exists()) {
        deleteOlderThan(directory, time);
      }
    } catch (Exception e) {
      // for our purpose it's ok if cache won't be deleted
    }
  }

  @Override
  public void attachContext(Context context) {
    cacheDir = context.getCacheDir();
    if (cacheDir == null) {
      throw new IllegalStateException("Cache dir is not available");
    }
  }

  @Override
  public void restoreState(Bundle metadata) {
    // metadata must be non-null. DownloaderService passes an empty Bundle when it has none.
    removalAge = metadata.getLong("cache_strategy_removal_age", DEFAULT_REMOVAL_AGE);
  }

  @Override
  public void setLastModified(Object key, long lastModified) {
    File dest = getFile((String)key);
    // Used by revalidation to mark a kept file as fresh.
    dest.setLastModified(lastModified);
  }

  protected File getDir() {
    return new File(cacheDir, subdirName);
  }

  protected File getTempFile(String key) {
    return new File(getTempDir(), key);
  }

  @Override
  public void commit(Object key) {
    String hash = (String)key;
    File from = getTempFile(hash);
    File to = getFile(hash);
    synchronized (this) {
      to.getParentFile().mkdirs();
    }

    // A failed rename throws IllegalStateException. In DownloaderService this propagates to
    // runCommand and is reported as a failed request.
    if (!from.renameTo(to)) {
      throw new IllegalStateException("Failed to move temp file to cache one: " + from);
    }
  }

  @Override
  public boolean exists(Object key) {
    return getFile((String)key).exists();
  }

  @Override
  public long getLastModified(Object key) {
    return getFile((String)key).lastModified();
  }

  public @Override String toString() {
    return TimeBasedFileCacheStrategy.class.getName() + ": REMOVAL_AGE = " + removalAge;
  }

}
