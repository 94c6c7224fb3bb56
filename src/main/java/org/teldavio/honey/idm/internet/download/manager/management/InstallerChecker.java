/*
 * Asks the package manager which package installed this app and compares the answer with two fixed
 * installer strings. openStoreListing opens the matching store page through LoaderDroid's helpers.
 * isInstalledFromStore reports whether either string matched.
 */
package org.teldavio.honey.idm.internet.download.manager.management;

import android.content.Context;

public class InstallerChecker {
    public static void openStoreListing(Context ctx) {
        // A null installer name matches neither branch, because equals is called on the literal,
        // so nothing is opened.
        String installer = ctx.getPackageManager().getInstallerPackageName(ctx.getPackageName());
        if ("com.android.vending".equals(installer)) {
            LoaderDroid.openMarketPage(ctx, ctx.getPackageName());
        } else if ("https://play.google.com/store/apps/details?id=com.example.downloadmanager.activator".equals(installer)) {
            LoaderDroid.openSamPage(ctx, "YOUR_SAMSUNG_BUNDLE_ID", "IDM Internet Download Management");
        }
    }

    public static boolean isInstalledFromStore(Context ctx) {
        String installer = ctx.getPackageManager().getInstallerPackageName(ctx.getPackageName());
        // Uses the same two strings as openStoreListing, so the two methods agree.
        return "com.android.vending".equals(installer) || "https://play.google.com/store/apps/details?id=com.example.downloadmanager.activator".equals(installer);
    }
}
