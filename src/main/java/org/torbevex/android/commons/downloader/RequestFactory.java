package org.torbevex.android.commons.downloader;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;

/**
 * Builds the HEAD and GET requests for download URLs. Its state comes through ComponentLifecycle.
 */
public interface RequestFactory extends ComponentLifecycle {

	HttpHead createHead(String requestUrl);

	boolean isEnabled();

	HttpGet createGet(String url);

}
