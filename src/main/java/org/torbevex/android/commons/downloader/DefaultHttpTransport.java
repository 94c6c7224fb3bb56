/*
 * Sends GET and HEAD requests through a new DefaultHttpClient per call, all built from one shared
 * parameter set holding the user agent with stale-connection checking off.
 */
package org.torbevex.android.commons.downloader;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import java.io.IOException;

public class DefaultHttpTransport implements HttpTransport {
	private HttpParams params;

	public DefaultHttpTransport(String userAgent, Context context) {
		params = new BasicHttpParams();
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpProtocolParams.setUserAgent(params, userAgent);
	}

	@Override
	public HttpResponse execute(HttpGet request) throws IOException {
		// A fresh client per request means no connection is kept between calls.
		HttpClient httpClient = new DefaultHttpClient(params);
		return httpClient.execute(request);
	}

	@Override
	public HttpResponse execute(HttpHead request) throws IOException {
		HttpClient httpClient = new DefaultHttpClient(params);
		return httpClient.execute(request);
	}

	/**
	 * Returns the live shared object, so a caller's changes apply to every later request.
	 */
	@Override
	public HttpParams getParams() {
		return params;
	}

	/**
	 * Nothing to release, as no client outlives its request.
	 */
	@Override
	public void close() {
	}
}
