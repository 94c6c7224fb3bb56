/*
 * Checks a new download before it starts. It probes the url over FTP, HttpURLConnection or the
 * Apache client to learn size, range support and mime type, picks a directory, optionally
 * preallocates the file, then hands the item to the service as paused or pending. execute calls
 * checkProtocol, which dispatches to one check method; on success each check ends in allocateFile,
 * and on failure its exception goes through handleError or its own catch blocks to failItem,
 * failWith or retryIfConnected. During allocation an ItemUpdater posted to the handler saves
 * progress, and a StatusObserver sets a shared flag that stops allocation when the stored item
 * changes.
 */
package org.teldavio.honey.idm.internet.download.manager.management.justin;

import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.teldavio.honey.idm.internet.download.manager.management.AppLog;
import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.data.ErrorType;
import org.teldavio.honey.idm.internet.download.manager.management.data.FileCategories;
import org.teldavio.honey.idm.internet.download.manager.management.data.LoadDataAccess;
import org.teldavio.honey.idm.internet.download.manager.management.data.NetworkType;
import org.teldavio.honey.idm.internet.download.manager.management.data.NotificationStore;
import org.teldavio.honey.idm.internet.download.manager.management.exceptions.ConflictException;
import org.teldavio.honey.idm.internet.download.manager.management.exceptions.FileWriteException;
import org.teldavio.honey.idm.internet.download.manager.management.exceptions.IoWrapperException;
import org.teldavio.honey.idm.internet.download.manager.management.exceptions.ServerUnavailableException;
import org.teldavio.honey.idm.internet.download.manager.management.loading.ApacheHttpPartLoader;
import org.teldavio.honey.idm.internet.download.manager.management.loading.FtpPartLoadingTask;
import org.teldavio.honey.idm.internet.download.manager.management.loading.PartLoadingException;
import org.teldavio.honey.idm.internet.download.manager.management.services.ManageItemService;
import org.teldavio.honey.idm.internet.download.manager.management.settings.AutoDirSettings;
import org.teldavio.honey.idm.internet.download.manager.management.settings.GeneralSettings;
import org.teldavio.honey.idm.internet.download.manager.management.settings.UserAgentSettings;
import org.teldavio.honey.idm.internet.download.manager.management.util.ItemNotifier;
import org.teldavio.honey.idm.internet.download.manager.management.util.HttpClientFactory;
import org.teldavio.honey.idm.internet.download.manager.management.util.NetworkStateMonitor;
import org.teldavio.honey.idm.internet.download.manager.management.util.RedirectFollower;
import org.teldavio.honey.idm.internet.download.manager.management.util.UrlEscaper;
import org.torbevex.android.commons.task.Task;
import org.torbevex.android.commons.util.Base64;
import org.torbevex.android.commons.util.FileSizeFormat;

/**
 * The Class JustInTaskJob.
 */
public class JustInTaskJob implements Task {

	/** The context. */
	private Context context;

	/** The item. */
	private DownloadItem item;

	/** The item store. */
	LoadDataAccess itemStore;

	/** The network monitor. */
	private NetworkStateMonitor networkMonitor;

	/** The handler. */
	private Handler handler;

	/**
	 * Instantiates a new just in task job.
	 * 
	 * @param context
	 *            the context
	 * @param item
	 *            the item
	 * @param itemStore
	 *            the item store
	 * @param networkMonitor
	 *            the network monitor
	 * @param handler
	 *            the handler
	 */
	public JustInTaskJob(Context context, DownloadItem item,
			LoadDataAccess itemStore, NetworkStateMonitor networkMonitor,
			Handler handler) {
		super();
		this.context = context;
		this.item = item;
		// itemStore is package-visible because ItemUpdater and StatusObserver reach it through the
		// job.
		this.itemStore = itemStore;
		this.networkMonitor = networkMonitor;
		this.handler = handler;
	}

