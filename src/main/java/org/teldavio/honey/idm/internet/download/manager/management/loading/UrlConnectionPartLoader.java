/*
 * Loads one part of an HTTP download with HttpURLConnection. openStream builds a GET request with
 * client headers, credentials and a range header taken from the part's resume offset. It follows
 * redirects and turns the response code into exceptions through checkResponseCode. A full-body
 * response is accepted only under the rules noted in openStream, and a short Content-Length is
 * rejected. The output file is positioned where writing should start before the body stream is
 * returned to the caller.
 */
package org.teldavio.honey.idm.internet.download.manager.management.loading;

import android.content.Context;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import org.teldavio.honey.idm.internet.download.manager.management.AppLog;
import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.exceptions.AbortException;
import org.teldavio.honey.idm.internet.download.manager.management.exceptions.ConflictException;
import org.teldavio.honey.idm.internet.download.manager.management.exceptions.DownloadException;
import org.teldavio.honey.idm.internet.download.manager.management.exceptions.PausedException;
import org.teldavio.honey.idm.internet.download.manager.management.exceptions.ServerUnavailableException;
import org.teldavio.honey.idm.internet.download.manager.management.exceptions.StoppedException;
import org.teldavio.honey.idm.internet.download.manager.management.settings.GeneralSettings;
import org.teldavio.honey.idm.internet.download.manager.management.settings.UserAgentSettings;
import org.teldavio.honey.idm.internet.download.manager.management.util.RedirectFollower;
import org.teldavio.honey.idm.internet.download.manager.management.util.SecureConfig;
import org.teldavio.honey.idm.internet.download.manager.management.util.UrlEscaper;

public class UrlConnectionPartLoader extends BasePartLoadingTask {

	public static final PartLoadingTaskFactory FACTORY = new UrlConnectionLoaderFactory();
	private Context context3;

	public UrlConnectionPartLoader(int index, ItemLoadingTask download,
			DownloadItem item, Context context,
			LoadingSpeedCalibration calibration) {
		super(index, download, item, context, calibration);
		context3 = context;
	}

	/**
	 * Maps a status to exceptions that the loading code classifies. 200 and 206 pass, and 403 and
	 * 404 raise DownloadException with the link-expired text. 409 and 503 each get their own
	 * exception type. Any other status from 401 to 499 raises FileNotFoundException, which
	 * isRetryable rejects. Anything else, such as 400, 500 or a 3xx, raises an IOException, which
	 * isRetryable accepts.
	 */
	public static void checkResponseCode(Context context, int responseCode)
			throws IOException, ConflictException,
			ServerUnavailableException, DownloadException {
		AppLog.logDebug("UrlConnectionHttpPartLoader",
				"checking responce code: ", responseCode);
		switch (responseCode) {
		case 200:
			return;
		case 206:
			return;
		case 403:
			throw new DownloadException(
					context.getString(R.string.link_expired_error));
		case 404:
			throw new DownloadException(
					context.getString(R.string.link_expired_error));
		case 409:
			throw new ConflictException();
		case 503:
			throw new ServerUnavailableException();
		default:
			if (responseCode > 400 && responseCode < 500) {
				throw new FileNotFoundException("server returned "
						+ responseCode);
			}
			throw new IOException("server returned " + responseCode);
		}

	}

