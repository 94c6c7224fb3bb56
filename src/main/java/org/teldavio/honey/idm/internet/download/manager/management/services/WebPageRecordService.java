/*
 * Adds, refreshes and deletes bookmark rows, and fills in each bookmark's page title and icon by
 * downloading the start of the page. Callers start it with intents from startAddBookmark or
 * startRefresh. The MultithreadingService base runs runCommand for each intent, up to three in
 * parallel, keyed by the text from describeCommand. Adding inserts a row through
 * BookmarkHistoryDao and then refreshes it. Refreshing parses the page head with jsoup and writes
 * the title and icon URL back, falling back to the link as the title on failure.
 */
package org.teldavio.honey.idm.internet.download.manager.management.services;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;

import org.jsoup.Jsoup;
import org.teldavio.honey.idm.internet.download.manager.management.AppLog;
import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.data.BookmarkHistoryDao;
import org.teldavio.honey.idm.internet.download.manager.management.util.ToastPoster;
import org.torbevex.android.commons.downloader.MultithreadingService;

public class WebPageRecordService extends MultithreadingService {

    private BookmarkHistoryDao bookmarks;
    private ToastPoster toastHelper;

    /**
     * Returns the value from insertBookmark, which runCommand passes on as the row id to refresh;
     * the title and icon start as null.
     */
    private long addBookmark(Uri uri, String link) {
        AppLog.logInfo("BookmarkService", "adding bookmark for ", link);
        long conflict = bookmarks.insertBookmark(uri, null, link, null, false);
        return conflict;
    }

    /**
     * Removes whatever rows the given content URI selects, with no extra selection or arguments.
     */
    private void deleteBookmark(Uri uri) {
        ContentResolver cr = getContentResolver();
        cr.delete(uri, null, null);
    }

    /**
     * Scans target backwards from its end while matching pattern from its last character, and
     * returns true once pVal reaches 0. For example, with target "ab<body>" and pattern "<body>",
     * the last six characters match in reverse. A mismatch resets pVal to the pattern's last
     * index.
     */
    private boolean containsTag(StringBuilder target, String pattern) {
        int pVal = pattern.length() - 1;
        for (int i = target.length() - 1; i >= 0; i--) {
            if (target.charAt(i) == pattern.charAt(pVal)) {
                if (pVal == 0) {
                    return true;
                } else {
                    pVal--;
                }
            } else {
                pVal = pattern.length() - 1;
            }
        }
        return false;
    }

    /**
     * The charset defaults to utf-8 and is replaced by the connection's content encoding if there
     * is one. It is then replaced by the text after "=" when the Content-Type splits into exactly
     * two parts on ";". For example, "text/html; charset=ISO-8859-1" yields "ISO-8859-1".
     */
    private String fetchPageSource(String uri) throws IOException {
        URL url = new URL(uri);
        // fetch only the start of the page, up to <body> or about 5000 bytes
        URLConnection conn = url.openConnection();
        // default charset
        String charset = "utf-8";
        String connCharset = conn.getContentEncoding();
        if (connCharset != null) {
            charset = connCharset;
        }
        String contentType = conn.getContentType();
        if (contentType != null) {
            String parts[] = contentType.split(";");
            if (parts.length == 2) {
                String keyValue[] = parts[1].split("=");
                if (keyValue.length == 2) {
                    charset = keyValue[1];
                }
            }
        }
        if (!Charset.isSupported(charset)) {
            // if found charset is unsupported - use default one
            charset = "utf-8";
        }
        InputStream is = conn.getInputStream();
        int read = 0;
        byte buffer[] = new byte[256];
        StringBuilder parsedBuffer = new StringBuilder();
        int totalRead = 0;
        // Each 256-byte chunk is decoded on its own, and the whole buffer is searched for <body>
        // after every append. The loop stops at end of stream, at the first chunk that completes
        // the tag, or once the 5000-byte count is reached, so at most 4999 + 256 bytes are read.
        while (totalRead < 5000) {
            read = is.read(buffer);
            if (read <= 0) {
                break;
            }
            totalRead += read;
            String s = new String(buffer, 0, read, charset);
            parsedBuffer.append(s);
            if (containsTag(parsedBuffer, "<body>")) {
                break;
            }
        }
        is.close();
        return parsedBuffer.toString();
    }

    /**
     * Keeps the protocol, host and port of baseLink and appends relativePath, which resolves a
     * path starting with "/" against the page's origin. getPort returns -1 when the link names no
     * port, and the URL constructor then leaves the port out.
     */
    private String resolveUrl(String baseLink, String relativePath) {
        try {
            URL baseUrl = new URL(baseLink);
            String protocol = baseUrl.getProtocol();
            int port = baseUrl.getPort();
            String host = baseUrl.getHost();
            URL target = new URL(protocol, host, port, relativePath);
            return target.toExternalForm();
        } catch (MalformedURLException e) {
            // keep the path as given
            return relativePath;
        }
    }

