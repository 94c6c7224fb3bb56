/*
 * Asynchronous image loader that asks a download service for URLs, listens for completion
 * broadcasts and decodes cached files into Drawables for caller-supplied AtomicReferences.
 * loadAsync records each destination under its URL and starts the download. IntentReceiver passes
 * completions to deliver, which sends them to DecodeHandler on a background HandlerThread.
 * ResultHandler then fills the references on the thread that called resume and reports through
 * ResultCallback. resume must precede loading, and register must precede results. pause releases
 * the thread only once no keys are pending, while unregister releases it at once and drops pending
 * requests.
 */
package org.torbevex.android.commons.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class ImageDownloader {

  // Url -> destination references waiting for it
  private Map pendingRequests = new HashMap();
  /**
   * Keys still awaiting a result. Unlike pendingRequests, a key stays here through decoding until
   * notifyReferences removes it.
   */
  private Set pendingKeys = new HashSet();
  DownloaderIntents loader;
  private ResultCallback callback;
  private BitmapSizer decoder;
  /**
   * Starts true, so resume must be called before the first load.
   */
  private boolean paused = true;
  private Looper looper;
  private Handler decodeHandler;
  /**
   * Options object reused by every createDrawable call for the bounds-only pass.
   */
  private BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
  private BroadcastReceiver receiver;
  private String[] schemes;
  /**
   * Null while no background thread exists. DecodeHandler checks it before replying.
   */
  Handler resultHandler;

  public ImageDownloader(DownloaderIntents loader, ResultCallback callback) {
    this(loader, callback, null);
  }

  public ImageDownloader(DownloaderIntents loader, ResultCallback callback, BitmapSizer bitmapSizer, String... schemes) {
    this.loader = loader;
    this.callback = callback;
    this.decoder = bitmapSizer;
    this.schemes = schemes;
    this.receiver = new IntentReceiver(this);
  }

  Drawable createDrawable(Context context, Uri uri) {
    // Returns null for a null uri, or when opening or decoding throws anything, since Throwable is
    // caught and logged.
    Drawable result = null;
    if (uri != null) {
      try {
        if (decoder == null) {
          InputStream in = context.getContentResolver().openInputStream(uri);
          try {
            // Before GINGERBREAD the platform Drawable decoder is used. Later versions go through
            // BitmapDecoder with a null bitmap argument.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
              result = Drawable.createFromStream(in, null);
            } else {
              result = BitmapDecoder.decodeDrawable(in, context, null);
            }
          } finally {
            in.close();
          }
        } else {
          // With a sizer the file is read twice. The first pass gets only its dimensions, from
          // which decoder creates a Bitmap. The second is a full decode with that bitmap passed to
          // BitmapDecoder.
          boundsOptions.inJustDecodeBounds = true;
          InputStream in = context.getContentResolver().openInputStream(uri);
          BitmapFactory.decodeStream(in, null, boundsOptions);
          in.close();
          Bitmap data = decoder.createBitmap(boundsOptions.outWidth, boundsOptions.outHeight);
          in = context.getContentResolver().openInputStream(uri);
          result = BitmapDecoder.decodeDrawable(in, context, data);
          in.close();
        }
      } catch (Throwable e) {
        Log.w("AsyncImageDownloader", "failed to create drawable from stream", e);
      }
    }
    return result;
  }

  private void pauseIfIdle() {
    paused = true;
    // The thread is kept while keys are pending. After a pause, the last notifyReferences calls
    // back here and releases it.
    if (pendingKeys.isEmpty()) {
      releaseThread();
    }
  }

  private void addReference(String key, AtomicReference dest) {
    List references = (List) pendingRequests.get(key);
    if (references == null) {
      references = new LinkedList();
      pendingRequests.put(key, references);
    }
    // Several destinations may wait on one URL and are notified together. The same dest added
    // twice is notified twice.
    references.add(dest);
    pendingKeys.add(key);
  }

  void notifyReferences(List references, boolean succeed, String key) {
    Iterator i = references.iterator();
    while (i.hasNext()) {
      callback.onLoaded(key, (AtomicReference) i.next(), succeed);
    }
    // The key counts as pending until every reference has been called back.
    pendingKeys.remove(key);
    if (paused) {
      pauseIfIdle();
    }
  }

  private void releaseThread() {
    if (looper != null) {
      // Quitting the looper ends the HandlerThread. Clearing both collections drops pending
      // requests, so deliver ignores late broadcasts for them.
      looper.quit();
    }
    looper = null;
    decodeHandler = null;
    resultHandler = null;
    pendingRequests.clear();
    pendingKeys.clear();    
  }

  public void pause(Context context) {
    pauseIfIdle();
  }

  public void load(Context context, String url, AtomicReference dest) {
    loadAsync(context, url, dest, false);
  }

  public void loadAsync(Context context, String url, AtomicReference dest, boolean background) {
    if (dest == null) {
      throw new NullPointerException("dest is null");
    }
    if (url == null) {
      throw new NullPointerException("url is null");
    }

    // Throws unless resume has been called since construction or the last pause.
    if (paused) {
      throw new IllegalStateException("Image downloader is paused");
    }

    addReference(url, dest);
    loader.startDownload(context, url, background, 1000, 5000);
  }

  protected void deliver(String key, Uri uri) {
    // Results for URLs that are no longer pending, for example after releaseThread, are ignored.
    if (pendingRequests.containsKey(key)) {
      List references = (List) pendingRequests.remove(key);
      // A null uri marks a failed download, and its references are notified without decoding.
      if (uri == null) {
        notifyReferences(references, false, key);
      } else if (decodeHandler != null) {
        LoadResult loaded = new LoadResult();
        loaded.uri = uri;
        loaded.references = references;
        loaded.key = key;
        Message msg = new Message();
        msg.obj = loaded;
        decodeHandler.sendMessage(msg);
      }
    }
  }

  public void resume(Context context) {
    paused = false;
    // Repeated resume calls reuse the running thread and only clear the paused flag.
    if (looper == null) {
      HandlerThread thread = new HandlerThread("PrefetchThread");
      thread.start();
      looper = thread.getLooper();
      decodeHandler = new DecodeHandler(this, looper, context);
      // Created on the calling thread, so results are delivered on that thread's looper.
      resultHandler = new ResultHandler(this);
    }
  }

  public void register(Context context) {
    IntentFilter filter = loader.buildIntentFilter();
    // Each added scheme means only broadcasts whose data uses one of these schemes match.
    if (schemes != null) {
      for (String scheme : schemes) {
        filter.addDataScheme(scheme);
      }
    }
    context.registerReceiver(receiver, filter);
  }

  public void unregister(Context context) {
    context.unregisterReceiver(receiver);
    // Releases the thread even while requests are pending.
    releaseThread();
  }

}
