/*
 * Sends every download the WebView starts to BrowserFragment.startDownload with redirect
 * resolution off. The user agent, content disposition, MIME type and length given by the WebView
 * are not used.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

class DownloadStartListener implements android.webkit.DownloadListener {
    final BrowserFragment fragment;

    DownloadStartListener(BrowserFragment browserfragment) {
        fragment = browserfragment;

    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        fragment.startDownload(url, false);
    }

}
