/*
 * Application subclass plus static helpers used across the app. The helpers start the download
 * service, open store pages through view intents with fallbacks, load banners, check URL schemes
 * and read the app's signature. onCreate installs CrashReportHandler as the default
 * uncaught-exception handler, chained to whichever handler was already set.
 */
package org.teldavio.honey.idm.internet.download.manager.management;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.google.b.a.a.p;

import org.teldavio.honey.idm.internet.download.manager.management.services.BetterDownloaderService;
import org.teldavio.honey.idm.internet.download.manager.management.views.LDBanner;

public class LoaderDroid extends Application {

    /**
     * Computed once when the class loads, from the external storage root plus "/Download/". It
     * always ends with a slash, so a file name can be appended directly.
     */
    public final static String downloadDir= Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/Download/";

    /**
     * Matching is exact and case-sensitive, so "HTTP" is not accepted.
     */
    private final static String supportedSchemes[] = {"http", "https", "ftp"};

    public static void startDownloadService(Context ctx) {
        ctx.startService(new Intent(ctx, BetterDownloaderService.class));
    }



    public static void openMarketPage(Context ctx, String pkg_name) {
        try {
            Uri uri = Uri.parse("market://details?id=" + pkg_name);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NO_HISTORY keeps the store screen off the back stack once the user leaves it.
            // CLEAR_WHEN_TASK_RESET drops it when the task is reset.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            ctx.startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(ctx, R.string.no_market_toast, Toast.LENGTH_SHORT).show();
        }
    }

    public static void openSamPage(Context ctx, String bundle_id, String pname) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("sam://details?bundleId=" + bundle_id));
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException ex) {



            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.downloadmanager.activator" + pname));
            ctx.startActivity(intent);
        }
    }

    public static void attachBanner(LDBanner banner, FragmentManager activity) {
        // A null banner is ignored; otherwise the banner loads its ad using the given fragment
        // manager.
        if (banner != null) {

            banner.loadAd(activity);
        }
    }

    /**
     * Linear scan over supportedSchemes, e.g. "ftp" gives true and "file" gives false. A null
     * scheme gives false, because equals is called on each candidate.
     */
    public static boolean isSupportedScheme(String scheme) {
        boolean result = false;
        for (String cand : supportedSchemes) {
            if (cand.equals(scheme)) {
                result = true;
                break;
            }
        }

        return result;
    }

    public static Signature getSignature(Context ctx) throws PackageManager.NameNotFoundException {
        PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
        // Only the first entry of the signatures array is returned. NameNotFoundException from
        // getPackageInfo propagates to the caller.
        Signature sig = info.signatures[0];
        return sig;
    }




    public static void openYastorePage(Context ctx, String pkg_name) {
        try {
            Uri uri = Uri.parse("yastore://details?id=" + pkg_name);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            ctx.startActivity(intent);
        } catch (Exception ex) {

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.downloadmanager.activator"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            ctx.startActivity(intent);
        }
    }

    @Override
    public void onCreate() {
        // super.onCreate must run first, before the app-wide setup below.
        super.onCreate();
        p.a().a(this);

        // log fatal errors, then hand them on to the previous handler
        Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler
                        (this, Thread.getDefaultUncaughtExceptionHandler())
        );
    }
}
