/*
 * Takes finished WebPageChecker results on the fragment's thread. For each result it rewrites the
 * history for its URL, deleting the old row and asking WebPageRecordService to add a new one.
 * Then, for a non-empty URL, it passes the content type, length, referer, cookie and credentials
 * to the fragment's linkLoader.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import org.teldavio.honey.idm.internet.download.manager.management.commands.WebPageChecker;
import org.teldavio.honey.idm.internet.download.manager.management.data.BookmarkHistoryDao;
import org.teldavio.honey.idm.internet.download.manager.management.services.WebPageRecordService;

/**
 * Runs on the thread that created it, the one running onCreate. Expects msg.obj to be a
 * WebPageChecker.
 */
class CheckedLinkHandler extends Handler {
    final BrowserFragment fragment;

    CheckedLinkHandler(BrowserFragment browserfragment) {
        // The no-argument Handler binds to the looper of the thread that creates it, so that
        // thread must have a looper.
        super();
        fragment = browserfragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Results that arrive after the fragment detaches are dropped.
        if (fragment.getActivity() != null) {
            FragmentActivity context = fragment.getActivity();
            WebPageChecker checker = (WebPageChecker) msg.obj;
            String pageUrl = checker.getUrl();
            BookmarkHistoryDao dao = new BookmarkHistoryDao(context.getContentResolver());
            // The old history row for this URL is deleted before the add is requested, so the URL
            // is not listed twice.
            dao.deleteByUrl(BookmarkHistoryDao.HISTORY_URI, pageUrl);
            // The history add is requested even for an empty URL; only the linkLoader call below
            // is guarded.
            WebPageRecordService.startAddBookmark(context, BookmarkHistoryDao.HISTORY_URI, pageUrl, false);
            if (!TextUtils.isEmpty(pageUrl)) {
                fragment.linkLoader.onLinkChecked(pageUrl, checker.getContentType(), checker.getContentLength(), checker.getReferer(), checker.getCookie(), checker.getCredentials());
            }
        }
    }

}