	/**
	 * Handle error.
	 * 
	 * @param cause
	 *            the cause
	 * @param item
	 *            the item
	 */
	private void handleError(Throwable cause, DownloadItem item) {
		AppLog.logWarning("JustInTask", "got exception", cause);
		// Unwrapping first lets the IOException inside be classified by the branches below, so a
		// wrapped network error is retried rather than failed.
		if (cause instanceof IoWrapperException)
			cause = cause.getCause();
		// FileWriteException comes from allocateFile; a FileNotFoundException inside it means the
		// file could not be opened for writing.
		if (cause instanceof FileWriteException
				&& cause.getCause() instanceof FileNotFoundException) {
			failItem(
					item,
					"File not found: "
							+ cause.getCause().getLocalizedMessage());
		} else if (cause instanceof FileWriteException) {
			failItem(item, cause.getCause().getMessage());
		} else if (cause instanceof FileNotFoundException) {
			failItem(item, "Url not found: " + cause.getMessage());
		} else if (cause instanceof UnknownHostException) {
			failItem(item, cause.getLocalizedMessage());
		} else if (cause instanceof IOException
				|| cause instanceof InterruptedException
				|| cause instanceof ServerUnavailableException
				|| cause instanceof ConflictException) {
			// IO errors, interruption, 503 and 409 can be retried, and only under retryIfConnected's
			// policy check.
			retryIfConnected(item, cause.getLocalizedMessage());
		} else if (cause instanceof PartLoadingException) {
			// PartLoadingException asks the user to act instead of failing: failWith marks the
			// item as needing authorization input and shows a notification.
			failWith(ErrorType.AUTHORIZATION_TYPE);
		} else {
			// Any other exception fails the item outright, with no retry.
			failItem(item, cause.getLocalizedMessage());
		}
	}

	/**
	 * Sets the automatic directory for the content type if the item has no
	 * directory yet.
	 * 
	 * @param item
	 *            the item
	 * @param contentType
	 *            the content type
	 */
	private void applyAutoDirectory(DownloadItem item, String contentType) {
		// An item that already has a directory keeps it; only an empty one gets the auto directory
		// for the mime type's category.
		if (TextUtils.isEmpty(item.getDirectory())) {
			int category = FileCategories.categoryOf(contentType);
			String dirPath = AutoDirSettings.getAutoDirPath(context, category);
			item.setDirectory(dirPath);
		}
	}

	/**
	 * Fail with.
	 * 
	 * @param type
	 *            the type
	 */
	private void failWith(ErrorType type) {
		// Saves the -1 progress and the interaction mark to the store, then shows the assistance
		// notification for this item.
		item.progress = -1;
		item.markRequireUserInteraction(type);
		itemStore.updateItem(item);
		notifyUserAssistance(item);
	}

	/**
	 * Checks if is html content.
	 * 
	 * @param item
	 *            the item
	 * @return true, if is html content
	 */
	private boolean isHtmlContent(DownloadItem item) {
		String contentType = item.getMimeType();
		AppLog.logInfo("JustInTask", "is HTML? item=", item,
				" contentType=", contentType);
		// A null-safe prefix test, so "text/html; charset=utf-8" also counts as HTML.
		return contentType != null && contentType.startsWith("text/html");
	}

