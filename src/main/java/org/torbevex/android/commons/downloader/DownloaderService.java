/*
 * Background service that fetches the URL named by each incoming intent into a pluggable cache and
 * broadcasts a content Uri for the result. runCommand parses the intent. handleRequest downloads a
 * missing entry, or, when the request asks for updates and the entry is older than maxAge,
 * revalidates it with a HEAD request. broadcastSuccess or broadcastFailure then reports the
 * outcome. onCreate builds the cache strategy and the optional connection manager by reflection
 * from the service's meta-data. Requests go through the connection manager unless it failed within
 * the last five minutes, and fall back to plain requests. The HTTP client is created lazily under
 * double-checked locking and then reused.
 */
package org.torbevex.android.commons.downloader;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.params.HttpConnectionParams;

public class DownloaderService extends MultithreadingService {
  private static final String TAG = "DownloaderService";
  /**
   * Cap checked against the declared Content-Length and also passed to copyStream in download.
   */
  private static final int MAX_FILE_LENGTH = 5 * 1048576; // 5 MB
  /**
   * Key for intents that carry no data Uri, so all such intents share one command key.
   */
  private static final Uri EMPTY_URI = Uri.parse("empty://uri");
  private CacheStorage cacheStrategy;
  private RequestFactory connectionManager;
  /**
   * Time of the last connection-manager failure in milliseconds, or 0 when none is recorded. See
   * isConnectionManagerAllowed.
   */
  private volatile long connectionFailedAt;
  /**
   * When a request asks for updates, entries whose file time is older than this are revalidated.
   */
  private long maxAge = 10 * 60 * 1000; // 10 minutes
  volatile HttpTransport httpClient;

  /**
   * Moves the server's Last-Modified onto the local clock by adding the local-minus-server clock
   * difference. Example: responseTime 1000, serverDateTime 900 and lastModified 500 give 1000 +
   * 500 - 900 = 600.
   */
  private long correctedAge(long responseTime, long serverDateTime, long lastModified) {
    return responseTime + lastModified - serverDateTime;
  }

  private InputStream openStream(Uri uri) throws IOException {
    String requestUri = toAsciiUrl(uri);
    boolean connectionManagerInUse = false;
    HttpGet httpGet;
    // The connection manager builds the GET only while isConnectionManagerAllowed returns true.
    if (connectionManager != null && isConnectionManagerAllowed()) {
      httpGet = connectionManager.createGet(requestUri);
      connectionManagerInUse = true;
    } else {
      httpGet = new HttpGet(requestUri);
    }

    HttpResponse response;
    try {
      response = getHttpClient().execute(httpGet);
    } catch (IOException e) {
      // A failure through the manager records the failure time and retries once as a plain GET,
      // but only if the manager reports itself enabled. Otherwise the original exception
      // propagates.
      if (connectionManagerInUse && connectionManager.isEnabled()) {
        setConnectionFailed(false);
        response = getHttpClient().execute(new HttpGet(requestUri));
      } else {
        throw e;
      }
    }
    int statusCode = response.getStatusLine().getStatusCode();
    // Only 2xx responses are accepted. For example, 304 or 404 becomes an IOException, which on a
    // fresh download reaches runCommand as a failure broadcast.
    if (statusCode < 200 || statusCode >= 300) {
      throw new IOException("Unexpected HTTP status " + statusCode + " for " + requestUri);
    }
    Header lengthHeader = response.getFirstHeader("Content-Length");

    // Without a Content-Length header this check is skipped, and only the limit passed to
    // copyStream applies.
    if ((lengthHeader != null)) {
      // A non-numeric header throws NumberFormatException, which runCommand's catch of Exception
      // also reports as a failure.
      long length = Long.parseLong(lengthHeader.getValue());
      if (length > MAX_FILE_LENGTH) {
        throw new IOException("Attempted to download too much");
      }
    }
    return response.getEntity().getContent();
  }

