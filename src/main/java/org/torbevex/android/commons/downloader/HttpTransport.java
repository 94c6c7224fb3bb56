/*
 * Common interface for sending GET and HEAD requests, exposing parameters and a close step, so
 * callers need not know which client runs.
 */
package org.torbevex.android.commons.downloader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.params.HttpParams;

import java.io.IOException;

interface HttpTransport {
	HttpResponse execute(HttpGet request) throws IOException;
	HttpResponse execute(HttpHead request) throws IOException;
	HttpParams getParams();
	void close();
}
