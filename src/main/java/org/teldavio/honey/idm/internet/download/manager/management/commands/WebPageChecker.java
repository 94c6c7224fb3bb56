/*
 * Probes a URL over HTTP to learn its content type and length, and decides from the type whether
 * it is a web page. Callers set the url, referer and cookie with setRequestParams before calling
 * check(view). check then fills contentType, contentLength and failed for the getters. On a 401
 * response when no credentials are held yet, it posts an AuthCredentialsTask to the WebView and
 * waits on a latch. If stored credentials turn up, it runs the whole check again with a Basic
 * Authorization header.
 */
package org.teldavio.honey.idm.internet.download.manager.management.commands;

import android.text.TextUtils;
import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.teldavio.honey.idm.internet.download.manager.management.AppLog;
import org.torbevex.android.commons.util.Base64;

public class WebPageChecker {

	private String url;
	private String referer;
	private String cookie;

	private String contentType;
	private int contentLength;

	private final boolean allowAll;
	private String userAgent;
	/**
	 * Volatile because AuthCredentialsTask writes it on the WebView's thread while check reads it
	 * on the calling thread.
	 */
	volatile String[] credentials;
	private boolean failed;

	public WebPageChecker(String userAgent, boolean allowAll) {
		this.userAgent = userAgent;
		this.allowAll = allowAll;
	}

	/**
	 * The whole header must match. Basic realm="files" gives "files", while a header with extra
	 * parameters, or none at all, gives null.
	 */
	private String extractRealm(HttpURLConnection conn) {
		String authHeader = conn.getHeaderField("WWW-Authenticate");
		String realm = null;
		if (authHeader != null) {
			Pattern pattern = Pattern.compile("Basic realm=\"?([^\"]*)\"?");
			Matcher matcher = pattern.matcher(authHeader);
			if (matcher.matches()) {
				realm = matcher.group(1);
			}
		}
		return realm;
	}

	public void check(WebView view) {
		failed = false;
		String address = url;
		AppLog.logInfo("CheckWebPageCommand", "isWebPage? ", address);
		// No request is made for file URLs. A null type makes isWebPage return true.
		if (address.startsWith("file://")) {
			contentLength = -1;
			contentType = null;
		} else {
			try {
				URL url = new URL(address);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				conn.addRequestProperty("User-Agent", userAgent);
				if (cookie != null) {
					conn.addRequestProperty("Cookie", cookie);
				}
				if (referer != null) {
					conn.addRequestProperty("Referer", referer);
				}
				if (credentials != null) {
					// credentials[0] is the user name and credentials[1] is the password, joined
					// by a colon before encoding.
					conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString((credentials[0] + ":" + credentials[1]).getBytes(), 2));
				}
				// The lookup runs only while credentials is null. The retry already has
				// credentials, so it cannot start another lookup. If none are found, the 401
				// response's type and length are recorded.
				if (conn.getResponseCode() == 401 && credentials == null) {
					// look up stored credentials on the WebView's thread, then retry with them
					String realm = extractRealm(conn);
					CountDownLatch latch = new CountDownLatch(1);
					view.post(new AuthCredentialsTask(this, view, address,
							realm, latch));
					// Blocks until the posted task runs. If check is called on the WebView's own
					// thread, the task can never run and this wait does not return.
					latch.await();
					if (credentials != null) {
						check(view);
						return;
					}
				}
				contentType = conn.getContentType();
				contentLength = conn.getContentLength();
				// A missing type becomes "unknown", so a successful response without a type is not
				// counted as a web page.
				if (TextUtils.isEmpty(contentType)) {
					contentType = "unknown";
				}
				AppLog.logInfo("CheckWebPageCommand", "contentType = ",
						contentType);
				AppLog.logInfo("CheckWebPageCommand", "contentLength = ",
						contentLength);
			} catch (Exception ex) {
				// Any failure, including a timeout after 5000 ms, leaves a null type, so isWebPage
				// then returns true while isFailed reports the error.
				contentLength = -1;
				contentType = null;
				failed = true;
			}
		}
	}

	public void setRequestParams(String url, String referer, String cookie) {
		this.url = url;
		this.referer = referer;
		this.cookie = cookie;
	}

	public boolean isAllowAll() {
		return this.allowAll;
	}

	public boolean isWebPage() {
		// A null or empty type counts as a web page, as does any type starting with text/html.
		return TextUtils.isEmpty(contentType) || contentType.startsWith("text/html");
	}

	public long getContentLength() {
		return contentLength;
	}

	public String getContentType() {
		return contentType;
	}

	public String getUrl() {
		return url;
	}

	public String getReferer() {
		return referer;
	}

	public String getCookie() {
		return cookie;
	}

	public String[] getCredentials() {
		return credentials;
	}

	public boolean isFailed() {
		return failed;
	}
}