  @SuppressWarnings("unchecked")
  private RequestFactory createConnectionManager(Bundle metadata) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
    // Returns null when meta-data is absent, or when connectionManager is missing, empty or
    // "none". Otherwise the named class needs a public no-argument constructor and must implement
    // RequestFactory. It receives the service as context before its state is restored from the
    // same meta-data.
    RequestFactory result = null;
    if (metadata != null) {
      String connManager = metadata.getString("connectionManager");
      if ((connManager != null) && !"".equals(connManager) && !"none".equals(connManager)) {
        Class<? extends RequestFactory> managerClass = (Class<? extends RequestFactory>) Class.forName(connManager);
        result = managerClass.newInstance();
        result.attachContext(this);
        result.restoreState(metadata);
      }
    }
    return result;
  }

  /**
   * Checks the remote resource "Last-modified" and if it is newer that the one in local cache then redownloads
   * the resource
   */
  private void revalidate(Uri uri, Object key) throws IOException {
    // Taken before the HEAD request and used both as the local clock for correctedAge and as the
    // new file time when the copy is kept.
    long now = System.currentTimeMillis();
    try {
      HttpHead httpHead;
      boolean connectionManagerInUse = false;
      if (connectionManager != null && isConnectionManagerAllowed()) {
        httpHead = connectionManager.createHead(toAsciiUrl(uri));
        connectionManagerInUse = true;
      } else {
        httpHead = new HttpHead(toAsciiUrl(uri));
      }

      HttpResponse response;
      try {
        response = getHttpClient().execute(httpHead);
      } catch (Exception e) {
        if (connectionManagerInUse && connectionManager.isEnabled()) {
          setConnectionFailed(false);
          response = getHttpClient().execute(new HttpHead(toAsciiUrl(uri)));
        } else {
          throw e;
        }
      }

      Header lastModifiedHeader = response.getLastHeader("Last-Modified");
      Header dateHeader = response.getLastHeader("Date");
      // Without both headers nothing is compared, and the file time is left unchanged. The next
      // stale request therefore revalidates again.
      if (lastModifiedHeader == null || dateHeader == null) {
        return;
      }

      // Last-modified and server-time must be always present in server response
      // and be correct (that is it cannot be less than 0)
      long lastModified = Date.parse(lastModifiedHeader.getValue());
      // An unparsable header makes Date.parse throw IllegalArgumentException, which the outer
      // catch handles by keeping the cached copy.
      long serverTime = Date.parse(dateHeader.getValue());
      if (lastModified <= 0 || serverTime <= 0) {
        return;
      }

      long correctedAge = correctedAge(now, serverTime, lastModified);
      long cachedLastModified = cacheStrategy.getLastModified(key);
      // If the remote copy is older than the local file, the local copy is kept and its time is
      // reset to now, so it stays fresh for another maxAge. Example: corrected 600 against cached
      // 800 keeps it, while 800 or 900 falls through to download.
      if (correctedAge < cachedLastModified) {
        cacheStrategy.setLastModified(key, now);
        return;
      }
    } catch (Exception e) {
      Log.w(TAG, "Failed to open connection, lets use cached copy", e);
      return;
    }
    // Reached only when the remote copy is not older. Download failures propagate to
    // handleRequest.
    download(uri, key);
  }

  private void handleRequest(DownloadIntentParser parser) throws IOException {
    Uri uri = parser.getUri();
    // The strategy-specific key is used to test existence, read and set the age, write the file
    // and build the reply Uri.
    Object key = cacheStrategy.resolve(uri);
    if (cacheStrategy.exists(key)) {
      if (isStale(parser, key)) {
        try {
          revalidate(uri, key);
        } catch (IOException e) {
          Log.w(TAG, "failed to update, will respond with success with old copy", e);
        }
      }
    } else {
      download(uri, key);
    }

    // Reached after any path that did not throw. A failed download of a missing entry skips it by
    // throwing to runCommand.
    broadcastSuccess(parser, cacheStrategy.createUri(key, parser.getAuthority()));
  }

  private void broadcastSuccess(DownloadIntentParser parser, Uri uri) {
    Intent intent = new Intent(parser.getCompleteAction());
    intent.setData(uri);
    // The request's extras are echoed back, and request_url carries the original URL string.
    intent.putExtras(parser.getExtras());
    intent.putExtra("request_url", parser.getUri().toString());
    sendBroadcast(intent);
  }

  private void broadcastFailure(DownloadIntentParser parser, boolean scheduledForRetry) {
    String failedAction = parser.getFailedAction();
    // Without a failed action the failure is only logged, and nothing is broadcast.
    if (TextUtils.isEmpty(failedAction)) {
      Log.w(TAG, "No Action for Download failed. Not able to respond failure message");
    } else {
      Intent intent = new Intent(failedAction);
      if (parser.getUri() != null) {
        intent.setData(parser.getUri());
      }
      intent.putExtras(parser.getExtras());
      intent.putExtra("DownloaderService.scheduledForRetry", scheduledForRetry);
      sendBroadcast(intent);
    }
  }

  /**
   * true clears the failure mark and false records the current time. It locks the same monitor as
   * isConnectionManagerAllowed.
   */
  private synchronized void setConnectionFailed(boolean fixed) {
    connectionFailedAt = fixed ? 0 : System.currentTimeMillis();
  }

  private boolean isStale(DownloadIntentParser parser, Object key) {
    // Stale only when the request opted in and the file is more than maxAge old. With 10 minutes,
    // a file written 11 minutes ago is stale and one written 9 minutes ago is not.
    return parser.isUpdateOutdated() && (System.currentTimeMillis() - cacheStrategy.getLastModified(key)) > maxAge;
  }

  private String toAsciiUrl(Uri uri) {
    // Fallback result with only spaces escaped as %20. It is kept when the URL cannot be parsed.
    String result = uri.toString().replaceAll(" ", "%20");
    // If url is crappy, lets have at least some hopes to fix it
    try {
      URL url = new URL(uri.toString());
      // The multi-argument URI constructor quotes illegal characters such as spaces in each
      // component. The fragment is passed as null, so it is dropped.
      result = new URI(url.getProtocol(), url.getAuthority(), url.getPath(), url.getQuery(), null).toString();
    } catch (URISyntaxException e) {
      Log.d(TAG, "URI is not converted into ascii string");
    } catch (MalformedURLException e) {
      Log.d(TAG, "URI is not converted into ascii string");
    }
    return result;
  }

  private CacheStorage createCacheStrategy(Bundle metadata) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
    // With no meta-data or no cacheStrategy entry, DiskCache is used. A named class is loaded by
    // reflection and must implement CacheStorage with a public no-argument constructor.
    CacheStorage result;
    if (metadata == null) {
      result = new DiskCache();
    } else {
      String strategy = metadata.getString("cacheStrategy");
      if (strategy == null) {
        result = new DiskCache();
      } else {
        if ("none".equals(strategy) || "".equals(strategy)) {
          // Well, it should be fairly easy to make your application crash quickly
          // in case it misconfigured. That is intentional
          throw new IllegalStateException("you must set cacheStrategy meta-data properly");
        }
        result = (CacheStorage) Class.forName(strategy).newInstance();
      }
    }
    result.attachContext(this);
    // restoreState always receives a non-null Bundle, which is empty when the service has no
    // meta-data.
    result.restoreState(metadata != null ? metadata : new Bundle());
    return result;
  }

  // Starts downloading of url.
  private void download(Uri src, Object destKey) throws IOException {
    // Download to temp file, and then, if successful move it to real location
    InputStream in = null;
    OutputStream out = null;
    try {
      in = openStream(src);
      out = cacheStrategy.openOutputStream(destKey);
      // Copies from the HTTP stream into the strategy's output with MAX_FILE_LENGTH and 1024 as
      // limits. Both streams are closed in the finally block even when the copy throws.
      FileUtils.copyStream(in, out, MAX_FILE_LENGTH, 1024);
    } finally {
      if (in != null) {
        in.close();
      }
      if (out != null) {
        out.close();
      }
    }
    // Skipped when any step above throws, so a partly written download is never committed.
    cacheStrategy.commit(destKey);
  }

  // The connection manager is not used for 5 minutes after a request through it failed
  private synchronized boolean isConnectionManagerAllowed() {
    boolean result = true;
    // Example: after a failure at t=0, calls at 4 minutes get false. The first call at 5 minutes
    // or later gets true and clears the mark.
    if (connectionFailedAt != 0) {
      result = System.currentTimeMillis() - connectionFailedAt >= (5 * 60 * 1000);
      if (result) {
        // Reentrant call on the same monitor.
        setConnectionFailed(true);
      }
    }
    return result;
  }

  private HttpTransport getHttpClient() {
    HttpTransport httpClient;
    // The volatile read lets most calls skip the lock. The second read under the lock stops two
    // threads from each creating a client.
    if ((httpClient = this.httpClient) != null) {
      return httpClient;
    } else {
      synchronized (this) {
        if ((httpClient = this.httpClient) != null) {
          return httpClient;
        } else {
          String systemDefaultUserAgent = "Mozilla/5.0 (Linux; U; Android 2.2; en-us; Nexus One Build/FRF91) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
          httpClient = HttpTransportFactory.createTransport(systemDefaultUserAgent, this);
          // Read and connect timeouts of 2.5 seconds, with redirects followed.
          HttpConnectionParams.setSoTimeout(httpClient.getParams(), 2500);
          HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 2500);
          httpClient.getParams().setParameter("http.protocol.handle-redirects", true);
          this.httpClient = httpClient;
          return httpClient;
        }
      }
    }
  }

  /**
   * How many downloads could occur in parallel
   * 
   * @return must be a positive number more than 0
   */
  @Override
  protected int getParallelism() {
    return 4;
  }

  protected Uri keyOf(Intent command) {
    Uri uri = command.getData();
    return uri == null ? EMPTY_URI : uri;
  }

  @Override
  protected void runCommand(Intent command, int startId) {
    // A null intent is ignored, and nothing is broadcast.
    if (command != null) {
      DownloadIntentParser parser = new DownloadIntentParser(command);
      if (!parser.isValid()) {
        // An invalid request gets a failure broadcast flagged with whether hasRetryFor reports a
        // retry.
        broadcastFailure(parser, hasRetryFor(command, startId));
      } else {
        try {
          handleRequest(parser);
        } catch (Exception e) {
          Log.e(TAG, "Failed to handle intent: ", e);
          broadcastFailure(parser, hasRetryFor(command, startId));
          // After the failure is reported, the original exception, checked or not, is rethrown
          // unchanged. The call itself throws, so the throw statement only ends the method's flow.
          throw DownloaderService.<RuntimeException>rethrowUnchecked(e);
        }
      }
    }
  }

  @Override
  protected Object getCommandKey(Intent command) {
    return keyOf(command);
  }

  @Override
  protected void onFinish() {
    // Null if onCreate failed before assigning it. clear lets the strategy prune its storage, such
    // as expired files in TimeBasedFileCacheStrategy.
    if (cacheStrategy != null) {
      cacheStrategy.clear();
    }
  }

  @Override
  public void onCreate() {
    super.onCreate();
    Bundle metadata = null;
    try {
      // Missing service info leaves metadata null, which both factory methods treat as defaults.
      metadata = getPackageManager().getServiceInfo(new ComponentName(this, getClass()), PackageManager.GET_META_DATA).metaData;
    } catch (PackageManager.NameNotFoundException e) {
      // Nah, we've got problem here...
    }

    try {
      cacheStrategy = createCacheStrategy(metadata);
      connectionManager = createConnectionManager(metadata);
      Log.i(TAG, "CacheStrategy: " + cacheStrategy);
      Log.i(TAG, "ConnectionManager: " + connectionManager);
      // Starts with no failure recorded, so the connection manager is allowed at once.
      setConnectionFailed(true);
    } catch (Exception e) {
      // Any setup failure, including an empty or "none" cacheStrategy, aborts service creation.
      throw new RuntimeException("Failed to setup DownloaderService", e);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    cacheStrategy = null;
    connectionManager = null;

    if (httpClient != null) {
      // A TransportCloser thread is started with this service, then the field is cleared so a
      // later getHttpClient builds a new transport.
      new TransportCloser(this).start();
      httpClient = null;
    }

  }

  // Rethrows the given exception as is, without declaring checked exceptions
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
