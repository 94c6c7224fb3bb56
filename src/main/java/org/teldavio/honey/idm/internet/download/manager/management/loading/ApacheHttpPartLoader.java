/*
 * Opens the HTTP stream for one part of a download through the Apache HttpClient. openStream
 * builds a GET with referer, cookie, basic auth and, when the item accepts ranges, a header asking
 * for bytes from the part's resume offset. It then checks the status code, falls back to a full
 * download only for the first part, rejects bodies shorter than the part's remaining bytes, and
 * seeks the target file to the offset where the returned stream's bytes belong.
 */
package org.teldavio.honey.idm.internet.download.manager.management.loading;

import android.content.Context;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.teldavio.honey.idm.internet.download.manager.management.AppLog;
import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.exceptions.AbortException;
import org.teldavio.honey.idm.internet.download.manager.management.exceptions.ConflictException;
import org.teldavio.honey.idm.internet.download.manager.management.exceptions.DownloadException;
import org.teldavio.honey.idm.internet.download.manager.management.exceptions.PausedException;
import org.teldavio.honey.idm.internet.download.manager.management.exceptions.ServerUnavailableException;
import org.teldavio.honey.idm.internet.download.manager.management.exceptions.StoppedException;
import org.teldavio.honey.idm.internet.download.manager.management.util.HttpClientFactory;
import org.teldavio.honey.idm.internet.download.manager.management.util.SecureConfig;
import org.teldavio.honey.idm.internet.download.manager.management.util.UrlEscaper;
import org.torbevex.android.commons.util.Base64;

public class ApacheHttpPartLoader extends BasePartLoadingTask {
	/**
	 * Shared factory that the loading code can use to create this loader for each part.
	 */
	public static final PartLoadingTaskFactory factory = new ApacheHttpPartLoaderFactory();

	/**
	 * Kept here so openStream can reach the context for SecureConfig, the HTTP client and error
	 * strings.
	 */
	private Context context2;

	public ApacheHttpPartLoader(int index, ItemLoadingTask task, DownloadItem item, Context context, LoadingSpeedCalibration cs) {
		super(index, task, item, context, cs);
		context2=context;
	}

	/**
	 * Returns false, telling the base task not to close the stream it receives.
	 */
	@Override
	protected boolean shouldCloseStream() {
		return false;
	}

	private HttpResponse executeGet(HttpGet get, HttpClient client) throws IOException {
		return client.execute(get);
	}

	/**
	 * Maps a status code to an outcome: 200 and 206 pass, and every other code throws. For
	 * example, 403 and 404 both give the link-expired DownloadException, while 503 gives
	 * ServerUnavailableException.
	 */
	public static void checkResponseCode(Context context, int responseCode) throws IOException, ConflictException, ServerUnavailableException,
	DownloadException, PartLoadingException {
		switch (responseCode) {
		case HttpStatus.SC_PARTIAL_CONTENT:
		case HttpStatus.SC_OK:
			break;
		case HttpStatus.SC_UNAUTHORIZED:
			throw new PartLoadingException();
		case HttpStatus.SC_CONFLICT:
			throw new ConflictException();
		case HttpStatus.SC_SERVICE_UNAVAILABLE:
			throw new ServerUnavailableException();
		case HttpStatus.SC_FORBIDDEN:
			throw new DownloadException(context.getString(R.string.link_expired_error));
		case HttpStatus.SC_NOT_FOUND:
			throw new DownloadException(context.getString(R.string.link_expired_error));
		default:
			// Both bounds are exclusive, so 410 becomes FileNotFoundException but 400 falls
			// through to a plain IOException.
			if (responseCode > 400 && responseCode < 500) {
				throw new FileNotFoundException("server returned " + responseCode);
			}
			throw new IOException("server returned " + responseCode);
		}
	}