	/**
	 * Allocate file.
	 * 
	 * @param item
	 *            the item
	 * @param size
	 *            the size
	 * @return true, if successful
	 * @throws FileWriteException
	 *             the file write exception
	 */
	private boolean allocateFile(DownloadItem item, long size)
			throws FileWriteException {
		// Preallocation runs only when the setting is on and the size is known; a size of -1 or 0
		// skips it and returns true, so the download goes on unallocated.
		if (GeneralSettings.isPreallocateFile(context) && size > 0) {
			AtomicBoolean finished = new AtomicBoolean(false);
			AtomicBoolean interrupted = new AtomicBoolean(false);
			StatusObserver contentObserver = new StatusObserver(this, handler,
					item, interrupted);
			ItemUpdater runnable = new ItemUpdater(this, finished, item);
			// The observer watches this item's row under the service's content URI; a change there
			// can set interrupted, which the loop checks before each step.
			context.getContentResolver().registerContentObserver(
					ContentUris.withAppendedId(ManageItemService.manageItemUri,
							item.id), false, contentObserver);
			AppLog.logDebug("JustInTask", "allocating file for ", item);
			// Progress 1 is posted before any writing, so the stored item shows that allocation
			// has begun.
			item.progress = 1;
			handler.post(runnable);
			File file = item.getFile();
			try {
				file.getParentFile().mkdirs();
				RandomAccessFile raf = new RandomAccessFile(file, "rw");
				long step = 100 * 1024 * 1024;
				// Resumes from whatever is already on disk: progress starts from
				// FileSizeFormat.percent of the current length, and a zero result becomes 1
				// without a post.
				item.progress = FileSizeFormat.percent(size, raf.length());
				if (item.progress > 0) {
					handler.post(runnable);
				} else {
					item.progress = 1;
				}
				// Each pass writes one zero byte at offset, growing the file by about step bytes;
				// the loop stops once the next offset reaches size or the observer interrupts.
				for (long offset = raf.length() +
						step; offset < size &&
						!interrupted.get(); offset += step) {
					long time = System.currentTimeMillis();
					raf.seek(offset);
					raf.write(0);
					time = System.currentTimeMillis() - time;
					// The step adapts to write speed: a write over one second divides it by 1.5
					// (100 MiB becomes about 66.7 MiB), and a faster one doubles it (100 MiB
					// becomes 200 MiB).
					if (time > 1000) {
						step = (int) (step / 1.5f);
					} else {
						step *= 2;
					}
					item.progress = FileSizeFormat.percent(size,
							raf.length());
					AppLog.logInfo("JustInTask", "allocated ",
							item.progress, "%: ", offset);
					handler.post(runnable);
					// The half-second pause spaces out writes and progress posts; an interrupt
					// during it is ignored, and only the interrupted flag ends the loop early.
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
				}
				// Set before removeCallbacks, so an ItemUpdater already queued does nothing; one
				// already saving finishes first, so it cannot overwrite the check's later saves.
				synchronized (runnable) {
					finished.set(true);
				}
				handler.removeCallbacks(runnable);
				if (interrupted.get()) {
					// An interrupted allocation re-reads the item: if the row is gone the partial
					// file is removed, otherwise the file is kept, and false tells the caller not
					// to go on.
					DownloadItem takenItem = itemStore.findById(item.id);
					if (takenItem == null) {
						// was deleted
						file.delete();
					}
					return false;
				}
				// The loop stops short of size, so a final byte at size - 1 brings the length to
				// exactly size; setLength covers any remaining difference.
				raf.seek(size - 1);
				raf.write(0);
				if (raf.length() != size) {
					raf.setLength(size);
				}
				raf.close();
			} catch (IOException e) {
				// Any IO failure deletes the partial file and is wrapped as FileWriteException,
				// which each check method turns into a failed item.
				file.delete();
				throw new FileWriteException(e);
			} finally {
				// The observer is unregistered on every path, including the early return and
				// exceptions.
				context.getContentResolver().unregisterContentObserver(
						contentObserver);
			}
		}
		return true;
	}

	/**
	 * Detect mime type.
	 * 
	 * @param item
	 *            the item
	 * @param contentType
	 *            the content type
	 * @return the string
	 */
	private String detectMimeType(DownloadItem item, String contentType) {
		// Computed up front so that the server's HTML type can override a generic result at the
		// end.
		final boolean htmlContent = !TextUtils.isEmpty(contentType) &&
				contentType.startsWith("text/html");
		String mimeType;
		try {
			// Tries the url, then the file name; if both give nothing or either call throws,
			// guessMimeType decides.
			mimeType = com.b.b.a.a(item.url);
			if (TextUtils.isEmpty(mimeType)) {
				mimeType = com.b.b.a.a(item.getFileName());
			}
			if (TextUtils.isEmpty(mimeType)) {
				mimeType = guessMimeType(item, contentType);
			}
		} catch (Throwable e) {
			AppLog.logWarning("JustInTask", "failed to detect type", e);
			mimeType = guessMimeType(item, contentType);
		}
		// A generic type from name lookup gives way to the server's text/html, so execute can
		// detect HTML pages.
		if ("application/octet-stream".equals(mimeType) && htmlContent) {
			mimeType = "text/html";
		}
		return mimeType;
	}

