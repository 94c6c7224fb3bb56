/*
 * Probes a download URL for a file name and size. resolve first takes a name from the URL's query
 * into urlFileName. It then opens a connection with optional cookie, Referer and Basic auth
 * headers and reads Content-Length and Content-Disposition into contentLength and fileName. The
 * getters only return what earlier resolve calls stored, so call resolve first; fileName keeps its
 * previous value when a call finds no new name.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import org.teldavio.honey.idm.internet.download.manager.management.AppLog;
import org.torbevex.android.commons.util.Base64;

public class RemoteFileProbe {
	private final String dispositionKey;
	private final String authHeaderName;
	private final String nameParam;
	private final String fileParam;
	private String urlFileName;
	private String fileName;
	private long contentLength;

	public RemoteFileProbe(Context context) {
		SecureConfig sec = new SecureConfig(context);
		dispositionKey = sec.getValue("-1be3e630288ad962a5830796b9ab73ec", "fname");
		authHeaderName = sec.getValue("-2d6a75a3423434f0a7630f3cc0f80491", "auth");
		nameParam = sec.getValue("7ed75866e09c6fbc3de56c8a76ffb634", "name");
		fileParam = sec.getValue("-6027eb8c29ed7bbd6eccd0095fade671", "file");
	}

	private long parseContentLength(URLConnection urlConnection) {
		// A missing or non-numeric Content-Length leaves 0, so 0 also means unknown; for example
		// "abc" gives 0 and "2048" gives 2048.
		long contentLength = 0;
		String contentLengthHeader = urlConnection.getHeaderField("Content-Length");
		if (contentLengthHeader != null) {
			try {
				contentLength = Long.parseLong(contentLengthHeader);
			} catch (NumberFormatException ignore) {
			}
		}
		return contentLength;
	}

	private String extractNameFromUrl(String url) {
		try {
			Uri uri = Uri.parse(url);
			// nameParam wins over fileParam; a URL that cannot be parsed, or has neither
			// parameter, yields null.
			String name = uri.getQueryParameter(nameParam);
			if (name != null) {
				return name;
			}
			name = uri.getQueryParameter(fileParam);
			if (name != null) {
				return name;
			}
		} catch (Exception ignored) {
		}
		return null;
	}

	private static String parseDispositionValue(String contentDisposition, int start) {
		// The value starts right after the key. A leading quote means readQuoted from the next
		// character, which keeps a ';' inside quotes; otherwise readUnquoted is used.
		if (contentDisposition.charAt(start) == '"') {
			return readQuoted(contentDisposition, start + 1);
		}
		return readUnquoted(contentDisposition, start);
	}

	private static String readUnquoted(String contentDisposition, int idx) {
		StringBuilder sb = new StringBuilder();
		for (int i = idx; i < contentDisposition.length(); i++) {
			char c = contentDisposition.charAt(i);
			// Stops at the first ';', so for "a.txt; size=1" this returns "a.txt".
			if (c == ';') {
				break;
			}
			sb.append(c);
		}
		return sb.toString();
	}

	private void fetchHeaders(String url, String cookie, String referer, String[] auth)
			throws IOException {
		try {
			Uri uri = Uri.parse(url);
			URL urlF = new URL(url);
			URLConnection urlConnection = urlF.openConnection();
			if (cookie != null) {
				// The cookie string is sent under the header named by authHeaderName.
				urlConnection.addRequestProperty(authHeaderName, cookie);
			}
			if (referer != null) {
				urlConnection.addRequestProperty("Referer", referer);
			}
			if (auth != null) {
				// Sends HTTP Basic credentials with auth[0] as user and auth[1] as password, so
				// auth must hold at least two entries.
				urlConnection.setRequestProperty("Authorization", "Basic " +
						Base64.encodeToString((auth[0] + ":" + auth[1]).getBytes(),
								2));
			}

			urlConnection.connect();

			contentLength = parseContentLength(urlConnection);

			String contentDisposition = urlConnection.getHeaderField("Content-Disposition");
			if (contentDisposition == null) {
				// no header: take the name from the final URL when it differs from the requested one
				String lastKnownSegment = uri.getLastPathSegment();
				String lastNewSegment = Uri.parse(urlConnection.getURL().toString()).getLastPathSegment();
				// For example, a request for /get/7 that ends at /files/a.zip sets fileName to
				// a.zip; if both end in a.zip, fileName is left as it was.
				if (lastKnownSegment == null || !lastKnownSegment.equals(lastNewSegment)) {
					fileName = lastNewSegment;
				}
			} else {
				int dispositionKeyIdx = contentDisposition.indexOf(dispositionKey);
				if (dispositionKeyIdx >= 0) {
					String encodedName = parseDispositionValue(contentDisposition, dispositionKeyIdx + dispositionKey.length());
					// The header text is taken as ISO-8859-1 bytes, decoded as UTF-8, then
					// percent-decoded, so "a%20b" becomes "a b".
					fileName = Uri.decode(new String(encodedName.getBytes("ISO-8859-1"), "UTF-8"));
				}
			}
		} catch (IOException e) {
			// I/O failures reach the caller; any other error is only logged and leaves fileName as
			// it was.
			throw e;
		} catch (Exception e) {
			AppLog.logWarning("AddLoadingDialogFragment", "Failed to get content disposition", e);
		}
	}

	private static String readQuoted(String contentDisposition, int idx) {
		StringBuilder sb = new StringBuilder();
		for (int i = idx; i < contentDisposition.length(); i++) {
			char c = contentDisposition.charAt(i);
			if (c == '"') {
				break;
			}
			sb.append(c);
		}
		return sb.toString();
	}

	public String getFileName() {
		return fileName;
	}


	public void resolve(String url, String cookie, String referer, String[] auth) throws IOException {
		urlFileName = extractNameFromUrl(url);
		fetchHeaders(url, cookie, referer, auth);
	}

	public String getUrlFileName() {
		return urlFileName;
	}

	public long getContentLength() {
		return contentLength;
	}
}