    /**
     * Does nothing when the id has no stored URL. It first sets the title to null while keeping
     * the link. On success, an empty page title falls back to the link. The icon comes from the
     * first meta itemprop=image content, or else from the first shortcut icon link href, with
     * root-relative paths resolved. Any Throwable leaves the link as the title with no icon, and
     * posts a toast when notifyFailure is set.
     */
    private void refreshBookmark(Uri uri, long id, boolean notifyFailure) {
        final String targetLink = bookmarks.getUrlById(uri, id);
        if (targetLink != null) {
            bookmarks.updateTitle(uri, null, targetLink, null);
            String iconUrl = null;
            try {
                AppLog.logInfo("BookmarkService", "connecting using jsoup");
                String source = fetchPageSource(targetLink);
                org.jsoup.nodes.Document doc = Jsoup.parse(source);
                String title = doc.title();
                AppLog.logInfo("BookmarkService", "got title: ", title);
                if (TextUtils.isEmpty(title)) {
                    title = targetLink;
                }
                org.jsoup.select.Elements icons = doc.select("head > meta[itemprop=image]");
                if (icons.size() > 0) {
                    iconUrl = icons.get(0).attr("content");
                    if (iconUrl != null && iconUrl.startsWith("/")) {
                        iconUrl = resolveUrl(targetLink, iconUrl);
                    }
                    AppLog.logInfo("BookmarkService", "got iconUrl: ", iconUrl);
                }
                if (iconUrl == null) {
                    org.jsoup.select.Elements faviconTags = doc.select("head > link[rel=shortcut icon]");
                    if (faviconTags.size() > 0) {
                        iconUrl = faviconTags.get(0).attr("href");
                        if (iconUrl != null && iconUrl.startsWith("/")) {
                            iconUrl = resolveUrl(targetLink, iconUrl);
                        }
                        AppLog.logInfo("BookmarkService", "got iconUrl: ", iconUrl);
                    }
                }
                bookmarks.updateTitle(uri, title, targetLink, iconUrl);
            } catch (Throwable e) {
                AppLog.logWarning("BookmarkService", "failed to get additional details", e);
                if (notifyFailure) {
                    toastHelper.postToast(R.string.invalid_bookmark_toast, Toast.LENGTH_SHORT);
                }
                bookmarks.updateTitle(uri, targetLink, targetLink, null);
            }
        }
    }

    /**
     * notifyFailure travels as the notify_failures extra, which runCommand reads with a default of
     * true.
     */
    public static void startAddBookmark(Context context, Uri uri, String link,
                                        boolean notifyFailure) {
        Intent intent = new Intent(context, WebPageRecordService.class);
        intent.setData(uri);
        intent.putExtra("link", link);
        intent.putExtra("notify_failures", notifyFailure);
        context.startService(intent);
    }

    public static void startRecordThread(Context context) {
        (new StartupThread(context)).start();
    }

    /**
     * Refresh intents carry no notify_failures extra, so runCommand's default of true makes their
     * failures always post a toast.
     */
    public static void startRefresh(Uri uri, Context context, long id) {
        Intent intent = new Intent(context, WebPageRecordService.class);
        intent.setData(uri);
        intent.setAction("refresh");
        intent.putExtra("id", id);
        context.startService(intent);
    }

    @Override
    protected int getParallelism() {
        return 3;
    }

    /**
     * Intents with the same action and the same id or data URI produce the same text, which
     * getCommandKey returns as the command key. Any action other than refresh or clear counts as
     * an add.
     */
    protected String describeCommand(Intent intent) {
        if ("refresh".equals(intent.getAction())) {
            return "id=" + intent.getLongExtra("id", -1);
        } else if ("clear".equals(intent.getAction())) {
            return "clear " + intent.getDataString();
        } else {
            return "add " + intent.getDataString();
        }
    }

    @Override
    protected void runCommand(Intent intent, int startId) {
        AppLog.logInfo("BookmarkService", "onHandleIntent begin");
        boolean notifyFailure = intent.getBooleanExtra("notify_failures", true);
        if ("refresh".equals(intent.getAction())) {
            refreshBookmark(intent.getData(), intent.getLongExtra("id", -1L), notifyFailure);
        } else if ("clear".equals(intent.getAction())) {
            deleteBookmark(intent.getData());
        } else {
            try {
                long id = addBookmark(intent.getData(), intent.getStringExtra("link"));
                refreshBookmark(intent.getData(), id, notifyFailure);
            } catch (Exception e) {
                toastHelper.postToast(R.string.toast_used_name, Toast.LENGTH_SHORT);
            }
        }
        AppLog.logInfo("BookmarkService", "onHandleIntent end");
    }

    @Override
    protected Object getCommandKey(Intent intent) {
        return describeCommand(intent);
    }

    @Override
    protected void onFinish() {
        AppLog.logInfo("BookmarkService", "deinitialize");
    }

    @Override
    public void onCreate() {
        AppLog.logInfo("BookmarkService", "onCreate");
        super.onCreate();
        bookmarks = new BookmarkHistoryDao(getContentResolver());
        toastHelper = new ToastPoster(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.logInfo("BookmarkService", "onDestroy");
    }
}