	@Override
	protected InputStream openStream(String urlString, DownloadItem item, Part part, RandomAccessFile file) throws IOException,
	ConflictException, ServerUnavailableException, DownloadException, PartLoadingException, PausedException,
	StoppedException, AbortException {
		// The range header's name and value prefix are read from SecureConfig, with "bytes" and
		// "offset=" as their defaults.
		SecureConfig config=new SecureConfig(this.context2);
		String rangeBytes=config.getValue("-7e139df29dcc0f62807f3f7f1a288009", "bytes");
		String rangeOffset=config.getValue("37a29553741cb1a98b99e60d1b14c1b3", "offset=");
		urlString=UrlEscaper.encodeUrl(urlString);
		AppLog.logDebug("ApacheHttpPartLoader", "opening http session to ", urlString);
		HttpGet get = new HttpGet(urlString);
		if (item.getParentPageLink() != null) {
			get.addHeader("Referer", item.getParentPageLink());
		}
		if (item.getCookies() != null) {
			get.addHeader("Cookie", item.getCookies());
		}
		if (!TextUtils.isEmpty(item.userName)) {
			String authorization = item.userName + ":" + item.password;
			get.addHeader("Authorization", "Basic " + Base64.encodeToString(
					authorization.getBytes(), 2));
		}
		
		// the range header is only sent when the item accepts ranges
		long offset=this.item.getResumeOffset(part);
		
		if (item.getAcceptsRange()) {
			// For an offset of 5000, the value is the prefix followed by "5000-", an open-ended
			// range from the resume point to the end.
			get.addHeader(rangeBytes, rangeOffset + offset + "-");
		}

		AppLog.logInfo("ApacheHttpPartLoader", "executing http get");
		
		HttpClient client = null;
		// checkState runs before the client is created and the request is sent.
		checkState();
		{
			client = HttpClientFactory.createHttpClient(context2);
		}
		HttpResponse responce = executeGet(get, client);

		// Any code other than 200 or 206 throws here, so the code below sees only these two.
		checkResponseCode(context2,responce.getStatusLine().getStatusCode());

		// A 200 means the server ignored the range and is sending the whole file from byte 0.
		if (responce.getStatusLine().getStatusCode() != HttpStatus.SC_PARTIAL_CONTENT) {
			AppLog.logInfo("ApacheHttpPartLoader", "partial loaging is not supported");
			// without a partial response only the first part may go on, loading from the beginning
			if (!this.item.isFirstPart(part)) {
				AppLog.logDebug("ApacheHttpPartLoader", "Failed to start part loading, server did not return partial code");
				throw new ServerUnavailableException();
			}
			// If a range was asked for from a non-zero offset and a full body came back, writing
			// it at that offset would misplace the data, so the part fails. With offset 0, or when
			// no range was sent, the saved progress is dropped and loading restarts at 0.
			if (item.getAcceptsRange() && offset != 0) {
				AppLog.logDebug("ApacheHttpPartLoader", "Failed to start first part, server did not return partial code");
				throw new ServerUnavailableException();
			}
			AppLog.logInfo("ApacheHttpPartLoader", "I'm first chunk, loading from begining");
			this.item.discardPartProgress(part);
			offset = 0;
		}

		HttpEntity entity = responce.getEntity();

		if (entity == null) {
			AppLog.logInfo("ApacheHttpPartLoader", "responce has no entity, failing");
			throw new ServerUnavailableException();
		}

		AppLog.logInfo("ApacheHttpPartLoader", "checking content length and type");
		long partLength=this.item.getRemainingBytes(part);
		long contentLength = entity.getContentLength();
		// A length of 0 or less from either side skips the check. For example, 1000 bytes
		// remaining with a 800-byte body throws, while an unknown length of -1 passes.
		if (contentLength > 0 && partLength > 0 && contentLength < partLength) {
			AppLog.logInfo("ApacheHttpPartLoader", "responce content length is less the expected. Expected: ", partLength,
					", actual: ", contentLength);
			throw new IOException("Server returned shorter file then expected");
		}

		
		AppLog.logInfo("ApacheHttpPartLoader", "getting responce content");
		InputStream stream = entity.getContent();
		// The file is positioned so the stream's first byte lands at the offset; after the
		// full-download fallback this is 0.
		file.seek(offset);
		
		return stream;
	}
}
