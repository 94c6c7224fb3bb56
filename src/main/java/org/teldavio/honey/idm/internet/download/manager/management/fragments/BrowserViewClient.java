/*
 * Reacts to WebView page events for BrowserFragment. Each visited-history update records the
 * page's original URL in history through WebPageRecordService. Page start shows the progress bar
 * and uses the URL as a temporary title, and page finish stores a snapshot. HTTP auth uses saved
 * credentials, or else a dialog.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.teldavio.honey.idm.internet.download.manager.management.AppLog;
import org.teldavio.honey.idm.internet.download.manager.management.data.BookmarkHistoryDao;
import org.teldavio.honey.idm.internet.download.manager.management.dialogs.AuthDialogs;
import org.teldavio.honey.idm.internet.download.manager.management.services.WebPageRecordService;

class BrowserViewClient extends WebViewClient {
    final BrowserFragment fragment;

    BrowserViewClient(BrowserFragment browserfragment) {
        super();
        fragment = browserfragment;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        FragmentActivity context = fragment.getActivity();
        String address = fragment.webView.getOriginalUrl();
        // Skipped when the fragment is detached or the WebView has no original URL yet.
        if (context != null && address != null) {
            WebPageRecordService.startAddBookmark(context, BookmarkHistoryDao.HISTORY_URI, address, false);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        AppLog.logInfo("BrowserFragment", "onPageFinished ", url);
        // The page progress bar is hidden (INVISIBLE). The snapshot is keyed by the
        // original URL, matching history.
        fragment.progressBar.setVisibility(View.INVISIBLE);
        String pageUrl = fragment.webView.getOriginalUrl();
        if (pageUrl != null) {
            // snapshotStore comes from a tag lookup in onViewCreated and must have been found for
            // this call to work.
            fragment.snapshotStore.captureSnapshot(view, pageUrl);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        AppLog.logInfo("BrowserFragment", "onPageStarted ", url);
        fragment.progressBar.setVisibility(View.VISIBLE);
        // The URL serves as the title until onReceivedTitle reports the real one.
        fragment.onTitleChanged(url);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        // Reuse stored credentials, otherwise ask the user
        String[] data = view.getHttpAuthUsernamePassword(host, realm);
        if (data != null) {
            // data[0] is the user name and data[1] the password, as stored by the WebView.
            handler.proceed(data[0], data[1]);
        } else {
            AuthDialogs.createAuthDialog(fragment.getActivity(), handler, view, host, realm).show();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean override;
        AppLog.logInfo("BrowserFragment", (new StringBuilder("shouldOverrideUrlLoading: ")).append(url).toString());
        // Only about:blank is stopped; every other URL loads in this WebView.
        override = url.equals("about:blank");
        return override;
    }

}
