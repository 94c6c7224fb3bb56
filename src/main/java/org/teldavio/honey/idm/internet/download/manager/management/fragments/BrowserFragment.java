/*
 * Hosts a WebView browser page and turns its events into downloads, bookmarks and title updates.
 * onCreate starts a background HandlerThread, and its LinkCheckHandler receives WebPageChecker
 * jobs from startDownload. onViewCreated finds the views and wires BrowserViewClient,
 * BrowserChromeClient, DownloadStartListener and HitTestLongClickListener, each of which holds
 * this fragment. Requests that arrive before the WebView exists (a new-window message, a URL or an
 * address dialog) are kept in pending fields and carried out in onViewCreated. onAttach registers
 * the activity as URL, popup and title listener, onDetach removes it, and onDestroy quits the link
 * thread's looper.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.teldavio.honey.idm.internet.download.manager.management.AppLog;
import org.teldavio.honey.idm.internet.download.manager.management.activities.BrowserActivity;
import org.teldavio.honey.idm.internet.download.manager.management.activities.BrowserMode;
import org.teldavio.honey.idm.internet.download.manager.management.commands.WebPageChecker;
import org.teldavio.honey.idm.internet.download.manager.management.data.BookmarkHistoryDao;
import org.teldavio.honey.idm.internet.download.manager.management.links.ApproveLinkDialog;
import org.teldavio.honey.idm.internet.download.manager.management.links.LinkDialogLauncher;
import org.teldavio.honey.idm.internet.download.manager.management.services.WebPageRecordService;
import org.teldavio.honey.idm.internet.download.manager.management.views.CleanableEditText;
import org.torbevex.android.compat.DialogCompat;

public class BrowserFragment extends Fragment {
    private static Pattern URL_SCHEME_PATTERN;

    static {
        URL_SCHEME_PATTERN = Pattern.compile("^\\w+://");
    }

    /**
     * Set to the activity in onAttach and cleared in onDetach; BrowserChromeClient forwards
     * new-window messages to it.
     */
    OnMessageListener popupListener;
    /**
     * Runnables that toggle loadingIndicator, built in onCreate.
     */
    Runnable showProgressTask;
    Runnable hideProgressTask;
    /**
     * Main-thread handler, a CheckedLinkHandler built in onCreate.
     */
    protected Handler handler;
    /**
     * Runs on linkThread's looper, so the WebPageChecker jobs sent by startDownload are handled
     * off the main thread.
     */
    private LinkCheckHandler workHandler;
    private HandlerThread linkThread;
    /**
     * A new-window message that arrived before the WebView existed; onViewCreated connects it and
     * then clears it.
     */
    private Message pendingTransportMessage;
    /**
     * The URL requested by loadAddress before the view existed; onViewCreated loads it and then
     * clears it.
     */
    private String pendingUrl;
    /**
     * Set when showAddressDialog runs without an activity; onViewCreated shows the dialog and
     * resets the flag.
     */
    private boolean pendingAddressDialog;
    ProgressBar progressBar;
    ProgressBar loadingIndicator;
    WebView webView;
    /**
     * Read from the WebView settings in configureWebView and given to each WebPageChecker, so link
     * checks use the browser's own user agent.
     */
    private String userAgent;
    /**
     * Found by tag in onViewCreated; BrowserViewClient stores a page snapshot in it when a page
     * finishes loading.
     */
    BrowserSnapshotsFragment snapshotStore;
    /**
     * Created in onCreate by createLinkLoader, which picks the type by navigation mode.
     */
    DownloadCallback linkLoader;
    /**
     * Plain lists with no duplicate check; each remove call takes out one matching entry.
     */
    private List urlListeners = new ArrayList();
    private List titleListeners = new ArrayList();
    /**
     * The last title passed to onTitleChanged; getTitle returns an empty string while it is null.
     */
    private String pageTitle;

    /**
     * Falls back to NORMAL when the host is not a BrowserActivity, which includes a detached
     * fragment whose getActivity is null.
     */
    final BrowserMode getNavigationMode() {
        if (getActivity() instanceof BrowserActivity) {
            return ((BrowserActivity) getActivity()).getBrowserMode();
        } else {
            return BrowserMode.NORMAL;
        }
    }

    private DownloadCallback createLinkLoader() {
        DownloadCallback cb;
        // In REPLACE_LINK mode, the replacement item's id, type, content length and warning flag
        // from BrowserActivity go into an ApproveLinkDialog; every other mode uses a
        // LinkDialogLauncher.
        if (getNavigationMode() == BrowserMode.REPLACE_LINK) {
            BrowserActivity activity = (BrowserActivity) getActivity();
            cb = new ApproveLinkDialog(getActivity(), activity.getReplaceItemId(), activity.getReplaceItemType(), activity.getReplaceContentLength(), activity.getReplaceWarnOnAnotherContent());
        } else {
            cb = new LinkDialogLauncher(getActivity());
        }
        return cb;
    }

    private WebChromeClient createChromeClient() {
        return new BrowserChromeClient(this);
    }

    private WebViewClient createViewClient() {
        return new BrowserViewClient(this);
    }

    private void configureWebView(WebView webView) {
        webView.setWebViewClient(createViewClient());
        webView.setWebChromeClient(createChromeClient());
        webView.setDownloadListener(new DownloadStartListener(this));
        // Scripts and automatic window opening are on, and with multiple-window support turned on,
        // new windows reach BrowserChromeClient.onCreateWindow.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportMultipleWindows(true);
        // Called reflectively so a missing setter only logs a warning
        try {
            // The three calls share one try, so the first missing method also skips the calls
            // after it.
            Class clObj = webView.getSettings().getClass();
            clObj.getMethod("setPluginsEnabled", Boolean.TYPE).invoke(webView.getSettings(), true);
            clObj.getMethod("setBuiltInZoomControls", Boolean.TYPE).invoke(webView.getSettings(), true);
            clObj.getMethod("setDisplayZoomControls", Boolean.TYPE).invoke(webView.getSettings(), false);
        } catch (Exception e) {
            AppLog.logWarning("BrowserFragment", "failed to setup webView", e);
        }
        // Read after the settings are applied; startDownload passes it to each checker.
        userAgent = webView.getSettings().getUserAgentString();
        webView.setLongClickable(true);
        // Long presses on links and images open the link menu through hit testing.
        webView.setOnLongClickListener(new HitTestLongClickListener(this, webView));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(org.teldavio.honey.idm.internet.download.manager.management.R.layout.f_browser, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnUrlSelectedListener, OnMessageListener and
        // OnTitleChangedListener, or these casts throw ClassCastException.
        addUrlListener((OnUrlSelectedListener) activity);
        setPopupListener((OnMessageListener) activity);
        addTitleListener((OnTitleChangedListener) activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        showProgressTask = new ShowProgressRunnable(this);
        hideProgressTask = new HideProgressRunnable(this);
        handler = new CheckedLinkHandler(this);
        // Started once per fragment creation and stopped by quitting its looper in onDestroy.
        linkThread = new HandlerThread("check_link");
        linkThread.start();
        workHandler = new LinkCheckHandler(this, linkThread.getLooper());
        // Can rely on getActivity because onAttach runs before onCreate.
        linkLoader = createLinkLoader();
    }

    /**
     * Hands a new-window transport message to this fragment's WebView. If the WebView exists, the
     * transport receives it and the message goes back to its target. Otherwise the message waits
     * in pendingTransportMessage for onViewCreated.
     */
    public void openWindow(Message pending) {
        // Keep the transport message until the web view exists
        if (webView == null) {
            pendingTransportMessage = pending;
        } else {
            ((WebView.WebViewTransport) pending.obj).setWebView(webView);
            pending.sendToTarget();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        snapshotStore = (BrowserSnapshotsFragment) getFragmentManager().findFragmentByTag("browser_snapshots");
        webView = (WebView) view.findViewById(org.teldavio.honey.idm.internet.download.manager.management.R.id.web);
        progressBar = (ProgressBar) view.findViewById(org.teldavio.honey.idm.internet.download.manager.management.R.id.progress);
        loadingIndicator = (ProgressBar) view.findViewById(org.teldavio.honey.idm.internet.download.manager.management.R.id.progress2);
        configureWebView(webView);
        // Only one start source is used, in this order: saved state, then a pending window
        // message, then a pending URL. A lower-ranked pending value is kept but not used when a
        // higher one applies.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState.getBundle("WebView"));
        } else if (pendingTransportMessage != null) {
            ((WebView.WebViewTransport) pendingTransportMessage.obj).setWebView(webView);
            pendingTransportMessage.sendToTarget();
            pendingTransportMessage = null;
        } else if (pendingUrl != null) {
            webView.loadUrl(pendingUrl);
            pendingUrl = null;
        }
        webView.requestFocus();
        // Tapping the page gives the WebView focus again if it has lost it.
        webView.setOnClickListener(new FocusOnClickListener(this));
        // Finishes a showAddressDialog call that came before an activity was attached.
        if (pendingAddressDialog) {
            pendingAddressDialog = false;
            showAddressDialog();
        }
    }

    /**
     * Shows the link menu titled with the link, and BrowserLinkMenuListener receives the chosen
     * index and the link. The cast requires a BrowserActivity host.
     */
    protected void showLinkMenu(String link) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle(link);
        builder.setIcon(((BrowserActivity) getActivity()).resolveMenuIconRes());
        builder.setItems(org.teldavio.honey.idm.internet.download.manager.management.R.array.browser_link_menu, new BrowserLinkMenuListener(this, link));
        builder.create().show();

    }

    /**
     * Builds a WebPageChecker with the user agent and the redirect flag, sets the target URL, the
     * current page URL and a cookie, then queues the checker on the link thread. Null or empty
     * URLs are ignored.
     */
    public void startDownload(String url, boolean useRedirectResolution) {
        if (!TextUtils.isEmpty(url)) {
            Message message = Message.obtain();
            WebPageChecker checker = new WebPageChecker(userAgent, useRedirectResolution);
            // Cookies for the target URL come first; if it has none, the current page's cookies
            // are sent instead, e.g. for a file link on another host that has no cookies of its
            // own.
            String cookie = CookieManager.getInstance().getCookie(url);
            if (cookie == null && !TextUtils.isEmpty(webView.getUrl())) {
                cookie = CookieManager.getInstance().getCookie(webView.getUrl());
            }
            checker.setRequestParams(url, webView.getUrl(), cookie);
            message.obj = checker;
            workHandler.sendMessage(message);
        }
    }

    public void addUrlListener(OnUrlSelectedListener watcher) {
        urlListeners.add(watcher);
    }

    public void setPopupListener(OnMessageListener watcher) {
        popupListener = watcher;
    }

    public void addTitleListener(OnTitleChangedListener handler) {
        titleListeners.add(handler);
    }

    public void showAddressDialog() {
        android.app.Activity activity = getActivity();
        // Without an activity the dialog is shown once the view is created
        if (activity == null) {
            pendingAddressDialog = true;
        } else {
            DialogCompat dialogCompat = DialogCompat.create(getActivity());
            dialogCompat.setTitle(org.teldavio.honey.idm.internet.download.manager.management.R.string.enter_address);
            CleanableEditText cleanableEditText = new CleanableEditText(getActivity());
            cleanableEditText.setSelectionMode(org.teldavio.honey.idm.internet.download.manager.management.views.NameSource.RESPECT_HREF);
            dialogCompat.setView(cleanableEditText);
            String originalUrl = getOriginalUrl();
            if (TextUtils.isEmpty(originalUrl)) {
                originalUrl = webView.getUrl();
            }
            if (TextUtils.isEmpty(originalUrl)) {
                originalUrl = "http://";
            }
            cleanableEditText.getEditText().setText(originalUrl);
            cleanableEditText.getEditText().setInputType(16);
            dialogCompat.setPositiveButton(org.teldavio.honey.idm.internet.download.manager.management.R.string.open_link_label, new LoadAddressClickListener(this, cleanableEditText));
            dialogCompat.setNegativeButton(17039360, null);
            // The dialog object is taken before show so the editor listener can dismiss it.
            Dialog dialog = dialogCompat.getDialog();
            cleanableEditText.getEditText().setOnEditorActionListener(new AddressEditorActionListener(this, cleanableEditText, dialog));
            dialog.show();
        }
    }

    /**
     * Returns true if it moved back in history, and false when there is no back entry.
     */
    public boolean goBack() {
        boolean goBack;
        if (webView.canGoBack()) {
            webView.goBack();
            goBack = true;
        } else {
            goBack = false;
        }
        return goBack;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Close asks the BrowserActivity to remove this fragment. Add bookmark handles the item
        // only when a current URL exists; otherwise the superclass decides.
        switch (item.getItemId()) {
            default:
                result = super.onOptionsItemSelected(item);
                break;
            case org.teldavio.honey.idm.internet.download.manager.management.R.id.menu_back:
                goBack();
                result = true;
                break;
            case org.teldavio.honey.idm.internet.download.manager.management.R.id.menu_forward:
                goForward();
                result = true;
                break;
            case org.teldavio.honey.idm.internet.download.manager.management.R.id.menu_refresh:
                reload();
                result = true;
                break;
            case org.teldavio.honey.idm.internet.download.manager.management.R.id.menu_enter_address:
                showAddressDialog();
                result = true;
                break;
            case org.teldavio.honey.idm.internet.download.manager.management.R.id.menu_add_bookmark:
                if (!TextUtils.isEmpty(getCurrentUrl())) {
                    // Saves the page into the bookmarks table by starting the service;
                    // BrowserViewClient makes the same call with HISTORY_URI to record visits.
                    WebPageRecordService.startAddBookmark(getActivity(), BookmarkHistoryDao.BOOKMARKS_URI, getCurrentUrl(), true);
                    result = true;
                } else {
                    result = super.onOptionsItemSelected(item);
                }
                break;
            case org.teldavio.honey.idm.internet.download.manager.management.R.id.menu_close:
                ((BrowserActivity) getActivity()).removeFragment(this, true);
                result = true;
                break;
        }
        return result;
    }

    public void goForward() {
        if (webView.canGoForward()) {
            webView.goForward();
        }
    }

    /**
     * Stores the title and tells each title listener, passing this fragment so a listener can tell
     * which page changed.
     */
    protected void onTitleChanged(String title) {
        pageTitle = title;
        // The for header calls each listener in its update part, which is why the loop body is
        // empty.
        for (Iterator iterator = titleListeners.iterator(); iterator.hasNext(); ((OnTitleChangedListener) iterator.next()).onPageTitleChanged(title, this)) {
        }

    }

    public void removeUrlListener(OnUrlSelectedListener so) {
        urlListeners.remove(so);
    }

    public void removeTitleListener(OnTitleChangedListener handler) {
        titleListeners.remove(handler);
    }

    @Override
    public void onHiddenChanged(boolean value) {
        super.onHiddenChanged(value);
        // When the fragment is shown again, the activity title is set to this page's title, or to
        // an empty string if there is none.
        if (!value) getActivity().setTitle(getTitle());
    }

    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * Loads the text as a URL, or as a search query if it has no scheme; before the view exists,
     * the result waits in pendingUrl.
     */
    public void loadAddress(String address) {
        // Input without a scheme is sent to the search engine
        if (!URL_SCHEME_PATTERN.matcher(address).find()) {
            try {
                // For example, cat videos becomes the search prefix followed by cat+videos,
                // because URLEncoder encodes spaces as +.
                address = (new StringBuilder("http://google.com/search?q=")).append(URLEncoder.encode(address, "UTF-8")).toString();
            } catch (UnsupportedEncodingException e) {
            }
        }
        if (webView == null) {
            pendingUrl = address;
        } else {
            webView.loadUrl(address);
        }
    }

    public String getTitle() {
        return pageTitle != null ? pageTitle : "";
    }

    /**
     * Returns null before the view is created.
     */
    public String getCurrentUrl() {
        return webView == null ? null : webView.getUrl();
    }

    public String getOriginalUrl() {
        return webView.getOriginalUrl();
    }

    @Override
    public void onDetach() {
        // Undoes the three registrations made in onAttach.
        super.onDetach();
        setPopupListener(null);
        removeUrlListener((OnUrlSelectedListener) getActivity());
        removeTitleListener((OnTitleChangedListener) getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle saved = new Bundle();
        // The WebView history is saved under the key WebView, which onViewCreated reads back.
        webView.saveState(saved);
        outState.putBundle("WebView", saved);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // WebView onResume and onPause are looked up by reflection; a failure is logged, and
            // the lifecycle call still completes.
            Method m = webView.getClass().getMethod("onResume");
            m.invoke(webView);
        } catch (Exception e) {
            AppLog.logWarning("BrowserFragment", "Failed to resume web view", e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            Method m = webView.getClass().getMethod("onPause");
            m.invoke(webView);
        } catch (Exception e) {
            AppLog.logWarning("BrowserFragment", "Failed to pause web view", e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Quitting the looper drops pending checks, and checks sent to workHandler afterwards are
        // not run.
        linkThread.getLooper().quit();
    }


}
