package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.teldavio.honey.idm.internet.download.manager.management.activities.LoadingListActivityTest.waitFor;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.activities.BetterBrowserActivity_;
import org.teldavio.honey.idm.internet.download.manager.management.activities.BrowserActivity;
import org.teldavio.honey.idm.internet.download.manager.management.activities.BrowserMode;
import org.teldavio.honey.idm.internet.download.manager.management.activities.LoadingListActivity;
import org.teldavio.honey.idm.internet.download.manager.management.activities.LoadingListActivityTest;
import org.teldavio.honey.idm.internet.download.manager.management.data.BookmarkHistoryDao;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.data.LoadDataAccess;
import org.teldavio.honey.idm.internet.download.manager.management.data.NetworkType;
import org.teldavio.honey.idm.internet.download.manager.management.services.ManageItemService;
import org.teldavio.honey.idm.internet.download.manager.management.services.WebPageRecordService;
import org.teldavio.honey.idm.internet.download.manager.management.views.CleanableEditText;
import org.torbevex.android.commons.downloader.DownloaderService;

/**
 * The in-app browser against pages served on loopback. Robolectric's WebView loads nothing, so the
 * tests call the browser's own WebViewClient/WebChromeClient/DownloadListener as a page load would.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    private static final String PAGE_HTML = "<html><head><title>Loopback page</title>"
            + "<link rel=\"shortcut icon\" href=\"/icon.png\"></head><body><a href=\"/file.zip\">file</a></body></html>";

    private final Application app = RuntimeEnvironment.getApplication();
    private final BookmarkHistoryDao dao = new BookmarkHistoryDao(app.getContentResolver());
    private HttpServer http;
    private String page, other, file, icon;
    private BrowserActivity activity;

    @Before
    public void setUp() throws Exception {
        // the first start would seed the start page with raw/links; mark that as done
        new File(app.getFilesDir(), "added_bookmarks").createNewFile();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/page.html", "text/html", PAGE_HTML.getBytes("UTF-8"));
        serve("/other.html", "text/html", "<html><head><title>Other page</title></head><body></body></html>".getBytes("UTF-8"));
        serve("/file.zip", "application/zip", "PK\u0003\u0004 zip".getBytes("UTF-8"));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
        serve("/icon.png", "image/png", png.toByteArray());
        http.start();
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        page = base + "/page.html";
        other = base + "/other.html";
        file = base + "/file.zip";
        icon = base + "/icon.png";
    }

    @After
    public void tearDown() throws InterruptedException {
        LoadingListActivityTest.awaitBackgroundTasks();
        http.stop(0);
    }

    private void serve(String path, String type, byte[] bytes) {
        http.createContext(path, ex -> {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    private BrowserActivity open(Intent intent) {
        activity = Robolectric.buildActivity(BetterBrowserActivity_.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** What the common menu's "browser" item starts. */
    private Intent menuIntent() {
        return BetterBrowserActivity_.createIntentBuilder(app).getIntent();
    }

    private Intent viewIntent(String url) {
        return menuIntent().setAction(Intent.ACTION_VIEW).setData(Uri.parse(url));
    }

    private FragmentManager fm() {
        return activity.getSupportFragmentManager();
    }

    private BrowserTabsFragment tabs() {
        return (BrowserTabsFragment) fm().findFragmentByTag("windows_fragment");
    }

    private BrowserFragment window(int index) {
        return (BrowserFragment) fm().findFragmentByTag(tabs().getWindowKeys().get(index));
    }

    /** The one fragment of the container that is shown. */
    private Fragment current() {
        Fragment shown = null;
        for (String tag : new String[] { "start_page_fragment", "history_fragment", "bookmarks_fragment" }) {
            if (!fm().findFragmentByTag(tag).isHidden()) {
                shown = fm().findFragmentByTag(tag);
            }
        }
        for (String tag : tabs().getWindowKeys()) {
            if (!fm().findFragmentByTag(tag).isHidden()) {
                assertNull(shown);
                shown = fm().findFragmentByTag(tag);
            }
        }
        return shown;
    }

    private static String loaded(BrowserFragment window) {
        return shadowOf(window.webView).getLastLoadedUrl();
    }

    /** The WebView's calls for a page that loads with the given title. */
    private static void pageLoads(BrowserFragment window, String title) {
        WebView web = window.webView;
        String url = web.getUrl();
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().doUpdateVisitedHistory(web, url, false);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, title);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        ShadowLooper.idleMainLooper();
    }

    /** Hands the service intents the app started to WebPageRecordService, ManageItemService and the image downloader. */
    private void runServices() {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            String name = started.getComponent() == null ? "" : started.getComponent().getClassName();
            if (name.equals(WebPageRecordService.class.getName())) {
                Robolectric.buildService(WebPageRecordService.class, started).create().startCommand(0, 1);
            } else if (name.equals(ManageItemService.class.getName())) {
                Robolectric.buildService(ManageItemService.class, started).create().startCommand(0, 1);
            } else if (started.getAction() != null && started.getAction().endsWith(".images.ACTION_DOWNLOAD")) {
                // an image request goes out as an implicit intent: the manifest's filter must take it
                assertEquals(DownloaderService.class.getName(),
                        app.getPackageManager().resolveService(started, 0).serviceInfo.name);
                Robolectric.buildService(DownloaderService.class, started).create().startCommand(0, 1);
            }
        }
    }

    private String column(Uri table, String url, String column) {
        try (Cursor c = app.getContentResolver().query(table, new String[] { column }, "url=?", new String[] { url }, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private ListView list(Fragment f) {
        return (ListView) f.getView().findViewById(R.id.list);
    }

    private static String rowTitle(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.text_title)).getText().toString();
    }

    private ListView windowMenu() {
        tabs().showWindowMenu();
        return (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
    }

    /** A loopback address nothing listens on. */
    private static String refusedUrl() throws Exception {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + s.getLocalPort() + "/gone.zip";
        }
    }

    private static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void typedAddressLoadsInCurrentWindowAndGoesToHistoryWithItsTitle() throws Exception {
        LoadingListActivity list = Robolectric.buildActivity(LoadingListActivity.class).setup().get();
        shadowOf(list).clickMenuItem(R.id.menu_browser);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(BetterBrowserActivity_.class.getName(), started.getComponent().getClassName());
        open(started);
        BrowserStartPageFragment start = (BrowserStartPageFragment) fm().findFragmentByTag("start_page_fragment");
        assertSame(start, current());
        EditText address = start.addressBar.getEditText();
        // typed after the "http://" the bar starts with: the doubled scheme is dropped
        address.getText().append(page);
        assertEquals(page, address.getText().toString());
        address.onEditorAction(EditorInfo.IME_ACTION_GO);
        ShadowLooper.idleMainLooper();

        BrowserFragment window = window(0);
        assertSame(window, current());
        assertEquals(page, loaded(window));
        pageLoads(window, "Loopback page");
        assertEquals("Loopback page", activity.getTitle().toString());

        runServices();
        waitFor(() -> "Loopback page".equals(column(BookmarkHistoryDao.HISTORY_URI, page, "title")));
        assertEquals(icon, column(BookmarkHistoryDao.HISTORY_URI, page, "icon_url"));
        activity.showHistory();
        ShadowLooper.idleMainLooper();
        BrowserHistoryFragment history = (BrowserHistoryFragment) fm().findFragmentByTag("history_fragment");
        assertSame(history, current());
        waitFor(() -> list(history).getAdapter().getCount() == 1);
        assertEquals("Loopback page", rowTitle(list(history), 0));
        // binding the row asks for its icon, which the image downloader fetches from the page's server
        runServices();
        waitFor(() -> history.imageLoader.getDrawable(icon) != null);
        View row = list(history).getAdapter().getView(0, null, list(history));
        assertSame(history.imageLoader.getDrawable(icon), ((ImageView) row.findViewById(R.id.image)).getDrawable());
    }

    @Test
    public void windowsOpenSwitchAndClose() throws Exception {
        open(viewIntent(page));
        BrowserFragment first = window(0);
        assertEquals(page, loaded(first));

        click(windowMenu(), 3); // new window, which asks for its address
        assertEquals(2, tabs().getWindowCount());
        BrowserFragment second = window(1);
        assertSame(second, current());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((CleanableEditText) shadowOf(ask).getView()).getEditText().setText(other);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(other, loaded(second));

        ListView menu = windowMenu();
        assertEquals(6 + 2, menu.getAdapter().getCount());
        click(menu, 6); // the first window's row
        assertSame(first, current());

        String closedTag = second.getTag();
        menu = windowMenu();
        menu.getAdapter().getView(7, null, menu).findViewById(R.id.close_window).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, tabs().getWindowCount());
        assertNull(fm().findFragmentByTag(closedTag));
        assertSame(fm().findFragmentByTag("start_page_fragment"), current());
    }

    @Test
    public void startPageShowsTheMostVisitedPagesFirst() throws Exception {
        for (int i = 0; i < 3; i++) {
            dao.insertBookmark(BookmarkHistoryDao.HISTORY_URI, "Often", page, null, false);
        }
        dao.insertBookmark(BookmarkHistoryDao.HISTORY_URI, "Rare", file, null, false);
        dao.insertBookmark(BookmarkHistoryDao.HISTORY_URI, "Mid", other, null, false);
        dao.insertBookmark(BookmarkHistoryDao.HISTORY_URI, "Mid", other, null, false);
        open(menuIntent());
        LinearLayout rows = (LinearLayout) fm().findFragmentByTag("start_page_fragment").getView().findViewById(R.id.list);
        waitFor(() -> rows.getChildAt(0).getVisibility() == View.VISIBLE);

        String[] titles = { "Often", "Mid", "Rare" };
        for (int i = 0; i < 3; i++) {
            View cell = ((ViewGroup) rows.getChildAt(i / 2)).getChildAt(i % 2);
            assertEquals(View.VISIBLE, cell.getVisibility());
            assertEquals(titles[i], ((TextView) cell.findViewById(R.id.text_title)).getText().toString());
        }
        assertEquals(View.INVISIBLE, ((ViewGroup) rows.getChildAt(1)).getChildAt(1).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(2).getVisibility());

        // "show in launcher" turns the browser's launcher alias on
        ((CheckBox) fm().findFragmentByTag("start_page_fragment").getView().findViewById(R.id.check_show_in_launcher)).setChecked(true);
        assertTrue(BrowserActivity.isLauncherEnabled(app));

        ((ViewGroup) rows.getChildAt(0)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(page, loaded(window(0)));
    }

    @Test
    public void bookmarkIsAddedOpenedAndRemoved() throws Exception {
        open(viewIntent(page));
        BrowserFragment window = window(0);
        pageLoads(window, "Loopback page");
        shadowOf(activity).clickMenuItem(R.id.menu_add_bookmark);
        runServices();
        waitFor(() -> "Loopback page".equals(column(BookmarkHistoryDao.BOOKMARKS_URI, page, "title")));

        activity.showBookmarks();
        ShadowLooper.idleMainLooper();
        BookmarksFragment bookmarks = (BookmarksFragment) fm().findFragmentByTag("bookmarks_fragment");
        ListView list = list(bookmarks);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Loopback page", rowTitle(list, 0));
        click(list, 0);
        assertSame(window, current()); // the window showing that page is brought back
        assertEquals(1, tabs().getWindowCount());

        activity.showBookmarks();
        ShadowLooper.idleMainLooper();
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, list.getAdapter().getItemId(0));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // delete
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertNull(column(BookmarkHistoryDao.BOOKMARKS_URI, page, "title"));
    }

    @Test
    public void historyPageIsOpenedAndHistoryCleared() throws Exception {
        dao.insertBookmark(BookmarkHistoryDao.HISTORY_URI, "Other page", other, null, false);
        open(menuIntent());
        activity.showHistory();
        ShadowLooper.idleMainLooper();
        BrowserHistoryFragment history = (BrowserHistoryFragment) fm().findFragmentByTag("history_fragment");
        ListView list = list(history);
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        ShadowLooper.idleMainLooper();
        assertEquals(other, loaded(window(0)));
        assertSame(window(0), current());

        activity.showHistory();
        ShadowLooper.idleMainLooper();
        shadowOf(activity).clickMenuItem(R.id.menu_clear_history);
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertNull(column(BookmarkHistoryDao.HISTORY_URI, other, "title"));
        // the clear seeds the start page's links again on its own thread: let it end here, not in
        // the next test, whose start page would then fetch their icons from outside
        waitFor(() -> column(BookmarkHistoryDao.HISTORY_URI, "http://www.gutenberg.org", "title") != null);
    }

    @Test
    public void longPressedFileLinkOpensTheAddDialogWithLinkAndReferer() throws Exception {
        open(viewIntent(page));
        BrowserFragment window = window(0);
        pageLoads(window, "Loopback page");
        shadowOf(window.webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.ANCHOR_TYPE, file));
        // Robolectric's WebView hands long presses to no one: call the listener the browser set
        assertTrue(shadowOf(window.webView).getOnLongClickListener().onLongClick(window.webView));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // download

        waitFor(() -> fm().findFragmentByTag("add_loading") != null);
        Bundle args = fm().findFragmentByTag("add_loading").getArguments();
        assertEquals(file, args.getString("preferredLink"));
        assertEquals(page, args.getString("preferredParentPageLink"));
    }

    @Test
    public void checkedLinkThatIsAPageStaysAndAFailedOneIsReported() throws Exception {
        open(viewIntent(page));
        BrowserFragment window = window(0);
        pageLoads(window, "Loopback page");
        // a navigation the WebView hands over as a download, but the server says it is a page
        shadowOf(window.webView).getDownloadListener().onDownloadStart(other, "ua", null, "text/html", 10);
        String refused = refusedUrl();
        window.startDownload(refused, false);
        waitFor(() -> fm().findFragmentByTag("failed to check link " + refused) != null);
        assertNull(fm().findFragmentByTag("add_loading"));
    }

    @Test
    public void backGoesThroughPageHistoryThenLeavesABrowserOpenedWithALink() {
        open(viewIntent(page));
        BrowserFragment window = window(0);
        shadowOf(window.webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(window.webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(window.webView).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void windowsSurviveRecreationWithoutOpeningTheLinkAgain() {
        ActivityController<BetterBrowserActivity_> controller = Robolectric.buildActivity(BetterBrowserActivity_.class, viewIntent(page)).setup();
        ShadowLooper.idleMainLooper();
        activity = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        assertEquals(1, tabs().getWindowCount());
        assertFalse(window(0).isHidden());
        shadowOf(activity).clickMenuItem(R.id.menu_close);
        ShadowLooper.idleMainLooper();
        assertEquals(0, tabs().getWindowCount());
        activity.onUrlSelected(other);
        ShadowLooper.idleMainLooper();
        assertEquals(other, loaded(window(0)));
    }

    @Test
    public void unreadablePageIsRecordedUnderItsLink() throws Exception {
        String refused = refusedUrl();
        WebPageRecordService.startAddBookmark(app, BookmarkHistoryDao.BOOKMARKS_URI, refused, true);
        runServices();
        waitFor(() -> refused.equals(column(BookmarkHistoryDao.BOOKMARKS_URI, refused, "title")));
        waitFor(() -> "Could not read the page title".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void replaceLinkModeReplacesTheItemsLink() throws Exception {
        LoadDataAccess data = new LoadDataAccess(app);
        data.insertNew(Uri.parse("http://127.0.0.1:1/expired.zip"), "expired.zip", app.getCacheDir().getPath(), "application/zip",
                NetworkType.WIFI_AND_MOBILE, page, 2, null, false, null, null);
        DownloadItem item = data.findByName("expired.zip");
        Intent intent = BetterBrowserActivity_.createIntentBuilder(app).setBrowserMode(BrowserMode.REPLACE_LINK)
                .setReplaceItemId(item.id).setReplaceItemType("application/zip").setReplaceContentLength(9)
                .setReplaceWarnOnAnotherContent(true).getIntent().setData(Uri.parse(page));
        open(intent);
        BrowserFragment window = window(0);
        pageLoads(window, "Loopback page");
        shadowOf(window.webView).getDownloadListener().onDownloadStart(file, "ua", null, "application/zip", 9);

        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.link_text) != null);
        AlertDialog approve = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(file, ((TextView) approve.findViewById(R.id.link_text)).getText().toString());
        approve.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        runServices();
        waitFor(() -> file.equals(data.findByName("expired.zip").url));
    }

    @Test
    public void windowSnapshotIsKeptAndShownInTheWindowsList() throws Exception {
        open(viewIntent(page));
        BrowserFragment window = window(0);
        pageLoads(window, "Loopback page");
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.RGB_565);
        picture.eraseColor(Color.RED);
        // what captureSnapshot hands on for the finished page (Robolectric's WebView draws no picture)
        window.snapshotStore.saveSnapshot(page, picture);

        ListView menu = windowMenu();
        // the row asks the store, which reads the kept picture back through the cache provider
        waitFor(() -> ((BitmapDrawable) ((ImageView) menu.getAdapter().getView(6, null, menu)
                .findViewById(R.id.browser_snapshot)).getDrawable()).getBitmap() != null);
        assertTrue(new File(app.getCacheDir(), "browser_snapshots").isDirectory());
    }
}
