/*
 * Sends GET and HEAD requests through one AndroidHttpClient built with the given user agent, so
 * every request shares its connection handling and parameters.
 */
package org.torbevex.android.commons.downloader;

import android.content.Context;
import android.net.http.AndroidHttpClient;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.params.HttpParams;

import java.io.IOException;

public class AndroidHttpTransport implements HttpTransport {
	private AndroidHttpClient client;

	public AndroidHttpTransport(String userAgent, Context context) {
		client = AndroidHttpClient.newInstance(userAgent, context);
	}

	@Override
	public HttpResponse execute(HttpGet request) throws IOException {
		return client.execute(request);
	}

	@Override
	public HttpResponse execute(HttpHead request) throws IOException {
		return client.execute(request);
	}

	@Override
	public HttpParams getParams() {
		return client.getParams();
	}

	/**
	 * Releases the shared client; no new client is created afterwards, so the transport cannot
	 * send requests once closed.
	 */
	@Override
	public void close() {
		client.close();
	}
}