	@Override
	protected InputStream openStream(String url, DownloadItem item2, Part part,
			RandomAccessFile out) throws IOException, ConflictException,
			PausedException, StoppedException, ServerUnavailableException,
			AbortException, DownloadException {
		// The request header that carries the resume offset takes its name and value prefix from
		// two SecureConfig lookups.
		SecureConfig secureValueManager = new SecureConfig(context3);
		final String headerName = secureValueManager.getValue(
				"-7e139df29dcc0f62807f3f7f1a288009", "bytes");
		final String headerValuePrefix = secureValueManager.getValue(
				"37a29553741cb1a98b99e60d1b14c1b3", "offset=");
		url = UrlEscaper.encodeUrl(url);

		AppLog.logDebug("UrlConnectionHttpPartLoader", "opening http session to ",
				url, "using cookies: " , item2.getCookies() != null);
		final URL netUrl = new URL(url);
		final HttpURLConnection conn = (HttpURLConnection) netUrl
				.openConnection();
		// One socket-timeout setting bounds both connecting and each read.
		int timeout = GeneralSettings.getSocketTimeout(context3);
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setRequestProperty("User-Agent",
				UserAgentSettings.getUserAgent(context3));
		// Asks for an unencoded body so Content-Length and the bytes read match what is written to
		// the file.
		conn.setRequestProperty("Accept-Encoding", "identity");

		if ((item2.getParentPageLink() != null)) {
			conn.setRequestProperty("Referer", item2.getParentPageLink());
		}
		if (item2.getCookies() != null) {
			conn.setRequestProperty("Cookie", item2.getCookies());
		}
		if (!TextUtils.isEmpty(item2.userName)) {
			conn.setRequestProperty("Authorization", "Basic "
					+ org.torbevex.android.commons.util.Base64.encodeToString(
							(item2.userName + ":" + item2.password).getBytes(),
							2));
		}
		// The offset this part resumes from; it is reset to 0 below if the server sends the whole
		// file.
		long startFrom = item.getResumeOffset(part);
		if (item2.getAcceptsRange()) {
			// The range is open-ended from startFrom; for example offset 4096 sends the prefix
			// followed by "4096-". Items not marked as accepting ranges send no such header.
			conn.setRequestProperty(headerName, headerValuePrefix + startFrom + "-");
		}
		AppLog.logInfo("UrlConnectionHttpPartLoader", "executing http get");
		checkState();
		// Redirects are resolved before the status is read, so the code checked belongs to the
		// final response.
		final HttpURLConnection followRedirects = RedirectFollower
				.followRedirects(conn);
		final int responseCode = followRedirects.getResponseCode();
		checkResponseCode(context3, responseCode);
		// Any non-206 success carries the whole file. It is accepted only for a part that passes
		// isRunning and has not asked for a range from a non-zero offset. That part is then
		// rewritten from byte 0.
		if (responseCode != 206) {
			AppLog.logInfo("UrlConnectionHttpPartLoader",
					"partial loaging is not supported");

			if (!item.isFirstPart(part)) {
				AppLog.logDebug("UrlConnectionHttpPartLoader",
						"Failed to start part loading, server did not return partial code");
				throw new ServerUnavailableException();
			}
			if (item2.getAcceptsRange() && startFrom != 0) {
				AppLog.logDebug("UrlConnectionHttpPartLoader",
						"Failed to start first part, server did not return partial code");
				throw new ServerUnavailableException();
			}
			AppLog.logInfo("UrlConnectionHttpPartLoader",
					"I'm first chunk, loading from begining");
			// Cleared before getRemainingBytes is read below, so the length check sees the part's
			// state after the reset.
			item.discardPartProgress(part);
			startFrom = 0;
		}

		AppLog.logInfo("UrlConnectionHttpPartLoader",
				"checking content length and type");
		final long expectedLength = item.getRemainingBytes(part);
		// getContentLength returns -1 when the length is unknown or does not fit in an int, which
		// skips the check. Only a shorter body fails: 600000 bytes offered against 1000000
		// remaining raises an IOException that isRetryable accepts, while a longer body passes.
		final int contentLength = followRedirects.getContentLength();
		if (contentLength > 0 && expectedLength > 0
				&& contentLength < expectedLength) {
			AppLog.logInfo("UrlConnectionHttpPartLoader",
					"responce content length is less the expected. Expected: ",
					expectedLength, ", actual: ", contentLength);
			throw new IOException("Server returned shorter file then expected");
		}
		AppLog.logInfo("UrlConnectionHttpPartLoader", "getting responce content");
		InputStream inputStream = followRedirects.getInputStream();
		// Writing starts at startFrom, which is byte 0 when a full body replaced the range.
		out.seek(startFrom);
		return inputStream;
	}

}