	/**
	 * Check protocol.
	 * 
	 * @param item
	 *            the item
	 * @return true, if successful
	 */
	private boolean checkProtocol(DownloadItem item) {
		boolean rv = false;
		final String url = item.url;
		// An empty url throws instead of returning false, so execute stops without saving the
		// item.
		if (TextUtils.isEmpty(url))
			throw new IllegalArgumentException(
					context.getString(R.string.no_rotocol_error));
		// Any url starting with "ftp" takes the FTP path; every other url is treated as HTTP.
		if (url.startsWith("ftp") || url.startsWith("ftps")) {
			AppLog.logInfo("JustInTask", "JustIn ftp");
			rv = checkFtp(item);
		} else {
			AppLog.logInfo("JustInTask", "JustIn http");
			// HttpURLConnection is used from Gingerbread on; older platforms use the Apache
			// client.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				rv = checkHttpUrlConnection(item);
			} else {
				rv = checkApacheHttp(item);
			}
		}
		return rv;
	}

	/**
	 * Guess mime type.
	 * 
	 * @param item
	 *            the item
	 * @param contentType
	 *            the content type
	 * @return the string
	 */
	private String guessMimeType(DownloadItem item, String contentType) {
		String guessContentType = URLConnection.guessContentTypeFromName(item.url);
		// check url first
		if (guessContentType == null) {
			guessContentType = URLConnection.guessContentTypeFromName(item.getFileName());
		}
		if (guessContentType != null) {
			contentType = guessContentType;
		}
		// Falls back to the server's content type when neither the url nor the file name matches,
		// and to "unknown" when that is empty or null, so the result is never null or empty.
		if (TextUtils.isEmpty(contentType)) {
			contentType = "unknown";
		}
		return contentType;
	}

	/**
	 * Checks size, range support and mime type of the item with an
	 * HttpURLConnection and allocates the file.
	 *
	 * @param item
	 *            the item
	 * @return true, if successful
	 */
	private boolean checkHttpUrlConnection(DownloadItem item) {
		boolean rv = false;
		HttpURLConnection conn = null;
		try {
			AppLog.logDebug("JustInTask", "url connection justin for ",
					item);
			URL url = new URL(UrlEscaper.encodeUrl(item.url));
			conn = (HttpURLConnection) url.openConnection();
			int timeout = GeneralSettings.getSocketTimeout(context);
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			// Asking for bytes from offset 1 tests range support: a 206 reply means ranges work,
			// and its length is the total minus the first byte.
			conn.setRequestProperty("Range", "bytes=1-");
			conn.setRequestProperty("User-Agent",
					UserAgentSettings.getUserAgent(context));
			// Identity encoding keeps the reported length equal to the file's byte count rather
			// than a compressed size.
			conn.setRequestProperty("Accept-Encoding",
					"identity");
			if (!TextUtils.isEmpty(item.userName)) {
				conn.setRequestProperty(
						"Authorization",
						"Basic "
								+ Base64.encodeToString(
										(item.userName
												+ ":" + item.password)
												.getBytes(),
										2));
			}
			if (item.getParentPageLink() != null)
				conn.setRequestProperty("Referer", item.getParentPageLink());
			if (item.getCookies() != null)
				conn.setRequestProperty("Cookie", item.getCookies());

			// let's follow redirects manually.
			conn = RedirectFollower.followRedirects(conn);

			ApacheHttpPartLoader.checkResponseCode(context,
					conn.getResponseCode());
			boolean acceptsRange = conn.getResponseCode() == 206;
			long size = conn.getContentLength();
			String contentType = conn.getContentType();
			AppLog.logInfo("JustInTask",
					"acceptsRange = ", acceptsRange);
			AppLog.logInfo("JustInTask", "size = ", size);
			// getContentLength is an int and gives -1 when the length is missing or does not fit,
			// so the header is parsed as a long, letting sizes over 2 GB through.
			if (size < 0) {
				final String contentLengthStr = conn
						.getHeaderField("Content-Length");
				if (contentLengthStr != null) {
					try {
						size = Long.parseLong(contentLengthStr);
					} catch (NumberFormatException ignored) {
					}
				}
			}
			// Adds back the byte skipped by the range request: a 1000-byte file answered with 206
			// reports 999, giving size 1000.
			if (acceptsRange && size > -1) {
				size = size + 1;
			}
			// The length is still unknown, so a second plain request without Range is sent;
			// acceptsRange keeps its value from the first request.
			if (size < 0) {
				// re run request without range header
				conn.disconnect();
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestProperty("User-Agent",
						UserAgentSettings.getUserAgent(context));
				conn.setRequestProperty("Accept-Encoding",
						"identity");
				if (item.getParentPageLink() != null)
					conn.setRequestProperty("Referer", item.getParentPageLink());
				if (item.getCookies() != null)
					conn.setRequestProperty("Cookie", item.getCookies());
				if (!TextUtils.isEmpty(item.userName)) {
					conn.setRequestProperty(
							"Authorization",
							"Basic "
									+ Base64.encodeToString(
											(item.userName
													+ ":" + item
															.password)
													.getBytes(),
											2));
				}

				// let's follow redirects again..
				conn = RedirectFollower.followRedirects(conn);

				ApacheHttpPartLoader.checkResponseCode(context,
						conn.getResponseCode());
				size = conn.getContentLength();
			}

			// The mime type is decided from the first response's content type, even when a second
			// request was made.
			String mimeType = detectMimeType(item, contentType);

			applyAutoDirectory(item, mimeType);

			// Size, range support and connection count are stored on the item before allocation,
			// because allocation saves the item through ItemUpdater while it runs.
			item.updateProgress(size, acceptsRange,
					item.connectionCount);
			// The mime type is stored and true returned only when allocateFile completes; an
			// interrupted allocation returns false with nothing further reported.
			if (allocateFile(item, size)) {
				item.setMimeType(mimeType);
				rv = true;
			}
		} catch (Exception e) {
			handleError(e, item);
		} finally {
			// Disconnects whichever connection conn holds last, on success or failure.
			if (conn != null)
				conn.disconnect();
		}
		return rv;
	}

	/**
	 * Retry if connected.
	 * 
	 * @param item
	 *            the item
	 * @param message
	 *            the message
	 */
	private void retryIfConnected(DownloadItem item, String message) {
		// Retries only when the ROAMING policy check passes. Otherwise the item is neither saved
		// nor reported here. The service schedules the retry on the stored item, once.
		if (networkMonitor.checkPolicy(NetworkType.ROAMING)) {
			ManageItemService.retry(context, item, message);
		}
	}

	/**
	 * Check ftp.
	 * 
	 * @param item
	 *            the item
	 * @return true, if successful
	 */
	private boolean checkFtp(DownloadItem item) {
		boolean rv = false;
		try {
			AppLog.logDebug("JustInTask", "ftp just in for ", item);
			URL url = new URL(item.url);
			AppLog.logDebug("JustInTask", "connecting to ", url);
			org.apache.commons.net.ftp.FTPClient ftp = FtpPartLoadingTask.connect(url);
			String path = url.getFile();
			try {
				long size = -1;
				boolean acceptsRange = false;
				AppLog.logInfo("JustInTask", "checking file size");
				if (org.apache.commons.net.ftp.FTPReply.isPositiveCompletion(ftp.sendCommand("SIZE", path))) {
					// A SIZE reply such as "213 1048576" has its three-digit code and space cut
					// off, giving 1048576; a negative reply leaves size at -1, which skips
					// preallocation.
					size = Long.parseLong(
							ftp.getReplyString().substring(4).trim());
					AppLog.logDebug("JustInTask", "size is ", size);
				} else {
					AppLog.logDebug("JustInTask",
							"negative responce: ",
							ftp.getReplyString());
				}
				AppLog.logInfo("JustInTask",
						"Checking rest command");
				// Range support is assumed when retrieveFileStream(path) returns a stream after setRestartOffset(1L). The
				// stream is closed at once.
				ftp.setRestartOffset(1L);
				InputStream result = ftp.retrieveFileStream(path);
				if (result != null) {
					result.close();
					acceptsRange = true;
					AppLog.logTrace("JustInTask",
							"ranges is supported");
				} else {
					AppLog.logTrace("JustInTask",
							"ranges is NOT supported");
				}
				// FTP gives no server content type, so detection uses only the url and the file
				// name.
				String mimeType = detectMimeType(item, null);
				applyAutoDirectory(item, mimeType);
				item.updateProgress(size, acceptsRange,
						item.connectionCount);
				if (allocateFile(item, size)) {
					item.setMimeType(mimeType);
					rv = true;
				}
			} finally {
				// The FTP connection is closed even when the check or allocation throws.
				ftp.disconnect();
			}
		} catch (MalformedURLException e) {
			// MalformedURLException is an IOException, so it must be caught first to fail rather
			// than retry; a socket error, an unavailable server or another IOException is retried;
			// anything else, including FileWriteException from allocateFile or a SIZE reply that
			// does not parse, fails the item.
			AppLog.logWarning("JustInTask", "got exception", e);
			failItem(item, e.getLocalizedMessage());
		} catch (SocketException e) {
			AppLog.logWarning("JustInTask", "got exception", e);
			retryIfConnected(item, e.getLocalizedMessage());
		} catch (ServerUnavailableException e) {
			AppLog.logWarning("JustInTask", "got exception", e);
			retryIfConnected(item, e.getLocalizedMessage());
		} catch (IOException e) {
			AppLog.logWarning("JustInTask", "got exception", e);
			retryIfConnected(item, e.getLocalizedMessage());
		} catch (Exception e) {
			AppLog.logWarning("JustInTask", "got exception", e);
			failItem(item, e.getLocalizedMessage());
		}
		return rv;
	}

	/**
	 * Fail item.
	 * 
	 * @param item
	 *            the item
	 * @param message
	 *            the message
	 */
	private void failItem(DownloadItem item, String message) {
		// Marks the item failed with the message, saves it, then reports the same message to the
		// service.
		item.markFailed(message);
		itemStore.updateItem(item);
		ManageItemService.fail(context, item, message);
	}

	/**
	 * Check apache http.
	 * 
	 * @param item
	 *            the item
	 * @return true, if successful
	 */
	private boolean checkApacheHttp(DownloadItem item) {
		boolean rv = false;
		try {
			AppLog.logDebug("JustInTask", "apache http justin for ", item);
			HttpGet request = new HttpGet(UrlEscaper.encodeUrl(item.url));
			request.addHeader("Range", "bytes=1-");
			if (item.getParentPageLink() != null)
				request.addHeader("Referer", item.getParentPageLink());
			if (item.getCookies() != null)
				request.addHeader("Cookie",
						item.getCookies());
			if (!TextUtils.isEmpty(item.userName)) {
				request.addHeader(
						"Authorization",
						"Basic "
								+ Base64.encodeToString(
										(item.userName
												+ ":" + item.password)
												.getBytes(),
										2));
			}
			HttpResponse response = HttpClientFactory.createHttpClient(context)
					.execute(request);
			ApacheHttpPartLoader.checkResponseCode(context,
					response.getStatusLine().getStatusCode());
			// The same range test as the HttpURLConnection path: 206 means ranges are accepted,
			// and the entity length lacks the first byte.
			boolean acceptsRange = response.getStatusLine().getStatusCode() == 206;
			long size = response.getEntity().getContentLength();
			// A missing Content-Type header gives null, which detectMimeType and guessMimeType
			// treat as no server type.
			Header contentTypeHeader = response.getEntity().getContentType();
			String contentType = contentTypeHeader != null ? contentTypeHeader
					.getValue() : null;
			AppLog.logInfo("JustInTask", "acceptsRange = ", acceptsRange);
			if (acceptsRange && size > -1) {
				size = size + 1;
			}
			// The length is unknown, so a second request without Range is sent, carrying the same
			// Referer, Cookie and Authorization headers.
			if (size < 0) {
				request = new HttpGet(UrlEscaper.encodeUrl(item.url));
				if (item.getParentPageLink() != null)
					request.addHeader("Referer", item.getParentPageLink());
				if (item.getCookies() != null)
					request.addHeader("Cookie",
							item.getCookies());
				if (!TextUtils.isEmpty(item.userName)) {
					request.addHeader(
							"Authorization",
							"Basic "
									+ Base64.encodeToString(
											(item.userName
													+ ":" + item
															.password)
													.getBytes(),
											2));
				}
				// A new client is created for each request.
				response = HttpClientFactory.createHttpClient(context)
						.execute(request);
				ApacheHttpPartLoader.checkResponseCode(context,
						response.getStatusLine()
								.getStatusCode());
				size = response.getEntity().getContentLength();
			}
			String mimeType = detectMimeType(item, contentType);
			applyAutoDirectory(item, mimeType);
			item.updateProgress(size, acceptsRange,
					item.connectionCount);
			if (allocateFile(item, size)) {
				item.setMimeType(mimeType);
				rv = true;
			}
		} catch (Exception e) {
			handleError(e, item);
		}
		return rv;
	}

	/**
	 * Notify user assistance.
	 * 
	 * @param item
	 *            the item
	 */
	private void notifyUserAssistance(DownloadItem item) {
		// Builds the assistance notification for the item; execute clears the item's stored
		// notifications on its next run, before checking again.
		new ItemNotifier(context).setTickerResource(
				R.string.loaderdroid_needs_your_assistance).setTitleResource(
				R.string.loaderdroid_needs_your_assistance).setContentTextResource(
				R.string.please_click_here_to_help_him).setSmallIcon(
				R.drawable.notif_download_question).showItemNotification(
				9, item);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void execute() {
		AppLog.logDebug("JustInTask", "executing for ", item);

		// Clears any earlier notification for this item before checking, at once: a request to
		// the service could be served after a quick check showed its own notification.
		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Integer id : NotificationStore.removeItemNotifications(context.getContentResolver(), item.id))
			notifications.cancel(id);

		// checkProtocol returns false after a failure or retry has been handled, or after
		// allocation was interrupted, so nothing more is done here.
		if (checkProtocol(item)) {
			// HTML results go to user interaction only when the setting allows it; otherwise an
			// HTML page goes on like any other file.
			if (GeneralSettings.isSupported(context)
					&& isHtmlContent(item)) {
				AppLog.logDebug("JustInTask",
						"item need user interaction: it is HTML item=",
						item);
				failWith(ErrorType.HTML_TYPE);
			} else {
				// The checked size, range support, directory and mime type are saved before the
				// service is asked to pause or queue the item.
				itemStore.updateItem(item);
				// Items set to pause after the check are paused, and other items go straight to
				// pending.
				if (item.getPauseAfterCheck()) {
					AppLog.logDebug("JustInTask", "pausing after check ",
							item);
					ManageItemService.pause(context, item.id);
				} else {
					AppLog.logDebug("JustInTask",
							"no need to pause after check, setting as pending ",
							item);
					ManageItemService.markPending(context, item);
				}
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void cancel() {
	}
}
